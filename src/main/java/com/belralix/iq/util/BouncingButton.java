/*
 * Keeps a button drifting inside its parent. Once it is attached, it is placed at a random point
 * in the parent's top-left quarter. A runnable then reposts itself every 30 ms, moving the button
 * by dx and dy. When an axis would leave the parent, its direction flips and the position is
 * clamped back to the edge. Detaching removes the pending runnable, which ends the loop.
 */
package com.belralix.iq.util;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import java.util.Random;

/**
 * A Button that keeps moving about inside its parent, turning back at the parent's edges.
 */
public class BouncingButton extends AppCompatButton {

    private static final long FRAME_MS = 30;
    private final Random random = new Random();
    private float dx;
    private float dy;

    private final Runnable mover = new Runnable() {
        @Override
        public void run() {
            View parent = (View) getParent();
            if (parent == null) {
                return;
            }
            // The max with 0 keeps a button that is wider than its parent pinned at 0. For
            // example, a parent 500 wide and a button 120 wide give maxX 380, so x = 383 flips dx
            // and becomes 380.
            float maxX = Math.max(0, parent.getWidth() - getWidth());
            float maxY = Math.max(0, parent.getHeight() - getHeight());
            float x = getX() + dx;
            float y = getY() + dy;
            if (x < 0 || x > maxX) {
                dx = -dx;
                x = Math.max(0, Math.min(x, maxX));
            }
            if (y < 0 || y > maxY) {
                dy = -dy;
                y = Math.max(0, Math.min(y, maxY));
            }
            setX(x);
            setY(y);
            postDelayed(this, FRAME_MS);
        }
    };

    public BouncingButton(Context context) {
        super(context);
        // The speed on each axis is 2 to 5 pixels per frame with a random sign, chosen once per
        // button.
        dx = (random.nextBoolean() ? 1 : -1) * (2 + random.nextInt(4));
        dy = (random.nextBoolean() ? 1 : -1) * (2 + random.nextInt(4));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View parent = (View) getParent();
        // The bound is at least 1, so a parent with no size yet gives 0 instead of an exception. A
        // parent 400 wide gives a bound of 201, so x falls in 0..200.
        setX(random.nextInt(Math.max(1, parent.getWidth() / 2 + 1)));
        setY(random.nextInt(Math.max(1, parent.getHeight() / 2 + 1)));
        post(mover);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mover);
        super.onDetachedFromWindow();
    }
}
