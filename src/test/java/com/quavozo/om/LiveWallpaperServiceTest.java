/*
 * Checks LiveWallpaperService under Robolectric: the package manager finds it as a live wallpaper
 * with its description, and its engine draws a background and falling sprites. Every test gets a
 * new service and engine from createEngine. The engine draws on the screen bitmap through a
 * replaced surface holder, so tests read drawn pixels straight from that bitmap. Frames come from
 * the paused main looper, so time only moves when a test idles it, and sprite fields count the
 * frames drawn.
 */
package com.quavozo.om;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {
	/**
	 * JUnit makes a new test instance for each test, so each test starts with a fresh, blank
	 * bitmap.
	 */
	private final Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
	private LiveWallpaperService service;
	private LiveWallpaperService.MyWallpaperEngine engine;

	/** Robolectric's surface gives no canvas; like the host, this holder hands one out, on a bitmap. */
	@Before
	public void createEngine() {
		service = Robolectric.setupService(LiveWallpaperService.class);
		engine = (LiveWallpaperService.MyWallpaperEngine) service.onCreateEngine();
		// setField throws if the engine has no field of this exact name. Each lockCanvas wraps the
		// same bitmap, so every frame lands on screen, and posting does nothing.
		ReflectionHelpers.setField(engine, "mSurfaceHolder", new BaseSurfaceHolder() {
			@Override public void onUpdateSurface() {}
			@Override public boolean isCreating() { return false; }
			@Override public void setKeepScreenOn(boolean screenOn) {}
			@Override public void onRelayoutContainer() {}
			@Override public boolean onAllowLockCanvas() { return true; }
			@Override public Canvas lockCanvas() { return new Canvas(screen); }
			@Override public void unlockCanvasAndPost(Canvas canvas) {}
		});
	}

	/** Makes the engine visible, which draws its first frame at once. */
	private void show() {
		engine.onVisibilityChanged(true);
		// idle runs only tasks that are already due, without moving the clock, so exactly one
		// frame is drawn here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets 10 ms pass for each frame. */
	private static void frames(int count) {
		// idleFor moves the looper clock and runs each callback that falls due. The tests count
		// one frame per call, so sprite1 moves 1 px per call.
		for (int i = 0; i < count; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}

	private Bitmap drawable(int id) {
		// Decoded the same way each time, so its pixels can be compared with what the engine drew.
		return BitmapFactory.decodeResource(service.getResources(), id);
	}

	@Test
	public void systemFindsServiceWithDescription() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PackageManager pm = context.getPackageManager();
		// GET_META_DATA is needed because WallpaperInfo reads the wallpaper XML from the service's
		// meta-data. Its constructor throws when that is missing, hence throws Exception.
		List<ResolveInfo> found = pm.queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
		assertEquals(1, found.size());
		WallpaperInfo info = new WallpaperInfo(context, found.get(0));
		assertEquals(LiveWallpaperService.class.getName(), info.getServiceName());
		assertEquals("Sprites falling over changing backgrounds", info.loadDescription(pm).toString());
	}

	@Test
	public void visibleEngineDrawsBackgroundAndMovingSprites() {
		show();
		// Pixel (226, 18) still shows the background on the first frame. sprite14 only reaches it
		// later.
		assertEquals(drawable(R.drawable.background1).getPixel(0, 0), screen.getPixel(226, 18));
		assertEquals(-119, engine.sprite1Y);
		// sprite14 starts at (210, -18) and falls 2 px a frame: the 11th frame shows it at y 2.
		frames(10);
		// At (210, 2), pixel (226, 18) is sprite pixel (226 - 210, 18 - 2) = (16, 16).
		assertEquals(drawable(R.drawable.a14).getPixel(16, 16), screen.getPixel(226, 18));
		// Ten more frames at 1 px each: -119 + 10 = -109.
		assertEquals(-109, engine.sprite1Y);
	}

	@Test
	public void previewEngineLeavesRunningEngineAlone() {
		show();
		frames(2);
		LiveWallpaperService.MyWallpaperEngine preview =
				(LiveWallpaperService.MyWallpaperEngine) service.onCreateEngine();
		// Sharing the holder lets the preview lock a canvas too. Its sprite fields are its own.
		ReflectionHelpers.setField(preview, "mSurfaceHolder", engine.getSurfaceHolder());
		preview.draw();
		// Three draws for the running engine (show plus two frames) give -117, and the preview's
		// single draw does not touch it.
		assertEquals(-117, engine.sprite1Y);
		assertEquals(-119, preview.sprite1Y);
	}

	@Test
	public void spritesPastTheirMarginGoBackToTheirStart() {
		// 901 is past the 800 px screen. After going back to its start, one draw leaves sprite1 at
		// -119, as on a first frame.
		engine.sprite1Y = 901;
		engine.sprite2Y = 950;
		engine.draw();
		assertEquals(-119, engine.sprite1Y);
		// sprite2's margin is 150 px, so at 950 it is not past it yet.
		assertEquals(952, engine.sprite2Y);
	}

	@Test
	public void backgroundsCycleFromSeventeenBackToTwo() {
		// Taking sprite0 past its margin is what switches the background here.
		engine.backgroundIndex = 16;
		engine.sprite0Y = 901;
		engine.draw();
		assertTrue(engine.backgroundImage.sameAs(drawable(R.drawable.background17)));
		// sprite0 went back to its start, as sprite1 does.
		assertEquals(-48, engine.sprite0Y);
		engine.sprite0Y = 901;
		engine.draw();
		// After background17 the index wraps to 2, not 1.
		assertEquals(2, engine.backgroundIndex);
		assertTrue(engine.backgroundImage.sameAs(drawable(R.drawable.background2)));
	}

	@Test
	public void framesStopWhenHiddenOrDestroyedAndScrollDrawsOne() {
		show();
		frames(2);
		engine.onVisibilityChanged(false);
		frames(3);
		// Hidden, so the three frames draw nothing and the value stays at the three-draw -117.
		assertEquals(-117, engine.sprite1Y);
		engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, 240, 0);
		// A scroll draws exactly one frame even while hidden.
		assertEquals(-116, engine.sprite1Y);
		frames(3);
		assertEquals(-116, engine.sprite1Y);

		show();
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		frames(3);
		// Showing again draws once, giving -115. After the surface is destroyed, the three frames
		// add nothing.
		assertEquals(-115, engine.sprite1Y);
	}
}
