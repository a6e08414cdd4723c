/*
 * Shifts pitch by reading two delay lines through a delay that sweeps in a sawtooth, and
 * crossfades the two channels with a Hann window. Channel A gets the input delayed by half a
 * frame, and channel B gets it directly. For each 256-sample frame, each channel writes samples
 * into its own delay line and reads back a linearly interpolated tap. The tap lies at
 * DELAY+1+DELAY*MOD, where MOD ramps with a counter that restarts every frame. Channel B is
 * shifted half a frame by overlap-add, so its window plus A's window sums to one. The delay lines
 * and outputFrameBOld keep state between calls.
 */
package com.melvanix.efx;

import com.melvanix.dsp.Delay;
import com.melvanix.multiprankvoicechanger.Efx;

public class EfxPSDelayLine extends Efx {
	
	private int freq_sawtooth;
	/**
	 * Every frame loop assumes this size; input samples past the last whole multiple of fs are not
	 * written to output.
	 */
	private int fs = 256; // framesize 
	private float Width = 0.05f; // Widh factor in seconds

	//********Delay Line**** 
	private Delay Delay1=new Delay(1,22050,22050); 	// Audio Input delay
	/**
	 * maxSampleRate-sample capacity; L = 3*DELAY+2 must fit, e.g. 3*2205+2 = 6617 at 44100 Hz.
	 */
	private Delay DelayA=new Delay(1,maxSampleRate,maxSampleRate);
	private Delay DelayB=new Delay(1,maxSampleRate,maxSampleRate);

	/**
	 * Work buffers are fields, so they are reused and not reallocated per frame.
	 */
	private float[] Wa=new float[fs]; //Window
	
	// per-frame work buffers
	float[] inputFrameA=new float[fs];
	float[] inputFrameB=new float[fs];
	float[] outputFrameA=new float[fs];
	float[] outputFrameB=new float[fs];
	float[] outputFrameB1=new float[fs/2];
	float[] outputFrameB2=new float[fs/2];
	/**
	 * Holds the windowed second half of the previous frame's B output for the next frame,
	 * including across calls.
	 */
	float[] outputFrameBOld=new float[fs/2];
	
	
	public EfxPSDelayLine(String name, int numParams, String nameParam1,
			String nameParam2, float param1, float paramMin1, float paramMax1,
			float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1, paramMax1, param2,
				paramMin2, paramMax2);
		
