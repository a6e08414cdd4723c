/*
 * Chains three stages: the pitch-shifting delay line, a reverb on its result, and a final
 * multiplication by a gain of 1.5. InitBar must run before processing, because it sets the
 * pitch-shift value from the first bar and initializes both inner effects; Init does nothing.
 * Process and ProcessFbF both forward to ProcessRT. The inner effects keep their own state between
 * frames.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

// Pitch shifting DL based: Pitch Shift DL, then Reverb, then * gain
public class EfxSanta extends Efx {
	/**
	 * Pitch-shift amount, taken from the scaled first bar and passed to the delay-line effect as
	 * its first parameter.
	 */
	float psValue;
	float gain=1.5f;
	
	// Objects
	EfxReverb ReverbObj = new EfxReverb("Reverb", 2, "Gain", "Damping", 0, 0, 0, 0, 0, 0);
	EfxPSDelayLine FxPSDelayLineObj = new EfxPSDelayLine("Pitch Shifting DL", 1, "Gender", "", 0, 0, 0, 0, 0, 0);
    
	public EfxSanta(String name, int numParams, String nameParam1, String nameParam2, float param1, float paramMin1, float paramMax1,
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
		psValue = param1;
		
		// The reverb's first parameter, 0.2, becomes its comb gain; its Init ignores the second
		// value.
		ReverbObj.Init(sampleRate, 0.2f, 0.5f);
		FxPSDelayLineObj.Init(sampleRate, psValue, 0);
	}
	
	@Override
	public void Process(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRate) {
		
		ProcessRT(inputFloat, outputFloat, 0, sampleRate, totalAudioLen, 0, 0);
	}
	
	@Override
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRate, int framesize, float param1, float param2) {
		int i;
		// Holds a copy of the pitch-shifted frame, because the reverb scales its input array in
		// place and uses it as scratch while it writes into outputFloat.
		float[] tmp = new float[framesize];
		
		FxPSDelayLineObj.ProcessRT(inputFloat, outputFloat, totalAudioLen, sampleRate, framesize, 0, 0);
		
		//Copying the Pitch Shifted frame into tmp to feed it into the Reverb
		for (i=0; i<framesize; i++) {
			tmp[i] = outputFloat[i];
		}
		// The reverb reads from tmp and overwrites outputFloat, replacing the pitch-shifted
		// samples that were there.
		ReverbObj.ProcessRT(tmp, outputFloat, totalAudioLen, sampleRate, framesize, 0, 0);

		
		
		// Output gain, e.g. a reverb sample of 0.4 becomes 0.6.
		for (i=0; i<framesize; i++) {
	    	outputFloat[i] = gain* outputFloat[i];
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
