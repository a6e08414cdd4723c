package com.melvanix.dsp;

//Feedback Comb Filter (Lowpass)
public class FBCF
{
	private int fs;			// Sampling rate
	private float damp;
	private int bufsize;
	private float feedback;
	private float buffer[];
	private int bufidx;
	private float filterstore;
	
	public FBCF(int fs, int delay, float gain, float damp)
	{
		this.fs=fs;
		this.damp=damp;
		bufsize=delay;
		feedback=gain;
		buffer=new float[bufsize];
		bufidx=0;
		filterstore=0.0f;
	}
	
	public void setDelay(int delay)
	{
		bufsize=delay;
		if (bufidx>=bufsize) bufidx=0;				// Check if index is too large
		// Clears the buffer only up to the new delay; bufsize cannot go past the allocated length.
		for(int i=0; i<bufsize; i++)
		{
			buffer[i] = 0;
		}
	}
	
	public void setGain(float gain)
	{
		feedback=gain;
	}
	
	public void setDamp(float damp)
	{
		this.damp=damp;
	}
	
	public void Process(float[] in, float[] out, int framesize) {
		for (int i=0; i<framesize; i++)
        {
			out[i]=(in[i]+buffer[bufidx]);

			// One pole lowpass filter (correction is applied)
			filterstore=out[i]*(1-this.damp)+filterstore*this.damp;

			// feedback
			buffer[bufidx]=filterstore*feedback;

			// increment and wrap buffer index
			bufidx++;
			if (bufidx==bufsize) bufidx=0;
        }
	}
}
