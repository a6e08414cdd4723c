package com.melvanix.dsp;

/**
 * Feedback comb filter over a circular buffer whose length is fixed at construction.
 */
public class Comb
{
	private int fs;			// Sampling rate
	private int bufsize;
	private float feedback;
	private float[] buffer;
	private int bufidx;
	private float filterstore;
	
	public Comb(int fs, int delay, float gain) {
		this.fs=fs;
		bufsize=delay;
		feedback=gain;
		buffer=new float[bufsize];
		bufidx=0;
	}
	
	public void setDelay(int delay) {
		bufsize=delay;
		if (bufidx>=delay) bufidx=0;				// Check if index is too large
	}
	
	public void setGain(float gain) {
		feedback=gain;
	}
	
	public void Process(float[] in, float[] out, int framesize) {
		// The buffer carries over from one block to the next, so feedback continues across blocks.
		for (int i=0; i<framesize; i++) {
			out[i]=buffer[bufidx];
			buffer[bufidx]=in[i]+out[i]*feedback;
		
			// increment and wrap buffer index
			bufidx++;
			if (bufidx==bufsize) bufidx=0;
		}
	}
}
