/*
 * Filters audio as an allpass stage: each sample outputs minus gain times the input plus the
 * sample read from a circular buffer, then writes the input plus gain times that output back into
 * the same slot, advancing an index that persists across calls.
 */
package com.melvanix.dsp;

public class Allpass
{
	private int fs;			// Sampling rate
	private int bufsize;
	private float feedback;
	private float buffer[];
	private int bufidx;
	
	public Allpass(int fs, int delay, float gain) {
		this.fs=fs;
		bufsize=delay;
		feedback=gain;
		buffer=new float[bufsize];
		bufidx=0;
	}
	
	/**
	 * Only changes where the index wraps; the buffer is not reallocated, so the new delay must not
	 * exceed the one given to the constructor.
	 */
	public void setDelay(int delay) {
		bufsize=delay;
		if (bufidx>=bufsize) bufidx=0;				// Check if index is too large
	}
	
	public void Process(float[] in, float[] out, int framesize) {
		float bufout;
	
		for (int i=0; i<framesize; i++) {
			bufout=buffer[bufidx];
			out[i]=-in[i]*feedback+bufout;
			buffer[bufidx]=in[i]+out[i]*feedback;
	
			// increment and wrap buffer index
			bufidx++;
			if (bufidx==bufsize) bufidx=0;
		}
	}
}
