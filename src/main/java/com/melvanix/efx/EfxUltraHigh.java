package com.melvanix.efx;

import com.melvanix.dsp.HPF;
import com.melvanix.multiprankvoicechanger.Efx;

/**
 * High-pass from the HPF class, with its cutoff set as a fraction of the sample rate.
 */
public class EfxUltraHigh extends Efx {



	//DSP VARS GO HERE:
	private float fc = 1000.0f;
	private float Q = 3.0f;

	private HPF HPFObj = new HPF();



	public EfxUltraHigh(String name, int numParams, String nameParam1, String nameParam2, float param1, float paramMin1, float paramMax1, float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1, paramMax1, param2, paramMin2, paramMax2);

		isRealTime = true;
		isFrameByFrame = true;
	}

	public void Init(int sampleRateI, float param1I, float param2I) {

	}

	public void InitBar(int sampleRateI, float posBar1, float posBar2) {
		param1 = paramMin1 * (1-posBar1) + paramMax1 * (posBar1);
		// For example, 0.1 at 48000 Hz gives a 4800 Hz cutoff.
		fc = param1 * sampleRateI;
		// Every call sets up the filter again, and the Q of 3 is fixed.
		HPFObj.Init(sampleRateI, fc, Q, 0.0f);

	}

	//for non-real-time effect version
	public void Process(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRateI) {
		ProcessRT(inputFloat, outputFloat, 0, sampleRateI, totalAudioLen, 0.0f, 0.0f);	//for consistency, just call the ProcessRT version
	}

	//real-time frame-by-frame processing version
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRateI, int framesize, float param1, float param2) {
		HPFObj.Process(inputFloat, outputFloat, framesize);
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
