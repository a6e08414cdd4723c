/*
 * Speeds audio up by 1.5 the same way as a 2x linear upsample followed by keeping every third
 * sample, then writes the result in reverse order. It runs only offline on the whole buffer:
 * ProcessRT and ProcessFbF are empty, and only the total output length is reported.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

public class EfxFastBackward extends Efx {

	public EfxFastBackward(String name, int numParams, String nameParam1,
			String nameParam2, float param1, float paramMin1, float paramMax1,
			float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1,
				paramMax1, param2, paramMin2, paramMax2);
		this.isRealTime = false;
		this.isFrameByFrame = false;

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

		float[] tmp1 = new float[totalAudioLenOutput * 2];
		float[] tmp2 = new float[totalAudioLenOutput * 2];
		int i;

		for (i = 0; i < totalAudioLenOutput - 1; i++) {
			tmp1[i * 2 + 0] = inputFloat[i];
			tmp1[i * 2 + 1] = inputFloat[i] * 0.5f + inputFloat[i + 1] * 0.5f;
		}

		// Multiplies before dividing: 11 samples give 22 / 3 = 7 outputs, reading tmp[0] through
		// tmp[18].
		for (i = 0; i < totalAudioLenOutput * 2 / 3; i++) {
			tmp2[i] = tmp1[i * 3];
		}

		// reverse the sped-up signal
		for (i = 0; i < totalAudioLenOutput * 2 / 3; i++) {
			// Output 0 takes the last sped-up sample and the last output takes the first.
			outputFloat[i] = tmp2[totalAudioLenOutput * 2 / 3 - 1 - i];
		}
	}

	@Override
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int offset,
			int fs, int n, float param1, float param2) {
	}

	@Override
	public void ProcessFbF(float[] inputFloat, float[] outputFloat,
			int totalAudioLenOutput, int fs) {

	}

	@Override
	public void SetTotalAudioLenOutput(int totalAudioLen) {

		// Same rounding as the loops above, so the reported length matches what Process writes.
		this.totalAudioLenOutput = totalAudioLen * 2 / 3;
	}

	@Override
	public void SetBufferSizeOutput(int buffersize) {
	}
}
