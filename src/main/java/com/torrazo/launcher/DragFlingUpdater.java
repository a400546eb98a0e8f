package com.torrazo.launcher;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

/**
 * Keeps a dropped drag view moving with a slowing velocity while fading it out.
 */
class DragFlingUpdater
    implements android.animation.ValueAnimator.AnimatorUpdateListener
{

    private DragLayer view;
    private PointF velocity;
    private Rect bounds;
    private long lastTime;
    private boolean started;
    private float damping;
    private final TimeInterpolator interpolator = new DecelerateInterpolator(0.75F);

    /*
	 * Moves the animated drag view with a decaying velocity and fades it out.
	 *
	 * @param view             the drag layer holding the animated view
	 * @param initialVel       the initial velocity of the drag operation
	 * @param initialBounds    the initial bounds of the view
	 * @param initialTime      the start time of the animation
	 * @param velocityDamping  the damping for the animation.
	 */
    public DragFlingUpdater(
            DragLayer view,
            PointF initialVel,
            Rect initialBounds,
            long initialTime,
            float velocityDamping
       )
    {
        this.view = view;
        // Keeps the caller's PointF and Rect, not copies, and changes them on every frame.
        velocity = initialVel;
        bounds = initialBounds;
        lastTime = initialTime;
        // The damping factor is applied once per frame. A velocityDamping of 0.1 at density 2
        // gives 0.8, so speed drops 20% each frame and the decay depends on frame rate.
        damping = 1.0F - velocityDamping * view.getResources().getDisplayMetrics().density;
    }

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		DragView dragView = (DragView)view.getAnimatedView();
        
        // The animated value is expected to be a Float from 0 to 1.
        float fractionComplete = ((Float)animation.getAnimatedValue()).floatValue();
        long currentTime = AnimationUtils.currentAnimationTimeMillis();

        // On the first frame, offset the starting position to account for the drag view's scale.
        if(!started)
        {
            started = true;
            // Uses scaleX for both axes. A 100 px wide view at scale 1.2 shifts by 10 px.
            float dragViewScaleOffset = dragView.getScaleX();
            float scaleOffsetX = ((float)dragView.getMeasuredWidth() * (dragViewScaleOffset - 1.0F)) / 2.0F;
            float scaleOffsetY = ((float)dragView.getMeasuredHeight() * (dragViewScaleOffset - 1.0F)) / 2.0F;
            bounds.left = (int)((float)bounds.left + scaleOffsetX);
            bounds.top = (int)((float)bounds.top + scaleOffsetY);
        }
            
        // Velocity is in px per second and elapsed time in ms: 1500 px/s over 16 ms moves 24 px.
        // The int cast truncates on every frame.
        bounds.left = (int)((float)bounds.left + (velocity.x * (float)(currentTime - lastTime)) / 1000F);
        bounds.top = (int)((float)bounds.top + (velocity.y * (float)(currentTime - lastTime)) / 1000F);            
        dragView.setTranslationX(bounds.left);
        dragView.setTranslationY(bounds.top);
        // Alpha falls from 1 to 0, faster early on because of the decelerate curve.
        dragView.setAlpha(1.0F - interpolator.getInterpolation(fractionComplete));
        velocity.x *= damping;
        velocity.y *= damping;
        lastTime = currentTime;
	}
}
