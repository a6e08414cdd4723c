/*
 * Stretches a whole clip in time by overlap-add: grains of N samples are read every Sa input
 * samples and written every Ss output samples, and the first LL+1 samples of each grain are
 * linearly crossfaded with what is already in the output. Init or InitBar must set alpha, Ss and
 * LL before SetTotalAudioLenOutput sizes the buffers from them, and that call must come before
 * Process.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

public class EfxTS extends Efx {



	//DSP VARS GO HERE:
	private float alpha;		// time-stretch factor

	private int N = 2048;
	private int Sa = N/2;
	private int Ss = 0;
	private int n1 = Sa/2;
	private int n2 = 0;
	private int L = N/8;
	private int LL = 0;
	private int numFrame = 0;
	private int numSamples = 0;


	float[] fadein;
	float[] fadeout;
	float[] tail;
	float[] begin;
	float[] add;
	float[] in;
	float[] out;
	float[] grain;
	float[] overlap;

	public EfxTS(String name, int numParams, String nameParam1, String nameParam2, float param1, float paramMin1, float paramMax1, float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1, paramMax1, param2, paramMin2, paramMax2);

		isRealTime = false;
		isFrameByFrame = false;
	}

	//initial set up of the effect
	public void Init(int sampleRateI, float param1I, float param2I) {
		alpha = param1I;
		n2 = (int)(n1/alpha);
		// Ss scales the output hop; with alpha 1.5, Ss = (int)(1024*1.5) = 1536 and LL =
		// 2048-1-1536 = 511.
		Ss = (int)(Sa*alpha);

		LL = N-1-Ss;

	}

	public void InitBar(int sampleRateI, float posBar1, float posBar2) {
		// Linear map of the slider position: 0 gives paramMin1, 1 gives paramMax1 and 0.5 the
		// midpoint.
		param1 = paramMin1 * (1-posBar1) + paramMax1 * (posBar1);
		alpha = param1;
		n2 = (int)(n1/alpha);
		Ss = (int)(Sa*alpha);

		LL = N-1-Ss;

	}

	//Non-real-time, process-entire-file effect version
	public void Process(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRateI) {
		int i;
		//linear crossfade ramps
		for(i=0; i<(LL+1); i++){
			fadein[i] = (float)i/(float)LL;
			fadeout[i] = 1- ((float)i/(float)LL);
		}

		for(i=0; i<(numFrame*Sa-1); i++){
			in[i] = inputFloat[i];
		}

		//read grains every Sa samples, overlap-add them every Ss samples
		for(i=0; i< numFrame; i++){
			for(int j=0; j<N; j++){
				grain[j] = in[(i+1)*Sa + j];
			}

			for (int m=0; m<LL+1; m++){
				// The write point sits L-1 = 255 samples before frame i+1's output hop, so the
				// faded tail already in overlap blends with the faded-in start of the grain.
				tail[m] = overlap[(i+1)*Ss + m - (L-1)] * fadeout[m];
				begin[m] = grain[m] * fadein[m];
				add[m] = tail[m] + begin[m];
			}

			for(int k=0; k<N; k++){
				grain[k] = in[(i+1)*Sa + k];
			}

			for(int m=0; m<LL+1; m++){
				overlap[(i+1)*Ss - (L-1) + m] = add[m];
			}

			// Past the crossfade region the grain overwrites overlap directly.
			for(int z=LL+1; z<N; z++){
				overlap[(i+1)*Ss - (L-1) + z] = grain[z];
			}
		}



		for(i=0; i<totalAudioLenOutput; i++){
			outputFloat[i] = overlap[i];
		}

	}


	//real-time frame-by-frame processing version (not used by this effect)
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int totalAudioLen, int sampleRateI, int framesize, float param1, float param2) {
	}


	//frame-by-frame version (not used by this effect)
	public void ProcessFbF(float[] inputFloat, float[] outputFloat, int framesize, int sampleRateI) {

	}

	public void SetTotalAudioLenOutput(int totalAudioLen) {
		numFrame = totalAudioLen/Sa;
		numSamples = (numFrame*Sa)+N;
		// With 10000 input samples, numFrame = 9, and at Ss 1536 the output length is 9*1536+2048
		// = 15872.
		totalAudioLenOutput = (numFrame*Ss) + N;

		in = new float[numSamples];
		overlap = new float[(numFrame*Ss)+N];
		out = new float[numSamples];

		grain = new float[N];
		// These lengths depend on LL, so they only match the alpha that was set before this call.
		fadein = new float[LL+1];
		fadeout = new float[LL+1];
		tail = new float[LL+1];
		begin = new float[LL+1];
		add = new float[LL+1];
	}

	//output buffer size for frame-by-frame processing
	public void SetBufferSizeOutput(int buffersize) {

	}

}
