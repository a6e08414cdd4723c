package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

/**
 * Whole-file effect that plays the input at 3/2 of its length and reversed; it has no real-time or
 * frame-by-frame path.
 */
public class EfxSlowBackward extends Efx {

	public EfxSlowBackward(String name, int numParams, String nameParam1, String nameParam2, float param1, float paramMin1, float paramMax1, float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1, paramMax1, param2, paramMin2, paramMax2);

		isRealTime = false;
		isFrameByFrame = false;

	}
	//initial set up of the effect

	public void Init(int sampleRateI, float param1I, float param2I) {

	}

	public void InitBar(int sampleRateI, float posBar1, float posBar2) {

	}

	//Non-real-time, process-entire-file effect version
	public void Process(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRateI) {
		int i;
		// Holds every second sample of the first half of the input, so the input needs at least
		// totalAudioLen/2 samples.
		float[] tmp1 = new float[totalAudioLen/4];
		// Three output samples per decimated sample: for 1000 input samples, 250 decimated give
		// 750 here.
		float[] tmp2 = new float[totalAudioLen*3/4];

		//downsample by two
		for(i=0; i<totalAudioLen/4; i++){
			tmp1[i] = inputFloat[i*2];
		}

		//interpolate by three
		for(i=0; i < (totalAudioLen/4-1); i++){
				tmp2[i*3+0] = tmp1[i];
				tmp2[i*3+1] = 0.66f*tmp1[i] + 0.33f*tmp1[i+1];
				tmp2[i*3+2] = 0.33f*tmp1[i] + 0.66f*tmp1[i+1];
		}

		//reverse
		for(i=0; i<(totalAudioLen*3/4); i++){
			// Reads tmp2 from its end, so those three zero slots become the first samples of the
			// output.
			outputFloat[i] = tmp2[totalAudioLen*3/4 - 1 - i];
		}


	}


	//real-time frame-by-frame processing version (not used by this effect)
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRateI, int framesize, float param1, float param2) {
	}


	//frame-by-frame version (not used by this effect)
	public void ProcessFbF(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRateI) {

	}

	public void SetTotalAudioLenOutput(int totalAudioLen) {
		// Same ratio as 3/4 of the input: 1000 samples give 1500 here and 750 from Process,
		// because the half skipped by decimation is already counted in.
		totalAudioLenOutput = totalAudioLen * 3/2;	//slower, backwards data
	}

	//output buffer size for frame-by-frame processing
	public void SetBufferSizeOutput(int buffersize) {

	}

}
