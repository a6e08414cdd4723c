package com.melvanix.multiprankvoicechanger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThActTest {

	@Test
	public void tapPlaysItsSoundThroughSoundPool() {
		ThAct act = Robolectric.buildActivity(ThAct.class).setup().get();
		act.findViewById(R.id.button3).performClick();
		shadowOf(act.soundPool).notifyResourceLoaded(R.raw.snd_goal2, true);
		assertTrue(shadowOf(act.soundPool).wasResourcePlayed(R.raw.snd_goal2));
	}
}
