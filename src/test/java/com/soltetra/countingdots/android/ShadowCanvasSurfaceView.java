package com.soltetra.countingdots.android;

import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's SurfaceView has a holder without a canvas; this one hands each frame a canvas
 * and keeps the last frame posted, so that a test can see what the game drew.
 */
@Implements(SurfaceView.class)
public class ShadowCanvasSurfaceView extends ShadowSurfaceView {
	/**
	 * A single holder, so the callbacks the view adds are the ones create and destroy reach.
	 */
	private final Holder holder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public static class Holder extends FakeSurfaceHolder {
		volatile Canvas lastFrame;

		@Override
		public Canvas lockCanvas() {
			// A new canvas for every frame, so a posted frame is never drawn over later.
			Canvas canvas = new Canvas();
			ShadowLegacyCanvas frame = Shadow.extract(canvas);
			// The drawing code sees a fixed size of 4000 by 4000.
			frame.setWidth(4000);
			frame.setHeight(4000);
			return canvas;
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// Volatile because the game thread writes this while the test thread reads it.
			lastFrame = canvas;
		}

		/**
		 * Calls the view's surfaceCreated directly, on the test thread.
		 */
		void create() {
			for (Callback callback : getCallbacks()) {
				callback.surfaceCreated(this);
			}
		}

		void destroy() {
			for (Callback callback : getCallbacks()) {
				callback.surfaceDestroyed(this);
			}
		}
	}
}
