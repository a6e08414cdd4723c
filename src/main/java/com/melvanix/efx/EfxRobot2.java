/*
 * Produces a robotic sound from a single comb filter with a long delay, fixed gain 0.9 and damping
 * 0.2. InitBar sets the delay from the first bar in seconds; until it runs, the delay stays at
 * 2000 samples. Each frame is scaled down and then filtered, and the filter keeps its state
 * between frames.
 */
package com.melvanix.efx;

import com.melvanix.dsp.LBCF;
import com.melvanix.multiprankvoicechanger.Efx;

// Comb filter reverb based
//
public class EfxRobot2 extends Efx {
	// Properties
	private int delay=2000;								// delay in samples, the key factor in creating the effect
	/**
	 * Comb feedback gain is fixed here and is not controlled by the user.
	 */
	private float gain=0.9f;
	
    // Objects
    private LBCF LBCFObj = new LBCF(1,  delay, gain, 0.2f);
    
	public EfxRobot2(String name, int numParams, String nameParam1, String nameParam2, float param1, float paramMin1, float paramMax1,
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
		// The delay is in seconds converted to samples, e.g. param1 = 0.01 at 44100 Hz gives 441
		// samples; the gain is pushed again alongside it.
		this.delay = (int) (param1*sampleRate);		// user control: Delay (s)
		LBCFObj.setDelay(delay);	
		LBCFObj.setGain(gain);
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
			// The input is scaled down by a factor of 0.25, and the result is written back into
			// the caller's array before filtering.
			inputFloat[i] = 0.25f * inputFloat[i];			// Scaling it down
	    }	
		
		// The comb's output goes directly into outputFloat, with no dry signal mixed in.
		LBCFObj.Process(inputFloat,outputFloat,framesize);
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
