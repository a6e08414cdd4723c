/*
 * Unit tests for the DSP delay lines, the comb and high-pass filters, the phase computation and
 * OggReader, each driven with short synthetic signals and checked against exact values or
 * thresholds.
 */
package com.melvanix.dsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvanix.multiprankvoicechanger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/** OggReader logs through android.util.Log, so these run on Robolectric too. */
@RunWith(RobolectricTestRunner.class)
public class DspTest {

	/**
	 * A sine of amplitude 1000 sampled at sampleRate.
	 */
	static float[] sine(int n, double frequency, int sampleRate) {
		float[] x = new float[n];
		for (int i = 0; i < n; i++) {
			x[i] = (float) (1000 * Math.sin(2 * Math.PI * frequency * i / sampleRate));
		}
		return x;
	}

	/**
	 * Root mean square over the half-open range [from, to); the range must not be empty.
	 */
	static double rms(float[] x, int from, int to) {
		double sum = 0;
		for (int i = from; i < to; i++) {
			sum += x[i] * x[i];
		}
		return Math.sqrt(sum / (to - from));
	}

	@Test
	public void delayLinesKeepWrappingWhenShortenedToTheirIndex() {
		// No value is asserted: the test passes only if no call throws.
		float[] in = sine(8, 100, 8000), out = new float[8];
		Allpass allpass = new Allpass(1, 8, 0.5f);
		Comb comb = new Comb(1, 8, 0.5f);
		Delay delay = new Delay(1, 8, 8);
		DelayReverse reverse = new DelayReverse(1, 8, 8);
		FBCF fbcf = new FBCF(1, 8, 0.5f, 0.5f);
		LBCF lbcf = new LBCF(1, 8, 0.5f, 0.5f);
		DelayTV tv = new DelayTV(1, 8, 8);
		allpass.Process(in, out, 4);
		comb.Process(in, out, 4);
		delay.Process(in, out, 4);
		reverse.Process(in, out, 4);
		fbcf.Process(in, out, 4);
		lbcf.Process(in, out, 4);
		for (int i = 0; i < 4; i++) {
			tv.ProcessSbyS(in[i], 0);
		}
		// Each index is now 4: a delay of 4 must wrap it, or the next block runs off the buffer.
		allpass.setDelay(4);
		comb.setDelay(4);
		delay.setDelay(4);
		reverse.setDelay(4);
		fbcf.setDelay(4);
		lbcf.setDelay(4);
		tv.setDelay(4);
		allpass.Process(in, out, 8);
		comb.Process(in, out, 8);
		delay.Process(in, out, 8);
		reverse.Process(in, out, 8);
		fbcf.Process(in, out, 8);
		lbcf.Process(in, out, 8);
		for (int i = 0; i < 8; i++) {
			tv.ProcessSbyS(in[i], 2);
		}
	}

	@Test
	public void combFeedbackCarriesAcrossBlocks() {
		// An impulse of 1000 must come back as 500 at index 6, and four 4-sample blocks must match
		// the single 16-sample pass exactly, so the comb's state has to persist between Process
		// calls.
		float[] in = new float[16], whole = new float[16], blocks = new float[16];
		in[0] = 1000;
		new Comb(1, 3, 0.5f).Process(in, whole, 16);
		Comb comb = new Comb(1, 3, 0.5f);
		for (int p = 0; p < 16; p += 4) {
			float[] out = new float[4];
			comb.Process(Arrays.copyOfRange(in, p, p + 4), out, 4);
			System.arraycopy(out, 0, blocks, p, 4);
		}
		assertEquals(500, whole[6], 0);
		assertArrayEquals(whole, blocks, 0);
	}

	@Test
	public void highpassCutsAToneBelowItsCutoff() {
		HPF hpf = new HPF();
		// A 500 Hz tone against an 800 Hz cutoff at 8000 Hz.
		hpf.Init(8000, 800, 3, 0);
		float[] in = sine(4000, 500, 8000), out = new float[4000];
		hpf.Process(in, out, 4000);
		// The first 1000 samples are left out so the filter's start-up does not count; the tone
		// must lose more than a fifth of its RMS.
		assertTrue(rms(out, 1000, 4000) < 0.8 * rms(in, 1000, 4000));
	}

	@Test
	public void sampleBySampleDelaysReturnTheirSampleAndTheReverseDelayReadsInside() {
		Delay delay = new Delay(1, 3, 3);
		DelayReverse reverse = new DelayReverse(1, 3, 3);
		// Inputs 1 to 5 come back three calls later: 0, 0, 0, then 1 and 2.
		float[] expected = {0, 0, 0, 1, 2};
		for (int i = 0; i < 5; i++) {
			assertEquals(expected[i], delay.ProcessSbyS(i + 1, 0), 0);
			assertEquals(expected[i], reverse.ProcessSbyS(i + 1, 0), 0);
		}
		// With the delay at its full size, each pass reads the one before it from its end.
		DelayReverse full = new DelayReverse(1, 4, 4);
		float[] out = new float[8];
		full.Process(new float[] {1, 2, 3, 4, 5, 6, 7, 8}, out, 8);
		// The second block's first two outputs, 4 then 3, are the first block read backwards.
		assertEquals(4, out[4], 0);
		assertEquals(3, out[5], 0);
	}

	@Test
	public void phaseKeepsTheQuadrant() {
		float[] phase = new float[2];
		// Each pair is read as (re, im): (-1, 1) gives atan2(1, -1) = 3π/4, where atan(im / re)
		// would give -π/4, and (0, 0) gives 0.
		new DSPUtils().Phase(new float[] {-1, 1, 0, 0}, phase, 2);
		assertEquals(3 * Math.PI / 4, phase[0], 1e-6);
		assertEquals(0, phase[1], 0);
	}

	@Test
	public void oggReaderInterleavesStereoAndEndsAtTheEndOfItsInput() throws Exception {
		OggReader stereo = new OggReader(getClass().getResourceAsStream("stereo.ogg"));
		stereo.initializeJOrbis();
		assertTrue(stereo.readHeader());
		assertTrue(stereo.initializeSound());
		// The buffer is larger than the decoded audio, so readBody stops at the end of its input
		// and returns the true byte count.
		byte[] pcm = new byte[300000];
		// 7 s at 8000 Hz, two channels: a tone on the left, silence on the right.
		assertEquals(224000, stereo.readBody(pcm, 0));
		// 224000 bytes are 112000 16-bit samples, 56000 per channel, with even indexes on the left
		// and odd ones on the right.
		short[] samples = new short[112000];
		ByteBuffer.wrap(pcm, 0, 224000).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
		float[] left = new float[56000], right = new float[56000];
		for (int i = 0; i < 56000; i++) {
			left[i] = samples[2 * i];
			right[i] = samples[2 * i + 1];
		}
		assertTrue(rms(left, 0, 56000) > 10000);
		assertTrue(rms(right, 0, 56000) < 100);

		// A theme cut off inside its header pages.
		byte[] theme = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.th_church).readAllBytes();
		// Only the first 2000 bytes of a theme are kept, which the test takes as ending inside the
		// header pages, so readHeader must report failure.
		OggReader cut = new OggReader(new ByteArrayInputStream(Arrays.copyOf(theme, 2000)));
		cut.initializeJOrbis();
		assertFalse(cut.readHeader());
	}
}
