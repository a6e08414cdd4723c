package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

import edu.emory.mathcs.jtransforms.fft.FloatFFT_1D;

/**
 * Passes input through unchanged; the FFT object, windows and old-frame buffers are built but no
 * processing method reads them.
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
			int fs, int n, float param1, float param23) {
		// Copies the first n samples to output indexes 0..n-1, ignoring offset; both arrays must
		// hold at least n samples.
		for (int i = 0; i < n; i++) {
			outputFloat[i] = inputFloat[i];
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
