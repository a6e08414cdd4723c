package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

/**
 * Soft-clipping distortion: each sample is scaled into roughly -1..1 by 32768, bent by (1 + k) x /
 * (1 + k |x|) and scaled back. InitBar maps the slider into gain, from which ProcessRT derives k;
 * larger gain gives larger k and stronger flattening of loud samples, while +1 and -1 always map
 * to themselves.
 */
public class EfxFuzz extends Efx {

	private float gain;

	public EfxFuzz(String name, int numParams, String nameParam1,
			String nameParam2, float param1, float paramMin1, float paramMax1,
			float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1,
				paramMax1, param2, paramMin2, paramMax2);
		this.isRealTime = true;
		this.isFrameByFrame = true;

	}

	@Override
	public void Init(int fs, float param1, float param2) {
		// nothing to do
	}

	@Override
	public void InitBar(int fs, float posBar1, float posBar2) {
		param1 = paramMin1 * (1 - posBar1) + paramMax1 * posBar1;
		this.gain = param1;
	}

	@Override
	public void Process(float[] inputFloat, float[] outputFloat,
			int totalAudioLenOutput, int fs) {
		ProcessRT(inputFloat, outputFloat, 0, fs, totalAudioLenOutput, 0, 0);
	}

	@Override
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int offset,
			int fs, int n, float param1, float param2) {

		// Gain 0.5 gives k = 2; then x = 0.25 becomes 3 * 0.25 / 1.5 = 0.5, doubling quiet
		// samples.
		float k = 2 * this.gain / (1 - this.gain);
		for (int i = 0; i < n; i++) {
			// Writes the scaled value back into inputFloat, so the caller's input array is changed
			// too.
			inputFloat[i] = inputFloat[i] / 32768;
			outputFloat[i] = (1 + k) * inputFloat[i] / (1 + k
					* Math.abs(inputFloat[i]));
			outputFloat[i] = outputFloat[i] * 32768;
		}

	}

	public void ProcessFbF(float[] inputFloat, float[] outputFloat, int n,
			int fs) {
		ProcessRT(inputFloat, outputFloat, 0, fs, n, 0, 0);

	}

	@Override
	public void SetTotalAudioLenOutput(int totalAudioLen) {
		this.totalAudioLenOutput = totalAudioLen;
	}

	@Override
	public void SetBufferSizeOutput(int buffersize) {
		this.bufferSizeOutput = buffersize;
	}

}
