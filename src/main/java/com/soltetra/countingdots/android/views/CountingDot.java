/*
 * A ColorDot that adds no behaviour and passes every argument straight through.
 */
package com.soltetra.countingdots.android.views;

public class CountingDot extends ColorDot
{
    public CountingDot(float coordX, float coordY, int radius, int borderRadius)
    {
            super(coordX, coordY, radius, borderRadius);
    }
}
