/*
 * Drives the soundboard activity ThAct under Robolectric: each test builds it with open, taps
 * buttons or picks long-press menu items, advances the main looper, then checks the sound pool,
 * media player, toasts, files in the VoiceChanger folder, started intents or the registered media
 * provider. The setup hook makes the shadow media player open the changed-voice file only while it
 * exists, so changed-voice tests create it first. StreamSoundPool keeps stopped stream ids in a
 * static list shared by every test, and MediaStoreProvider keeps inserted rows. A long press opens
 * a list dialog, an item may open a naming dialog, and enterName confirms that dialog.
 */
package com.melvanix.multiprankvoicechanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThActTest {
	/**
	 * Shared by tests and by what the activity writes: saved and shared copies land in this
	 * folder, and the changed voice is read from output inside it.
	 */
	private final File folder = new File(Environment.getExternalStorageDirectory(), "VoiceChanger");
	private final File output = new File(folder, ".output.wav");

	@Before
	public void mediaThatExists() {
		// The host's media player opens any raw sound, and a file only where it exists.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// A null info makes the shadow treat the source as unavailable; every other source
				// gets a 60000 ms duration and no preparation delay.
				return source.equals(DataSource.toDataSource(output.getPath())) && !output.exists() ? null : new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
	}

	/** Opens the soundboard as MainAct does, with or without an accelerometer. */
	static ActivityController<ThAct> open(boolean accelerometer) {
		Context app = RuntimeEnvironment.getApplication();
		if (accelerometer) {
			SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
			// Without this sensor the activity's shake mode only shows notAvailableFunction, as
			// the shake test checks.
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		// The free flag is keyed by the package name plus ".isFreeVersion".
		Intent intent = new Intent(app, ThAct.class).putExtra(app.getPackageName() + ".isFreeVersion", true);
		// setup runs create, start, postCreate, resume and visible, so the layout and listeners
		// are ready on return.
		return Robolectric.buildActivity(ThAct.class, intent).setup();
	}

	static View button(ThAct act, int soundIndex) {
		// Sound index i maps to the view named button(i+2): index 0 gives button2 and index 5
		// gives button7.
		int id = act.getResources().getIdentifier("button" + (soundIndex + 2), "id", act.getPackageName());
		return act.findViewById(id);
	}

	static byte[] raw(Context context, int id) throws Exception {
		InputStream in = context.getResources().openRawResource(id);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Copies the raw resource in 4096-byte chunks until read reports end of stream.
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	static AlertDialog longPressOption(View button, int option) {
		// The long click opens the activity's option list as the latest dialog.
		button.performLongClick();
		// Clicks the option by its position in the list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
		// Returns the dialog the option opened, or the list itself when the option opened none.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void enterName(AlertDialog dialog, String name) {
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the positive button posted, so files and intents exist before the caller
		// asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void tapPlaysItsSoundThroughSoundPool() {
		ActivityController<ThAct> controller = open(false);
		ThAct act = controller.get();
		act.findViewById(R.id.button3).performClick();
		// A second tap before the first sound has loaded: each plays its own sound when loaded.
		act.findViewById(R.id.button4).performClick();
		// Only snd_goal2 is reported loaded, so the assertion shows the button3 tap plays its own
		// sound and not the later button4 one.
		shadowOf(act.soundPool).notifyResourceLoaded(R.raw.snd_goal2, true);
		assertTrue(shadowOf(act.soundPool).wasResourcePlayed(R.raw.snd_goal2));
		// The free version's banner and interstitial go through the ad stand-in, up to onDestroy.
		controller.pause().stop().destroy();
	}

	@Test
	public void buttonOnePlaysTheChangedVoiceOrSaysThereIsNone() throws Exception {
		ThAct act = open(false).get();
		act.findViewById(R.id.button1).performClick();
		// No output file exists yet, so the tap only shows the noFileToPlay toast.
		assertEquals(act.getString(R.string.noFileToPlay), ShadowToast.getTextOfLatestToast());

		folder.mkdirs();
		// An empty file is enough, since the media info provider only checks that it exists.
		new FileOutputStream(output).close();
		act.findViewById(R.id.button1).performClick();
		assertTrue(act.media.isPlaying());
		assertTrue(shadowOf(act.media).getSourceUri().toString().endsWith("VoiceChanger/.output.wav"));
	}

	@Test
	public void timerCountsDownThenPlays() {
		ThAct act = open(false).get();
		act.findViewById(R.id.button_timer).performClick();
		act.findViewById(R.id.button3).performClick();
		// Timer mode turns the next tap into a countdown; 1.5 s in, the digit shown lies between 1
		// and 5 and the sound list is hidden.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertTrue(((TextView) act.findViewById(R.id.timer)).getText().toString().matches("[1-5]"));
		assertEquals(View.INVISIBLE, act.findViewById(R.id.ScrollView1).getVisibility());

		// 7.5 s in total runs the countdown out: the digit clears, the list returns, and the sound
		// plays through the media player instead of the sound pool.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertEquals("", ((TextView) act.findViewById(R.id.timer)).getText().toString());
		assertEquals(View.VISIBLE, act.findViewById(R.id.ScrollView1).getVisibility());
		assertEquals(R.raw.snd_goal2, shadowOf(act.media).getSourceResId());
		assertTrue(act.media.isPlaying());
	}

	@Test
	public void shakePlaysASoundOnlyWithAnAccelerometer() {
		ThAct without = open(false).get();
		without.findViewById(R.id.button_scroll).performClick();
		assertEquals(without.getString(R.string.notAvailableFunction), ShadowToast.getTextOfLatestToast());

		ThAct act = open(true).get();
		act.findViewById(R.id.button_scroll).performClick();
		// Shake mode disables the sound buttons until it is stopped.
		assertFalse(act.findViewById(R.id.button3).isEnabled());
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Accuracy 3 and timestamp 0; a reading at rest alone plays nothing.
		act.onSensorChanged(new SensorEvent(sensor, 3, 0, new float[] {0, 0, 9.8f}));
		assertFalse(act.media.isPlaying());
		// A jump of 6 on the x axis against the previous reading counts as a shake.
		act.onSensorChanged(new SensorEvent(sensor, 3, 1, new float[] {6, 0, 9.8f}));
		assertTrue(act.media.isPlaying());

		// A tap on my voice with none recorded leaves no player; a shake then still plays.
		ThAct after = open(true).get();
		after.findViewById(R.id.button1).performClick();
		after.findViewById(R.id.button_scroll).performClick();
		after.onSensorChanged(new SensorEvent(sensor, 3, 0, new float[] {0, 0, 9.8f}));
		after.onSensorChanged(new SensorEvent(sensor, 3, 1, new float[] {6, 0, 9.8f}));
		after.onSensorChanged(new SensorEvent(sensor, 3, 2, new float[] {0, 0, 9.8f}));
		// The one sound that may be drawn and has no player is my voice, which says so.
		assertTrue(after.media != null ? after.media.isPlaying()
				: after.getString(R.string.noFileToPlay).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The host's sound pool, giving each playback its own stream id and keeping the stopped ones. */
	@Implements(SoundPool.class)
	public static class StreamSoundPool extends ShadowSoundPool {
		/**
		 * Static, so entries survive across instances and tests; callers clear it before recording
		 * what they assert on.
		 */
		static final List<Integer> stopped = new ArrayList<Integer>();
		/**
		 * Ids start after 100, so the first playback gets 101.
		 */
		int streams = 100;

		protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) {
			// Calls up so the played resource is still recorded for wasResourcePlayed.
			super._play(soundID, leftVolume, rightVolume, priority, loop, rate);
			return ++streams;
		}

		@Implementation
		protected void stop(int streamID) {
			// Records the id instead of stopping anything.
			stopped.add(streamID);
		}
	}

	@Test
	@Config(shadows = StreamSoundPool.class)
	public void stopEndsSoundsModesAndCountdown() throws Exception {
		folder.mkdirs();
		new FileOutputStream(output).close();
		ThAct act = open(true).get();
		// Plays the changed voice through the media player.
		act.findViewById(R.id.button1).performClick();
		act.findViewById(R.id.button4).performClick();
		// snd_ola is the first sound-pool playback, so it gets stream 101.
		shadowOf(act.soundPool).notifyResourceLoaded(R.raw.snd_ola, true);
		act.findViewById(R.id.button_timer).performClick();
		act.findViewById(R.id.button3).performClick();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		// Drops any stops recorded earlier, in this test or others.
		StreamSoundPool.stopped.clear();
		act.findViewById(R.id.button_stop).performClick();
		assertFalse(act.media.isPlaying());
		// Only the snd_ola stream is stopped, together with the media player and the countdown.
		assertEquals(Arrays.asList(101), StreamSoundPool.stopped);
		assertEquals("", ((TextView) act.findViewById(R.id.timer)).getText().toString());
		assertEquals(View.VISIBLE, act.findViewById(R.id.ScrollView1).getVisibility());
		// Waiting past the countdown still plays nothing, so stop cancelled it rather than hid it.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertFalse(act.media.isPlaying());

		act.findViewById(R.id.button_scroll).performClick();
		act.findViewById(R.id.button_stop).performClick();
		assertTrue(act.findViewById(R.id.button3).isEnabled());
		// Neither the timer nor the shake mode is left on: a tap plays at once.
		act.findViewById(R.id.button3).performClick();
		shadowOf(act.soundPool).notifyResourceLoaded(R.raw.snd_goal2, true);
		assertTrue(shadowOf(act.soundPool).wasResourcePlayed(R.raw.snd_goal2));
	}

	@Test
	public void longPressSaveCopiesTheSoundUnderItsNameAndNothingWithoutOne() throws Exception {
		ThAct act = open(false).get();
		// Option 1 saves; the name "my goal" becomes my-goal.ogg, with the space turned into a
		// hyphen.
		enterName(longPressOption(act.findViewById(R.id.button3), 1), "my goal");
		assertArrayEquals(raw(act, R.raw.snd_goal2), Files.readAllBytes(new File(folder, "my-goal.ogg").toPath()));

		// A blank name saves nothing, so no file with an empty base name appears.
		enterName(longPressOption(act.findViewById(R.id.button3), 1), "  ");
		assertFalse(new File(folder, ".ogg").exists());
		// Option 0 with an empty name writes nothing either.
		enterName(longPressOption(act.findViewById(R.id.button3), 0), "");
		assertFalse(new File(folder, ".ogg").exists());
	}

	@Test
	public void shareOfMyVoiceSendsACopyOfTheChangedVoice() throws Exception {
		folder.mkdirs();
		// Seven bytes, enough to check the copy byte for byte.
		Files.write(output.toPath(), new byte[] {'R', 'I', 'F', 'F', 1, 2, 3});
		ThAct act = open(false).get();
		// On the changed-voice button option 0 shares; "my share" gives my-share.wav.
		enterName(longPressOption(act.findViewById(R.id.button1), 0), "my share");
		File shared = new File(folder, "my-share.wav");
		assertArrayEquals(Files.readAllBytes(output.toPath()), Files.readAllBytes(shared.toPath()));
		Intent chooser = shadowOf(act).getNextStartedActivity();
		// The chooser wraps the send intent in EXTRA_INTENT, whose stream URI points at the copy.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(shared.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
	}

	/** The host's media store: it keeps the rows inserted into it and serves their files. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * A row's id is its 1-based position: the first insert returns id 1.
		 */
		final List<ContentValues> rows = new ArrayList<ContentValues>();

		public boolean onCreate() {
			return true;
		}

		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			return ContentUris.withAppendedId(uri, rows.size());
		}

		public String getType(Uri uri) {
			// Looks up the row at id minus one and reports its stored MIME type.
			return rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.MIME_TYPE);
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Opens, read-only, the file path stored in the row's DATA column.
			File file = new File(rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.DATA));
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void setAsRingtoneCopiesRegistersAndSetsTheSound() throws Exception {
		// Registered under the media store authority, so the activity's inserts land in this
		// provider.
		MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		ThAct act = open(false).get();
		int firework = -1;
		// Finds the sound index of snd_firework in the activity's resource list; it stays -1 when
		// that resource is absent.
		for (int i = 0; i < act.resourcesArray.length; i++) {
			if (act.resourcesArray[i] == R.raw.snd_firework) {
				firework = i;
			}
		}
		// Option 2 sets the sound as ringtone and opens no naming dialog.
		longPressOption(button(act, firework), 2);
		// The copy is named after the raw resource, with an .ogg suffix.
		File copy = new File(folder, "snd_firework.ogg");
		assertArrayEquals(raw(act, R.raw.snd_firework), Files.readAllBytes(copy.toPath()));
		assertEquals(1, media.rows.size());
		assertEquals(copy.getAbsolutePath(), media.rows.get(0).getAsString(MediaStore.MediaColumns.DATA));
		assertTrue(media.rows.get(0).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
		Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(act, RingtoneManager.TYPE_RINGTONE);
		assertEquals(MediaStore.AUTHORITY, ringtone.getAuthority());
		// The default ringtone points at row 1 of the provider, the only row inserted.
		assertEquals(1, ContentUris.parseId(ringtone));
		assertEquals(act.getString(R.string.operationAccomplished), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void infoAndTheFourthPlayPromptOpenTheStorePage() {
		ThAct act = open(false).get();
		act.findViewById(R.id.button_info).performClick();
		// The info button opens the store page for the soundboard package.
		assertEquals("market://details?id=com.example.soundboard", shadowOf(act).getNextStartedActivity().getDataString());

		for (int i = 0; i < 3; i++) {
			act.findViewById(R.id.button3).performClick();
		}
		// Three plays show no prompt; the fourth does.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		act.findViewById(R.id.button3).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(act.getString(R.string.about_message_soundboard), shadowOf(prompt).getMessage());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Confirming stores HasSavedSoundboard in the MyPref preferences before opening the store
		// page.
		assertTrue(act.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getBoolean("HasSavedSoundboard", false));
		Intent store = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.soundboard", store.getDataString());
	}
}
