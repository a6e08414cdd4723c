/*
 * Plays audio 1.5 times faster by doubling the sample rate with linear interpolation and then
 * keeping every third sample, so n inputs give about 2n/3 outputs. ProcessFbF runs the same
 * whole-buffer Process, and both length setters report the shortened size so the caller can size
 * its output.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

public class EfxFast extends Efx {

	public EfxFast(String name, int numParams, String nameParam1,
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

		// upsample by 2 with linear interpolation, then keep every third sample
		float[] tmp = new float[totalAudioLenOutput * 2];
		int i;
		// Stops one short because each midpoint reads inputFloat[i + 1]; the last two tmp slots
		// stay 0.
		for (i = 0; i < totalAudioLenOutput - 1; i++) {
			tmp[i * 2 + 0] = inputFloat[i];
			tmp[i * 2 + 1] = inputFloat[i] * 0.5f + inputFloat[i + 1] * 0.5f;
		}

		// With 9 inputs this writes 6 outputs from tmp[0], tmp[3] through tmp[15]; tmp[3] is the
		// midpoint of inputs 1 and 2, input position 1.5.
		for (i = 0; i < totalAudioLenOutput / 3 * 2; i++) {
			outputFloat[i] = tmp[i * 3];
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

		// Divides before multiplying, so 10 samples give 6 and 11 give 6.
		this.totalAudioLenOutput = (totalAudioLen / 3) * 2;
	}

	@Override
	public void SetBufferSizeOutput(int buffersize) {
		this.bufferSizeOutput = (buffersize / 3) * 2;
	}
}
