/*
 * Lowers the pitch and stretches the signal by keeping every other sample and then interpolating
 * linearly to three samples per kept sample, for a net length of 1.5 times the input. It runs only
 * as a whole-buffer or whole-frame operation, since it is not marked real-time and ProcessRT is
 * empty. The SetTotalAudioLenOutput and SetBufferSizeOutput methods report the 1.5-times sizes so
 * that callers can allocate output buffers of that length.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

public class EfxSlow extends Efx {
	// Slows the signal: keeps every other sample, then stretches it x3
	
	public EfxSlow(String name, int numParams, String nameParam1, String nameParam2, float param1, float paramMin1, float paramMax1,
			float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2,  param1,  paramMin1, paramMax1,
				param2,  paramMin2,  paramMax2);
		this.isRealTime = false; this.isFrameByFrame = true;
	}
    
	@Override
	public void Init(int sampleRate, float param1, float param2) {
		
	}
	
	@Override
	public void InitBar(int sampleRate, float posBar1, float posBar2) {
		
	}
	
	@Override
	public void Process(float[] inputFloat, float[] outputFloatA, int totalAudioLen, int sampleRate) {	
		// An odd-length input drops its last sample here, e.g. 11 samples give 5 kept samples.
		float[] tmp = new float[totalAudioLen/2];
		int i;
		//copying every other sample
		for (i=0; i<totalAudioLen/2; i++) {
			tmp[i] = inputFloat[i*2];
		}
		
		//stretching x3 with linear interpolation
		for (i=0; i<totalAudioLen/2-1; i++) {
			outputFloatA[i*3+0] = tmp[i];
			outputFloatA[i*3+1] = tmp[i]*0.66f + tmp[i+1]*0.33f;
			outputFloatA[i*3+2] = tmp[i]*0.33f + tmp[i+1]*0.66f;
		}
	}
	
	@Override
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRate, int framesize, float param1, float param2) {
		
	}
	
	@Override
	public void ProcessFbF(float[] inputFloat, float[] outputFloat, int framesize, int sampleRate) {	
		// Each frame is treated as a complete signal, so the output frame holds 1.5 times
		// framesize samples.
		Process(inputFloat, outputFloat, framesize, sampleRate);
	}
	
	@Override
	public void SetTotalAudioLenOutput(int totalAudioLen) {
		// For example, 1000 input samples report 1500 output samples, with the fraction truncated.
		this.totalAudioLenOutput = (int) (3 * ((float) totalAudioLen / 2));
	}
	
	@Override
	public void SetBufferSizeOutput(int buffersize) {
		this.bufferSizeOutput = (int) (3 * ((float) buffersize / 2));
	}

}
