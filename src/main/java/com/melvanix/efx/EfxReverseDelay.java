/*
 * Wraps a single reverse-delay filter whose delay length, in samples, is chosen from a time in
 * seconds. Init fixes the delay at two seconds; InitBar maps the first bar to a delay of param1
 * seconds. All processing entry points pass frames straight to the filter, and the filter keeps
 * its state between calls.
 */
package com.melvanix.efx;

import com.melvanix.dsp.DelayReverse;
import com.melvanix.multiprankvoicechanger.Efx;

public class EfxReverseDelay extends Efx {
	
    // Objects
    private DelayReverse DelayReverseObj = new DelayReverse(1, (maxSampleRate*2), (maxSampleRate*2));
    
	public EfxReverseDelay(String name, int numParams, String nameParam1, String nameParam2, float param1, float paramMin1, float paramMax1,
			float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2,  param1,  paramMin1, paramMax1,
				param2,  paramMin2,  paramMax2);
		this.isRealTime = true; this.isFrameByFrame = true;
	}
	
	@Override
	public void Init(int sampleRate, float param1, float param2) {
		// Init ignores its parameters and sets two seconds of delay, e.g. 88200 samples at 44100
		// Hz.
		DelayReverseObj.setDelay( (sampleRate*2) );
	}
	
	@Override
	public void InitBar(int sampleRate, float posBar1, float posBar2) {
		
		// Scale to min max of param 1
		param1 = paramMin1*(1-posBar1) + paramMax1*posBar1;
		
		// param1 is in seconds, e.g. 0.5 at 48000 Hz gives a delay of 24000 samples; posBar2 is
		// not used.
		DelayReverseObj.setDelay((int) (param1*sampleRate));
	}
	
	@Override
	public void Process(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRate) {	
		// Arguments are reordered so that the whole signal length becomes the frame size.
		ProcessRT(inputFloat, outputFloat, 0, sampleRate, totalAudioLen, 0, 0);
	}
	
	@Override
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRate, int framesize, float param1, float param2) {
		DelayReverseObj.Process(inputFloat, outputFloat, framesize);

	}
	
	@Override
	public void ProcessFbF(float[] inputFloat, float[] outputFloat, int framesize, int sampleRate) {	
		ProcessRT(inputFloat, outputFloat, 0, sampleRate, framesize, 0, 0);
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
