/*
 * An activity whose entire content is one custom view created in onCreate. The view's onDraw only
 * defers to the base View, so nothing beyond the default drawing appears.
 */
package com.belralix.iq.sudoku;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

public class Graphics extends Activity {

    public static class GraphicView extends View{

        public GraphicView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new GraphicView(this));
    }
}
