/*
 * Holds a float x and y position for a drawable object, set in the constructor; subclasses supply
 * what DrawableObject requires.
 */
package net.zensalor.soltetra.engine.view;

public abstract class PositionableObject implements DrawableObject {
    private float x;
    private float y;

    public PositionableObject(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }
}
