/*
 * Checks MainActivity under Robolectric: its screen shows the button, the ad banner and a Settings
 * menu, and a full tap on the button opens a wallpaper picker. Each test launches a fresh activity
 * through setup, which runs it up to resumed. Tests read what the activity tried to start from the
 * shadow's queue of started intents. When pickers are installed, only intents that resolve can
 * start. This shows the fallback order: this wallpaper's preview first, then the chooser, then the
 * Nook action, and a dialog when none resolve.
 */
package com.quavozo.om;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;
	private Button button;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		button = (Button) activity.findViewById(R.id.button1);
	}

	private void touch(int... actions) {
		for (int action : actions)
			button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
	}

	/** Makes the system check started activities, and holds one more for each action. */
	private void installPickersFor(String... actions) {
		// With checking on, starting an intent that resolves to no activity throws
		// ActivityNotFoundException instead of being recorded. Called with no actions, this only
		// turns checking on, so nothing resolves.
		shadowOf(activity.getApplication()).checkActivities(true);
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		for (String action : actions) {
			ComponentName picker = new ComponentName("picker", "picker." + action);
			pm.addActivityIfNotPresent(picker);
			IntentFilter filter = new IntentFilter(action);
			// Implicit startActivity only matches filters carrying the default category, so the
			// picker would not resolve without it.
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			pm.addIntentFilterForActivity(picker, filter);
		}
	}

	@Test
	public void mainScreenShowsButtonBannerAndSettingsMenu() {
		assertEquals("Set wallpaper", button.getText().toString());
		assertEquals(View.VISIBLE, button.getVisibility());
		View banner = activity.findViewById(R.id.adView);
		assertTrue(banner instanceof AdView);
		assertTrue(banner.isShown());

		// The PopupMenu only supplies an empty Menu to inflate into. onCreateOptionsMenu must
		// return true for the menu to be shown.
		Menu menu = new PopupMenu(activity, button).getMenu();
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
	}

	@Test
	public void releaseOpensThisWallpapersPreview() {
		touch(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		// getNextStartedActivity removes the intent from the queue, and gives null when nothing
		// was started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		// The extra names this app's own service, so the preview shows this wallpaper.
		assertEquals(new ComponentName(activity, LiveWallpaperService.class),
				intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}

	@Test
	public void pressAloneOrCancelledOpensNothing() {
		touch(MotionEvent.ACTION_DOWN);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A cancel ends the press without a release, so still nothing starts.
		touch(MotionEvent.ACTION_CANCEL);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void fallsBackToNookActionThenChooser() {
		installPickersFor("com.bn.nook.CHANGE_WALLPAPER");
		touch(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		// The preview action has no picker here, so the Nook action is started instead.
		assertEquals("com.bn.nook.CHANGE_WALLPAPER", shadowOf(activity).getNextStartedActivity().getAction());

		installPickersFor(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		// Both pickers resolve now, and the chooser is preferred over the Nook action.
		touch(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
				shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void noPickerShowsDialog() {
		installPickersFor();
		touch(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		// Every action fails to resolve, so nothing is recorded and a dialog is shown instead.
		assertNull(shadowOf(activity).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("No live wallpaper picker was found on this device.",
				shadowOf(dialog).getMessage().toString());
	}
}
