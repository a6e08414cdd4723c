/*
 * Drives MainAct end to end under Robolectric. Fake microphone PCM is fed through
 * ShadowAudioRecord, buttons are clicked, and then the raw recording, the output WAV or the chunks
 * written to ShadowAudioTrack are checked. Each test sets the rate and the denoiser with start, or
 * keeps the defaults, and picks effects and themes through the spinners so the real listeners run.
 * Helpers build tones and a voice-like signal, measure RMS and the dominant frequency, and turn
 * little-endian bytes into samples.
 */
package com.melvanix.multiprankvoicechanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {

	/** A voice-like test signal: two tones under a slow swell, as 16-bit little-endian PCM. */
	static byte[] voice(int sampleRate, float seconds) {
		ByteBuffer pcm = ByteBuffer.allocate(2 * (int) (sampleRate * seconds)).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; pcm.hasRemaining(); i++) {
			double t = (double) i / sampleRate;
			// The swell runs from 0.3 to 1 with a 1.5 s period, so the peak stays at or below
			// 13000 and fits in a short.
			double swell = 0.3 + 0.7 * Math.abs(Math.sin(Math.PI * t / 1.5));
			pcm.putShort((short) (swell * (9000 * Math.sin(2 * Math.PI * 220 * t) + 4000 * Math.sin(2 * Math.PI * 660 * t))));
		}
		return pcm.array();
	}

	/** Feeds pcm to the microphone from the first click of the button to the second. */
	static void feed(byte[] pcm, MainAct act, int button) throws Exception {
		final ByteBuffer left = ByteBuffer.wrap(pcm);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public synchronized int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Hands out the rest of pcm and then 0 bytes; both worker loops skip a zero read,
				// so they idle until the second click.
				int n = Math.min(size, left.remaining());
				left.get(data, offset, n);
				return n;
			}
		});
		act.findViewById(button).performClick();
		// Waits up to 5 s (500 × 10 ms) for the worker to use up all of pcm before stopping.
		for (int i = 0; i < 500 && left.hasRemaining(); i++) {
			Thread.sleep(10);
		}
		// The second click stops and joins the worker, so the file or the speaker writes are
		// complete when this returns.
		act.findViewById(button).performClick();
	}

	/** A steady tone as 16-bit little-endian PCM. */
	static byte[] tone(int sampleRate, float seconds, double frequency, double amplitude) {
		ByteBuffer pcm = ByteBuffer.allocate(2 * (int) (sampleRate * seconds)).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; pcm.hasRemaining(); i++) {
			pcm.putShort((short) (amplitude * Math.sin(2 * Math.PI * frequency * i / sampleRate)));
		}
		return pcm.array();
	}

	/** The frequency, to 5 Hz, that holds the most energy in samples from..to. */
	static int dominant(short[] samples, int from, int to, int sampleRate) {
		int best = 0;
		double bestPower = -1;
		// Scans 50 to 1000 Hz in 5 Hz steps with a single-bin DFT; the strict > keeps the lower
		// frequency on a tie.
		for (int f = 50; f <= 1000; f += 5) {
			double re = 0, im = 0;
			for (int i = from; i < to; i++) {
				re += samples[i] * Math.cos(2 * Math.PI * f * i / sampleRate);
				im += samples[i] * Math.sin(2 * Math.PI * f * i / sampleRate);
			}
			if (re * re + im * im > bestPower) {
				bestPower = re * re + im * im;
				best = f;
			}
		}
		return best;
	}

	static double rms(short[] samples, int from, int to) {
		double sum = 0;
		for (int i = from; i < to; i++) {
			// Summed in double so long runs of loud samples don't overflow.
			sum += (double) samples[i] * samples[i];
		}
		return Math.sqrt(sum / (to - from));
	}

	/** Starts MainAct at the given rate with the denoiser as given. */
	static MainAct start(int sampleRate, boolean denoiser) {
		// commit() writes synchronously, so onCreate and later sampleRate calls see these values.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("sample_rates", String.valueOf(sampleRate)).putBoolean("enable_denoiser", denoiser).commit();
		return Robolectric.buildActivity(MainAct.class).setup().get();
	}

	/** Collects each write to the speaker, as samples. */
	static List<short[]> speakerWrites() {
		// Synchronized because the listener runs on the live thread while the test reads the list.
		final List<short[]> writes = Collections.synchronizedList(new ArrayList<short[]>());
		ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
			public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
				writes.add(shorts(data));
			}
		});
		return writes;
	}

	static short[] shorts(byte[] pcm) {
		short[] samples = new short[pcm.length / 2];
		ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
		return samples;
	}

	static File output() {
		return new File(Environment.getExternalStorageDirectory(), "VoiceChanger/.output.wav");
	}

	static short[] wavSamples(File wav) throws Exception {
		byte[] data = Files.readAllBytes(wav.toPath());
		// Skips the 44-byte header that playWritesTheChangedVoiceAsWave checks field by field.
		return shorts(Arrays.copyOfRange(data, 44, data.length));
	}

	static void choose(MainAct act, int spinner, int position) {
		((Spinner) act.findViewById(spinner)).setSelection(position);
		// Runs the pending selection callback, so MainAct's listener sets the sliders before the
		// next step.
		ShadowLooper.idleMainLooper();
	}

	static int effectIndex(MainAct act, Class<?> type) {
		for (int i = 0; i < act.effects.length; i++) {
			if (act.effects[i].getClass() == type) {
				return i;
			}
		}
		// The AssertionError names the class when no effect has exactly that type.
		throw new AssertionError(type);
	}

	@After
	public void clearSource() {
		// Removes the fake source so the next test's AudioRecord starts without leftover data.
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void launcherStartsMainAct() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainAct.class.getName(), launch.getComponent().getClassName());
		MainAct act = Robolectric.buildActivity(MainAct.class, launch).setup().get();
		// The effect array holds 41 entries.
		assertTrue(((Spinner) act.findViewById(R.id.spinner_effect)).getCount() > 40);
	}

	@Test
	public void recordingHoldsTheFedSamples() throws Exception {
		MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
		byte[] pcm = voice(8000, 1);
		feed(pcm, act, R.id.button_record);
		// No preference is set, so the rate is the first supported one; the raw file must equal
		// the fed bytes exactly.
		File temp = new File(Environment.getExternalStorageDirectory(), "VoiceChanger/.record_temp0.raw");
		assertArrayEquals(pcm, Files.readAllBytes(temp.toPath()));
	}

	@Test
	public void playWritesTheChangedVoiceAsWave() throws Exception {
		MainAct act = start(8000, false);
		byte[] pcm = voice(8000, 2);
		feed(pcm, act, R.id.button_record);
		choose(act, R.id.spinner_effect, effectIndex(act, com.melvanix.efx.EfxSlower.class));
		act.findViewById(R.id.button_play).performClick();

		byte[] wav = Files.readAllBytes(output().toPath());
		ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
		// The RIFF size at offset 4 is the file length minus 8; offsets 22, 24, 32 and 34 hold the
		// channels, the rate, the block align and the bits.
		assertEquals(wav.length - 8, header.getInt(4));
		assertEquals(1, header.getShort(22));
		assertEquals(8000, header.getInt(24));
		assertEquals(2, header.getShort(32));
		assertEquals(16, header.getShort(34));
		// Slower doubles the length: the whole output, twice the recording, is in the file.
		assertEquals(2 * pcm.length, header.getInt(40));
		assertEquals(wav.length - 44, header.getInt(40));
		// Each input sample now lasts two samples, scaled by the normalization: the voice is slowed.
		short[] in = shorts(pcm);
		short[] out = wavSamples(output());
		// The scale is measured once at sample 1001 and then applied to every 997th sample, within
		// 2.
		float scale = (float) out[2 * 1001] / in[1001];
		for (int i = 0; i < in.length - 1; i += 997) {
			assertEquals(in[i] * scale, out[2 * i], 2);
		}
	}

	@Test
	public void themeChangesTheMix() throws Exception {
		MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
		feed(voice(8000, 2), act, R.id.button_record);
		act.findViewById(R.id.button_play).performClick();
		short[] plain = wavSamples(output());
		// Theme position 1 is the first THEMES entry; the mix keeps its length but changes its
		// samples.
		choose(act, R.id.spinner_theme, 1);
		act.findViewById(R.id.button_play).performClick();
		short[] mixed = wavSamples(output());
		assertEquals(plain.length, mixed.length);
		assertFalse(Arrays.equals(plain, mixed));
	}

	@Test
	public void settingsAndSoundboardStartWithTheirExtras() {
		MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
		String pkg = act.getPackageName();
		act.findViewById(R.id.button_settings).performClick();
		Intent settings = shadowOf(act).getNextStartedActivity();
		assertEquals(UserSettingAct.class.getName(), settings.getComponent().getClassName());
		String[] rates = settings.getStringArrayExtra(pkg + ".sampleRatesList");
		assertEquals("8000", rates[0]);
		assertTrue(Arrays.asList(rates).contains("44100"));
		assertTrue(settings.getBooleanExtra(pkg + ".isFreeVersion", false));
		assertEquals(0, settings.getIntExtra(pkg + ".isMarketVersion", -1));

		act.findViewById(R.id.button_soundboard).performClick();
		Intent soundboard = shadowOf(act).getNextStartedActivity();
		assertEquals(ThAct.class.getName(), soundboard.getComponent().getClassName());
		assertTrue(soundboard.getBooleanExtra(pkg + ".isFreeVersion", false));
	}

	@Test
	public void playBeforeRecordingToasts() {
		MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
		act.findViewById(R.id.button_play).performClick();
		assertEquals(act.getString(R.string.noFileToPlay), ShadowToast.getTextOfLatestToast());
		// The toast path returns before any file is written.
		assertFalse(output().exists());
	}

	@Test
	public void liveModeSendsTheChangedVoiceToTheSpeaker() throws Exception {
		MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
		List<short[]> writes = speakerWrites();
		choose(act, R.id.spinner_effect, effectIndex(act, com.melvanix.efx.EfxRobot1.class));
		// Choosing an effect sets its sliders: Robot 1 has one, its frequency, 20 to 200 with 50 as default.
		assertEquals("Frequency", ((TextView) act.findViewById(R.id.label_bar1)).getText().toString());
		// 16 matches (50 - 20) / (200 - 20) = 0.167 as a percentage, truncated.
		assertEquals(16, ((SeekBar) act.findViewById(R.id.seekBar1)).getProgress());
		assertFalse(act.findViewById(R.id.seekBar2).isEnabled());
		byte[] pcm = voice(8000, 1);
		feed(pcm, act, R.id.button_live);
		short[] in = shorts(pcm);
		int sent = 0;
		for (short[] write : writes) {
			sent += write.length;
		}
		// Every fed sample reaches the speaker once, so the write sizes sum to the input length.
		assertEquals(in.length, sent);
		// The robot's ring modulation changes the ratio of output to input from sample to sample.
		int frame = writes.get(0).length;
		// The second write carries input samples frame to 2 * frame - 1, hence in[frame + i]; if
		// the effect only scaled the voice, the gain measured at sample 10 would hold within 50.
		short[] out = writes.get(1);
		float first = (float) out[10] / in[frame + 10];
		boolean changed = false;
		for (int i = 11; i < out.length; i++) {
			changed |= Math.abs(out[i] - in[frame + i] * first) > 50;
		}
		assertTrue(changed);

		choose(act, R.id.spinner_effect, effectIndex(act, com.melvanix.efx.EfxWahWah.class));
		// Wah wah is refused in live mode, so the click shows a toast and starts nothing.
		act.findViewById(R.id.button_live).performClick();
		assertEquals(act.getString(R.string.notAvailableFunction), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void everyEffectFillsTheWaveAtLowAndHighRates() throws Exception {
		for (int rate : new int[] {8000, 44100}) {
			MainAct act = start(rate, true);
			// One 3 s recording per rate is reused for every effect; the output is deleted first
			// so that a stale file cannot pass.
			feed(voice(rate, 3), act, R.id.button_record);
			for (int e = 0; e < act.effects.length; e++) {
				String name = act.effects[e].name + " at " + rate;
				output().delete();
				choose(act, R.id.spinner_effect, e);
				act.findViewById(R.id.button_play).performClick();
				short[] out = wavSamples(output());
				// Fastest keeps a third of the recording; no effect keeps less.
				assertTrue(name, out.length >= rate);
				int peak = 0;
				int tailPeak = 0;
				for (int i = 0; i < out.length; i++) {
					peak = Math.max(peak, Math.abs(out[i]));
					if (i >= out.length * 9 / 10) {
						tailPeak = Math.max(tailPeak, Math.abs(out[i]));
					}
				}
				// Every effect's normalized peak must be 27852 within 1, at both rates.
				assertEquals(name, 27852, peak, 1);
				// The last tenth must still carry signal above 100, showing that the effect
				// processed the recording to its end.
				assertTrue(name + " changes the whole recording", tailPeak > 100);
			}
		}
	}

	@Test
	public void pitchEffectsMoveTheVoiceTheWayTheirNamesSay() throws Exception {
		MainAct act = start(16000, false);
		feed(tone(16000, 2, 300, 8000), act, R.id.button_record);
		Class<?>[] types = {com.melvanix.efx.EfxChipmunk.class, com.melvanix.efx.EfxDarthVader.class,
				com.melvanix.efx.EfxDevil.class, com.melvanix.efx.EfxSanta.class};
		for (Class<?> type : types) {
			choose(act, R.id.spinner_effect, effectIndex(act, type));
			act.findViewById(R.id.button_play).performClick();
			// Samples 8000 to 24000 are 0.5 s to 1.5 s into the output, away from its start and
			// end.
			int pitch = dominant(wavSamples(output()), 8000, 24000, 16000);
			// Chipmunk must land above 330 Hz and the others below 270 Hz, 10% either side of 300.
			if (type == com.melvanix.efx.EfxChipmunk.class) {
				assertTrue(type.getSimpleName() + " raises 300 Hz, not to " + pitch, pitch > 330);
			} else {
				assertTrue(type.getSimpleName() + " lowers 300 Hz, not to " + pitch, pitch < 270);
			}
		}
	}

	@Test
	public void liveFramesAreWholeBlocksOfTheBlockEffects() throws Exception {
		MainAct act = start(8000, false);
		List<short[]> writes = speakerWrites();
		choose(act, R.id.spinner_effect, effectIndex(act, com.melvanix.efx.EfxChipmunk.class));
		feed(tone(8000, 6, 300, 5000), act, R.id.button_live);
		assertTrue(writes.size() > 10);
		// A steady tone in gives a steady tone out: no frame ends in samples the effect left unwritten.
		for (int k = 4; k < writes.size() - 1; k++) {
			short[] frame = writes.get(k);
			// The first four writes and the last one are skipped; the RMS of each frame's last 200
			// samples must be within half of the whole frame's.
			assertEquals("frame " + k, rms(frame, 0, frame.length), rms(frame, frame.length - 200, frame.length), 0.5 * rms(frame, 0, frame.length));
		}
	}

	@Test
	public void overdriveAndWahWahSlidersChangeTheOutput() throws Exception {
		MainAct act = start(8000, false);
		feed(voice(8000, 2), act, R.id.button_record);
		SeekBar bar = (SeekBar) act.findViewById(R.id.seekBar1);
		for (Class<?> type : new Class<?>[] {com.melvanix.efx.EfxOverdrive.class, com.melvanix.efx.EfxWahWah.class}) {
			choose(act, R.id.spinner_effect, effectIndex(act, type));
			bar.setProgress(20);
			act.findViewById(R.id.button_play).performClick();
			short[] low = wavSamples(output());
			bar.setProgress(80);
			act.findViewById(R.id.button_play).performClick();
			assertFalse(type.getSimpleName(), Arrays.equals(low, wavSamples(output())));
		}
	}

	@Test
	public void liveKeepsAVoiceLevelAndBringsALoudOneToMinusTenDecibels() throws Exception {
		MainAct act = start(8000, false);
		List<short[]> writes = speakerWrites();
		feed(tone(8000, 2, 300, 5000), act, R.id.button_live);
		short[] frame = writes.get(writes.size() / 2);
		// A 5000-amplitude sine has an RMS of 5000 / √2 ≈ 3536, which the AGC must leave as it is.
		assertEquals(5000 / Math.sqrt(2), rms(frame, 0, frame.length), 50);
		writes.clear();
		feed(tone(8000, 2, 300, 30000), act, R.id.button_live);
		frame = writes.get(writes.size() / 2);
		// The 30000-amplitude tone must come out at an RMS of 32768 · √0.1 ≈ 10362, which is -10
		// dB of full scale, since 20 · log10(√0.1) = -10.
		assertEquals(32768 * Math.sqrt(0.1), rms(frame, 0, frame.length), 100);
	}

	@Test
	public void liveMixesAThemeAt11025() throws Exception {
		MainAct act = start(11025, false);
		List<short[]> writes = speakerWrites();
		// The effect spinner stays on position 0, and the test takes output minus input as the
		// theme.
		choose(act, R.id.spinner_theme, 1);
		byte[] pcm = tone(11025, 2, 300, 5000);
		feed(pcm, act, R.id.button_live);
		short[] in = shorts(pcm);
		short[] theme = new short[in.length];
		int n = 0;
		for (short[] write : writes) {
			for (short sample : write) {
				theme[n] = (short) (sample - in[n]);
				n++;
			}
		}
		assertEquals(in.length, n);
		// What the speaker gets beyond the voice is the theme, at the theme's volume.
		double level = rms(theme, 0, n);
		// Above 100 shows the theme is present; staying below the voice's RMS fits a volume under
		// 1.
		assertTrue("theme at rms " + level, level > 100 && level < rms(in, 0, n));
	}

	@Test
	public void themeAt11025LastsItsWholeLength() throws Exception {
		// The theme is 10 s long; after 7.3 s at 11025 Hz the mix once took leftover samples.
		short[][] mixes = new short[2][];
		for (int times = 1; times <= 2; times++) {
			MainAct act = start(11025 * times, false);
			choose(act, R.id.spinner_theme, 1);
			// Nine seconds of silence, so the output is the theme alone.
			feed(new byte[2 * 11025 * times * 9], act, R.id.button_record);
			act.findViewById(R.id.button_play).performClick();
			mixes[times - 1] = wavSamples(output());
		}
		// Both rates play the same theme: the 22050 Hz mix taken every second sample is the 11025 Hz one.
		double both = 0, low = 0, high = 0;
		// Seconds 7 to 9 are compared; index i at 11025 Hz is index 2i at 22050 Hz, the same
		// instant.
		for (int i = 11025 * 7; i < 11025 * 9; i++) {
			both += mixes[0][i] * mixes[1][2 * i];
			low += mixes[0][i] * mixes[0][i];
			high += mixes[1][2 * i] * mixes[1][2 * i];
		}
		double correlation = both / Math.sqrt(low * high);
		// A normalized correlation above 0.9 means both rates play the same stretch of the theme.
		assertTrue("correlation " + correlation, correlation > 0.9);
	}

	@Test
	public void liveThemeFramesEndOnTheThemesOwnSamples() throws Exception {
		// Live mode resamples each frame's theme samples, reading one past the frame's last.
		for (int rate : new int[] {11025, 22050}) {
			Th th = new Th("th", R.raw.th_church, rate);
			th.Init(RuntimeEnvironment.getApplication(), rate);
			// A 768-sample frame takes 512 theme samples at 11025 Hz and 256 at 22050 Hz, plus one
			// more for interpolation; frame k starts at k * load, so at 22050 Hz frame 2 reads
			// theme samples 512 to 768.
			int frame = 768, load = rate == 11025 ? 512 : 256;
			float[] out = new float[frame];
			for (int k = 0; k < 40; k++) {
				th.ProcessFbF(new float[frame], out, frame, rate, 1f);
				short[] theme = Arrays.copyOfRange(th.themeShortTmp, k * load, k * load + load + 1);
				// The frame's last sample is the upsampled theme at 3*load-1, averaged with the one before at 11025 Hz.
				float last = theme[load - 1] * 0.33f + theme[load] * 0.66f;
				// At 22050 Hz the last output is the interpolated sample itself; at 11025 Hz it is
				// averaged with the interpolation weighted the other way.
				float expected = rate == 22050 ? last : (last + theme[load - 1] * 0.66f + theme[load] * 0.33f) * 0.5f;
				assertEquals(expected, out[frame - 1], 0.01f);
			}
		}
	}

	@Test
	public void denoiserCutsQuietNoiseAndKeepsTheVoice() throws Exception {
		// One second of a voice-level tone, then one second of quiet noise.
		byte[] pcm = tone(8000, 2, 300, 5000);
		// Bytes 16000 to 31999 are samples 8000 to 15999, so the second second is replaced by
		// Gaussian noise of standard deviation 300, seeded so each run is the same.
		ByteBuffer noise = ByteBuffer.wrap(pcm, 16000, 16000).order(ByteOrder.LITTLE_ENDIAN);
		java.util.Random random = new java.util.Random(1);
		while (noise.hasRemaining()) {
			noise.putShort((short) (300 * random.nextGaussian()));
		}
		double[] noiseOverTone = new double[2];
		for (int on = 0; on < 2; on++) {
			MainAct act = start(8000, on == 1);
			feed(pcm, act, R.id.button_record);
			act.findViewById(R.id.button_play).performClick();
			short[] out = wavSamples(output());
			// The tone must still dominate the first second, with the denoiser on or off.
			assertEquals(300, dominant(out, 2000, 6000, 8000));
			// The noise RMS over samples 10500 to 15500 is divided by the tone RMS over 2000 to
			// 6000.
			noiseOverTone[on] = rms(out, 10500, 15500) / rms(out, 2000, 6000);
		}
		double cut = 20 * Math.log10(noiseOverTone[0] / noiseOverTone[1]);
		// At least 10 dB means the noise-to-tone ratio falls by a factor of about 3.16 with the
		// denoiser on.
		assertTrue("noise cut by " + cut + " dB", cut >= 10);
	}
}
