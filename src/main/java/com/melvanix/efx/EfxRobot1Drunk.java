/*
 * Ring-modulates the input with a sine carrier whose frequency sweeps back and forth between 0 and
 * 50 Hz. The control field moves in a triangle wave between 0 and 100, one step per sample, and
 * the speed comes from the first bar through InitBar. Before InitBar runs the step is 0, so the
 * carrier stays fixed at 50 Hz. All entry points go through ProcessRT, and counter and control
 * carry over between frames.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

public class EfxRobot1Drunk extends Efx {
	// Properties
	private float velocity=0, stepForSample=0, control=100;
	/**
	 * Sweep direction, +1 or -1; it starts at -1, so the sweep begins downward from control = 100.
	 */
	private int verse=-1;
	private long counter=0;
    
	public EfxRobot1Drunk(String name, int numParams, String nameParam1, String nameParam2, float param1, float paramMin1, float paramMax1,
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
		this.velocity = param1;
		// Step per sample is velocity*100/sampleRate, so one 100-unit sweep takes 1/velocity
		// seconds; e.g. velocity 2 at 44100 Hz gives a step of about 0.004535 and a half-second
		// sweep.
		this.stepForSample = this.velocity*100/sampleRate;
	}
	
	@Override
	public void Process(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRate) {	
		ProcessRT(inputFloat, outputFloat, 0, sampleRate, totalAudioLen, 0, 0);
	}
	
	@Override
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRate, int framesize, float param1, float param2) {
		int i;
		for (i=0; i<framesize; i++)
	    {
			// The next value is tested before stepping, and the direction flips if it would leave
			// [0, 100]; e.g. control 0.002 with step 0.0045 gives -0.0025, which flips verse to 1,
			// so control becomes 0.0065.
			float tmp = this.control + this.verse*this.stepForSample;
			//Changing direction
			if (tmp>100)
				this.verse = -1;
			else if (tmp<0)
				this.verse = 1;
			
			this.control+=this.verse*this.stepForSample;
			
			float drunkFactor = this.control/100;
			// The carrier frequency follows control linearly, from 0 Hz at control 0 to 50 Hz at
			// control 100.
			float fc = 50*drunkFactor;
			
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
