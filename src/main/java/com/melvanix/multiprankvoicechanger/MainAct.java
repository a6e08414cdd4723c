/*
 * Records 16-bit mono microphone PCM to a raw file on a worker thread. On Play it runs that
 * recording through the optional denoiser, the chosen effect, the chosen theme and normalization,
 * then writes and plays a WAV. Live mode instead streams each microphone frame through the AGC,
 * the effect and the theme to an AudioTrack. The Channel ch carries the temp file name, the loaded
 * samples and the output buffer, and its bufferSize is reset by whichever of recording or live
 * mode starts last. The volatile flags stop the worker loops, and the stop methods join the
 * workers, so files and audio objects are finished before the next step.
 */
package com.melvanix.multiprankvoicechanger;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melvanix.dsp.AudioUtils;
import com.melvanix.efx.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The launcher: records the voice into the Channel, changes it with an effect, mixes a theme under
 * it, writes VoiceChanger/.output.wav and plays it; opens the settings and the soundboard.
 */
public class MainAct extends Activity {
	/**
	 * Folder under external storage that holds both the raw recording and the output WAV;
	 * recorderFile creates it on every call.
	 */
	private static final String AUDIO_RECORDER_FOLDER = "VoiceChanger";
	private static final String OUTPUT_FILE_NAME = ".output";
	/**
	 * Candidate rates, in ascending order; supportedSampleRates keeps those whose minimum
	 * AudioRecord buffer is positive, so the first one kept becomes the default rate.
	 */
	private static final int[] SAMPLE_RATES = {8000, 11025, 16000, 22050, 32000, 44100};
	/**
	 * Theme spinner position k, counting from 1, plays THEMES[k - 1]; position 0 is the no-theme
	 * entry added in onCreate, and the shown names are these resources' entry names.
	 */
	private static final int[] THEMES = {R.raw.th_church, R.raw.th_baby, R.raw.th_zombie, R.raw.th_siren, R.raw.th_stadium, R.raw.th_storm,
			R.raw.th_war, R.raw.th_disco, R.raw.th_rock, R.raw.th_wind, R.raw.th_seaside, R.raw.th_farting, R.raw.th_train, R.raw.th_traffic,
			R.raw.th_applause, R.raw.th_war2};
	/**
	 * Gain of the theme under the voice, passed to Th by both play and live mode.
	 */
	private static final float THEME_VOLUME = 0.3f;
	private static final boolean FREE_VERSION = true;
	private static final int IS_GOOGLE = 0;
	/**
	 * Sent as the isMarketVersion extra to the settings screen; MainActTest reads it back as 0.
	 */
	private static final int MARKET_IS = IS_GOOGLE;
	/** These effects read Process's length as a byte count; the others as a sample count. */
	private static final List<Class<?>> BYTE_LENGTH = Arrays.<Class<?>>asList(EfxPSOLA.class, EfxPossesed.class, EfxRobot3.class,
			EfxSlowBackward.class, EfxWahWah.class, EfxWishpering1.class, EfxWishpering2.class);

