/*
 * Doubles the speed by keeping every second sample with no interpolation or filtering, so the
 * output is half the input length. ProcessFbF calls Process on each frame, and both length setters
 * halve the size to match.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

public class EfxFaster extends Efx {

	public EfxFaster(String name, int numParams, String nameParam1,
			String nameParam2, float param1, float paramMin1, float paramMax1,
			float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1,
				paramMax1, param2, paramMin2, paramMax2);
		this.isRealTime = false;
		this.isFrameByFrame = true;

	}

	@Override
	public void Init(int Fs, float param1, float param2) {

	}

	@Override
	public void InitBar(int fs, float posBar1, float posBar2) {
	}

	@Override
	public void Process(float[] inputFloat, float[] outputFloat,
			int totalAudioLenOutput, int fs) {
		int i;

		for (i = 0; i < totalAudioLenOutput / 2; i++) {

			// Output i is input 2i: 7 inputs give 3 outputs from indices 0, 2 and 4.
			outputFloat[i] = inputFloat[i * 2];
		}
	}

	@Override
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int offset,
			int fs, int n, float param1, float param2) {
	}

	@Override
	public void ProcessFbF(float[] inputFloat, float[] outputFloat,
			int totalAudioLenOutput, int fs) {
		Process(inputFloat, outputFloat, totalAudioLenOutput, fs);
	}

	@Override
	public void SetTotalAudioLenOutput(int totalAudioLen) {
		// Integer division drops an odd last sample, matching the loop bound in Process.
		this.totalAudioLenOutput = totalAudioLen / 2;
	}

	@Override
	public void SetBufferSizeOutput(int buffersize) {
		this.bufferSizeOutput = buffersize / 2;
	}

}
