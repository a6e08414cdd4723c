/*
 * Builds windowed-sinc low-pass FIR coefficients: Init sets the fields and zeroes h, then
 * ComputeCoefficients writes ideal low-pass values times the chosen window into h, which needs at
 * least N entries.
 */
package com.melvanix.dsp;

public class LowPassFIRCoeffGen 
{
	//Number of filter taps
	private int N;
	//Filter order
	private int M;
	//Sample frequency
	private int sr;
	//Cutoff frequency
	private int fc;
	//Window type 
	private int wType;
	//Transition frequency
	private float ft;
	
	public void Init(int filterLen, int SampleRate, int TransFreq, int windowType, double[] h)
	{
		N = filterLen;
		sr = SampleRate;
		fc = TransFreq;
		wType = windowType;
		
		// Cutoff as a fraction of the sample rate, for example 1000 / 8000 = 0.125.
		ft = fc / (float)sr;
		M = N - 1;

		for(int i = 0; i < N; i++)
		{
			h[i] = 0.0;
		}
	}
	
	public void ComputeCoefficients(double[] h)
	{
		double wlp[] = new double[N];
		double w[] = new double[N];
		double n[] = new double[N];

		for(int i = 0; i <= M; i++)
		{
			n[i] = i;
		}

		for(int i = 0; i <= M; i++)
		{
			// M / 2 is integer division, so the sinc is centred on index M / 2, where it evaluates
			// 0 / 0 to NaN.
			wlp[i] = (Math.sin(2 * Math.PI * ft * (n[i] - M / 2)) / (Math.PI * (n[i] - M / 2)));
		}

		// Replaces that NaN with the sinc's limit, 2 * ft: 0.25 when fc = 1000 and sr = 8000.
		wlp [M / 2] = (2 * ft);

		// A wType outside 0 to 4 matches no case and leaves w all zero, so every coefficient
		// becomes zero.
		switch(wType)
		{
			case 0: //Rectangular
			{
				for(int i = 0; i <= M; i++)
				{
					w[i] = 1.0;
				}
				break;
			}
			case 1: //Bartlett
			{
				for(int i = 0;i <= M; i++)
				{
					w[i] = 1 - 2 * Math.abs(n[i] - M / 2) / M;
				}
				break;
			}
			case 2: //Hanning
			{
				for(int i = 0; i <= M; i++)
				{
					w[i] = 0.5 - 0.5 * Math.cos(2 * Math.PI * n[i] / M );
				}
				break;
			}
			case 3: //Hamming
			{
				for(int i = 0; i <= M; i++)
				{
					w[i] = 0.54 - 0.46 * Math.cos(2 * Math.PI * n[i] / M);
				}
				break;
			}
			case 4: //Blackman
			{
				for(int i = 0; i <= M; i++)
				{
					w[i] = 0.42 - 0.5 * Math.cos(2 * Math.PI * n[i] / M ) + 0.08 * Math.cos(4 * Math.PI * n[i] / M);
				}
				break;
			}
		}
		
		for(int i = 0; i <= M; i++)
        {
			h[i] = (float)(wlp[i] * w[i]);
		}
	}
}
