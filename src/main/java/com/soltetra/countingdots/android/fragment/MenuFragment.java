/*
 * Drives the home menu: Play and the game view's preview open the game fragment, while Settings
 * and About first raise a parental overlay that names a random swipe direction. The overlay's
 * touch handling tracks a gesture from its first touch, counts it only once a two-finger move
 * passes the touch slop, and on release compares the dominant direction with the requested one; a
 * match hides the overlay and acts on the button saved when it was shown. Other buttons get a
 * random dark tint and shrink slightly while pressed, and every click plays the menu sound.
 */
package com.soltetra.countingdots.android.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetra.countingdots.android.ColorDotsPreferenceActivity;
import com.soltetra.countingdots.android.R;
import com.soltetra.countingdots.android.views.GameView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.Random;

public class MenuFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
	protected static final String TAG = "MenuFragment";
	private static final int DIRECTION_LEFT = 0;
	private static final int DIRECTION_RIGHT = 1;
	private static final int DIRECTION_UP = 2;
	private static final int DIRECTION_DOWN = 3;
	private static final String TAG_ABOUT = "about";
	private static final String TAG_GAME = "game";
	private GoogleAnalyticsTracker mTracker;
	private FrameLayout mButtonPlay;
	private GameView mGameView;
	/**
	 * Set at the end of onCreateView and cleared in onPause, so onResume can tell a fresh view
	 * from a return to an existing one.
	 */
	private boolean mOnCreateCalled = false;
	private TextView mTextViewMore;
	private TextView mTextViewSettings;
	private TextView mTextViewDirection;
	private boolean mParentalGestureStarted;
	private LinearLayout mLinearLayoutParentalControls;
	/**
	 * View id of the button that raised the overlay; onParentalControlsUnlocked switches on it.
	 */
	private int mPendingButton;
	private float mParentalFirstX;
	private float mParentalFirstY;
	private Animation mParentalShowAnimation;
	/**
	 * One of the four DIRECTION_ constants; the swipe must match it to unlock.
	 */
	private int mRandomParentalDirection;
	private int mTouchSlop;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_menu, container, false);
        mTracker = GoogleAnalyticsTracker.getInstance();
        mTracker.startNewSession(getString(R.string.google_ua_string), 20, getActivity());
        mTracker.trackPageView("/ApplicationHomeScreen");
        
        ViewConfiguration vc = ViewConfiguration.get(v.getContext());
        // Minimum dominant-axis distance, in pixels, a two-finger move must cover before onTouch
        // treats it as a started swipe.
        mTouchSlop = vc.getScaledTouchSlop();
        
        mButtonPlay = (FrameLayout) v.findViewById(R.id.buttonPlay);
        RelativeLayout buttonSettings = (RelativeLayout) v.findViewById(R.id.buttonSettings);
        RelativeLayout buttonAbout = (RelativeLayout) v.findViewById(R.id.buttonAbout);
        mGameView = (GameView) v.findViewById(R.id.gameView1);
        TextView textViewPlay = (TextView) v.findViewById(R.id.textViewPlay);
        mLinearLayoutParentalControls = (LinearLayout) v.findViewById(R.id.linearLayoutParentalControls);
        mTextViewDirection = (TextView) v.findViewById(R.id.textViewDirection);
        mTextViewMore = (TextView) v.findViewById(R.id.textViewMore);
        mTextViewSettings = (TextView) v.findViewById(R.id.textViewSettings);

        Typeface archerFont = Typeface.createFromAsset(getActivity().getAssets(), "ArcherPro-Bold.otf");
        textViewPlay.setTypeface(archerFont);
        mTextViewDirection.setTypeface(archerFont);
        mTextViewMore.setTypeface(archerFont);
        mTextViewSettings.setTypeface(archerFont);
        
        buttonAbout.setOnClickListener(this);
        mButtonPlay.setOnClickListener(this);
        buttonSettings.setOnClickListener(this);
        mGameView.setOnClickListener(this);
        
        //color filters
        
        buttonSettings.getBackground().setColorFilter(buildColorFilter(false));
        buttonAbout.getBackground().setColorFilter(buildColorFilter(false));
		mButtonPlay.getBackground().setColorFilter(buildColorFilter(false));
		
		//touch, to grow/shrink
		buttonSettings.setOnTouchListener(this);
        buttonAbout.setOnTouchListener(this);
		mButtonPlay.setOnTouchListener(this);
		mLinearLayoutParentalControls.setOnTouchListener(this);
		
		mOnCreateCalled = true;
        // Inflate the layout for this fragment
        return v;
    }

    /**
     * Visibility is set to GONE only when the slide-up ends, so the prompt animates out before the
     * overlay vanishes.
     */
    private void hideParentalOverlay() {
    	Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.parental_slide_up);
    	anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mLinearLayoutParentalControls.setVisibility(View.GONE);
			}
		});

		mTextViewDirection.startAnimation(anim);
	}

	private void showParentalOverlay(int button) {
    	mPendingButton = button;
    	// nextInt(4) yields 0 to 3, exactly the range of the DIRECTION_ constants used in the
    	// switch below.
    	mRandomParentalDirection = new Random().nextInt(4);

    	Log.d(TAG, "random direction is " + mRandomParentalDirection);
    	
    	// Each channel is 0 to 201 (0.79 × 255 truncated), giving a dark background behind the
    	// prompt text.
    	int pr = (int)(getDarkFloat() * 255);
    	int pg = (int)(getDarkFloat() * 255);
    	int pb = (int)(getDarkFloat() * 255);
    	    	
    	int resSwipeText = 0;

        switch (mRandomParentalDirection) {
		case DIRECTION_LEFT :
			resSwipeText = R.string.parental_swipe_left;
			break;
		case DIRECTION_RIGHT :
			resSwipeText = R.string.parental_swipe_right;
			break;
		case DIRECTION_UP :
			resSwipeText = R.string.parental_swipe_up;
			break;
		case DIRECTION_DOWN :
			resSwipeText = R.string.parental_swipe_down;
			break;
		}

		mTextViewDirection.setText(resSwipeText);
		mTextViewDirection.setBackgroundColor(Color.rgb(pr, pg, pb));
		mLinearLayoutParentalControls.setVisibility(View.VISIBLE);
		// Kept in a field so a release without a swipe can cancel it before sliding the prompt
		// back up.
		mParentalShowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.parental_slide_down);
		mTextViewDirection.startAnimation(mParentalShowAnimation);

	}

	@Override
    public void onResume() {
    	super.onResume();
    	// Reinitialises the game view only when resuming without a new view; right after
    	// onCreateView the flag is still true and reinit is skipped.
    	if (!mOnCreateCalled) {
    		mGameView.reinit();
    	}
    }
    
	@Override
    public void onPause() {
    	super.onPause();
        mOnCreateCalled = false;
    }
    
    //color filters
    private float getLightFloat() {
    	// Returns 0.50 to 0.99 in steps of 0.01.
    	return (float) (0.5 + (new Random().nextInt(50) / 100.0));
    }
    private float getDarkFloat() {
    	// Returns 0.00 to 0.79 in steps of 0.01; for example nextInt giving 42 returns 0.42.
    	return (float) (new Random().nextInt(80) / 100.0);
    }

    private ColorMatrixColorFilter buildColorFilter(boolean isLight) {
    	float r, g, b;
    	if (isLight) {
    		r = getLightFloat();
    		g = getLightFloat();
    		b = getLightFloat();
      	} else {
    		r = getDarkFloat();
    		g = getDarkFloat();
    		b = getDarkFloat();
    	}
  
    	// Diagonal matrix scales red, green and blue by r, g and b and keeps alpha at 1, so r=0.42
    	// turns a red of 200 into 84.
    	ColorMatrix cm = new ColorMatrix(new float[]
    			{
    	    		r, 0, 0, 0, 0,
    	    		0, g, 0, 0, 0,
    	    		0, 0, b, 0, 0,
    	    		0, 0, 0, 1, 0,
    			});

    	return new ColorMatrixColorFilter(cm);
	}

	@Override
	public void onClick(View v) {
		// A new player is created for each click and released by the completion listener once the
		// sound ends.
		MediaPlayer player = MediaPlayer.create(getActivity(), R.raw.menu);
		switch (v.getId()) {
		case R.id.gameView1:
		case R.id.buttonPlay:
			getFragmentManager().beginTransaction().replace(R.id.fragment_placeholder, new CountingDotsFragment(), TAG_GAME).addToBackStack(null).commit(); 
			break;
		case R.id.buttonSettings:
		case R.id.buttonAbout: 
			// The action is deferred; showParentalOverlay stores the id for
			// onParentalControlsUnlocked.
			showParentalOverlay(v.getId());
			break;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}

	/**
	 * Returns the dominant swipe direction between the first and last touch points.
	 */
	private int whichDirection(float firstX, float firstY, float lastX, float lastY) {
		int retVal;
		// Positive values mean the finger moved left or up. Example: first (100,100), last
		// (40,120) gives 60 and -20; |60| > |20| so the x axis wins and lastX < firstX gives
		// DIRECTION_LEFT. Equal magnitudes fall to the vertical branch, and no movement at all
		// returns DIRECTION_UP.
		float xMovement = firstX - lastX;
		float yMovement = firstY - lastY;
		
		//which direction?
		if (Math.abs(xMovement) > Math.abs(yMovement)) {
			//x movement greater than y
			if (lastX > firstX) {
				//right
				retVal = DIRECTION_RIGHT;
			} else {
				//left
				retVal = DIRECTION_LEFT;
			}
		} else {
			//other way around
			if (lastY > firstY) {
				//down
				retVal = DIRECTION_DOWN;
			} else {
				//up
				retVal = DIRECTION_UP;
			}
		}
		
		Log.d(TAG, "whichDirection is " + retVal);
		return retVal;
	}

	private void onParentalControlsUnlocked() {
		switch (mPendingButton) {
		case R.id.buttonSettings:
			startActivity(new Intent(getActivity(), ColorDotsPreferenceActivity.class));
			break;
		case R.id.buttonAbout:
			getFragmentManager()
				.beginTransaction()
					.replace(R.id.fragment_placeholder, AboutFragment.getInstance(getString(R.string.url_cd_s3)), TAG_ABOUT)
				.addToBackStack(null)
				.commit();
			break;
		}
		
	}

	private float calculateDirectionDiff(float firstX, float firstY, float lastX, float lastY) {
		// Returns the absolute movement along the dominant axis: first (100,100), last (100,130)
		// gives 0 and -30, so 30 is returned.
		float xMovement = firstX - lastX;
		float yMovement = firstY - lastY;
		
		float slop;
		if (Math.abs(xMovement) > Math.abs(yMovement)) {
			slop = xMovement;
		} else {
			slop = yMovement;
		}
		Log.d(TAG, "slop is " + slop);
		return Math.abs(slop);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean retVal;
		
		if (v.getId() == R.id.linearLayoutParentalControls) {
			// Masked action so a second finger's pointer events are not mistaken for the plain
			// down, move and up actions.
			final int action = MotionEventCompat.getActionMasked(event);

			if (action == MotionEvent.ACTION_DOWN) {
				mParentalGestureStarted = false;
				// Raw screen coordinates keep the start point fixed even while the overlay's
				// prompt is animating.
				mParentalFirstX = event.getRawX();
				mParentalFirstY = event.getRawY();
			} else if (action == MotionEvent.ACTION_MOVE) {
				//detect if they're starting a direction and we 
				//need to get greedy with touch events
				if (event.getPointerCount() == 2) {
					float diff = calculateDirectionDiff(mParentalFirstX, mParentalFirstY, event.getRawX(), event.getRawY());
					if (diff > mTouchSlop) {
						mParentalGestureStarted = true;
					}
				}
			} else if (action == MotionEvent.ACTION_UP) {
				//if direction started and finishes
				if (mParentalGestureStarted) {
					int direction = whichDirection(mParentalFirstX, mParentalFirstY, event.getRawX(), event.getRawY());
					// A wrong direction leaves the overlay up so another swipe can be tried.
					if (direction == mRandomParentalDirection) {
						hideParentalOverlay();
						onParentalControlsUnlocked();
					}
				} else if (!mParentalGestureStarted) {
					// A release without a qualifying swipe dismisses the overlay, stopping the
					// slide-down if it is still running.
					mParentalShowAnimation.cancel();
					hideParentalOverlay();
				}
				// Cleared after every release so the next gesture must qualify again on its own.
				mParentalGestureStarted = false;
			}
			// Consuming overlay events keeps them from reaching the views beneath it.
			retVal = true;
		} else {
			ScaleAnimation scaleAnim;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Shrinks to 95% around the view's centre; fill-after holds that size until UP or
				// CANCEL starts the matching grow-back animation.
				scaleAnim = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnim.setFillAfter(true);
				scaleAnim.setFillEnabled(true);
				scaleAnim.initialize(v.getWidth(), v.getHeight(), ((ViewGroup)v.getParent()).getWidth(), ((ViewGroup)v.getParent()).getHeight());
				v.startAnimation(scaleAnim);

			} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
				scaleAnim = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnim.setFillAfter(true);
				scaleAnim.setFillEnabled(true);
				scaleAnim.initialize(v.getWidth(), v.getHeight(), ((ViewGroup)v.getParent()).getWidth(), ((ViewGroup)v.getParent()).getHeight());
				v.startAnimation(scaleAnim);
			}
			// Returning false lets the view still deliver its click to onClick after the press
			// animation.
			retVal = false;
		}
		
		return retVal;
	}
}
