/*
 * The contract for objects that render themselves onto a Canvas.
 */
package net.zensalor.soltetra.engine.view;

import android.graphics.Canvas;

public interface DrawableObject {
    void draw(Canvas c);
}
