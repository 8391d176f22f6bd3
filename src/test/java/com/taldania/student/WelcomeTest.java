/*
 * Tests the launcher-shortcut offer that the welcome screen opens on its first start. Confirming
 * must broadcast exactly one INSTALL_SHORTCUT intent carrying the app name, the app icon and a
 * launcher intent for IaskActivity; cancelling must broadcast none. In either case a later start
 * shows no dialog. shortcuts reads the broadcasts Robolectric recorded, and firstStart and
 * notAskedAgain each build a new IaskActivity in the same application, so the choice made on the
 * first start must outlast that activity.
 */
package com.taldania.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class WelcomeTest extends AppTest {

	static final String INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	static List<Intent> shortcuts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> INSTALL_SHORTCUT.equals(i.getAction())).collect(Collectors.toList());
	}

	/** Starts the welcome screen afresh, with no login saved, and returns the dialog it offers. */
	static Dialog firstStart() {
		Robolectric.buildActivity(IaskActivity.class).setup();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		return offer;
	}

	/** A later start of the welcome screen asks nothing. */
	static void notAskedAgain() {
		// The test counts every dialog shown so far rather than looking at the latest one, because
		// getLatestDialog would still return the closed offer; an unchanged count proves the
		// second start opened nothing.
		int shown = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(IaskActivity.class).setup();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void confirmPutsTheShortcutOnTheLauncherOnce() {
		Application app = RuntimeEnvironment.getApplication();
		Dialog offer = firstStart();
		offer.findViewById(R.id.confirm_button).performClick();
		assertFalse(offer.isShowing());
		assertEquals(1, shortcuts().size());
		Intent shortcut = shortcuts().get(0);
		assertEquals(app.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals(app.getResources().getResourceName(R.drawable.icon), icon.resourceName);
		Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(IaskActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));

		notAskedAgain();
		// Still one after the second start, so that start did not broadcast the shortcut again.
		assertEquals(1, shortcuts().size());
	}

	@Test
	public void cancelClosesTheOfferForGood() {
		Dialog offer = firstStart();
		offer.findViewById(R.id.cancel_button).performClick();
		assertFalse(offer.isShowing());
		notAskedAgain();
		assertTrue(shortcuts().isEmpty());
	}
}
