/*
 * Peak limiter: an envelope follower tracks the level, and once it passes a threshold at 60% of
 * full scale the sample is multiplied by (tresh / envelope) to the power slope. The envelope array
 * xd and gain array f are allocated by SetTotalAudioLenOutput or SetBufferSizeOutput, so one of
 * them must run before Init or processing, and n must not exceed that size. xd[0] carries the
 * envelope across calls, and reallocating the arrays resets it to 0.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

public class EfxLimiter extends Efx {
	private float slope, tresh;
	private float rt, at;
	private float[] xd, f;

	public EfxLimiter(String name, int numParams, String nameParam1,
			String nameParam2, float param1, float paramMin1, float paramMax1,
			float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1,
				paramMax1, param2, paramMin2, paramMax2);
		this.isRealTime = true;
		this.isFrameByFrame = true;
		this.slope = 1;
		// 32768 * 6 / 10 = 19660.8.
		this.tresh = 32768 * 6 / 10f;
		this.rt = 1e-2f;
		this.at = 4e-1f;

	}

	@Override
	public void Init(int fs, float param1, float param2) {

		xd[0] = 0;
	}

	@Override
	public void InitBar(int fs, float posBar1, float posBar2) {
	}

	@Override
	public void Process(float[] inputFloat, float[] outputFloat,
			int totalAudioLenOutput, int fs) {
		ProcessRT(inputFloat, outputFloat, 0, fs, totalAudioLenOutput, 0, 0);

	}

	@Override
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int offset,
			int fs, int n, float param1, float param2) {

		// xd[0] holds the envelope carried over from the previous frame
		int n_d = 1;
		float a;
		for (int i = 0; i < n; i++) {
			// With n_d = 1, xd[i] is the envelope before sample i and xd[i + 1] the one after;
			// only the amount above the current envelope drives the attack.
			a = Math.abs(inputFloat[i]) - xd[i - 1 + n_d];
			if (a < 0)
				a = 0;
			// Rises by 0.4 of the excess and decays 1% per sample: envelope 0 and a sample of
			// 10000 give 4000.
			xd[i + n_d] = xd[i - 1 + n_d] * (1 - rt) + at * a;
			// Compares the updated envelope xd[i + 1] against tresh and computes the gain from it.
			if (xd[i + n_d] > tresh)
				f[i] = (float) Math.pow(
						10,
						-slope
								* (Math.log10(xd[i + n_d]) - Math
										.log10((double) tresh)));
			else
				f[i] = 1;
			outputFloat[i] = inputFloat[i] * f[i];

		}
		// xd[n] is the envelope after the frame's last sample and becomes the starting value for
		// the next call.
		xd[0] = xd[n];

	}

	public void ProcessFbF(float[] inputFloat, float[] outputFloat, int n,
			int fs) {
		ProcessRT(inputFloat, outputFloat, 0, fs, n, 0, 0);

	}

	@Override
	public void SetTotalAudioLenOutput(int totalAudioLen) {
		this.totalAudioLenOutput = totalAudioLen;
		// One extra slot holds the carried envelope in front of the n per-sample values.
		xd = new float[totalAudioLen + 1];
		f = new float[totalAudioLen];
	}

	@Override
	public void SetBufferSizeOutput(int buffersize) {
		this.bufferSizeOutput = buffersize;
		xd = new float[this.bufferSizeOutput + 1];
		f = new float[this.bufferSizeOutput];
	}

}
