/*
 * Works like the fixed delay line, with one circular buffer whose active length is delay. The
 * block Process reads each slot mirrored around the write position, so the order is reversed
 * within each window of delay samples. ProcessSbyS reads the slot it is about to overwrite, so the
 * per-sample path gives a plain forward delay.
 */
package com.melvanix.dsp;

public class DelayReverse
{
	private int fs;	// Sampling rate
	private int delay;
	private int maxDelay;
	private float[] dL;
	private int pDL;
	
	public DelayReverse(int fs, int delay, int maxDelay)
	{
		this.fs=fs;
		this.delay = delay;
		this.maxDelay = maxDelay;
		this.dL = new float[maxDelay];
		this.pDL = 0;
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
	
	public float getTap(int delay)
	{
		int tapPos = 0;
		// Indexes the buffer directly; delays past the active length wrap by modulo, so with delay
		// 8, getTap(10) reads slot 2.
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
			// Reads mirrored from the write position, inside the delay: when pDL is 0 this reads
			// index delay-1, the last slot written.
			tmp = dL[this.delay - 1 - this.pDL];
			dL[pDL] = in[l];
        	out[l] = tmp;
        	pDL++;
        	if(pDL == this.delay) pDL = 0;
        }
	}
	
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
