/*
 * Runs an animated live wallpaper: the service hands out a new engine for each wallpaper surface,
 * and each engine repeatedly paints a background and seventeen sprite bitmaps that slide down the
 * screen. A Handler loop drives the drawing. Becoming visible posts the draw runnable, and each
 * draw paints one frame, advances the positions and reposts itself after 10 ms while the engine is
 * visible. Hiding the wallpaper or destroying its surface removes the pending post. One extra
 * value, sprite0Y, moves like a sprite but only times switches through a series of background
 * images.
 */
package com.quavozo.om;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class LiveWallpaperService extends WallpaperService {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new MyWallpaperEngine();
	}

	/**
	 * Each engine decodes its own copies of the sprite and background bitmaps when it is created,
	 * and keeps its own sprite positions, so a preview engine leaves the running one alone.
	 */
	class MyWallpaperEngine extends WallpaperService.Engine {
		/**
		 * Top edges of the sprites in pixels. They start negative, so each sprite begins above the
		 * canvas and drifts in. Index N goes with imageN in draw, while sprite0Y has no image and
		 * only times background switches.
		 */
		int sprite0Y;
		int sprite1Y;
		int sprite2Y;
		int sprite3Y;
		int sprite4Y;
		int sprite5Y;
		int sprite6Y;
		int sprite7Y;
		int sprite8Y;
		int sprite9Y;
		int sprite10Y;
		int sprite11Y;
		int sprite12Y;
		int sprite13Y;
		int sprite14Y;
		int sprite15Y;
		int sprite16Y;
		int sprite17Y;
		/**
		 * Number of the background currently shown, from 1 to 17. draw increments it before
		 * choosing which resource to decode.
		 */
		int backgroundIndex;

		/**
		 * Left edges in pixels, set once in the constructor. draw never changes them, so every
		 * sprite falls straight down.
		 */
		int sprite0X;
		int sprite1X;
		int sprite2X;
		int sprite3X;
		int sprite4X;
		int sprite5X;
		int sprite6X;
		int sprite7X;
		int sprite8X;
		int sprite9X;
		int sprite10X;
		int sprite11X;
		int sprite12X;
		int sprite13X;
		int sprite14X;
		int sprite15X;
		int sprite16X;
		int sprite17X;

		/**
		 * Handler bound to the looper of the thread that builds the engine. It carries the
		 * repeating draw posts.
		 */
		private final Handler handler = new Handler();
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};
		/**
		 * draw reads this flag to decide whether to schedule the next frame. No frame is posted
		 * until onVisibilityChanged or onOffsetsChanged calls in.
		 */
		private boolean visible = true;

		// Sprite
		public Bitmap image1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.a1);

		public Bitmap image2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.a2);
		public Bitmap image3 = BitmapFactory.decodeResource(getResources(),
				R.drawable.a3);
		public Bitmap image4 = BitmapFactory.decodeResource(getResources(),
				R.drawable.a4);
		public Bitmap image5 = BitmapFactory.decodeResource(getResources(),
				R.drawable.a5);
		public Bitmap image6 = BitmapFactory.decodeResource(getResources(),
				R.drawable.a6);
		public Bitmap image7 = BitmapFactory.decodeResource(getResources(),
				R.drawable.a7);

		public Bitmap image8 = BitmapFactory.decodeResource(getResources(),
				R.drawable.a8);
		public Bitmap image9 = BitmapFactory.decodeResource(getResources(),
				R.drawable.a9);
		public Bitmap image10 = BitmapFactory.decodeResource(getResources(),
				R.drawable.a10);
		public Bitmap image11 = BitmapFactory.decodeResource(getResources(),
				R.drawable.a11);
		public Bitmap image12 = BitmapFactory.decodeResource(getResources(),
				R.drawable.a12);
		public Bitmap image13 = BitmapFactory.decodeResource(getResources(),
				R.drawable.a13);
		public Bitmap image14 = BitmapFactory.decodeResource(getResources(),
				R.drawable.a14);

		public Bitmap image15 = BitmapFactory.decodeResource(getResources(),
				R.drawable.a15);
		public Bitmap image16 = BitmapFactory.decodeResource(getResources(),
				R.drawable.a16);
		public Bitmap image17 = BitmapFactory.decodeResource(getResources(),
				R.drawable.a17);

		/**
		 * Drawn at 0,0 without scaling. It starts as background1 and is replaced by a newly
		 * decoded bitmap on each background switch in draw.
		 */
		public Bitmap backgroundImage = BitmapFactory.decodeResource(
				getResources(), R.drawable.background1);

		/**
		 * Each reset value in draw equals the start value set here, so a sprite that wraps
		 * re-enters from the same height it started at.
		 */
		MyWallpaperEngine() {
			sprite0Y = -50;
			sprite0X = 100;
			backgroundIndex = 1;

			sprite1Y = -120;
			sprite1X = 10;
			sprite2Y = -150;
			sprite2X = 200;
			sprite3Y = -280;
			sprite3X = 150;
			sprite4Y = -300;
			sprite4X = 300;
			sprite5Y = -250;
			sprite5X = 250;
			sprite6Y = -275;
			sprite6X = 400;
			sprite7Y = -25;
			sprite7X = 350;
			sprite8Y = -275;
			sprite8X = 267;
			sprite9Y = -325;
			sprite9X = 450;
			sprite10Y = -167;
			sprite10X = 367;
			sprite11Y = -212;
			sprite11X = 450;

			sprite12Y = -25;
			sprite12X = 55;
			sprite13Y = -45;
			sprite13X = 178;
			sprite14Y = -18;
			sprite14X = 210;
			sprite15Y = -78;
			sprite15X = 145;
			sprite16Y = -90;
			sprite16X = 235;
			sprite17Y = -67;
			sprite17X = 389;

		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Stored so draw knows whether to keep rescheduling itself after the current frame.
			this.visible = visible;
			if (visible) {
				// Starts the loop. If a frame is already pending, the removeCallbacks in the next
				// draw collapses them into a single chain.
				handler.post(drawRunner);
			} else {
				handler.removeCallbacks(drawRunner);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Both steps are needed: removing the post stops the next frame, and clearing visible
			// keeps a later draw, such as one from onOffsetsChanged, from restarting the loop.
			visible = false;
			handler.removeCallbacks(drawRunner);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			// Paints a frame at once and, through draw, may restart the loop. The scroll offsets
			// are ignored, so the picture does not shift between home-screen pages.
			draw();
		}

		/**
		 * Paints one frame, then advances the positions for the next one. The wrap tests run
		 * before the moves, so a sprite is drawn at most once past its threshold and next appears
		 * one step below its start height.
		 */
		void draw() {
			SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				// lockCanvas returns null when the surface is not ready. In that case nothing is
				// drawn and no position moves, but the reschedule at the end still runs.
				c = holder.lockCanvas();
				if (c != null) {
					// The black fill shows wherever the background bitmap does not cover the
					// canvas.
					c.drawColor(Color.BLACK);
					c.drawBitmap(backgroundImage, 0, 0, null);

					c.drawBitmap(image1, sprite1X, sprite1Y, null);
					c.drawBitmap(image2, sprite2X, sprite2Y, null);
					c.drawBitmap(image3, sprite3X, sprite3Y, null);
					c.drawBitmap(image4, sprite4X, sprite4Y, null);
					c.drawBitmap(image5, sprite5X, sprite5Y, null);
					c.drawBitmap(image6, sprite6X, sprite6Y, null);
					c.drawBitmap(image7, sprite7X, sprite7Y, null);
					c.drawBitmap(image8, sprite8X, sprite8Y, null);
					c.drawBitmap(image9, sprite9X, sprite9Y, null);
					c.drawBitmap(image10, sprite10X, sprite10Y, null);
					c.drawBitmap(image11, sprite11X, sprite11Y, null);
					c.drawBitmap(image12, sprite12X, sprite12Y, null);
					c.drawBitmap(image13, sprite13X, sprite13Y, null);
					c.drawBitmap(image14, sprite14X, sprite14Y, null);
					c.drawBitmap(image15, sprite15X, sprite15Y, null);
					c.drawBitmap(image16, sprite16X, sprite16Y, null);
					c.drawBitmap(image17, sprite17X, sprite17Y, null);

					// Thresholds follow the current canvas height, so the distance each sprite
					// travels depends on screen size and orientation.
					int windowHeight = c.getHeight();
					// background movement
					if (sprite0Y > windowHeight + 100) {
						// With an 800-pixel canvas the threshold is 900. sprite0Y goes -50, -48, …
						// and first exceeds 900 at 902 after 476 moves, so the background switches
						// during frame 477. It switches again every 476 frames after the reset to
						// -50.
						backgroundIndex++;
						if (backgroundIndex == 1)
							backgroundImage = BitmapFactory.decodeResource(
									getResources(), R.drawable.background1);
						if (backgroundIndex == 2)
							backgroundImage = BitmapFactory.decodeResource(
									getResources(), R.drawable.background2);
						if (backgroundIndex == 3)
							backgroundImage = BitmapFactory.decodeResource(
									getResources(), R.drawable.background3);
						if (backgroundIndex == 4)
							backgroundImage = BitmapFactory.decodeResource(
									getResources(), R.drawable.background4);
						if (backgroundIndex == 5)
							backgroundImage = BitmapFactory.decodeResource(
									getResources(), R.drawable.background5);
						if (backgroundIndex == 6)
							backgroundImage = BitmapFactory.decodeResource(
									getResources(), R.drawable.background6);
						if (backgroundIndex == 7)
							backgroundImage = BitmapFactory.decodeResource(
									getResources(), R.drawable.background7);
						if (backgroundIndex == 8)
							backgroundImage = BitmapFactory.decodeResource(
									getResources(), R.drawable.background8);
						if (backgroundIndex == 9)
							backgroundImage = BitmapFactory.decodeResource(
									getResources(), R.drawable.background9);
						if (backgroundIndex == 10)
							backgroundImage = BitmapFactory.decodeResource(
									getResources(), R.drawable.background10);

						if (backgroundIndex == 11)
							backgroundImage = BitmapFactory.decodeResource(
									getResources(), R.drawable.background11);
						if (backgroundIndex == 12)
							backgroundImage = BitmapFactory.decodeResource(
									getResources(), R.drawable.background12);
						if (backgroundIndex == 13)
							backgroundImage = BitmapFactory.decodeResource(
									getResources(), R.drawable.background13);
						if (backgroundIndex == 14)
							backgroundImage = BitmapFactory.decodeResource(
									getResources(), R.drawable.background14);
						if (backgroundIndex == 15)
							backgroundImage = BitmapFactory.decodeResource(
									getResources(), R.drawable.background15);
						if (backgroundIndex == 16)
							backgroundImage = BitmapFactory.decodeResource(
									getResources(), R.drawable.background16);

						if (backgroundIndex == 17) {
							backgroundImage = BitmapFactory.decodeResource(
									getResources(), R.drawable.background17);
							// Index 17 loads background17 and sets the index back to 1, so the
							// next switch increments it to 2 and loads background2. background1
							// shows only until the first switch.
							backgroundIndex = 1;
						}
						// reinitialize to -50
						sprite0Y = -50;
					}

					// Reset sprites that have left the screen

					if (sprite1Y > windowHeight + 100)
						sprite1Y = -120;
					// Each sprite has its own overshoot below the bottom edge, from 50 to 150
					// pixels, before it returns to its constructor height.
					if (sprite2Y > windowHeight + 150)
						sprite2Y = -150;
					if (sprite3Y > windowHeight + 50)
						sprite3Y = -280;
					if (sprite4Y > windowHeight + 75)
						sprite4Y = -300;
					if (sprite5Y > windowHeight + 125)
						sprite5Y = -250;
					if (sprite6Y > windowHeight + 90)
						sprite6Y = -275;
					if (sprite7Y > windowHeight + 110)
						sprite7Y = -25;
					if (sprite8Y > windowHeight + 80)
						sprite8Y = -275;
					if (sprite9Y > windowHeight + 120)
						sprite9Y = -325;
					if (sprite10Y > windowHeight + 100)
						sprite10Y = -167;
					if (sprite11Y > windowHeight + 100)
						sprite11Y = -212;
					if (sprite12Y > windowHeight + 100)
						sprite12Y = -25;
					if (sprite13Y > windowHeight + 100)
						sprite13Y = -45;
					if (sprite14Y > windowHeight + 100)
						sprite14Y = -18;
					if (sprite15Y > windowHeight + 100)
						sprite15Y = -78;
					if (sprite16Y > windowHeight + 100)
						sprite16Y = -90;
					if (sprite17Y > windowHeight + 100)
						sprite17Y = -67;

					// Move Sprites
					sprite0Y += 2;

					// Speeds are whole pixels per frame: 1 and 2 alternate, and sprite16 moves 3.
					// With at least 10 ms per frame, a 1-pixel sprite needs at least 8 seconds to
					// cross 800 pixels.
					sprite1Y++;
					sprite2Y += 2;
					sprite3Y++;
					sprite4Y += 2;
					sprite5Y++;
					sprite6Y += 2;
					sprite7Y++;
					sprite8Y += 2;
					sprite9Y++;
					sprite10Y += 2;
					sprite11Y++;
					sprite12Y += 2;
					sprite13Y++;
					sprite14Y += 2;
					sprite15Y++;
					sprite16Y += 3;
					sprite17Y++;
				}
			} finally {
				// Unlocks only a canvas that was actually locked. Doing it in finally keeps the
				// surface from staying locked if a draw call throws.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}
			// Removing first leaves at most one pending frame, since draw is also entered directly
			// from onOffsetsChanged. Without it, each offset change would add a parallel loop and
			// speed up the motion.
			handler.removeCallbacks(drawRunner);
			if (visible) {
				// Scheduling happens only while visible, so hiding the wallpaper ends the loop
				// after the current frame.
				handler.postDelayed(drawRunner, 10);

			}
		}
	}
}
