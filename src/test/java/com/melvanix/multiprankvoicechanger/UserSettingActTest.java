/*
 * Opens the settings screen UserSettingAct with its sample-rate list, free flag and market-version
 * extras, then checks its preferences. The first test sets a sample rate and the denoiser through
 * the preference objects and reads them back through a fresh MainAct and the default shared
 * preferences. The second, for the free version, confirms the upgrade prompt and checks the links
 * the rating, more-apps and like entries open.
 */
package com.melvanix.multiprankvoicechanger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UserSettingActTest {

	/**
	 * Every extra is keyed by the package name plus its own suffix; the sample-rate list fills the
	 * rates preference.
	 */
	static UserSettingAct open(boolean freeVersion) {
		Context app = RuntimeEnvironment.getApplication();
		String pkg = app.getPackageName();
		Intent intent = new Intent(app, UserSettingAct.class)
				.putExtra(pkg + ".sampleRatesList", new String[] {"8000", "44100"})
				.putExtra(pkg + ".isFreeVersion", freeVersion)
				.putExtra(pkg + ".isMarketVersion", 0);
		return Robolectric.buildActivity(UserSettingAct.class, intent).setup().get();
	}

	@Test
	public void denoiserAndSampleRateAreStoredForTheMainScreen() {
		UserSettingAct act = open(false);
		ListPreference rates = (ListPreference) act.findPreference("sample_rates");
		// The rates entries come straight from the sampleRatesList extra, in order.
		assertArrayEquals(new CharSequence[] {"8000", "44100"}, rates.getEntries());
		rates.setValue("44100");
		((CheckBoxPreference) act.findPreference("enable_denoiser")).setChecked(false);
		// Without the free flag there is no disable_ads entry.
		assertEquals(null, act.findPreference("disable_ads"));

		// A MainAct built afterwards reads the stored rate, 44100, through sampleRate.
		assertEquals(44100, Robolectric.buildActivity(MainAct.class).setup().get().sampleRate());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(act).getBoolean("enable_denoiser", true));
	}

	@Test
	public void freeVersionOffersTheUpgradeAndEntriesOpenTheirLinks() {
		UserSettingAct act = open(true);
		String pkg = act.getPackageName();
		Preference ads = act.findPreference("disable_ads");
		// Calls the click listener directly, which opens the upgrade dialog.
		ads.getOnPreferenceClickListener().onPreferenceClick(ads);
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(act.getString(R.string.removeAds_message), shadowOf(upgrade).getMessage());
		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Confirming opens the store page for the package name with "pro" appended.
		assertEquals("market://details?id=" + pkg + "pro", shadowOf(act).getNextStartedActivity().getDataString());

		assertEquals("market://details?id=" + pkg, act.findPreference("rating").getIntent().getDataString());
		// The more-apps entry opens the first link of the link2market_moreapp array.
		assertEquals(act.getResources().getStringArray(R.array.link2market_moreapp)[0], act.findPreference("moreApp").getIntent().getDataString());
		assertEquals("https://social.example/sample-page", act.findPreference("likeIt").getIntent().getDataString());
	}
}
