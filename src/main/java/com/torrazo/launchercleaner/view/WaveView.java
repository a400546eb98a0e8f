/*
 * Builds a vertical LinearLayout with a Wave on top and a Solid below it. The constructor reads
 * the colours, the progress and the three wave levels from XML attributes or the theme's
 * waveViewStyle. It configures the wave and gives the Solid the wave's paints. On every measure
 * pass, onMeasure turns the stored progress into the wave's top margin before the children are
 * measured, so the wave sits at the fill line and the Solid fills the space under it.
 */
package com.torrazo.launchercleaner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torrazo.launchercleaner.AttrIds;
import com.torrazo.launchercleaner.StyleableIds;

/**
 * Water level: a Wave on top of a Solid that fills the space below it in the wave's colours. The
 * progress attribute (0..100, default 80) is how full it is; the wave sits that far up the view.
 */
public class WaveView extends LinearLayout {

    private final Wave wave;
    private final int progress;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.WaveView, AttrIds.waveViewStyle, 0);
        int aboveColor = array.getColor(StyleableIds.WaveView_above_wave_color, Color.WHITE);
        int blowColor = array.getColor(StyleableIds.WaveView_blow_wave_color, Color.WHITE);
        progress = array.getInt(StyleableIds.WaveView_progress, 80);
        // Levels 1..3 as Wave.configure takes them; the middle one when unset.
        int length = array.getInt(StyleableIds.WaveView_wave_length, 2);
        int height = array.getInt(StyleableIds.WaveView_wave_height, 2);
        int hz = array.getInt(StyleableIds.WaveView_wave_hz, 2);
        array.recycle();

        wave = new Wave(context, null);
        wave.configure(length, height, hz);
        wave.setAboveColor(aboveColor);
        wave.setBlowColor(blowColor);
        wave.applyPaints();

        Solid solid = new Solid(context, null);
        // The Solid is given the wave's own paint objects, fetched after applyPaints, so both draw
        // with the two colours just set.
        solid.setAbovePaint(wave.getAbovePaint());
        solid.setBlowPaint(wave.getBlowPaint());

        // Children stack in the order they are added, so the wave lies above the Solid.
        addView(wave);
        addView(solid);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wave's top margin is the empty part: height * (1 - progress / 100).
        LayoutParams params = (LayoutParams) wave.getLayoutParams();
        // Example: a height of 400 with progress 50 gives a margin of 200. Progress 100 gives 0,
        // and progress 0 gives the full height. The int cast truncates any fraction.
        params.topMargin = (int) (MeasureSpec.getSize(heightMeasureSpec) * (1 - progress / 100f));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
