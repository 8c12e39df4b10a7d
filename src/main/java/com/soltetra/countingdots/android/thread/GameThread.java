/*
 * Runs a counting game on a drawing surface: each level shows dots numbered 1 to the level number,
 * and the player taps them in ascending order. initialize reads the sound, border and vibrate
 * preferences, picks two random background colors and sets mLevelChanging. While that flag is set,
 * drawBackground fades the background one step per drawn frame, and updateModel waits until that
 * step counter reaches mMaxLevelTransitions before calling createDots. updateModel then advances
 * each dot's state, removes DEAD dots and starts the next level once the list is empty.
 * onTouchEvent moves tapped dots to DIEING or SHAKING, and demo mode fixes the level at 10,
 * ignores taps and lets dots die on a timer.
 */
package com.soltetra.countingdots.android.thread;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.soltetra.countingdots.android.R;
import com.soltetra.countingdots.android.views.ColorDot;
import com.soltetra.countingdots.android.views.ColorDot.ColorDotState;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.zensalor.soltetra.engine.thread.RunThread;

public class GameThread extends RunThread {
	private static final String TAG="GameThread";
	
	/**
	 * Colors are held as four-element arrays of alpha, red, green and blue, the layout
	 * arrayColorToARGB expects.
	 */
	private int[] mNextLevelColor;
	private int[] mLevelColor;
	/**
	 * Stays true while the background fades; new dots are created only when updateModel clears it.
	 */
	private boolean mLevelChanging;
	private int mMaxLevelTransitions = 20;
	private int mCurrentLevelTransitions;
	private GoogleAnalyticsTracker tracker;
	/**
	 * Number of the last dot tapped correctly in this level; a tap is correct only on number
	 * mLastNumber + 1, so the first one must be 1.
	 */
	private int mLastNumber = 0;
	private boolean mEnableSound;
	private AudioManager mAudioManager;
	private SoundPool mSoundPool;
	private ArrayList<Integer> mSounds;
	private boolean mEnableVibrate;
	private Vibrator mVibrator;
	private Random mRandom;
	private int mCurrentLevel = 1;
	private List<ColorDot> dots;
	private boolean mDemo = true;
	private boolean mEnableBorders = true;
	private long lastTimeElapsedSinceLastUpdate;
	private float lastFPS;
	private SharedPreferences mPrefs;
	public GameThread(SurfaceHolder surfaceHolder, Context context, Handler handler, boolean demo, int level)
	{
		super(surfaceHolder, context, handler, 10);
		mDemo = demo;
		mCurrentLevel = level;
	}
	public GameThread(SurfaceHolder surfaceHolder, Context context, Handler handler, boolean demo)
    {
    	super(surfaceHolder, context, handler, 10);
		mDemo = demo;
    }
	
	public int getLevel(){
		return mCurrentLevel;
	}
	
	public boolean isDemo(){
		return mDemo;
	}
	@Override
	protected void doDraw(Canvas c) {
		// A size change re-runs initialize, which also picks new colors and empties the dot list.
		if(width != c.getWidth() || height != c.getHeight()){
    		initialize(c.getHeight(), c.getWidth());
    	}
		drawBackground(c);
		// HIDDEN and DEAD dots are not drawn.
		for(ColorDot dot : dots){
			if(dot.getState() == ColorDotState.SPAWNING 
					|| dot.getState() == ColorDotState.SHAKING
					|| dot.getState() == ColorDotState.SPAWNED
					|| dot.getState() == ColorDotState.DIEING){
				dot.draw(c);
			}
		}
	}
	
	private void drawBackground(Canvas c){
		// Pinning the counter at the maximum lets the next updateModel end the transition at once,
		// so demo shows no fade.
		if(mDemo){
			c.drawColor(arrayColorToARGB(mLevelColor));
			mCurrentLevelTransitions = mMaxLevelTransitions;
		}else if(mLevelChanging && mCurrentLevelTransitions <= mMaxLevelTransitions){
			int color = getNextARGBColor(mLevelColor, mNextLevelColor, mCurrentLevelTransitions);
			c.drawColor(color);
			mCurrentLevelTransitions++;
		}else{
			c.drawColor(arrayColorToARGB(mNextLevelColor));
		}
	}
	/**
	 * Linear blend per channel with alpha fixed at 255; multiplying before dividing keeps integer
	 * precision, e.g. start 0, end 190, stage 10 gives 0 + 190 * 10 / 19 = 100, stage 0 gives the
	 * start color and stage 19 the end color.
	 */
	private int getNextARGBColor(int[] startColor, int[] endColor, int stage){
		int[] retVal  = new int[]{255, 
				startColor[1] + (endColor[1] - startColor[1]) * stage / (mMaxLevelTransitions - 1),
				startColor[2] + (endColor[2] - startColor[2]) * stage / (mMaxLevelTransitions - 1),
				startColor[3] + (endColor[3] - startColor[3]) * stage / (mMaxLevelTransitions - 1)
				};
		return arrayColorToARGB(retVal);
	}
	
