/*
 * Ring-modulates the input by multiplying each sample with a sine carrier at fc Hz, where fc is
 * set from the first bar in InitBar. Process computes the phase from the sample index, so each
 * call starts at phase zero. ProcessRT uses the counter field instead, so the phase continues
 * across frames. InitBar must run before processing, because until it does fc is 0 and the output
 * is silence.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

//Robot style 1: ring modulation by a sine
public class EfxRobot1 extends Efx {
	// Properties
	private float fc;
	/**
	 * Running sample count for ProcessRT; neither Init nor InitBar resets it.
	 */
	private long counter;
    
	public EfxRobot1(String name, int numParams, String nameParam1, String nameParam2, float param1, float paramMin1, float paramMax1,
			float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2,  param1,  paramMin1, paramMax1,
				param2,  paramMin2,  paramMax2);
		this.isRealTime = true; this.isFrameByFrame = true;
	}
	
	@Override
	public void Init(int sampleRate, float param1, float param2) {
		
	}
	
	@Override
	public void InitBar(int sampleRate, float posBar1, float posBar2) {
		// Scale to min max of param 1
		param1 = paramMin1*(1-posBar1) + paramMax1*posBar1;
		
		// Carrier frequency in Hz.
		this.fc = param1;
	}
	
	@Override
	public void Process(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRate) {	
		int i;
		for (i=0; i<totalAudioLen; i++)
	    {
			// For example, with fc = 50 and a rate of 8000 the carrier period is 8000/50 = 160
			// samples.
			outputFloat[i] = (float) (Math.sin(2*Math.PI*i*(fc/sampleRate))*inputFloat[i]);
	    }	
	}
	
	@Override
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRate, int framesize, float param1, float param2) {
		int i;
		for (i=0; i<framesize; i++)
	    {
			// Because counter is a long, the phase index does not overflow over any realistic run
			// length.
			outputFloat[i] = (float) (Math.sin(2*Math.PI* this.counter *(fc/sampleRate))*inputFloat[i]);
			this.counter++;
	    }	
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
