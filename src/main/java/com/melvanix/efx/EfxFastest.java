package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

/**
 * Triples the speed by keeping every third sample with no interpolation or filtering, so the
 * output is a third of the input length. ProcessFbF calls Process on each frame, and both length
 * setters divide by 3 to match.
 */
public class EfxFastest extends Efx {

	public EfxFastest(String name, int numParams, String nameParam1,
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

		for (int i = 0; i < totalAudioLenOutput / 3; i++) {
			// Output i is input 3i: 10 inputs give 3 outputs from indices 0, 3 and 6.
			outputFloat[i] = inputFloat[i * 3];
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
		// Integer division drops up to two trailing samples, matching the loop bound in Process.
		this.totalAudioLenOutput = totalAudioLen / 3;
	}

	@Override
	public void SetBufferSizeOutput(int buffersize) {
		this.bufferSizeOutput = buffersize / 3;

	}

}
