/*
 * Overdrives audio on a 16-bit scale. Each sample is divided by 32768 and shaped by a curve that
 * is symmetric about zero: gain 2 up to th1, then a quadratic knee that reaches full scale at the
 * upper threshold, then a hard clamp at ±1. The result is multiplied back by 32768. InitBar sets
 * th1 from the first slider. Process and ProcessFbF both delegate to ProcessRT.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

public class EfxOverdrive extends Efx {
	
	/**
	 * ProcessRT never reads the th2 field, because its own local th2 hides it.
	 */
	private float th1 = 0.1f, th2 = 0.3f ;

	public EfxOverdrive(String name, int numParams, String nameParam1, String nameParam2, float param1,
			float paramMin1, float paramMax1, float param2,
			float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1, paramMax1, param2,
				paramMin2, paramMax2);
		
		isRealTime=true;
		isFrameByFrame=true;
	}

	@Override
	public void Init(int sampleRate, float param1, float param2) {
		
		
	}

	@Override
	public void InitBar(int sampleRate, float posBar1, float posBar2) {
		
		param1=paramMin1*(1-posBar1)+paramMax1*posBar1;
		// The slider sets the lower threshold th1; ProcessRT keeps its own upper threshold 0.5.
		th1=param1;
		
	}

	@Override
	public void Process(float[] input, float[] output, int totalAudioLen, int sampleRate) {
		ProcessRT(input, output, 0, sampleRate, totalAudioLen, 0.0f, 0.0f);
		
	}

	@Override
	public void ProcessRT(float[] input, float[] output, int totalAudioLen,
			int sampleRate, int framesize, float param1, float param2)  {
		float th2 = 0.5f;
		
		for (int i = 0; i < framesize; i++) {
			
			// The scaled value is written back into input, so the caller's buffer ends the call
			// divided by 32768.
			input[i]=input[i]/32768;
			
			if (input[i]<0) {
				if(Math.abs(input[i])<=th1)
				{
					// Linear region, e.g. with th1 = 0.1 an input of -0.05 becomes -0.1, that is
					// -3276.8 after rescaling.
					output[i]=2*input[i];
					
				}
				else if(Math.abs(input[i])>th1 && Math.abs(input[i])<=th2)
				{
					// Quadratic knee, the mirror of the positive branch.
					output[i] = -(1-(1-2*th1)*(th2-Math.abs(input[i]))*(th2-Math.abs(input[i]))/((th2-th1)*(th2-th1)));
				}
				else{
					
					output[i]=-1;
				}
			} else if (input[i]>=0) {
				// When th1 is at least 0.5 the knee branch never runs, and this linear branch can
				// produce up to 2*th1, which is more than 1.
				if(Math.abs(input[i])<=th1)
				{
					output[i]=2*input[i];
					
				}
				else if(Math.abs(input[i])>th1 && Math.abs(input[i])<=th2)
				{
					// Quadratic knee from 2*th1 at th1, where the linear part ends, up to 1 at th2;
					// th1 = 1/3 and th2 = 2/3 give the classic (3-(2-3x)^2)/3.
					output[i] = 1-(1-2*th1)*(th2-input[i])*(th2-input[i])/((th2-th1)*(th2-th1));
				}
				else
				{
					// Clamp above th2, e.g. with th1 = 0.1 an input of 0.3 falls in the knee and
					// gives 1 - 0.8*0.04/0.16 = 0.8, while 0.6 gives 1.
					output[i] = 1.0f;
				}
			}
			
			// Restores the 16-bit scale, so output stays within ±32768 whenever th1 is at most
			// 0.5.
			output[i]=output[i]*32768;
			
		}
		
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
