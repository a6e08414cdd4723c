/*
 * Tests effect classes directly: the overdrive curve must not step down, frame-by-frame ProcessRT
 * must match one whole Process for effects that carry state, and Whispering 2 must give no NaN on
 * silence.
 */
package com.melvanix.efx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvanix.multiprankvoicechanger.Efx;

import org.junit.Test;

import java.util.Arrays;

/** The effects as MainAct builds them, driven the way play and live mode drive them. */
public class EfxTest {

	/**
	 * A sine of amplitude 5000.
	 */
	static float[] tone(int n, double frequency, int sampleRate) {
		float[] x = new float[n];
		for (int i = 0; i < n; i++) {
			x[i] = (float) (5000 * Math.sin(2 * Math.PI * frequency * i / sampleRate));
		}
		return x;
	}

	@Test
	public void overdriveCurveRisesWithoutAJump() {
		EfxOverdrive overdrive = new EfxOverdrive("Overdrive", 1, "Threshold", "", 0.1f, 0.05f, 0.5f, 0, 0, 0);
		for (float bar : new float[] {0, 0.2f, 1}) {
			overdrive.InitBar(8000, bar, 0);
			float[] ramp = new float[2000], out = new float[2000];
			for (int i = 0; i < 2000; i++) {
				// Spans the full 16-bit range in 2000 steps of about 32.8.
				ramp[i] = -32768 + 65535f * i / 1999;
			}
			overdrive.Process(ramp, out, 2000, 8000);
			for (int i = 1; i < 2000; i++) {
				// Each output may fall by at most 1 below the one before it, at every slider
				// setting tried.
				assertTrue("slider " + bar + " at " + ramp[i], out[i] >= out[i - 1] - 1);
			}
		}
	}

	@Test
	public void flangerAndScramblerRunOnAcrossLiveFrames() {
		Efx[][] pairs = {
				{new EfxFlanger("Flanger", 0, "", "", 0, 0, 0, 0, 0, 0), new EfxFlanger("Flanger", 0, "", "", 0, 0, 0, 0, 0, 0)},
				{new EfxVoiceScrambler("Voice scrambler", 0, "", "", 0, 0, 0, 0, 0, 0),
						new EfxVoiceScrambler("Voice scrambler", 0, "", "", 0, 0, 0, 0, 0, 0)}};
		for (Efx[] pair : pairs) {
			float[] in = tone(8192, 300, 8000), whole = new float[8192], frames = new float[8192];
			pair[0].InitBar(8000, 0, 0);
			// in is cloned so that Process can't change the samples the frame loop then reads.
			pair[0].Process(in.clone(), whole, 8192, 8000);
			pair[1].InitBar(8000, 0, 0);
			// 16 frames of 512 cover the same 8192 samples; matching within 0.5 needs the effect
			// to carry its state from one call to the next.
			for (int p = 0; p < 8192; p += 512) {
				float[] out = new float[512];
				pair[1].ProcessRT(Arrays.copyOfRange(in, p, p + 512), out, 0, 8000, 512, 0, 0);
				System.arraycopy(out, 0, frames, p, 512);
			}
			assertArrayEquals(pair[0].getClass().getSimpleName(), whole, frames, 0.5f);
		}
	}

	@Test
	public void whisperingStaysANumberOverSilence() {
		EfxWishpering2 whisper = new EfxWishpering2("Whispering 2", 1, "Overlap", "", 0.5f, 0.25f, 0.75f, 0, 0, 0);
		whisper.InitBar(8000, 0.5f, 0);
		// Half a second of silence, then a tone; MainAct gives this effect the length in bytes.
		float[] in = new float[8000];
		System.arraycopy(tone(4000, 300, 8000), 0, in, 4000, 4000);
		float[] out = new float[16000];
		whisper.Process(in, out, 16000, 8000);
		float[] frame = new float[1024];
		// A silent live frame follows the whole-file pass, and neither output may hold NaN.
		whisper.ProcessRT(new float[1024], frame, 0, 8000, 1024, 0, 0);
		for (float x : out) {
			assertFalse(Float.isNaN(x));
		}
		for (float x : frame) {
			assertFalse(Float.isNaN(x));
		}
	}
}
