package com.melvanix.efx;

import com.melvanix.dsp.FIR;
import com.melvanix.dsp.LowPassFIRCoeffGen;
import com.melvanix.multiprankvoicechanger.Efx;

/**
 * Low-pass with a 33-tap FIR. Coefficients are recomputed when the init flag is set or a slider
 * moved.
 */
public class EfxUltraBassPRO extends Efx {



	//DSP VARS GO HERE:
	private float fc = 1000.0f;
	private int firLength = 33;
	private boolean init = true;
	private float posBar2Old = 0.0f;
	private float posBar1Old = 0.0f;

	private FIR FIRObj = new FIR();
	private LowPassFIRCoeffGen LPFCGObj = new LowPassFIRCoeffGen();
	private double[] taps = new double[firLength];



	public EfxUltraBassPRO(String name, int numParams, String nameParam1, String nameParam2, float param1, float paramMin1, float paramMax1, float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1, paramMax1, param2, paramMin2, paramMax2);

		isRealTime = true;
		isFrameByFrame = true;
	}

	public void Init(int sampleRateI, float param1I, float param2I) {
		// Here param1I is used as a cutoff in Hz, whereas InitBar takes a fraction of the sample
		// rate.
		fc = param1I;

		//Init FIR Filter Coefficients
		if(init){
			// The cutoff is cast to int, so fractional hertz are dropped.
			LPFCGObj.Init(firLength, sampleRateI, (int)fc, 1, taps);
			LPFCGObj.ComputeCoefficients(taps);
			FIRObj.Init(0, firLength, taps);
			init = false;
		}
	}

	public void InitBar(int sampleRateI, float posBar1, float posBar2) {
		param1 = paramMin1 * (1-posBar1) + paramMax1 * (posBar1);
		fc = param1 * sampleRateI;

		//Init FIR Filter Coefficients
		if(init || posBar1Old != posBar1 || posBar2Old != posBar2){
			LPFCGObj.Init(firLength, sampleRateI, (int)fc, 1, taps);
			LPFCGObj.ComputeCoefficients(taps);
			FIRObj.Init(0, firLength, taps);
			posBar1Old = posBar1;
			posBar2Old = posBar2;
			init = false;
		}

		// A moved slider has rebuilt the filter above at once, so these find no change left.
		if(posBar1Old != posBar1){
			init = true;
		}
		// The second slider does not change the filter, yet moving it still forces a rebuild.
		if(posBar2Old != posBar2){
			init = true;
		}

	}

	//for non-real-time effect version
	public void Process(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRateI) {
		ProcessRT(inputFloat, outputFloat, 0, sampleRateI, totalAudioLen, 0.0f, 0.0f);	//for consistency, just call the ProcessRT version
	}

	//real-time frame-by-frame processing version
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRateI, int framesize, float param1, float param2) {
		// Filters with whatever taps the FIR was last given; if Init or InitBar have not run, it
		// has no taps.
		FIRObj.Process(inputFloat, outputFloat, framesize);
	}

	//frame-by-frame version
	public void ProcessFbF(float[] inputFloat, float[] outputFloat, int framesize, int sampleRateI) {
		ProcessRT(inputFloat, outputFloat, 0, sampleRateI, framesize, 0.0f, 0.0f);	//for consistency, just call the ProcessRT version
	}

	public void SetTotalAudioLenOutput(int totalAudioLen) {
		totalAudioLenOutput = totalAudioLen;
	}

	//output size for frame-by-frame processing,
	//as opposed to totalAudioLenOutput for the whole file
	public void SetBufferSizeOutput(int buffersize) {
		bufferSizeOutput = buffersize;
	}

}