	private int arrayColorToARGB(int[] c){
		return Color.argb(c[0], c[1], c[2], c[3]);
	}
	
	private void drawFPS(Canvas c){
		if(lastTimeElapsedSinceLastUpdate > 0){
			lastFPS = ((20 * lastFPS) + (1000 / lastTimeElapsedSinceLastUpdate)) / 21;
		}
		Paint fps = new TextPaint();
		fps.setColor(Color.WHITE);
		c.drawText("FPS:   " + lastFPS, 2, 60, fps);
	}
	
	private void drawLevel(Canvas c){
		Paint levelPaint = new TextPaint();
		levelPaint.setColor(Color.WHITE);
		c.drawText("Level: " + mCurrentLevel, 2, 15, levelPaint);
	}

	@Override
	public void initialize(int height, int width){
		this.height = height;
		this.width = width;
		tracker = GoogleAnalyticsTracker.getInstance();
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		mEnableSound =  mPrefs.getBoolean("sounds", true);
		mEnableBorders = mPrefs.getBoolean("borders", true);
		mEnableVibrate = mPrefs.getBoolean("vibrate", true);
		lastTimeElapsedSinceLastUpdate = 0;
		lastFPS = 0;
		// Setting this makes updateModel wait for the fade before createDots runs.
		mLevelChanging = true;
		mLevelColor = makeRandomARGBColor();
		if(mDemo){
			mCurrentLevel = 10;
		}
		mNextLevelColor = makeRandomARGBColor();
		mCurrentLevelTransitions = 0;
		dots = new ArrayList<ColorDot>();
		if(mEnableSound){
			initSoundPool();
		}
		if(mEnableVibrate){
			mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
	}
	
	/**
	 * Builds mCurrentLevel dots at random sizes and positions, all with the same creation time,
	 * numbered from mCurrentLevel down to 1 in list order.
	 */
	private void createDots(){
		tracker.trackEvent("Levels","New Level", "start", mCurrentLevel);
		if(mDemo){
			mCurrentLevel = 10;
		}
		
		int borderRadius = 160 / 10;
		// A sixth of the width, capped at 80, e.g. width 300 gives 50; the random addition below
		// makes each radius fall between this value and twice it minus one.
		int dotStartingRadius = Math.min(width / 3 / 2, 80);
		Random rnd = new Random();
		mLastNumber = 0;
		Log.d(TAG, "Creating " + mCurrentLevel + " dots");
		for(int x = 0; x < mCurrentLevel; x++){
			int dotRadius = dotStartingRadius;
			dotRadius += rnd.nextInt(dotStartingRadius);
			int hitRadius = dotRadius + borderRadius;
			
			// Subtracting and then clamping at hitRadius keeps the dot inside the edges, e.g.
			// width 480 and hitRadius 100 give nextInt values 0..479, then -100..379, clamped to
			// 100..379.
			float coordX = Math.max(hitRadius, rnd.nextInt(width) - hitRadius);
			float coordY = Math.max(hitRadius, rnd.nextInt(height) - hitRadius);
			ColorDot dot = new ColorDot(coordX, coordY, dotRadius, borderRadius);
			dot.setCreationTime(System.currentTimeMillis());
			// Dots are numbered downwards so the highest number is created first
			dot.setNumber(mCurrentLevel - x);
			if(!mEnableBorders){
				dot.disableBorders();
			}
			dots.add(dot);
		}
	}
	

	@Override
	protected boolean onKeyDown(int keyCode, KeyEvent msg) {
		return false;
	}

	@Override
	protected boolean onKeyUp(int keyCode, KeyEvent msg) {
		return false;
	}

	@Override
	protected void onPause() {		
	}
	
	@Override
	protected void onUnPause() {
	}

	/**
	 * nextInt(255) yields 0 to 254 for each color channel; alpha is always opaque.
	 */
	private int[] makeRandomARGBColor(){
		Random rnd = new Random();
		return new int[]{255, rnd.nextInt(255), rnd.nextInt(255), rnd.nextInt(255)};
	}

	@Override
	protected boolean updateModel(long timeElapsedSinceLastUpdate,
			long currentTime) {
		lastTimeElapsedSinceLastUpdate = timeElapsedSinceLastUpdate;
		if(mLevelChanging){
			// In demo mode the background keeps its first color; otherwise the faded-to color
			// becomes the current one.
			if(mCurrentLevelTransitions >= mMaxLevelTransitions){
				mLevelChanging = false;
				mCurrentLevelTransitions = 0;
				if(!mDemo){
					mLevelColor = mNextLevelColor;
				}
				createDots();
			}
		}else{
			// counter is the dot's 1-based place in the list and sets its timing, e.g. the third
			// dot spawns 300 ms and, in demo, dies 3 s after creation.
			int counter = 1;
			for(ColorDot dot : dots){
				switch(dot.getState()){
				case HIDDEN:
					// Each dot appears 100 ms after the previous one
					long spawnDelay = counter * 100;
					if(System.currentTimeMillis() - dot.getCreationTime() >= spawnDelay){
							dot.setState(ColorDotState.SPAWNING);
					}
					break;
				case SPAWNING :
					// Opacity rises by 30 per update and is clamped to 255 when the dot becomes
					// SPAWNED.
					dot.setOpacity(dot.getOpacity() + 30);
					if(dot.getOpacity() >= 255){
						dot.setOpacity(255);
						dot.setState(ColorDotState.SPAWNED);
					}
					break;
				case SPAWNED:
					if(mDemo){
						// Demo dots die one per second in list order, which runs from the highest
						// number down to 1.
						if(System.currentTimeMillis() - dot.getCreationTime() > counter * 1000)
						{
							dot.setState(ColorDotState.DIEING);
						}
					}
					break;
				case SHAKING :
					// A dot that was tapped out of order moves here and is no longer SPAWNED, so
					// it cannot be tapped again.
					dot.move( timeElapsedSinceLastUpdate, width, height);
					break;
				case DIEING :
					// A dying dot grows by 15 and fades by 30 per update until its opacity reaches
					// 0, then it is marked DEAD and removed below.
					dot.setRadius(dot.getRadius() + 15);
					dot.setOpacity(dot.getOpacity() - 30);
					if(dot.getOpacity() <= 0){
						dot.setOpacity(0);
						dot.setState(ColorDotState.DEAD);
					}
					break;
				}
				counter++;
			}
			// Checked before DEAD dots are removed, so the next level starts one update after the
			// last dot leaves the list; in demo createDots resets the level back to 10.
			if(dots.size() == 0){
				mLevelChanging = true;
				mNextLevelColor = makeRandomARGBColor();
				mCurrentLevel++;
			}
			// Removing through the iterator avoids a ConcurrentModificationException during the
			// loop.
			Iterator<ColorDot> dotsIter = dots.iterator();
			while(dotsIter.hasNext()){
				ColorDot currentDot = dotsIter.next();
				if(currentDot.getState() == ColorDotState.DEAD){
					dotsIter.remove();
				}
			}
		}
		return true;
	}

	@Override
	public void run() {
		// Releases the sound pool once the loop in the base run returns.
		super.run();
		if(mSoundPool != null)
			mSoundPool.release();
	}

	@Override
	protected void onSetSurfaceSize(int width, int height) {
		if(this.width != width || this.height != height){
			initialize(height, width);
		}
	}

	@Override
	protected boolean onTouchEvent(MotionEvent event) {
		
		// Only finger-down events are handled; anything else returns false.
		if (event.getAction() != MotionEvent.ACTION_DOWN)
			return false;
		if(mDemo)
			return true;
		// Walking backwards gives the tap to the dot drawn last, the one on top where dots
		// overlap.
		for(int x = dots.size() -1 ; x >= 0; x--){
			ColorDot dot = dots.get(x);
			if(dot.getState() == ColorDotState.SPAWNED){
				if(inCircle(event.getX(), event.getY(), dot)){
					// A correct tap kills the dot, plays its number voice and a pop, and vibrates;
					// a wrong tap plays the wrong-match sound and sets the dot shaking.
					if(dot.getNumber() == mLastNumber + 1){
						if(mEnableSound)
							playNumberSound(dot.getNumber());
						mLastNumber = dot.getNumber();
						dot.setState(ColorDotState.DIEING);
						if(mEnableSound)
							playSound();
						if(mEnableVibrate)
							mVibrator.vibrate(100);
						return true;
					}else{
						if(mEnableSound)
							playWrongSound();
						dot.setState(ColorDotState.SHAKING);
						return true;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Indices 0 to 3 hold pop sounds, 4 the wrong-match sound and 5 to 24 the voices for 1 to 20,
	 * so number n is at index n + 4.
	 */
	private void initSoundPool(){
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if(mSoundPool != null)
			mSoundPool.release();
		// Up to four sounds can play at once on the music stream.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSounds = new ArrayList<Integer>();
		mSounds.add(mSoundPool.load(context, R.raw.pop2, 1));//Pop2
		mSounds.add(mSoundPool.load(context, R.raw.pop3, 1));//Pop3
		mSounds.add(mSoundPool.load(context, R.raw.pop4, 1));//Pop4
		mSounds.add(mSoundPool.load(context, R.raw.pop5, 1));//Pop5
		mSounds.add(mSoundPool.load(context, R.raw.wrongmatch3, 1));//Wrong match
		mSounds.add(mSoundPool.load(context, R.raw.voice_1, 1));//1
		mSounds.add(mSoundPool.load(context, R.raw.voice_2, 1));//2
		mSounds.add(mSoundPool.load(context, R.raw.voice_3, 1));//3
		mSounds.add(mSoundPool.load(context, R.raw.voice_4, 1));//4
		mSounds.add(mSoundPool.load(context, R.raw.voice_5, 1));//5
		mSounds.add(mSoundPool.load(context, R.raw.voice_6, 1));//6
		mSounds.add(mSoundPool.load(context, R.raw.voice_7, 1));//7
		mSounds.add(mSoundPool.load(context, R.raw.voice_8, 1));//8
		mSounds.add(mSoundPool.load(context, R.raw.voice_9, 1));//9
		mSounds.add(mSoundPool.load(context, R.raw.voice_10, 1));//10
		mSounds.add(mSoundPool.load(context, R.raw.voice_11, 1));//11
		mSounds.add(mSoundPool.load(context, R.raw.voice_12, 1));//12
		mSounds.add(mSoundPool.load(context, R.raw.voice_13, 1));//13
		mSounds.add(mSoundPool.load(context, R.raw.voice_14, 1));//14
		mSounds.add(mSoundPool.load(context, R.raw.voice_15, 1));//15
		mSounds.add(mSoundPool.load(context, R.raw.voice_16, 1));//16
		mSounds.add(mSoundPool.load(context, R.raw.voice_17, 1));//17
		mSounds.add(mSoundPool.load(context, R.raw.voice_18, 1));//18
		mSounds.add(mSoundPool.load(context, R.raw.voice_19, 1));//19
		mSounds.add(mSoundPool.load(context, R.raw.voice_20, 1));//20
		mRandom = new Random();
	}
	private void playSound(){
		float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Picks one of the four pop sounds at random.
		int randomPopIndex = mRandom.nextInt(4);
		mSoundPool.play(mSounds.get(randomPopIndex), streamVolumeCurrent,streamVolumeCurrent, 1, 0, 1.0F);
	}
	private void playNumberSound(int num){
		float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Numbers above 20 have no voice sample and play nothing.
		if(num < 21)
		mSoundPool.play(mSounds.get(num + 4), streamVolumeCurrent,streamVolumeCurrent, 1, 0, 1.0F);
	}
	
	private void playWrongSound(){
		float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mSoundPool.play(mSounds.get(4), streamVolumeCurrent,streamVolumeCurrent, 1, 0, 1.0F);
	}
	
	/**
	 * Compares squared distances with the squared hit radius, which includes the border; a touch
	 * exactly on the edge counts as a miss.
	 */
	private boolean inCircle(float x, float y, ColorDot b){
		return Math.pow(x - b.getX(), 2.0) + Math.pow(y - b.getY(), 2.0) < Math.pow(b.getHitRadius(), 2.0);
	}
	
}
