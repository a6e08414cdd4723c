package com.melvanix.korbis;

/**
 * Bare data holder; every array field starts null.
 */
class PsyLook {
	int n;
	PsyInfo vi;

	float[][][] tonecurves;
	float[][] peakatt;
	float[][][] noisecurves;

	int[] octave;
	float[] ath;
	void init(PsyInfo vi, int n, int rate) {}
}
