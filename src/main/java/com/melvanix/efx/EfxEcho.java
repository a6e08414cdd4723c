/*
 * Adds the output of a delay line, scaled by 0.4, to the dry input. Init or InitBar turns a time
 * in seconds into a sample count, sets the delay line to it and clears that many samples, so one
 * of them must run before processing; ProcessRT, Process and ProcessFbF all take the same path.
 */
package com.melvanix.efx;

import com.melvanix.dsp.Delay;
import com.melvanix.multiprankvoicechanger.Efx;

public class EfxEcho extends Efx {
	// samples
	private int delay;
	private Delay DelayObj = new Delay(1, 2 * maxSampleRate, 2 * maxSampleRate);
	private float gain = 0.4f;

	public EfxEcho(String name, int numParams, String nameParam1,
			String nameParam2, float param1, float paramMin1, float paramMax1,
			float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1,
				paramMax1, param2, paramMin2, paramMax2);
		this.isRealTime = true;
		this.isFrameByFrame = true;

	}

	@Override
	public void Init(int fs, float param1, float param2) {
		// param1 is read as seconds: 0.25 at fs 44100 gives 11025 samples.
		this.delay = (int) (fs * param1);
		DelayObj.setDelay(delay);
		DelayObj.clearDelayLine(delay);

	}

	@Override
	public void InitBar(int fs, float posBar1, float posBar2) {
		// Slider position picks a time between paramMin1 and paramMax1, which is then converted to
		// samples.
		param1 = paramMin1 * (1 - posBar1) + paramMax1 * posBar1;
		this.delay = (int) (param1 * fs);
		DelayObj.setDelay(delay);
		DelayObj.clearDelayLine(delay);

	}

	@Override
	public void Process(float[] inputFloat, float[] outputFloat,
			int totalAudioLenOutput, int fs) {
		ProcessRT(inputFloat, outputFloat, 0, fs, totalAudioLenOutput, 0, 0);
	}

	@Override
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int offset,
			int fs, int n, float param1, float param2) {
		DelayObj.Process(inputFloat, outputFloat, n);
		for (int i = 0; i < n; i++) {
			// outputFloat holds the delay line's output at this point and is overwritten with dry
			// plus 0.4 times it.
			outputFloat[i] = inputFloat[i] + gain * outputFloat[i];
		}

	}

	@Override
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
