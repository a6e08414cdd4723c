/*
 * Scrambles audio offline in one-second blocks of sampleRate samples. For every block except the
 * last, a random draw keeps the block or reverses it in place, and ratio sets the chance of
 * reversing. The last block and any remainder are copied unchanged. ratio only changes through
 * InitBar, because Init leaves it at its default of 0, which never reverses.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

public class EfxPossesed extends Efx {
	
	private float ratio;

	public EfxPossesed(String name, int numParams, String nameParam1,
			String nameParam2, float param1, float paramMin1, float paramMax1,
			float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1, paramMax1, param2,
				paramMin2, paramMax2);
		
		isRealTime=false;
		isFrameByFrame=false;
	}

	@Override
	public void Init(int sampleRate, float param1, float param2) {
		
		
	}

	@Override
	public void InitBar(int sampleRate, float posBar1, float posBar2) {
		
		param1=paramMin1*(1-posBar1)+paramMax1*posBar1;
		ratio=param1;
	}

	@Override
	public void Process(float[] input, float[] output, int totalAudioLen, int sampleRate) {

		int verse,i,j,frameSamples,numFrame;
		
		// Output length equals input length, because blocks are only rearranged.
		totalAudioLenOutput=totalAudioLen;
		frameSamples=sampleRate;
		
		// totalAudioLen is halved, e.g. 176400 at 44100 Hz gives 88200 samples and 2 blocks, and
		// only the first block can be reversed.
		numFrame=totalAudioLen/2/frameSamples;
		
		
		for (j = 0; j < (numFrame-1); j++) // one frame per second of audio
		{
     
          // randomly keep or reverse the frame, weighted by ratio
          verse=(int)(Math.random()+ratio);
          
          // For ratio in 0..1, verse is 1 with probability ratio. If ratio is 1 or more, every
          // block is reversed. If ratio is -1 or less, verse is negative, neither branch runs, and
          // that block of output is not written.
          if(verse==0)
          {
        	  for (i = 0; i < frameSamples; i++)
        	  {
        		  output[j*frameSamples+i]=input[j*frameSamples+i];
        	  }
          }
          
          else if(verse>=1)
          {
        	  for (i = 0; i < frameSamples; i++)
        	  {
        		  // Reads from (j+1)*fs-1 down to j*fs: the block's own samples, reversed.
        		  output[j*frameSamples+i ]=input[(j+1)*frameSamples-1-i  ];
        	  }  	  
          }     
			
		}
		
		// last frame
		int lastStart=Math.max(numFrame-1, 0)*frameSamples;
		// When numFrame is 0, lastStart is 0 and the whole input is copied.
		for(i=0; i < totalAudioLen/2- lastStart ; i++)
		{
			output[lastStart+i ]=input[lastStart+i  ];
		}
		
		
	}

	@Override
	public void ProcessRT(float[] input, float[] output, int totalAudioLen,
			int sampleRate, int framesize, float param1, float param2)  {
		

	}

	@Override
	public void ProcessFbF(float[] input, float[] output, int framesize,
			int sampleRate) {
		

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
