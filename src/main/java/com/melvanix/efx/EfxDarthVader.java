/*
 * Chains two effects: ProcessRT runs the input through an EfxPSDelayLine, then feeds that result
 * through an EfxEcho into the output. InitBar sets up both inner objects, the pitch stage from the
 * slider and the echo from fixed values, and has to run before processing since nothing else
 * initialises them.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

public class EfxDarthVader extends Efx 
{	
	private float psValue;
	EfxEcho EchoObj = new EfxEcho("Echo", 2, "Gain", "Delay", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
	EfxPSDelayLine FxPSDelayLineObj = new EfxPSDelayLine("Pitch Shifting DL", 1, "Gender", "", 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);

	public EfxDarthVader(String name, int nParam, String nNameParam1, String nNameParam2,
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
    	param1 = paramMin1 * (1 - posBar1) + paramMax1 * posBar1;
		psValue = param1;
        // These echo arguments stay the same whatever the slider position.
        EchoObj.Init(sr, 0.1f, 0.005f);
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
		this.ProcessRT(input, output, 0, sr, audioLen, 0.0f, 0.0f);
	}

	@Override
    public void ProcessRT(float[] input, float[] output, int audioLen, int sr, int chunkLen, float sldPos, float delay) 
	{
		// A fresh buffer per call holds the first stage's result so the echo reads from an array
		// other than the one it writes.
		float[] tmp = new float[chunkLen];
		FxPSDelayLineObj.ProcessRT(input, output, audioLen, sr, chunkLen, 0.0f, 0.0f);
		
		for(int i = 0; i < chunkLen; i++)
		{
			tmp[i] = output[i];
		}
		
		// The caller's sldPos and delay are not forwarded; zeros go in.
		EchoObj.ProcessRT(tmp, output, audioLen, sr, chunkLen, 0.0f, 0.0f);		
    }

	@Override
	public void ProcessFbF(float[] input, float[] output, int audioLen, int sr) 
	{
		// The length is passed as chunkLen, the count that ProcessRT loops over.
		this.ProcessRT(input, output, 0, sr, audioLen, 0.0f, 0.0f);
	}
}
