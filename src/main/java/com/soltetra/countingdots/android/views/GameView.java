/*
 * A game surface view that creates a GameThread as its run thread and reports that thread's level.
 */
package com.soltetra.countingdots.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.soltetra.countingdots.android.thread.GameThread;

import net.zensalor.soltetra.engine.view.RunView;

public class GameView extends RunView
{
    public GameView(Context context, AttributeSet attrs)
    {
        super(context, attrs, true);
    }

    public GameView(Context context)
    {
        super(context, null, false);
    }

    public GameView(Context context, int startingLevel)
    {
        super(context, null, false, startingLevel);
    }

    @Override
    protected void createThread(SurfaceHolder surfaceHolder, Context context, Boolean demoMode)
    {
        // Passes the view's handler, the demo flag and the starting level to the new thread.
        thread = new GameThread(surfaceHolder, context, getHandler(), demoMode, getStartingLevel());
    }

    /**
     * Left empty, so changes to the surface size do nothing here.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }
    
    public int getLevel()
    {
    	// The cast holds because createThread only ever assigns a GameThread.
    	return ((GameThread)thread).getLevel();
    }
}