		isRealTime=true;
		isFrameByFrame=true;
		
	}

	@Override
	public void Init(int sampleRate, float param1, float param2) {
		
		freq_sawtooth=(int)param1;
		
	}

	@Override
	public void InitBar(int sampleRate, float posBar1, float posBar2) {
		
		param1=paramMin1*(1-posBar1)+paramMax1*posBar1;
		freq_sawtooth=(int)param1;
		
	}

	@Override
	public void Process(float[] input, float[] output, int totalAudioLen,
			int sampleRate) {
		// can also perform real time
		ProcessRT(input, output, 0, sampleRate, totalAudioLen, 0.0f, 0.0f);
		
	}

	@Override
	public void ProcessRT(float[] input, float[] output, int totalAudioLen,
			int sampleRate, int framesize, float param1, float param2)  {
		
		// These counters are local, so the sawtooth restarts at 1 on every call.
		int jA=1,jB=1;
		float dTmp=0f,MOD,ZEIGER,frac;
		int intPart;
		// E.g. 0.05*44100 = 2205 samples, which gives L = 6617.
		int DELAY=(int) (Width*sampleRate);
		int numFrame;
		int L= (DELAY * 3 +2 ); // Delay line Length for mod
		
		//***********
		Delay1.setDelay(fs/2);
		DelayA.setDelay(L);
		DelayB.setDelay(L);
		//************
		
		float[] An=new float[framesize]; // A-channel mod
		float[] Bn=new float[framesize]; // B-channel mod
		
		// Window 
		for (int i = 0; i < fs; i++) {
			// Periodic Hann window, for which Wa[j] + Wa[j+fs/2] = 1, e.g. Wa[0] = 0 and Wa[128] =
			// 1. This is what lets A and the half-shifted B cross-fade to unity.
			Wa[i]=(float) (0.5*(1-Math.cos(2*Math.PI*i/fs)));
		}
		
		//******** get input
		for (int i = 0; i < framesize; i++) {
			Bn[i]=input[i]; 
		}
		// Channel A lags B by fs/2 = 128 samples, which matches the half-frame shift that
		// overlap-add gives B.
		Delay1.Process(input, An, framesize);
		
		numFrame = framesize/fs; // number of frames
				
		/********************* Start of MOD-Loop processing******/
		for (int i = 0; i < numFrame; i++) {
			
			for (int j = 0; j < fs; j++) {
				inputFrameA[j]=An[fs*i+j];
				inputFrameB[j]=Bn[fs*i+j];
			}
			
			
			//***************************A-Channel********************************//
			
			for (int n = 0; n < fs; n++) 
			{
				// end of table, overflow?
				if (jA>fs )
				jA = 1;// reset index
				// sawtooth-calculation of current delay time
				MOD=(float)(freq_sawtooth*jA)/sampleRate; // current MOD-value
				// E.g. with freq_sawtooth = 100 at 44100 Hz and DELAY = 2205, MOD runs from about
				// 0.0023 to 0.58, so the delay sweeps from about 2206 to 3485 samples.
				ZEIGER=DELAY+1+DELAY*MOD; // current delay time
					
				intPart=(int)ZEIGER;
				frac=ZEIGER-intPart;
					
				// dTmp is passed by value, so the output comes only from the getTap reads below.
				DelayA.ProcessSbyS(inputFrameA[n],dTmp);
				
				// The clamp keeps intPart within 1..L, so the tap at intPart-1 is never before the
				// offset given by getPDL().
				if (intPart>=L)
					intPart=L;
				else if(intPart<=1)
					intPart=1;
				
				// Linear interpolation: frac weights the tap at intPart and 1-frac weights the tap
				// at intPart-1.
				outputFrameA[n]=DelayA.getTap(DelayA.getPDL()+intPart)*frac+DelayA.getTap(intPart-1+DelayA.getPDL())*(1-frac);
				jA++;
			}
			

			/* B-Channel (the same procedure) */
			for (int n = 0; n < fs; n++) 
			{
				if (jB>fs ) /* end of table, overflow? */
				jB = 1; /* reset index */
				MOD=(float) (freq_sawtooth*jB)/sampleRate; /* current MOD-value */
				ZEIGER=DELAY+1+DELAY*MOD; /* current delay time */
				intPart=(int) (ZEIGER);
				frac=ZEIGER-intPart;
					/******** Delay **************/
				DelayB.ProcessSbyS(inputFrameB[n], dTmp);
				
				if (intPart>=L)
					intPart=L;
				else if(intPart<=1)
					intPart=1;
				
				outputFrameB[n]=DelayB.getTap(DelayB.getPDL()+intPart)*frac+DelayB.getTap(intPart-1+DelayB.getPDL())*(1-frac);
				jB++;
			}
			
			
			//****Overlap-Add for B-Channel
			for (int j = 0; j < fs/2; j++) {
				// The first half of B is windowed now and placed in the second half of this frame.
				outputFrameB1[j]=outputFrameB[j]*Wa[j]; 
			}
			
			for (int j = 0; j < fs/2; j++) {
				outputFrameB2[j]=outputFrameB[fs/2+j];
			}
			
			for (int j = 0; j < fs/2; j++) {
				// The first half of the output takes the previous frame's windowed second half of
				// B.
				outputFrameB[j]=outputFrameBOld[j];
			}
			
			for (int j = 0; j < fs/2; j++) {
				outputFrameB[fs/2+j]=outputFrameB1[j];
			}

			for (int j = 0; j < fs/2; j++) {
				outputFrameBOld[j]=outputFrameB2[j]*Wa[fs/2+j];
			}
			
			
			for (int j = 0; j < fs; j++) {
				// A carries the full window and B the half-shifted one, so overlapping regions sum
				// with weight one.
				output[fs*i+j]=outputFrameA[j]*Wa[j]+outputFrameB[j]; 
			}
			
			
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
