/*
 * Flanger: each output is 0.4 times the input plus 0.4 times a time-varying delay line's output,
 * where the delay follows the absolute value of a 1 Hz sine scaled to at most 3 ms. Because the
 * absolute value repeats every half cycle, the delay sweeps from 0 up to the maximum and back
 * twice a second. InitBar sets the delay line and zeroes the counter, so it starts each run at
 * phase 0.
 */
package com.melvanix.efx;

import com.melvanix.dsp.DelayTV;
import com.melvanix.multiprankvoicechanger.Efx;

public class EfxFlanger extends Efx {

	private float fc = 1;
	private float amp = 0.4f;
	private float maxTimeDelay = 0.003f;
	/**
	 * Sized once from maxSampleRate, so the 3 ms limit is in samples at that rate, not at the fs
	 * passed later.
	 */
	private int maxSampleDelay = (int) (maxTimeDelay * maxSampleRate);
	private DelayTV DelayTVObj = new DelayTV(1, 2 * maxSampleDelay,
			2 * maxSampleDelay);
	// Samples processed since InitBar, so the sweep runs on from one frame to the next.
	private long counter;

	public EfxFlanger(String name, int numParams, String nameParam1,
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

		DelayTVObj.setDelay(maxSampleDelay);
		counter = 0;
	}

	@Override
	public void Process(float[] inputFloat, float[] outputFloat,
			int totalAudioLenOutput, int fs) {
		ProcessRT(inputFloat, outputFloat, 0, fs, totalAudioLenOutput, 0, 0);
	}

	@Override
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int offset,
			int fs, int n, float param1, float param2) {
		for (int i = 0; i < n; i++) {
			// The phase goes on from the samples of earlier calls, so the sweep runs across frames.
			float fTmp = (float) Math.abs(Math.sin(2 * Math.PI * (counter + i)
					* (fc / fs)));
			// Rounding up means any nonzero sweep value asks for at least one sample: with
			// maxSampleDelay 132, fTmp 0.5 gives 66.
			int pDLOut = (int) Math.ceil(maxSampleDelay * fTmp);

			float outTmp = DelayTVObj.ProcessSbyS(inputFloat[i], pDLOut);
			// Dry and delayed parts each get 0.4, so two equal full-scale inputs reach 0.8 of full
			// scale.
			outputFloat[i] = amp * outTmp + amp * inputFloat[i];

		}
		// A long counter lets the sweep run for a very long stream before it wraps.
		counter += n;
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
