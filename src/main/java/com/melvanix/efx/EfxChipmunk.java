/*
 * Wraps one EfxPSDelayLine: InitBar turns the slider position into a parameter and initialises the
 * inner object with it, and every processing entry point forwards to that object's ProcessRT.
 * InitBar is the only place the inner object is initialised, so it has to run before processing.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

public class EfxChipmunk extends Efx 
{
	//Pitch Factor to be set from the interface
	private float psValue;
	EfxPSDelayLine FxPSDelayLineObj = new EfxPSDelayLine("Pitch Shifting DL", 1, "Gender", "", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);

	public EfxChipmunk(String name, int nParam, String nNameParam1, String nNameParam2,
			float param1, float paramMin1, float paramMax1, float param2, float paramMin2,
			float paramMax2)
	{
		super(name, nParam, nNameParam1, nNameParam2, param1, paramMin1, paramMax1, 
				param2, paramMin2, paramMax2);
		isRealTime = true;
		isFrameByFrame = true;
	}

	@Override
	public void Init(int sr, float paramA, float paramB)
	{
	}

	@Override
    public void InitBar(int sr, float posBar1, float posBar2) 
    {
    	// Linear interpolation between the parameter limits: with limits 0.5 and 2.0, posBar1 =
    	// 0.4 gives 0.5 * 0.6 + 2.0 * 0.4 = 1.1.
    	param1 = paramMin1 * (1 - posBar1) + paramMax1 * posBar1;
		psValue = param1;
		FxPSDelayLineObj.Init(sr, psValue, 0.0f);
    }

	@Override
	public void SetTotalAudioLenOutput(int audioLenOut) 
	{
		totalAudioLenOutput = audioLenOut;
	}

	@Override
	public void SetBufferSizeOutput(int buffSize) 
	{
		bufferSizeOutput = buffSize;
	}

	@Override
	public void Process(float[] input, float[] output, int audioLen, int sr) 
	{
		// The audioLen slot gets 0 and the length goes in as chunkLen, which is the argument the
		// per-sample loops use.
		this.ProcessRT(input, output, 0, sr, audioLen, 0.0f, 0.0f);
	}

	@Override
    public void ProcessRT(float[] input, float[] output, int audioLen, int sr, int chunkLen, float sldPos, float delay) 
	{
		// The caller's sldPos and delay are dropped; zeros go in their place.
		FxPSDelayLineObj.ProcessRT(input, output, audioLen, sr, chunkLen, 0.0f, 0.0f);
    }

	@Override
	public void ProcessFbF(float[] input, float[] output, int audioLen, int sr) 
	{
		// Same route as Process, with the frame length passed as chunkLen.
		this.ProcessRT(input, output, 0, sr, audioLen, 0.0f, 0.0f);
	}
}
