package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

/**
 * Doubles the length by putting a linear midpoint between each pair of neighbouring samples.
 */
public class EfxSlower extends Efx {

	public EfxSlower(String name, int numParams, String nameParam1, String nameParam2, float param1, float paramMin1, float paramMax1, float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1, paramMax1, param2, paramMin2, paramMax2);

		isRealTime = false;
		isFrameByFrame = true;

	}
	//initial set up of the effect

	public void Init(int sampleRateI, float param1I, float param2I) {

	}

	public void InitBar(int sampleRateI, float posBar1, float posBar2) {

	}

	//Non-real-time, process-entire-file effect version
	public void Process(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRateI) {
		// Stops at totalAudioLen-1 so that i+1 stays in range; the last input sample is never
		// written, and the final two output slots are left as they were.
		for(int i=0; i<(totalAudioLen-1); i++){
			outputFloat[i*2+0] = inputFloat[i];
			outputFloat[i*2+1] = 0.5f*inputFloat[i] + 0.5f*inputFloat[i+1];
		}

	}


	//real-time frame-by-frame processing version (not used by this effect)
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRateI, int framesize, float param1, float param2) {
	}


	//frame-by-frame version
	public void ProcessFbF(float[] inputFloat, float[] outputFloat, int framesize, int sampleRateI) {
		// One frame of n samples gives 2n output samples, so the output buffer has to be sized by
		// SetBufferSizeOutput.
		Process(inputFloat, outputFloat, framesize, sampleRateI);
	}

	public void SetTotalAudioLenOutput(int totalAudioLen) {
		totalAudioLenOutput = totalAudioLen * 2;			//slower = longer
	}

	//output buffer size for frame-by-frame processing
	public void SetBufferSizeOutput(int buffersize) {
		// Has to match the doubling in Process, or the writes at i*2+1 go past the end of the
		// buffer.
		bufferSizeOutput = buffersize * 2;						//slower = longer
	}

}
