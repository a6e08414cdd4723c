/*
 * Designs highpass FIR coefficients by windowing a spectrally inverted sinc. Init must run first,
 * because it stores the length, the normalized cutoff and the window type, and it zeroes coeff.
 * ComputeCoefficients then fills coeff, which must hold N values.
 */
package com.melvanix.dsp;

public class HighPassFIRCoeffGen
{
	private int N = 0;			// Filter length
	private int M = 0;
	private int sr = 0; 		// Sampling rate
	private int fc = 0;			// Cutoff frequency
	private int wType = 0;
	private float ft = 0;
	
	public void Init(int N, int sr, int fc, int wType, double coeff[])
	{
		this.N = N;
		this.sr = sr;
		this.fc = fc;
		this.wType = wType;
		// The cutoff as a fraction of the sampling rate; for example, 1000 Hz at 8000 Hz gives
		// 0.125.
		this.ft = (float)fc / sr;
		this.M = this.N - 1;
		for(int i=0; i<this.N; i++)
		{
			coeff[i] = 0.0f;
		}
	}
	
	public void ComputeCoefficients(double coeff[])
	{
		double[] n = new double[N];
		double[] wlp = new double[N];
		double[] w = new double[N];
		
		// Generate the spectrally inverted pulse
		for(int i=0; i<=M; i++)
		{
			n[i] = i;
		}
		for(int i=0; i<=M; i++)
		{
			// M/2 is integer division, and at the centre the 0/0 gives NaN; the next line
			// overwrites that value.
			wlp[i] = -Math.sin(2*Math.PI*ft*(n[i]-M/2)) / ((Math.PI*(n[i]-M/2)));
		}
		// The centre value is the limit of the expression; with ft 0.125 it is 1 - 0.25 = 0.75.
		wlp[M/2] = 1 - 2*ft;
		
		// Compute window function
		switch(this.wType)
		{
			// Rectangular window
			case 0:
				for(int i=0; i<=M; i++)
				{
					w[i] = 1;
				}
				break;
				
			// Bartlett window
			case 1:
				for(int i=0; i<=M; i++)
				{
					w[i] = 1 - 2*(Math.abs(n[i]-M/2))/M;
				}
				break;
			
			// Hann window
			case 2:
				for(int i=0; i<=M; i++)
				{
					w[i] = 0.5 - 0.5*Math.cos(2*Math.PI*n[i]/M);
				}
				break;
			
			// Hamming raised cosine window
			case 3:
				for(int i=0; i<=M; i++)
				{
					w[i] = 0.54 - 0.46*Math.cos(2*Math.PI*n[i]/M);
				}
				break;
			
			// Blackman window
			case 4:
				for(int i=0; i<=M; i++)
				{
					w[i] = 0.42 - 0.5*Math.cos(2*Math.PI*n[i]/M) + 0.08*Math.cos(4*Math.PI*n[i]/M);
				}
				break;
				
			// An unknown wType leaves every w at 0, so all coefficients come out zero.
			default: break;
		}
		
		// Compute highpass filter coefficients
		for(int i=0; i<=M; i++)
		{
			// Each product is rounded to float before it is stored in the double array.
			coeff[i] = (float)(wlp[i] * w[i]);
		}
	}
}
