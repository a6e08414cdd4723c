/*
 * Delays a signal by a fixed number of samples using a circular buffer of maxDelay floats. Only
 * the first delay slots are used, with pDL as the shared read and write position. The block and
 * per-sample paths advance the same pointer, so the two can be mixed.
 */
package com.melvanix.dsp;

public class Delay
{
	private int fs;	// Sampling rate
	private int delay;
	private int maxDelay;
	private float[] dL;
	private int pDL;
	
	public Delay(int fs, int delay, int maxDelay)
	{
		this.fs=fs;
		this.delay = delay;
		this.maxDelay = maxDelay;
		this.dL = new float[maxDelay];
		this.pDL = 0;
	}
	
	/**
	 * Zeroes only the first delayLineSize slots, which should not exceed maxDelay.
	 */
	public void clearDelayLine(int delayLineSize)
	{
		for (int i=0; i<delayLineSize; i++)
		{
			dL[i] = 0.0f;
		}
	}
	
	public void setDelay(int delay)
	{
		this.delay = delay;
		if(this.pDL >= delay)
		{
			this.pDL = 0;
		}
	}
	
	public int getPDL()
	{
		return this.pDL;
	}
	
	/**
	 * The tap is an absolute buffer index, not an offset from pDL; for example, with delay 100,
	 * getTap(250) reads slot 50.
	 */
	public float getTap(int delay)
	{
		int tapPos = 0;
		if(delay >= this.delay)
		{
			tapPos = delay % this.delay;
		}
		else
		{
			tapPos = delay;
		}
		return this.dL[tapPos];
	}
	
	public void Process(float[] in, float[] out, int framesize)
	{
		float tmp = 0;
		for (int l=0; l<framesize; l++)
        {
			// The old value is read before it is overwritten, so with delay 3, input 1, 2, 3, 4
			// gives 0, 0, 0, 1.
			tmp = dL[pDL];
			dL[pDL] = in[l];
        	out[l] = tmp;
        	pDL++;
        	if(pDL == this.delay) pDL = 0;
        }
	}
	
	/**
	 * Java passes out by value, so the delayed sample reaches the caller as the return value.
	 */
	public float ProcessSbyS(float in, float out)
	{
		float tmp = 0;
		tmp = dL[pDL];
		dL[pDL] = in;
    	out = tmp;
    	pDL++;
    	if(pDL == this.delay) pDL = 0;
    	return out;
	}
}
