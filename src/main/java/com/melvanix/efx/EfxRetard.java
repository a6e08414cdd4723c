/*
 * Slows or speeds audio by delegating to an inner EfxTS time-stretch instance. InitBar maps the
 * slider to alpha and initialises the inner effect with it. Process hands the whole buffer over.
 * Init only stores alpha and does not pass it on, so InitBar must run before Process for the speed
 * to apply. The output length is read back from the inner effect.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

public class EfxRetard extends Efx {
		
	
	private float alpha;
	
	/**
	 * Built with a starting param1 of 1.0 within a 0.5 to 1.5 range; InitBar overrides the speed.
	 */
	EfxTS FxTSObj=new EfxTS("Time Streching", 1, "Speed", "", 1.0f, 0.5f, 1.5f, 0.0f, 0.0f, 0.0f);

	public EfxRetard(String name, int numParams, String nameParam1, String nameParam2, float param1,
			float paramMin1, float paramMax1, float param2,
			float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1, paramMax1, param2,
				paramMin2, paramMax2);
		
		isRealTime=false;
		isFrameByFrame=false;
	}

	@Override
	public void Init(int sampleRate, float param1, float param2) {
		alpha=param1;
		
	}

	@Override
	public void InitBar(int sampleRate, float posBar1, float posBar2) {
		
		param1=paramMin1*(1-posBar1)+paramMax1*posBar1;
		alpha=param1;
		FxTSObj.Init(sampleRate, alpha, 0.0f);
		
		
	}

	@Override
	public void Process(float[] input, float[] output, int totalAudioLen, int sampleRate)  {
		FxTSObj.Process(input, output, totalAudioLen, sampleRate);
		
	}

	@Override
	public void ProcessRT(float[] input, float[] output, int totalAudioLen,
			int sampleRate, int framesize, float param1, float param2)  {
		
		
	}

	@Override
	public void ProcessFbF(float[] input, float[] output, int totalAudioLen,
			int sampleRate)  {
		
		
	}

	@Override
	public void SetTotalAudioLenOutput(int totalAudioLen) {
		FxTSObj.SetTotalAudioLenOutput(totalAudioLen);
		// The inner effect decides the stretched length, so it is read back after forwarding.
		totalAudioLenOutput=FxTSObj.getTotalAudioLenOutput();
		
	}

	/**
	 * Does nothing, so bufferSizeOutput keeps its inherited value.
	 */
	@Override
	public void SetBufferSizeOutput(int buffersize) {
		
		
	}
	
	

}
