/*
 * A view that paints the solid body under the wave. It fills its whole area twice, first with the
 * lower wave's paint and then with the upper one, so the body shows the colour where the two waves
 * overlap. Both paints are passed in from outside through the setters.
 */
package com.torrazo.launchercleaner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The water below the wave: filled with both wave paints, so it has the colour found under the
 * two waves.
 */
class Solid extends View {

    private Paint abovePaint;
    private Paint blowPaint;

    public Solid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Takes the rest of the WaveView's height below the wave.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setAbovePaint(Paint abovePaint) {
        this.abovePaint = abovePaint;
    }

    public void setBlowPaint(Paint blowPaint) {
        this.blowPaint = blowPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The order matters: the upper paint is drawn second, over the lower one, just as the
        // waves overlap.
        canvas.drawRect(0, 0, getWidth(), getHeight(), blowPaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), abovePaint);
    }
}
