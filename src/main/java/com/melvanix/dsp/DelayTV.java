/*
 * Delays a signal by a different amount on each call, from one circular buffer whose active length
 * is delay. ProcessSbyS writes the new sample at pDLIn, then reads currDelay slots behind it,
 * wrapping back into the active region.
 */
package com.melvanix.dsp;

public class DelayTV
{
	private int fs;	// Sampling rate
	private int delay;
	private int maxDelay;
	private float[] dL;
	private int pDLIn;
	
	public DelayTV(int fs, int delay, int maxDelay)
	{
		this.fs=fs;
		this.delay = delay;
		this.maxDelay = maxDelay;
		this.dL = new float[maxDelay];
		this.pDLIn = 0;
	}
	
	public void setDelay(int delay)
	{
		this.delay = delay;
		if(this.pDLIn >= delay)
		{
			this.pDLIn = 0;
		}
	}
	
	public int getPDLIn()
	{
		return this.pDLIn;
	}
	
	public float getTap(int delay)
	{
		int tapPos = 0;
		// Indexes the buffer directly rather than relative to pDLIn; larger values wrap by modulo.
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
	
	public void Process(float[] in, float[] out, int pDLOut, int framesize)
	{
	}
	
	public float ProcessSbyS(float in, int currDelay)
	{
		float tmp = 0;
		int pTmp = this.pDLIn - currDelay;
		if(pTmp < 0)
		{
			// The wrap adds the active length; with delay 10, pDLIn 2 and currDelay 5, pTmp goes
			// from -3 to 7.
			pTmp = this.delay - (-pTmp);
		}
		// The write comes before the read, so currDelay 0 returns this same input; currDelay must
		// stay between 0 and delay.
		dL[this.pDLIn] = in;
		tmp = dL[pTmp];
		this.pDLIn++;
    	if(this.pDLIn == this.delay) this.pDLIn = 0;
    	return tmp;
	}
}
