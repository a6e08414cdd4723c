/*
 * Hands offline time stretching to an EfxTS object; ProcessRT and ProcessFbF do nothing, matching
 * isRealTime and isFrameByFrame being false. InitBar maps the slider into alpha and passes it to
 * the stretcher's Init, and the output length this object reports is whatever the stretcher
 * reports once it has been given the input length.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

public class EfxExcited extends Efx {

	/**
	 * Constructor values are defaults only; InitBar replaces the speed through FxTSObj.Init.
	 */
	EfxTS FxTSObj = new EfxTS("Time Streching", 1, "Speed", "", 0.6f, 0.5f,
			0.7f, 0, 0, 0);
	private float alpha;

	public EfxExcited(String name, int numParams, String nameParam1,
			String nameParam2, float param1, float paramMin1, float paramMax1,
			float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1,
				paramMax1, param2, paramMin2, paramMax2);
		this.isRealTime = false;
		this.isFrameByFrame = false;

	}

	@Override
	public void Init(int Fs, float param1, float param2) {
		// Stores alpha but does not pass it to FxTSObj; only InitBar does.
		alpha = param1;
	}

	@Override
	public void InitBar(int fs, float posBar1, float posBar2) {

		param1 = paramMin1 * (1 - posBar1) + paramMax1 * posBar1;
		alpha = param1;
		FxTSObj.Init(fs, alpha, 0);

	}

	@Override
	public void Process(float[] inputFloat, float[] outputFloat,
			int totalAudioLenOutput, int fs) {
		FxTSObj.Process(inputFloat, outputFloat, totalAudioLenOutput, fs);
	}

	@Override
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int offset,
			int fs, int n, float param1, float param2) {
	}

	@Override
	public void ProcessFbF(float[] inputFloat, float[] outputFloat,
			int totalAudioLenOutput, int fs) {

	}

	@Override
	public void SetTotalAudioLenOutput(int totalAudioLen) {

		FxTSObj.SetTotalAudioLenOutput(totalAudioLen);
		this.totalAudioLenOutput = FxTSObj.getTotalAudioLenOutput();
	}

	@Override
	public void SetBufferSizeOutput(int buffersize) {

	}

}