	/**
	 * Positions in this array are the effect spinner's positions, because play and startLive index
	 * it with getSelectedItemPosition, so the list order is the menu order. The same instance
	 * serves every play and live run.
	 */
	final Efx[] effects = {
			new EfxNoProcessing("No effect", 0, "", "", 0, 0, 0, 0, 0, 0),
			new EfxBackward("Backward", 0, "", "", 0, 0, 0, 0, 0, 0),
			new EfxChipmunk("Chipmunk", 1, "Pitch", "", 10, 4, 14, 0, 0, 0),
			new EfxCryBaby("Cry baby", 1, "Speed", "", 2, 0.5f, 4, 0, 0, 0),
			new EfxDarthVader("Darth Vader", 1, "Pitch", "", -8, -12, -4, 0, 0, 0),
			new EfxDevil("Devil", 1, "Pitch", "", -9, -12, -6, 0, 0, 0),
			new EfxEcho("Echo", 1, "Delay", "", 0.3f, 0.1f, 1, 0, 0, 0),
			new EfxExcited("Excited", 1, "Speed", "", 0.7f, 0.5f, 0.9f, 0, 0, 0),
			new EfxFast("Fast", 0, "", "", 0, 0, 0, 0, 0, 0),
			new EfxFastBackward("Fast backward", 0, "", "", 0, 0, 0, 0, 0, 0),
			new EfxFaster("Faster", 0, "", "", 0, 0, 0, 0, 0, 0),
			new EfxFastest("Fastest", 0, "", "", 0, 0, 0, 0, 0, 0),
			new EfxFlanger("Flanger", 0, "", "", 0, 0, 0, 0, 0, 0),
			new EfxFuzz("Fuzz", 1, "Gain", "", 0.5f, 0.1f, 0.9f, 0, 0, 0),
			new EfxLimiter("Limiter", 0, "", "", 0, 0, 0, 0, 0, 0),
			new EfxMountainEcho("Mountain echo", 2, "Feedback", "Delay", 0.5f, 0.2f, 0.7f, 0.5f, 0.2f, 1),
			new EfxOverdrive("Overdrive", 1, "Threshold", "", 0.1f, 0.05f, 0.5f, 0, 0, 0),
			new EfxPSDelayLine("Pitch shift", 1, "Pitch", "", 5, -10, 10, 0, 0, 0),
			new EfxPSOLA("Pitch shift PRO", 1, "Pitch", "", 1.4f, 0.6f, 1.8f, 0, 0, 0),
			new EfxPossesed("Possessed", 1, "Reverse", "", 0.5f, 0, 1, 0, 0, 0),
			new EfxRetard("Retard", 1, "Slowness", "", 1.5f, 1.2f, 1.9f, 0, 0, 0),
			new EfxReverb("Reverb", 1, "Gain", "", 0.7f, 0.3f, 0.9f, 0, 0, 0),
			new EfxReverseDelay("Reverse delay", 1, "Delay", "", 0.5f, 0.1f, 1, 0, 0, 0),
			new EfxRobot1("Robot 1", 1, "Frequency", "", 50, 20, 200, 0, 0, 0),
			new EfxRobot1Drunk("Drunk robot", 1, "Speed", "", 1, 0.5f, 4, 0, 0, 0),
			new EfxRobot2("Robot 2", 1, "Delay", "", 0.01f, 0.005f, 0.04f, 0, 0, 0),
			new EfxRobot3("Robot 3", 1, "Overlap", "", 0.5f, 0.25f, 0.75f, 0, 0, 0),
			new EfxSanta("Santa", 1, "Pitch", "", -4, -8, -2, 0, 0, 0),
			new EfxSlow("Slow", 0, "", "", 0, 0, 0, 0, 0, 0),
			new EfxSlowBackward("Slow backward", 0, "", "", 0, 0, 0, 0, 0, 0),
			new EfxSlower("Slower", 0, "", "", 0, 0, 0, 0, 0, 0),
			new EfxTS("Time stretch", 1, "Stretch", "", 1.2f, 0.5f, 1.9f, 0, 0, 0),
			new EfxTremolo("Tremolo", 1, "Depth", "", 0.5f, 0.2f, 1, 0, 0, 0),
			new EfxUltraBass("Ultra bass", 1, "Cutoff", "", 0.02f, 0.005f, 0.05f, 0, 0, 0),
			new EfxUltraBassPRO("Ultra bass PRO", 1, "Cutoff", "", 0.02f, 0.005f, 0.05f, 0, 0, 0),
			new EfxUltraHigh("Ultra high", 1, "Cutoff", "", 0.1f, 0.05f, 0.4f, 0, 0, 0),
			new EfxUltraHighPRO("Ultra high PRO", 1, "Cutoff", "", 0.1f, 0.05f, 0.4f, 0, 0, 0),
			new EfxVoiceScrambler("Voice scrambler", 0, "", "", 0, 0, 0, 0, 0, 0),
			new EfxWahWah("Wah wah", 1, "Sweep", "", 3000, 1000, 6000, 0, 0, 0),
			new EfxWishpering1("Whispering 1", 1, "Overlap", "", 0.5f, 0.25f, 0.75f, 0, 0, 0),
			new EfxWishpering2("Whispering 2", 1, "Overlap", "", 0.5f, 0.25f, 0.75f, 0, 0, 0)};
	/**
	 * Used only by play, working in place on ch.inputFloat, and only when the enable_denoiser
	 * preference (default true) is on.
	 */
	final EfxDeNoise deNoise = new EfxDeNoise("Denoiser", 0, "", "", 0, 0, 0, 0, 0, 0);
	/**
	 * Used only by live mode, on each frame before the effect.
	 */
	final EfxAGC agc = new EfxAGC("AGC", 0, "", "", 0, 0, 0, 0, 0, 0);
	Channel ch;
	/**
	 * Player of the last output; it is released before a new one is made and in onDestroy.
	 */
	MediaPlayer media;
	/**
	 * Written on the UI thread and read by the recording loop; volatile so the loop sees the stop.
	 */
	private volatile boolean isRecording = false;
	private Thread recordingThread;
	private volatile boolean isLive = false;
	private Thread liveThread;
	private Spinner effectSpinner, themeSpinner;
	private SeekBar bar1, bar2;
	private Button recordButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The rate is read here once, but later calls re-read the preference, so a rate changed in
		// the settings applies at the next record, play or live start.
		ch = new Channel(0, minBufferSize(sampleRate()));
		recordButton = (Button) findViewById(R.id.button_record);
		effectSpinner = (Spinner) findViewById(R.id.spinner_effect);
		themeSpinner = (Spinner) findViewById(R.id.spinner_theme);
		bar1 = (SeekBar) findViewById(R.id.seekBar1);
		bar2 = (SeekBar) findViewById(R.id.seekBar2);
		List<String> names = new ArrayList<String>();
		for (Efx efx : effects) {
			names.add(efx.name);
		}
		effectSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names));
		effectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Efx efx = effects[position];
				bar1.setEnabled(efx.getIsBar1Enable());
				bar2.setEnabled(efx.getIsBar2Enable());
				// The default positions are cast to int, which drops any fraction; play and live
				// read the bars back as progress / 100f, so a progress of 16 reaches the effect as
				// 0.16.
				bar1.setProgress((int) efx.getParamDefaultPos1());
				bar2.setProgress((int) efx.getParamDefaultPos2());
				((TextView) findViewById(R.id.label_bar1)).setText(efx.getNameParam1());
				((TextView) findViewById(R.id.label_bar2)).setText(efx.getNameParam2());
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		List<String> themes = new ArrayList<String>();
		// The no-theme entry comes first, which shifts every theme one position past its THEMES
		// index.
		themes.add(getString(R.string.noTheme));
		for (int theme : THEMES) {
			themes.add(getResources().getResourceEntryName(theme));
		}
		themeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, themes));

		recordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isRecording) {
					stopRecording();
				} else {
					startRecording();
				}
			}
		});
		findViewById(R.id.button_play).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				play();
			}
		});
		findViewById(R.id.button_live).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The label is set after the toggle from isLive itself, so when startLive returns
				// early (effect not real-time, or theme failing to load) the button keeps its Live
				// text.
				if (isLive) {
					stopLive();
				} else {
					startLive();
				}
				((Button) v).setText(isLive ? R.string.stop : R.string.live);
			}
		});
		findViewById(R.id.button_settings).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainAct.this, UserSettingAct.class);
				// Sends as a String array only the rates the microphone accepts.
				intent.putExtra(getPackageName() + ".sampleRatesList", supportedSampleRates().toArray(new String[0]));
				intent.putExtra(getPackageName() + ".isFreeVersion", FREE_VERSION);
				intent.putExtra(getPackageName() + ".isMarketVersion", MARKET_IS);
				startActivity(intent);
			}
		});
		findViewById(R.id.button_soundboard).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainAct.this, ThAct.class);
				intent.putExtra(getPackageName() + ".isFreeVersion", FREE_VERSION);
				startActivity(intent);
			}
		});
	}

	static int minBufferSize(int sampleRate) {
		// Gives a byte count for one channel of 16-bit PCM, or a negative error code for a rate
		// the device can't record; supportedSampleRates filters on the sign.
		return AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
	}

	/** The rates that Th supports and that the microphone can record. */
	static List<String> supportedSampleRates() {
		List<String> rates = new ArrayList<String>();
		for (int rate : SAMPLE_RATES) {
			if (minBufferSize(rate) > 0) {
				rates.add(String.valueOf(rate));
			}
		}
		return rates;
	}

	/** The rate chosen in the settings, else the first supported one. */
	int sampleRate() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The default argument is computed on every call, even when the preference is set; if no
		// rate is supported, get(0) throws IndexOutOfBoundsException.
		return Integer.parseInt(prefs.getString("sample_rates", supportedSampleRates().get(0)));
	}

	private File recorderFile(String name) {
		File folder = new File(Environment.getExternalStorageDirectory(), AUDIO_RECORDER_FOLDER);
		folder.mkdirs();
		return new File(folder, name);
	}

	private void startRecording() {
		final int rate = sampleRate();
		// Resets the shared buffer size, which live mode may have changed to twice its frame.
		ch.bufferSize = minBufferSize(rate);
		final AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, ch.bufferSize);
		final File file = recorderFile(ch.AUDIO_RECORDER_TEMP_FILE);
		// Set before the thread starts, so the loop's first test already sees true.
		isRecording = true;
		recorder.startRecording();
		recordingThread = new Thread(new Runnable() {
			public void run() {
				byte[] data = new byte[ch.bufferSize];
				try {
					FileOutputStream out = new FileOutputStream(file);
					while (isRecording) {
						// Zero and negative (error) returns are skipped, so the file holds exactly
						// the bytes delivered.
						int read = recorder.read(data, 0, data.length);
						if (read > 0) {
							out.write(data, 0, read);
						}
					}
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The recorder is stopped and released on the worker even when writing failed, and
				// this finishes before stopRecording's join returns.
				recorder.stop();
				recorder.release();
			}
		});
		recordingThread.start();
		recordButton.setText(R.string.stop);
	}

	private void stopRecording() {
		isRecording = false;
		try {
			// Waits for the worker so the raw file is closed before play can load it; an interrupt
			// ends the wait early without being reported.
			recordingThread.join();
		} catch (InterruptedException e) {
		}
		recordButton.setText(R.string.record);
	}

	void play() {
		int rate = sampleRate();
		try {
			// Any exception here is taken to mean there is no recording: the user gets the
			// noFileToPlay toast and no file is written.
			ch.analizeSingleTrack();
		} catch (Exception e) {
			Toast.makeText(this, R.string.noFileToPlay, Toast.LENGTH_LONG).show();
			return;
		}
		try {
			if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("enable_denoiser", true)) {
				deNoise.InitBar(rate, 0, 0);
				// totalAudioLen counts bytes of 16-bit audio, so halving it gives the sample
				// count; the denoiser writes back into inputFloat.
				deNoise.Process(ch.inputFloat, ch.inputFloat, ch.totalAudioLen / 2, rate);
			}
			Efx efx = effects[effectSpinner.getSelectedItemPosition()];
			// Process's length and getTotalAudioLenOutput are in the effect's own unit.
			int unit = BYTE_LENGTH.contains(efx.getClass()) ? 1 : 2;
			// Example: 2 s at 8000 Hz is 32000 bytes; a byte-unit effect such as Wah wah gets
			// 32000, any other effect gets 16000.
			int len = ch.totalAudioLen / unit;
			efx.InitBar(rate, bar1.getProgress() / 100f, bar2.getProgress() / 100f);
			efx.SetTotalAudioLenOutput(len);
			// Clears the previous run, so no earlier output survives past the point where this
			// effect stops writing.
			Arrays.fill(ch.outputFloat, 0.0f);
			efx.Process(ch.inputFloat, ch.outputFloat, len, rate);
			// Converts the reported length back to samples: Slower, which doubles 16000 samples,
			// reports 32000 and gives 32000; a byte-unit effect reporting 32000 gives 16000.
			int samples = efx.getTotalAudioLenOutput() * unit / 2;
			int theme = themeSpinner.getSelectedItemPosition();
			// The theme is mixed into outputFloat over the effect's output length, not the
			// recording's.
			if (theme > 0) {
				Th th = new Th(themeSpinner.getSelectedItem().toString(), THEMES[theme - 1], rate);
				th.Init(this, rate);
				th.Process(ch.inputFloat, ch.outputFloat, samples, rate, THEME_VOLUME);
			}
			// OutputNormalization scans totalAudioLenOutput/2 entries: the whole output.
			efx.totalAudioLenOutput = 2 * samples;
			efx.OutputNormalization(ch.outputFloat);

			AudioUtils audioUtils = new AudioUtils();
			// Two bytes per sample; data.length is also the size written into the WAV header, so
			// the header and the body agree.
			byte[] data = new byte[2 * samples];
			audioUtils.FloatToByte(data, ch.outputFloat, samples);
			File file = recorderFile(OUTPUT_FILE_NAME + ".wav");
			FileOutputStream out = new FileOutputStream(file);
			// 16 bits per sample and one channel, at the rate currently in the preferences.
			audioUtils.WriteWaveFileHeader(out, data.length, rate, 16, 1);
			out.write(data);
			out.close();

			if (media != null) {
				media.release();
			}
			media = MediaPlayer.create(this, Uri.fromFile(file));
			// MediaPlayer.create returns null when it can't prepare the file, and then nothing
			// plays.
			if (media != null) {
				media.start();
			}
		} catch (Exception e) {
			// Failures from the effects, the theme or the file writing are only printed.
			e.printStackTrace();
		}
	}

	/**
	 * Live mode: each microphone frame goes through the AGC, the chosen effect and the chosen theme
	 * to the speaker.
	 */
	private void startLive() {
		final Efx efx = effects[effectSpinner.getSelectedItemPosition()];
		// Effects not marked real-time are refused with a toast before any audio object is made.
		if (!efx.getIsRealTime()) {
			Toast.makeText(this, R.string.notAvailableFunction, Toast.LENGTH_LONG).show();
			return;
		}
		final int rate = sampleRate();
		// The pitch shifters and Robot 3 work in whole 256-sample blocks, the Whispering effects in
		// 128-sample ones: the frame is the microphone's, rounded up to whole 256-sample blocks.
		final int frame = (minBufferSize(rate) / 2 + 255) / 256 * 256;
		// Example: a minimum buffer of 640 bytes is 320 samples, rounded up to 512, so the
		// recorder and the track get 1024-byte buffers and each read asks for 1024 bytes.
		ch.bufferSize = 2 * frame;
		final AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, ch.bufferSize);
		final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, ch.bufferSize, AudioTrack.MODE_STREAM);
		efx.InitBar(rate, bar1.getProgress() / 100f, bar2.getProgress() / 100f);
		// The frame length in samples is the most that any ProcessRT call in the loop will pass.
		efx.SetBufferSizeOutput(frame);
		final int theme = themeSpinner.getSelectedItemPosition();
		final Th th = theme > 0 ? new Th(themeSpinner.getSelectedItem().toString(), THEMES[theme - 1], rate) : null;
		// The theme is loaded before isLive is set, so a load failure leaves live mode off.
		try {
			if (th != null) {
				th.Init(this, rate);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		isLive = true;
		recorder.startRecording();
		track.play();
		liveThread = new Thread(new Runnable() {
			public void run() {
				AudioUtils audioUtils = new AudioUtils();
				byte[] data = new byte[2 * frame];
				float[] input = new float[frame];
				float[] output = new float[frame];
				while (isLive) {
					// Bytes read become samples; a short read gives a smaller n, which every stage
					// and the write below use, so the speaker gets exactly as many samples as were
					// read.
					int n = recorder.read(data, 0, data.length) / 2;
					if (n <= 0) {
						continue;
					}
					audioUtils.ByteToFloat(data, input, n);
					// The AGC lowers a loud frame and passes the others; it works in place.
					agc.ProcessRT(input, input, 0, rate, n, 0, 0);
					efx.ProcessRT(input, output, 0, rate, n, 0, 0);
					if (th != null) {
						th.ProcessFbF(output, output, n, rate, THEME_VOLUME);
					}
					audioUtils.FloatToByte(data, output, n);
					track.write(data, 0, 2 * n);
				}
				// The audio objects are stopped and released on this thread after the loop ends,
				// and stopLive's join waits for this.
				recorder.stop();
				recorder.release();
				track.stop();
				track.release();
			}
		});
		liveThread.start();
	}

	private void stopLive() {
		isLive = false;
		try {
			// Joining makes sure the recorder and the track are released before a new live run or
			// recording opens the microphone.
			liveThread.join();
		} catch (InterruptedException e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any worker still running so it does not outlive the activity, then frees the
		// player.
		if (isRecording) {
			stopRecording();
		}
		if (isLive) {
			stopLive();
		}
		if (media != null) {
			media.release();
		}
	}
}
