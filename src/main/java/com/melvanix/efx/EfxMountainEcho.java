/*
 * Applies an echo by running audio through a feedback comb filter object that is created once and
 * reused on every call. InitBar turns the two slider positions into param1 and param2, then uses
 * param1 as the filter gain and param2 seconds times the sample rate as the delay in samples. Init
 * instead reads param1 as the delay in seconds and keeps the current gain. Process and ProcessFbF
 * both route into ProcessRT, which filters framesize samples.
 */
package com.melvanix.efx;

import com.melvanix.dsp.FBCF;
import com.melvanix.multiprankvoicechanger.Efx;

public class EfxMountainEcho extends Efx {
	
	private int delay;
	private FBCF FBCFObj=new FBCF(1,Efx.maxSampleRate*3,0.5f,0.5f);
	private float gain =0.4f;

	public EfxMountainEcho(String name, int numParams, String nameParam1, String nameParam2,
			float param1, float paramMin1, float paramMax1, float param2,
			float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1, paramMax1, param2,
				paramMin2, paramMax2);
		isRealTime=true;
		isFrameByFrame=true;
	}

	@Override
	public void Init(int sampleRate,float param1, float param2) {
		// Delay in samples, e.g. param1 = 0.5 at 44100 Hz gives 22050.
		delay=(int)(sampleRate*param1);
		FBCFObj.setDelay(delay);
		FBCFObj.setGain(gain);

	}
	
	@Override
	public void InitBar(int sampleRate,float posBar1,float posBar2) {
		// Linear map from slider position to range: posBar1 = 0 gives paramMin1, 1 gives
		// paramMax1, and 0.25 gives paramMin1 + 0.25*(paramMax1 - paramMin1).
		param1=paramMin1*(1-posBar1)+paramMax1*posBar1;
		param2=paramMin2*(1-posBar2)+paramMax2*posBar2;
		
		gain=param1;
		delay=(int)(param2*sampleRate);
		
		FBCFObj.setDelay(delay);
		FBCFObj.setGain(gain);
		
	}

	@Override
	public void Process(float[] input, float[] output, int totalAudioLen, int sampleRate) {
		// totalAudioLen is passed in the framesize slot, so the whole buffer is filtered as one
		// frame.
		ProcessRT(input, output, 0, sampleRate, totalAudioLen, 0.0f,0.0f);
		
	}

	@Override
	public void ProcessRT(float[] input, float[] output, int totalAudioLen,
			int sampleRate, int framesize, float param1, float param2) {

		FBCFObj.Process(input, output, framesize);
		
	}

	@Override
	public void ProcessFbF(float[] input, float[] output, int framesize,
			int sampleRate) {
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
