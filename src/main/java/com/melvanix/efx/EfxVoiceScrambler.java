package com.melvanix.efx;

import com.melvanix.dsp.ShelvingTrebleCut;
import com.melvanix.multiprankvoicechanger.Efx;

/**
 * Treble-shelved signal, ring-modulated at 51 Hz with a weaker 173 Hz copy added, then a gain of
 * 1.2.
 */
public class EfxVoiceScrambler extends Efx {



	//DSP VARS GO HERE:
	private float fc;
	private long counter;

	ShelvingTrebleCut ShelvingTCObj1 = new ShelvingTrebleCut();

	public EfxVoiceScrambler(String name, int numParams, String nameParam1, String nameParam2, float param1, float paramMin1, float paramMax1, float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1, paramMax1, param2, paramMin2, paramMax2);

		isRealTime = true;
		isFrameByFrame = true;
	}

	//initial set up of the effect
	public void Init(int sampleRateI, float param1I, float param2I) {

	}

	public void InitBar(int sampleRateI, float posBar1, float posBar2) {
		// The shelving frequency is set to half the sample rate: 22050 at 44100 Hz.
		ShelvingTCObj1.Init(sampleRateI, sampleRateI/2, 1.0f, 30.0f);			//treble shelving filter at half the sample rate
		counter = 0;
	}

	//Non-real-time, process-entire-file effect version
	public void Process(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRateI) {
		ProcessRT(inputFloat, outputFloat, 0, sampleRateI, totalAudioLen, 0f, 0f);
	}


	//real-time frame-by-frame processing version
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRateI, int framesize, float param1, float param2) {

		// A new buffer is allocated for every frame.
		float[] tmp1 = new float[framesize];
		ShelvingTCObj1.Process(inputFloat, tmp1, framesize);

		float gain = 1.20f;
		//ring-modulate with 51 Hz, then add a weaker 173 Hz ring-modulated copy
		for (int i=0; i<framesize; ++i){
			// The sine phase goes on from counter, so the modulator runs on across frames.
			outputFloat[i] = (float)(Math.sin(2.0*Math.PI*(counter+i)*(51f/sampleRateI)) * tmp1[i]);
		}
		for (int i=0; i<framesize; ++i){
			// The second copy has a net weight of 0.15, against 1 for the 51 Hz term.
			outputFloat[i] = (float)(outputFloat[i] + 0.3 * Math.sin(2.0*Math.PI*counter*(173f/sampleRateI)) * tmp1[i] * 0.5);
			// counter wraps after one second, a whole number of periods of both modulators.
			counter = counter + 1;
			if(counter >= sampleRateI) {
				counter = 0;
			}
		}

		for (int i=0; i<framesize; i++){
			outputFloat[i] = gain * outputFloat[i];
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
