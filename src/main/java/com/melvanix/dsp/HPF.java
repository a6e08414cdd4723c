package com.melvanix.dsp;

public class HPF
{
	private float a0 = 0.0f;
	private float a1 = 0.0f;
	private float a2 = 0.0f;
	private float b0 = 0.0f;
	private float b1 = 0.0f;
	private float b2 = 0.0f;
	private float input1 = 0.0f;
	private float input2 = 0.0f;
	private float output1 = 0.0f;
	private float output2 = 0.0f;
	private float K = 0.0f;
	private float alpha = 0.0f;
	
	/**
	 * Biquad highpass; G is not used.
	 */
	public void Init(int sampleRate, float fc, float Q, float G)
	{
		// The angle is 2*pi*fc/sampleRate, as in LPF.
		K = (float)Math.cos(2 * Math.PI * fc / sampleRate);

		//Compute alpha from Q, the resonance
		alpha = (float) (Math.sin(2 * Math.PI * fc / sampleRate)/(2.0f*Q));
		
		//Compute the filter coefficients
		b0 = (K + 1.0f)/2.0f;
		b1 = -(K + 1.0f);
		b2 = (K + 1.0f)/2.0f;
		a0 = alpha+1.0f;
		a1 = -2.0f*K;
		a2 = 1.0f-alpha;
		//Normalize the coefficients
		b0 = b0/a0;
		b1 = b1/a0;
		b2 = b2/a0;
		a1 = a1/a0;
		a2 = a2/a0;
		// After normalizing, a0 is 1 and the loop does not use it.
		a0 = a0/a0;
	}
	
	public void Process(float[] inputFloat, float[] outputFloat, int totalAudioLen)
	{
		for(int m = 0; m < totalAudioLen; m++)
		{
			//Compute the IIR filter
			outputFloat[m] = b0*inputFloat[m]+b1*input1+b2*input2-a1*output1-a2*output2;
			
			//Update the previous and current input and output values
			output2 = output1;
			output1 = outputFloat[m];
			input2 = input1;
			input1 = inputFloat[m];
		}
	}
}
