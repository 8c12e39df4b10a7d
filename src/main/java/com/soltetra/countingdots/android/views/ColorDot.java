/*
 * Draws a numbered, coloured circle on a Canvas, with a white border ring and a white, shadowed
 * number inside it. The constructor picks a random fill colour, starts the dot fully transparent
 * and builds three paints. setOpacity re-colours the border and text paints through initColors,
 * and getPaint refreshes the fill colour on every draw. setNumber must run before draw, because it
 * sets the text and fixes where it is drawn. move only changes the state when a horizontal shake
 * ends, setting it to SPAWNED.
 */
package com.soltetra.countingdots.android.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

import net.zensalor.soltetra.engine.view.PositionableObject;

public class ColorDot extends PositionableObject
{
	private static final String TAG = "ColorDot";
	private int mRadius;
	private int mBorderRadius;
	/**
	 * The constructor overwrites this with 0, so a new dot stays invisible until setOpacity raises
	 * it.
	 */
	private int mColorOpacity = 255;
	private Paint mBorderPaint;
	private Paint textPaint;
	private float textSize;
	private float mTextX;
	private float mTextY;
	private int mColorR;
	private int mColorG;
	private int mColorB;
	private String mDisplayNumber;
	/**
	 * Counts move calls within one shake; it starts at 1 and returns to 1 after each shake.
	 */
	private int shakeState = 1;
	private long mCreationTime = 0;
	private ColorDotState mState = ColorDotState.HIDDEN;
	private Paint dotPaint = null;
	private boolean mEnableBorders = true;
	private int mNumber = 1;
	/**
	 * The X at construction; move restores it when a shake ends, so the steps never add up to
	 * drift.
	 */
	private float originalX = 0;
	
	public ColorDot (float coordX, float coordY, int radius, int borderRadius) {
		super(coordX, coordY);
		
		Random rnd = new Random();
		// Each channel falls between 0 and 254, since the bound of nextInt is exclusive.
		mColorR = rnd.nextInt(255);
		mColorG = rnd.nextInt(255);
		mColorB = rnd.nextInt(255);
		mColorOpacity = 0;
		mRadius = radius;
		mBorderRadius = borderRadius;
		originalX = getX();
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setStyle(Paint.Style.FILL);
		// Set only here: a radius of 20 gives a text size of 30.
		textSize = mRadius * 1.5f;
		textPaint.setTextSize(textSize);
		mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBorderPaint.setStyle(Paint.Style.FILL);
		initColors();
	}
	
	public void setNumber(int number)
	{
		mNumber = number;
		mDisplayNumber = String.valueOf(getNumber());
		// Half the text width is subtracted from X, so the number is centred horizontally on the
		// dot's centre.
		float textWidth = textPaint.measureText(String.valueOf(getNumber()));
		float textHeight = textPaint.getFontMetrics().bottom;
		textWidth /= 2;
		
		mTextX = getX() - textWidth;
		// Puts the baseline the font's bottom metric above the circle's lower edge, e.g. centre Y
		// 100, radius 20 and bottom 6 give 114.
		mTextY = getY() + mRadius - textHeight;
	}
	
	public int getNumber()
	{
		return mNumber;
	}
	
	public void disableBorders()
	{
		mEnableBorders = false;
	}
	
	public ColorDotState getState()
	{
		return mState;
	}
	
	public void setState(ColorDotState state)
	{
		mState = state;
	}
	
	public int getHitRadius()
	{
		// Covers the border ring as well, e.g. radius 20 and border 4 give 24.
		return mRadius + mBorderRadius;
	}
	
	public int getBorderRadius()
	{
		return mBorderRadius;
	}
	
	public void setOpacity(int opacity)
	{
		mColorOpacity = opacity;
		// Paints keep their own colour, so they are re-coloured whenever the opacity changes.
		initColors();
	}
	
	private void initColors()
	{
		// border
		mBorderPaint.setColor(getBorderColor());
		// text
		textPaint.setColor(getTextColor());
		textPaint.setShadowLayer(2, 1, 1, getTextShadowColor());
	}
	
	public int getOpacity()
	{
		return mColorOpacity;
	}
	
	public int getBorderColor()
	{
		return Color.argb(mColorOpacity, 255, 255, 255);
	}
	
	public int getColor()
	{
		return Color.argb(mColorOpacity, mColorR, mColorB, mColorG);
	}
	
	public void setCreationTime(long epoch)
	{
		mCreationTime = epoch;
	}
	
	public long getCreationTime()
	{
		return mCreationTime;
	}
	
	public int getRadius()
	{
		return mRadius;
	}
	
	public void setRadius(int radius)
	{
		mRadius = radius;
	}
	
	public void move(long timeElapsedSinceLastUpdate, int width, int height)
	{
		// Pixels per second is a quarter of the width, found by integer division: 800 gives 200,
		// so a 16 ms step moves 3.2 pixels.
		float speed = width / 4;
		
		// Calls 1-3 move right, then the direction flips every four calls up to call 23; call 24
		// ends the shake.
		if(shakeState < 4)
		{
			setX(getX() + ((timeElapsedSinceLastUpdate * speed) / 1000.0f));
		}
		else if(shakeState < 8)
		{
			setX(getX() - ((timeElapsedSinceLastUpdate * speed) / 1000.0f));
		}
		else if(shakeState < 12)
		{
			setX(getX() + ((timeElapsedSinceLastUpdate * speed) / 1000.0f));
		}
		else if(shakeState < 16)
		{
			setX(getX() - ((timeElapsedSinceLastUpdate * speed) / 1000.0f));
		}
		else if(shakeState < 20)
		{
			setX(getX() + ((timeElapsedSinceLastUpdate * speed) / 1000.0f));
		}
		else if(shakeState < 24)
		{
			setX(getX() - ((timeElapsedSinceLastUpdate * speed) / 1000.0f));
		}
		else
		{
			// Set to 0 so that the increment below leaves it at 1 for the next shake.
			shakeState = 0;
			mState = ColorDotState.SPAWNED;
			setX(originalX);
		}
		
		shakeState++;
	}

	
	protected Paint getPaint()
	{
		// Refreshed on each call because the opacity may have changed since the last draw.
		dotPaint.setColor(getColor());
		return dotPaint;
	}
	
	@Override
	public void draw(Canvas canvas)
    {
		drawColorDot(canvas);
    }
	
	private int getTextColor()
	{
		return Color.argb(mColorOpacity, 255, 255, 255);
	}
	
	private int getTextShadowColor()
	{
		return Color.argb(mColorOpacity, 0, 0, 0);
	}
	
	/**
	 * Needs setNumber to have run, because mDisplayNumber is only set there.
	 */
	private void drawColorDot(Canvas canvas)
	{
		// draw the outside of the dot first
		if(mEnableBorders)
		{
			// Drawn first and larger, so the inner circle drawn over it leaves a ring of width
			// mBorderRadius.
			canvas.drawCircle(getX(), getY(), getRadius() + mBorderRadius, mBorderPaint);
		}
		// next draw the inside of the dot second
		canvas.drawCircle(getX(), getY(), getRadius(), getPaint());
		// now draw the text inside the dot
		canvas.drawText(mDisplayNumber, mTextX, mTextY, textPaint);
	}

	public static enum ColorDotState
	{
		HIDDEN, SPAWNING, SPAWNED, SHAKING, DIEING, DEAD
	}
}
