/*
 * Applies amplitude modulation: each sample is scaled by 1 + gain·sin(2π·fc·counter/sampleRate),
 * with fc fixed at 5 Hz and gain set from slider 1. Process and ProcessFbF both call ProcessRT,
 * and counter persists between calls, so the modulation runs on across frames.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

public class EfxTremolo extends Efx {



	//DSP VARS GO HERE:
	private float gain = 0.5f;
	private float fc = 5.0f;
	private long counter = 0;


	public EfxTremolo(String name, int numParams, String nameParam1, String nameParam2, float param1, float paramMin1, float paramMax1, float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1, paramMax1, param2, paramMin2, paramMax2);

		isRealTime = true;
		isFrameByFrame = true;
	}

	//initial set up of the effect
	public void Init(int sampleRateI, float param1I, float param2I) {

	}

	public void InitBar(int sampleRateI, float posBar1, float posBar2) {
		// Slider position 0 gives paramMin1 and 1 gives paramMax1; a gain of 0.5 swings the scale
		// factor between 0.5 and 1.5.
		param1 = paramMin1 * (1-posBar1) + paramMax1 * (posBar1);
		gain = param1;
	}

	//Non-real-time, process-entire-file effect version
	public void Process(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRateI) {
		ProcessRT(inputFloat, outputFloat, 0, sampleRateI, totalAudioLen, 0f, 0f);
	}


	//real-time frame-by-frame processing version
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRateI, int framesize, float param1, float param2) {
		for(int i=0; i<framesize; i++) {
			// At 44100 Hz, counter 2205 gives a phase of 2π·5·2205/44100 = π/2, so that sample is
			// scaled by 1+gain.
			outputFloat[i] = (float)(((double)inputFloat[i] * (1.0 + ((double)gain * Math.sin(2. * Math.PI * counter * (fc / sampleRateI)))) ));
			counter = counter + 1;
			// Wrapping keeps counter bounded, so the double phase stays precise.
			if(counter > sampleRateI) {
				counter = 0;
			}
		}
	}


	//frame-by-frame version
	public void ProcessFbF(float[] inputFloat, float[] outputFloat, int framesize, int sampleRateI) {
		ProcessRT(inputFloat, outputFloat, 0, sampleRateI, framesize, 0f, 0f);
	}

	public void SetTotalAudioLenOutput(int totalAudioLen) {
		totalAudioLenOutput = totalAudioLen;
	}

	//output buffer size for frame-by-frame processing
	public void SetBufferSizeOutput(int buffersize) {
		bufferSizeOutput = buffersize;
	}

}
