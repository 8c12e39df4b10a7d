/*
 * Runs a drawing and updating loop on its own thread for a SurfaceView game; subclasses supply the
 * drawing, the model step and the input handling. Every hook the UI thread calls goes through a
 * public wrapper that locks the SurfaceHolder. The loop holds that same lock while it draws and
 * updates, so input and pausing never fall in the middle of a frame. setRunning(true) must be
 * called before start(). setRunning(false) ends the loop once the current sleep is over.
 */
package net.zensalor.soltetra.engine.thread;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The game loop: each frame draws the model on the surface, then advances it
 * by the time since the last frame, and waits before the next one.
 */
public abstract class RunThread extends Thread {
    protected Context context;
    protected int width;
    protected int height;
    /**
     * Besides giving canvases, the holder is the lock shared by the loop and every wrapper below.
     */
    private final SurfaceHolder surfaceHolder;
    private final int frameDelay;
    /**
     * Both flags are volatile because the UI thread writes them while the loop thread reads them.
     */
    private volatile boolean running;
    private volatile boolean paused;
    /**
     * Time of the previous frame in milliseconds; only the loop thread reads or writes it.
     */
    private long lastUpdate;

    public RunThread(SurfaceHolder surfaceHolder, Context context, Handler handler, int frameDelay) {
        this.surfaceHolder = surfaceHolder;
        this.context = context;
        this.frameDelay = frameDelay;
    }

    protected abstract void doDraw(Canvas c);

    public abstract void initialize(int height, int width);

    protected abstract boolean updateModel(long timeElapsedSinceLastUpdate, long currentTime);

    protected abstract void onSetSurfaceSize(int width, int height);

    protected abstract boolean onTouchEvent(MotionEvent event);

    protected abstract boolean onKeyDown(int keyCode, KeyEvent msg);

    protected abstract boolean onKeyUp(int keyCode, KeyEvent msg);

    protected abstract void onPause();

    protected abstract void onUnPause();

    @Override
    public void run() {
        // Starting the clock here keeps the first elapsed time near zero instead of the time since
        // the epoch.
        lastUpdate = System.currentTimeMillis();
        while (running) {
            // lockCanvas gives null while the surface isn't ready; that frame is then skipped, but
            // the loop still sleeps and tries again.
            Canvas c = surfaceHolder.lockCanvas();
            if (c != null) {
                try {
                    synchronized (surfaceHolder) {
                        doDraw(c);
                        long now = System.currentTimeMillis();
                        // lastUpdate moves on even while paused, so after unpausing, the first
                        // update gets one frame's time rather than the whole paused span.
                        if (!paused) {
                            updateModel(now - lastUpdate, now);
                        }
                        lastUpdate = now;
                    }
                } finally {
                    // Posting in finally means the canvas is never left locked, even when drawing
                    // or updating throws.
                    surfaceHolder.unlockCanvasAndPost(c);
                }
            }
            try {
                // The sleep is fixed, so one frame lasts frameDelay plus the time spent drawing
                // and updating: with a delay of 30 and 10 ms of work, updateModel sees about 40 ms
                // each time.
                Thread.sleep(frameDelay);
            } catch (InterruptedException e) {
                // An interrupt ends the loop in the same way as setRunning(false).
                running = false;
            }
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void pause() {
        synchronized (surfaceHolder) {
            paused = true;
            onPause();
        }
    }

    public void unpause() {
        synchronized (surfaceHolder) {
            paused = false;
            onUnPause();
        }
    }

    public void setSurfaceSize(int width, int height) {
        synchronized (surfaceHolder) {
            onSetSurfaceSize(width, height);
        }
    }

    public boolean doTouchEvent(MotionEvent event) {
        synchronized (surfaceHolder) {
            return onTouchEvent(event);
        }
    }

    public boolean doKeyDown(int keyCode, KeyEvent msg) {
        synchronized (surfaceHolder) {
            return onKeyDown(keyCode, msg);
        }
    }

    public boolean doKeyUp(int keyCode, KeyEvent msg) {
        synchronized (surfaceHolder) {
            return onKeyUp(keyCode, msg);
        }
    }
}
