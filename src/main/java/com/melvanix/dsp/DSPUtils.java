/*
 * Holds stateless helpers for sample blocks: averages and peaks of magnitudes, magnitude and phase
 * of interleaved complex data, building unit phasors, and resampling by linear interpolation or
 * block averaging. Complex arrays store each value as a real, imaginary pair, so they hold 2*len
 * floats. No method keeps state between calls.
 */
package com.melvanix.dsp;

public class DSPUtils
{
	/**
	 * Mean absolute value; length 0 returns 0.
	 */
	public short getMeanValue(short[] array, int length)
	{
		float meanValue = 0;
		int iCnt = 0;
		if (length != 0)
		{
			for(iCnt = 0; iCnt < length; iCnt++)
			{
				meanValue += (short)Math.abs(array[iCnt]);
			}
			// Each term was cast to short before summing, so for example 3 and -4 average to 3.5
			// and are returned as 3 by the final cast.
			meanValue /= length;
		}
		return (short)meanValue;
	}
	
	public float getMeanValueFloat(float[] array, int length)
	{
		float meanValue = 0;
		int iCnt = 0;
		if (length != 0)
		{
			for(iCnt = 0; iCnt < length; iCnt++)
			{
				meanValue += Math.abs(array[iCnt]);
			}
			meanValue /= length;
		}
		return meanValue;
	}
	
	/**
	 * Starts from element 0 and goes to the last element; array must be non-empty.
	 */
	public short getMaxValue(short[] array, int length)
	{
		// The loop starts at element 1 because element 0 seeds the running maximum.
		short maxValue = (short)Math.abs(array[0]);
		int iCnt = 1;
		for(iCnt = 1; iCnt < length; iCnt++)
		{
			if((short)Math.abs(array[iCnt]) > maxValue)
			{
				maxValue = (short) Math.abs(array[iCnt]);
			}
		}
		return maxValue;
	}
	
	public void Abs(float[] in, float[] out, int len)
	{
    	for (int k = 0; k < len; k++)
        {
    		// Element k is the complex value (in[2k], in[2k+1]), so in must hold 2*len floats; for
    		// example, 3, 4 gives a magnitude of 5.
    		out[k] = (float)(Math.sqrt(in[k*2+0]*in[k*2+0] + in[k*2+1]*in[k*2+1]));
        }
	}
	
	public void Phase(float[] in, float[] out, int len)
	{
    	for (int j = 0; j < len; j++)
        {
    		// atan2 keeps the quadrant, -pi..pi, and gives 0 for a zero bin.
    		out[j] = (float)Math.atan2(in[j*2+1], in[j*2+0]);
        }
	}
	
	public void ExpJ(float[] in, float[] out, int sign, int len)
	{
    	for (int n = 0; n < len; n++)
        {
    		// Builds a unit-magnitude complex number at angle in[n]; sign of +1 or -1 chooses the
    		// conjugate, so the output holds 2*len floats.
    		out[n*2 + 0] = (float)Math.cos(in[n]);
            out[n*2 + 1] = (float)(sign * Math.sin(in[n]));
        }
	}
	
	public void UpSample2(float[] in, float[] out, int len)
	{
		for (int n = 0; n < len; n++)
        {
			out[n*2+0] = in[n];
			// The midpoint with the next sample reads in[n+1], so in must hold len+1 elements; for
			// example, 2 and 4 yield 2, 3.
			out[n*2+1] = in[n]*0.5f + in[n+1]*0.5f;
		}
	}
	
	public void UpSample3(float[] in, float[] out, int len)
	{
		for (int n = 0; n < len; n++)
        {
			out[n*3+0] = in[n];
			// Each input sample gives three outputs, stepping about a third of the way toward the
			// next sample; in again needs len+1 elements.
			out[n*3+1] = in[n]*0.66f + in[n+1]*0.33f;
			out[n*3+2] = in[n]*0.33f + in[n+1]*0.66f;
		}
	}
	
	public void UpSample4(float[] in, float[] out, int len)
	{
		for (int n = 0; n < len; n++)
        {
			out[n*4+0] = in[n];
			// Quarter steps toward the next sample: 0 and 4 yield 0, 1, 2, 3.
			out[n*4+1] = in[n]*0.75f + in[n+1]*0.25f;
			out[n*4+2] = in[n]*0.5f  + in[n+1]*0.5f;
			out[n*4+3] = in[n]*0.25f + in[n+1]*0.75f;
		}
	}
	
	public void UpSample5(float[] in, float[] out, int len)
	{
		for (int n = 0; n < len; n++)
        {
			out[n*5+0] = in[n];
			// Fifth steps toward the next sample: 0 and 5 yield 0, 1, 2, 3, 4.
			out[n*5+1] = in[n]*0.8f + in[n+1]*0.2f;
			out[n*5+2] = in[n]*0.6f + in[n+1]*0.4f;
			out[n*5+3] = in[n]*0.4f + in[n+1]*0.6f;
			out[n*5+4] = in[n]*0.2f + in[n+1]*0.8f;
		}
	}
	
	public void DownSample2(short[] in, short[] out, int len)
	{
		for (int n = 0; n < len; n++)
        {
			// The pair is summed as int, so it cannot overflow, and the short cast drops the
			// fraction of the mean: 3 and 4 give 3.
			out[n] = (short)((in[n*2]+in[n*2+1])*0.5f);
		}
	}
	
	public void DownSample2(float[] in, float[] out, int len)
	{
		for (int n = 0; n < len; n++)
        {
			out[n] = (in[n*2]+in[n*2+1])*0.5f;
		}
	}
	
	public void DownSample3(float[] in, float[] out, int len)
	{
		for (int n = 0; n < len; n++)
        {
			// Averages each group of three by scaling the sum by 0.33, so in must hold 3*len
			// elements.
			out[n] = (in[n*3]+in[n*3+1]+in[n*3+2])*0.33f;
		}
	}
	
	public void DownSample4(float[] in, float[] out, int len)
	{
		for (int n = 0; n < len; n++)
        {
			out[n] = (in[n*4]+in[n*4+1]+in[n*4+2]+in[n*4+3])*0.25f;
		}
	}
}
