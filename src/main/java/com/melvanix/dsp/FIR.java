/*
 * Filters audio with a direct-form FIR, keeping the newest input at pDL[0] and summing each tap
 * times the matching history sample. Init must run first, because it sizes and zeroes the delay
 * line and copies the taps. The history persists between Process calls.
 */
package com.melvanix.dsp;

public class FIR
{
	private int firLength;
	private int fs;			// Sampling rate
	
	private double taps[];
	private double pDL[];	// Delay line
	
	public void Init(int fs, int firLength, double taps[])
	{
		this.taps = new double[firLength];
		pDL  = new double[firLength];
		this.fs = fs;
		this.firLength = firLength;
		// The caller's taps array must hold at least firLength values.
		System.arraycopy(taps, 0, this.taps, 0, firLength);
		for (int i=0; i<firLength; i++)
		{
			pDL[i] = 0.0;
		}
	}
	
	public void Process(float[] inputFloat, float[] outputFloat, int framesize)
	{
		for (int i=0; i<framesize; i++)
		{
			// The output is cleared first because the tap loop below adds into it.
			outputFloat[i] = 0.0f;
		}
		
		for (int l=0; l<framesize; l++)
        {
			//Shift the delay line
        	for(int m = firLength-1; m >= 1; m--)
        	{
            	// Each input sample moves the whole history one slot, so the cost per sample grows
            	// with firLength.
            	pDL[m] = pDL[m-1];
        	}
        	
        	//Add in the new value
        	pDL[0] = inputFloat[l];

			for (int n=0; n<firLength; n++)
			{
				outputFloat[l] += taps[n]*pDL[n];
			}
        }
	}
}
