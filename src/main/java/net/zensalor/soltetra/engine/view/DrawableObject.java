package net.zensalor.soltetra.engine.view;

import android.graphics.Canvas;

public interface DrawableObject {
    public abstract void draw(Canvas c);
}
