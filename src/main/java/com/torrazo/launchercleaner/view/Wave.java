/*
 * Custom view that draws two filled sine waves, one over the other, and animates them with a
 * WaveRunnable posted while the window is not GONE. Callers call configure, set both colors and
 * then call applyPaints. The first window focus with a nonzero width sets the size. Each frame
 * advances both phases and rebuilds both paths.
 */
package com.torrazo.launchercleaner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torrazo.launchercleaner.AttrIds;

class Wave extends View {

	/**
	 * Fixed alphas that applyPaints sets, replacing the alpha of the chosen colors.
	 */
	public final int aboveAlpha = 50, blowAlpha = 30;

	private final float lengthHigh = 1.5f, lengthMid = 1.0f, lengthLow = 0.5f;
	private final int amplitudeHigh = 16, amplitudeMid = 8, amplitudeLow = 5;
	private final float speedHigh = 0.13f, speedMid = 0.09f, speedLow = 0.05f;

	private int aboveColor;
	private int blowColor;

	private final float step = 20.0f;
	private final double twoPi = Math.PI * 2;
	private double angularFrequency;

	private float widthFactor;
	private int amplitude;
	private float phaseSpeed;
	private float secondPhase;

	private Paint abovePaint, blowPaint;
	private Path abovePath, blowPath;

	private float waveLength;// 手机实际的长度
	private float phase = 0;// 正弦曲线的相位 X轴方向的相位
	private int left, right, bottom;
	private float maxX;
	private WaveRunnable frameRunnable;

	public Wave(Context context, AttributeSet attrs) {
		this(context, attrs, AttrIds.waveViewStyle);
	}

	public Wave(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		abovePath = new Path();
		blowPath = new Path();
		abovePaint = new Paint();
		blowPaint = new Paint();
	}

	/**
	 * Levels 1 to 3 map to high, mid and low, and any other level gives 0. amplitudeFor and
	 * speedFor work the same way.
	 */
	private float lengthFactor(int lengthLevel) {
		float f;
		switch (lengthLevel) {
		case 1:
			f = lengthHigh;
			break;
		case 2:
			f = lengthMid;
			break;
		case 3:
			f = lengthLow;
			break;
		default:
			f = 0;
		}
		return f;
	}

	private int amplitudeFor(int i) {
		int amplitude;
		switch (i) {
		case 1:
			amplitude = amplitudeHigh;
			break;
		case 2:
			amplitude = amplitudeMid;
			break;
		case 3:
			amplitude = amplitudeLow;
			break;
		default:
			amplitude = 0;
		}
		return amplitude;
	}

	final void updateWavePath() {
		abovePath.reset();
		blowPath.reset();
		advancePhase();

		// 模拟正弦曲线
		for (float x = 0; x <= maxX; x += step) {
			if (x == 0)
				abovePath.moveTo(left, bottom);
			// y runs from 0 to 2 × amplitude, which matches the height configure sets. Samples
			// every 20 px reach past the right edge through maxX.
			float y = (float) (amplitude * Math.sin(angularFrequency * x + phase) + amplitude);
			abovePath.lineTo(x, y);
		}

		// Closing the path at the bottom corner lets the FILL paint shade the area under the
		// curve.
		abovePath.lineTo(right, bottom);
		for (float x = 0; x <= maxX; x += step) {
			if (x == 0)
				blowPath.moveTo(left, bottom);
			float y = (float) (amplitude * Math.sin(angularFrequency * x
					+ secondPhase) + amplitude);
			blowPath.lineTo(x, y);
		}
		blowPath.lineTo(right, bottom);
	}

	private float speedFor(int i) {
		float speed;
		switch (i) {
		case 1:
			speed = speedHigh;
			break;
		case 2:
			speed = speedMid;
			break;
		case 3:
			speed = speedLow;
			break;
		default:
			speed = 0;
		}
		return speed;
	}

	private void updateSize() {
		if (getWidth() == 0)
			return;

		// With width 1080 and level 1 (1.5), one period spans 1620 px, so angularFrequency is
		// 2π/1620.
		waveLength = getWidth() * widthFactor;// 水波的长
		left = getLeft();
		right = getRight();
		bottom = getBottom();
		maxX = right + step;

		angularFrequency = twoPi / waveLength;
	}

	private void advancePhase() {
		// Subtracting 2π once past it keeps the phase small without changing the sine: 6.3 + 0.13
		// − 6.283 = 0.147.
		if (secondPhase > twoPi)
			secondPhase += phaseSpeed - twoPi;
		else
			secondPhase += phaseSpeed;

		if (phase > twoPi)
			phase += phaseSpeed - twoPi;
		else
			phase += phaseSpeed;
	}

	public Paint getAbovePaint() {
		return abovePaint;
	}

	public void setAboveColor(int color) {
		this.aboveColor = color;
	}

	/**
	 * @param lengthLevel
	 *            水波长短大小
	 * @param amplitudeLevel
	 *            水波力度
	 * @param speedLevel
	 *            水波速度
	 */
	public void configure(int lengthLevel, int amplitudeLevel, int speedLevel) {
		widthFactor = lengthFactor(lengthLevel);
		amplitude = amplitudeFor(amplitudeLevel);
		phaseSpeed = speedFor(speedLevel);
		// Starting the second wave at amplitude × 0.4 radians offsets it from the first, giving
		// 6.4 for amplitude 16. Both waves then advance at the same speed.
		secondPhase = amplitude * 0.4f;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				amplitude * 2));
	}

	public Paint getBlowPaint() {
		return blowPaint;
	}

	public void setBlowColor(int color) {
		this.blowColor = color;
	}

	/**
	 * Must run after the color setters, because colors set later have no effect until it is called
	 * again.
	 */
	public void applyPaints() {
		abovePaint.setColor(aboveColor);
		abovePaint.setAlpha(aboveAlpha);
		abovePaint.setStyle(Paint.Style.FILL);
		abovePaint.setAntiAlias(true);

		blowPaint.setColor(blowColor);
		blowPaint.setAlpha(blowAlpha);
		blowPaint.setStyle(Paint.Style.FILL);
		blowPaint.setAntiAlias(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The blow path is drawn first so the above path covers it.
		canvas.drawPath(blowPath, blowPaint);
		canvas.drawPath(abovePath, abovePaint);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Sizes only while waveLength is still 0, so later focus changes keep the first
		// measurement.
		if (hasWindowFocus && waveLength == 0.0f)
			updateSize();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

		if (View.GONE == visibility) {
			removeCallbacks(frameRunnable);

		} else {
			// Removing before posting keeps a single frame loop running when visibility changes
			// between non-GONE states.
			removeCallbacks(frameRunnable);
			frameRunnable = new WaveRunnable(this);
			post(frameRunnable);
		}
	}
}
