/*
 * Applies a wah filter whose centre sweeps on its own: each sample moves control up or down
 * between 0 and 100 at a rate set by the slider, and a two-pole filter is rebuilt from that
 * position. control, verse and the filter history are fields, so the sweep and the filter continue
 * across chunks.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

//implements a wha-wha found in CryBaby stomp boxes

public class EfxCryBaby extends Efx 
{
	private float velocity = 0.0f;
	private float stepForSample = 0.0f;
	private float control = 100.0f;
	private int verse = -1;
	
	private float input1 = 0.0f;
    private float input2 = 0.0f;
    private float output1 = 0.0f;
    private float output2 = 0.0f;
	
	public EfxCryBaby(String name, int nParam, String nNameParam1, String nNameParam2,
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
		velocity = param1;
		// Sweep step per sample: velocity 2 at 44100 Hz gives about 0.0045, so a full 0 to 100 to
		// 0 cycle takes one second.
		stepForSample = velocity * 100.0f / sr;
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
		// The length is passed as chunkLen, the count that ProcessRT loops over.
		this.ProcessRT(input, output, 0, sr, audioLen, 0.0f, 0.0f);
	}

	@Override
    public void ProcessRT(float[] input, float[] output, int audioLen, int sr, int chunkLen, float sldPos, float delay) 
	{
		float b0;
		float b1;
		float b2;
		float a1;
		float a2;
		float fr;
		float Q;
		float g;
		float fs = sr;
		float fr_normal;
		float R;
		float theta;

		for(int i = 0; i < chunkLen; i++)
		{
			// The direction flips before a step would leave 0 to 100, keeping control in range
			// while the step stays below 100.
			float tmp = control + verse * stepForSample;
			if(tmp > 100.0f)
			{
				verse = -1;
			}
			else if(tmp < 0.0f)
			{
				verse = 1;
			}
            
			control += verse * stepForSample;

			float wah = control / 100;
			// From wah 0 to 1, gain goes from 0.1 to 0.4, centre from 450 to about 2216 Hz, and Q
			// from 8 to 2.
			g = (float) (0.1 * Math.pow(4, wah));
			fr = (float) (450 * Math.pow(2, 2.3 * wah));
			Q = (float) (Math.pow(2, 2 * (1 - wah) + 1));
			fr_normal = fr / fs;
			// Pole radius from the bandwidth fr / Q: at 450 Hz, Q 8 and 44100 Hz, R is about
			// 0.996.
			R = (float) (1.0 - (Math.PI * fr_normal / Q));
			theta = (float) (2 * Math.PI * fr_normal);
			a1 = (float)(-2 * R * Math.cos(theta));
			a2 = R * R; 
			b0 = g;
			b1 = -g;
			b2 = 0; 

            output[i] = ((b0 * input[i]) + (b1 * input1) + (b2 * input2) - (a1 * output1) - (a2 * output2));

			output2 = output1;
			output1 = output[i];
			input2 = input1;
			input1 = input[i];
		}
    }

	@Override
	public void ProcessFbF(float[] input, float[] output, int audioLen, int sr) 
	{
		this.ProcessRT(input, output, 0, sr, audioLen, 0.0f, 0.0f);
	}
}
