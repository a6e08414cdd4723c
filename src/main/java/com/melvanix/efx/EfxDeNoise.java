package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

import edu.emory.mathcs.jtransforms.fft.FloatFFT_1D;

/**
 * Spectral denoiser: frames of wLen samples every n1 samples are weighted, transformed, each bin
 * scaled by a gain that keeps strong bins and cuts weak ones, transformed back and overlap-added.
 */
public class EfxDeNoise extends Efx {

	private int n1, wLen2;
	float[] window;
	private float[] w1;
	private float overlap = 0.25f;
	private int wLen = 2048;
	/**
	 * Built with the field's initial wLen of 2048, before the constructor reassigns wLen; this
	 * stays consistent only while n1 * 4 equals 2048.
	 */
	FloatFFT_1D fftObj = new FloatFFT_1D(wLen);

	float[] inputOldFrame= new float[wLen];
	float[] outputOldFrame= new float[wLen];
	
	public EfxDeNoise(String name, int numParams, String nameParam1,
			String nameParam2, float param1, float paramMin1, float paramMax1,
			float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1,
				paramMax1, param2, paramMin2, paramMax2);
		this.isRealTime = true;
		this.isFrameByFrame = true;
		this.n1 = 512;
		// 512 * 4 = 2048 samples, so a hop of 512 gives 75% overlap between frames.
		this.wLen = n1 * 4;
		this.wLen2 = wLen / 2;
		this.w1 = new float[this.wLen];
			for (int i = 0; i < wLen; i++) {
				w1[i] = (float) (1 * 0.5 * (1.0 - Math.cos(2 * Math.PI * i
						/ (wLen))));
	
			}
	}

	@Override
	public void Init(int fs, float param1, float param2) {
		// nothing to do
	}

	@Override
	public void InitBar(int fs, float posBar1, float posBar2) {
		window = new float[wLen];
		for (int i = 0; i < wLen; i++) {
			// Hann window
			window[i] = (float) (0.5 * (1.0 - Math.cos(2 * Math.PI * i
					/ (wLen))) * 1);
		}
	}

	@Override
	public void Process(float[] inputFloat, float[] outputFloat,
			int totalAudioLen, int fs) {
		ProcessRT(inputFloat, outputFloat, 0, fs, totalAudioLen, 0, 0);
	}

	@Override
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int offset,
			int fs, int n, float param1, float param2) {
		// r is a bin's magnitude over wLen: about a quarter of a sine's amplitude, and about a
		// seventieth of white noise's rms, on the 16-bit sample scale. c = 20 halves a sine of
		// amplitude 80 or noise of rms about 1500, and cuts quieter noise more.
		float c = 20.0f;
		// The two windows overlapped at every n1 samples sum to the same value everywhere.
		float norm = 0;
		for (int j = 0; j < wLen; j += n1) {
			norm += w1[j] * window[j];
		}
		for (int j = 0; j < wLen; j++) {
			outputOldFrame[j] = 0;
		}
		// The first frame starts wLen - n1 samples before the input, so every sample gets all
		// its frames and there is no delay. Frame p writes samples p..p+n1-1, before the next
		// frame, which starts at p+n1, is read: the output may be the input array.
		for (int p = n1 - wLen; p < n; p += n1) {
			for (int j = 0; j < wLen; j++) {
				inputOldFrame[j] = (p + j >= 0 && p + j < n) ? inputFloat[p + j] * w1[j] : 0;
			}
			fftObj.realForward(inputOldFrame);
			// Index 0 holds the DC bin and index 1 the Nyquist bin, both real.
			for (int k = 0; k < 2; k++) {
				float r = Math.abs(inputOldFrame[k]) / wLen;
				inputOldFrame[k] *= r / (r + c);
			}
			for (int k = 1; k < wLen2; k++) {
				float re = inputOldFrame[2 * k], im = inputOldFrame[2 * k + 1];
				float r = (float) Math.sqrt(re * re + im * im) / wLen;
				inputOldFrame[2 * k] = re * r / (r + c);
				inputOldFrame[2 * k + 1] = im * r / (r + c);
			}
			fftObj.realInverse(inputOldFrame, true);
			for (int j = 0; j < wLen; j++) {
				outputOldFrame[j] += inputOldFrame[j] * window[j];
			}
			for (int j = 0; j < n1; j++) {
				if (p + j >= 0 && p + j < n) {
					outputFloat[p + j] = outputOldFrame[j] / norm;
				}
			}
			System.arraycopy(outputOldFrame, n1, outputOldFrame, 0, wLen - n1);
			for (int j = wLen - n1; j < wLen; j++) {
				outputOldFrame[j] = 0;
			}
		}
	}

	public void ProcessFbF(float[] inputFloat, float[] outputFloat, int n,
			int fs) {
		ProcessRT(inputFloat, outputFloat, 0, fs, n, 0, 0);

	}

	@Override
	public void SetTotalAudioLenOutput(int totalAudioLen) {
		this.totalAudioLenOutput = totalAudioLen;
	}

	@Override
	public void SetBufferSizeOutput(int buffersize) {
		this.bufferSizeOutput = buffersize;
	}

}
