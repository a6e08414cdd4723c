/*
 * Copies audio through unchanged. Process copies totalAudioLen samples, ProcessRT copies framesize
 * samples, and ProcessFbF hands its frame to ProcessRT. Init and InitBar have no state to set.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

/**
 * no procesing
 * real time processing, frame-by-frame processing
 */
public class EfxNoProcessing extends Efx {

	public EfxNoProcessing(String name, int numParams, String nameParam1,
			String nameParam2, float param1, float paramMin1, float paramMax1,
			float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1, paramMax1, param2,
				paramMin2, paramMax2);
		isRealTime=true;
		isFrameByFrame=true;
	}

	@Override
	public void Init(int sampleRate,float param1, float param2) {
		
	}

	@Override
	public void InitBar(int sampleRate, float posBar1, float posBar2) {
		
	}

	@Override
	public void Process(float[] input, float[] output, int totalAudioLen, int sampleRate) {
		// Both arrays must hold at least totalAudioLen elements, or the loop throws.
		for (int i = 0; i < totalAudioLen; i++) {
			output[i]=input[i];
		}
		
	}

	@Override
	public void ProcessRT(float[] input, float[] output, int totalAudioLen,
			int sampleRate, int framesize, float param1, float param2)  {
		for (int i = 0; i < framesize; i++) {
			output[i]=input[i];
		}
		
	}

	@Override
	public void ProcessFbF(float[] input, float[] output, int framesize,
			int sampleRate) {
		// The 0 passed for totalAudioLen is not read by ProcessRT.
		ProcessRT(input, output, 0, sampleRate, framesize, 0.0f, 0.0f);
		
	}

	@Override
	public void SetTotalAudioLenOutput(int totalAudioLen) {
		totalAudioLenOutput=totalAudioLen;
		
	}

	@Override
	public void SetBufferSizeOutput(int buffersize) {
		bufferSizeOutput=buffersize;
		
	}

	

}
