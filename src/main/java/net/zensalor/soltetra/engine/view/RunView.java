/*
 * Ties a RunThread's life to the surface callbacks. Surface creation starts a thread, replacing
 * one that has finished, and surface destruction stops the thread and waits for it to end. Window
 * focus pauses and resumes the model, and input goes to the thread first. createThread must assign
 * the thread field, because every callback uses it without a null check.
 */
package net.zensalor.soltetra.engine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import net.zensalor.soltetra.engine.thread.RunThread;

/**
 * A surface that runs a RunThread while the surface exists and hands it touches and keys.
 */
public abstract class RunView extends SurfaceView implements SurfaceHolder.Callback {
    protected RunThread thread;
    /**
     * Passed to createThread every time, so a replacement thread gets the same mode as the first.
     */
    private final boolean demoMode;
    private final int startingLevel;

    public RunView(Context context, AttributeSet attrs, boolean demoMode) {
        // Without a given level, play starts at level 1.
        this(context, attrs, demoMode, 1);
    }

    public RunView(Context context, AttributeSet attrs, boolean demoMode, int startingLevel) {
        super(context, attrs);
        this.demoMode = demoMode;
        this.startingLevel = startingLevel;
        getHolder().addCallback(this);
        setFocusable(true);
        // A thread exists from construction on, so focus and input events that arrive before the
        // surface is up have one to call.
        reinit();
    }

    protected abstract void createThread(SurfaceHolder surfaceHolder, Context context, Boolean demoMode);

    public int getStartingLevel() {
        return startingLevel;
    }

    /** Gives the view a new thread when the one it had has finished; a thread can only be started once. */
    public void reinit() {
        if (thread == null || thread.getState() == Thread.State.TERMINATED) {
            createThread(getHolder(), getContext(), demoMode);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        reinit();
        // running must be true before start, or run() would leave its loop at once.
        thread.setRunning(true);
        thread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        thread.setSurfaceSize(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // join returns only after run() sees running as false, which can take up to one frameDelay
        // sleep; returning sooner would leave the thread using the holder after its surface is
        // gone.
        thread.setRunning(false);
        boolean retry = true;
        while (retry) {
            try {
                thread.join();
                retry = false;
            } catch (InterruptedException e) {
                // try again until the thread has ended
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Pausing stops model updates only; the loop keeps drawing the unchanged state.
        if (hasWindowFocus) {
            thread.unpause();
        } else {
            thread.pause();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = thread.doTouchEvent(event);
        // super runs even when the thread handled the touch, so the view's own handling, such as
        // clicks, still sees every touch.
        return super.onTouchEvent(event) || handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Unlike touches, keys reach super only when the thread didn't handle them.
        return thread.doKeyDown(keyCode, msg) || super.onKeyDown(keyCode, msg);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        return thread.doKeyUp(keyCode, msg) || super.onKeyUp(keyCode, msg);
    }
}
