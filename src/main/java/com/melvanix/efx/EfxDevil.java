/*
 * Chains a pitch-shifting delay line and a reverb, then boosts the result by a fixed gain of 1.5.
 * InitBar maps the first slider into the pitch value, hands it to the pitch shifter, sets the
 * reverb with 0.7 and 0.1, and sets gain; it must run before ProcessRT, since gain stays 0 until
 * then. ProcessRT runs the shifter from inputFloat into outputFloat, copies that into a scratch
 * array, runs the reverb from the copy back into outputFloat, then scales every sample.
 */
package com.melvanix.efx;

import com.melvanix.multiprankvoicechanger.Efx;

public class EfxDevil extends Efx {
	float gain, psValue;
	EfxReverb ReverbObj = new EfxReverb("Reverb", 2, "Gain", "Damping", 0, 0,
			0, 0, 0, 0);

	EfxPSDelayLine FxPSDelayLineObj = new EfxPSDelayLine("Pitch Shifting DL",
			1, "Gender", "", 0, 0, 0, 0, 0, 0);

	public EfxDevil(String name, int numParams, String nameParam1,
			String nameParam2, float param1, float paramMin1, float paramMax1,
			float param2, float paramMin2, float paramMax2) {
		super(name, numParams, nameParam1, nameParam2, param1, paramMin1,
				paramMax1, param2, paramMin2, paramMax2);
		this.isRealTime = true;
		this.isFrameByFrame = true;

	}

	@Override
	public void Init(int fs, float param1, float param2) {
		// nothing to do
	}

	@Override
	public void InitBar(int fs, float posBar1, float posBar2) {
		// Linear map of the slider: posBar1 0 gives paramMin1, 1 gives paramMax1, 0.5 their
		// midpoint.
		param1 = paramMin1 * (1 - posBar1) + paramMax1 * posBar1;
		psValue = param1;
		ReverbObj.Init(fs, 0.7f, 0.1f);
		FxPSDelayLineObj.Init(fs, psValue, 0);
		gain = 1.5f;

	}

	@Override
	public void Process(float[] inputFloat, float[] outputFloat,
			int totalAudioLenOutput, int fs) {
		ProcessRT(inputFloat, outputFloat, 0, fs, totalAudioLenOutput, 0, 0);
	}

	@Override
	public void ProcessRT(float[] inputFloat, float[] outputFloat, int offset,
			int fs, int n, float param1, float param2) {
		// The copy lets the reverb read and write different arrays, and is allocated anew on every
		// call.
		float[] tmp = new float[n];
		FxPSDelayLineObj.ProcessRT(inputFloat, outputFloat, offset, fs, n, 0, 0);
		for (int i = 0; i < n; i++) {
			tmp[i] = outputFloat[i];
		}
		ReverbObj.ProcessRT(tmp, outputFloat, offset, fs, n, 0, 0);
		for (int i = 0; i < n; i++) {
			outputFloat[i] *= gain;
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
