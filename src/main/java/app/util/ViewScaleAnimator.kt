/*
 * Animates a view's scaleX and scaleY together through the same values. The set's duration
 * overrides each child's own duration.
 */
@file:JvmName("ViewScaleAnimator")

package app.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * With a single value the scale runs from its current value to that value. For example, 1f, 1.2f,
 * 1f grows the view and then returns it.
 */
fun animateScale(view: View, duration: Long, vararg values: Float) {
    val scaleX = ObjectAnimator.ofFloat(view, "scaleX", *values)
    val scaleY = ObjectAnimator.ofFloat(view, "scaleY", *values)
    val animator = AnimatorSet()
    animator.duration = duration
    animator.play(scaleX).with(scaleY)
    animator.start()
}


fun animateScaleLinear(view: View, duration: Long, vararg values: Float) {
    val scaleX = ObjectAnimator.ofFloat(view, "scaleX", *values)
    val scaleY = ObjectAnimator.ofFloat(view, "scaleY", *values)
    val animator = AnimatorSet()
    // Set on the AnimatorSet, so both child animators change at a constant rate.
    animator.interpolator = LinearInterpolator()
    animator.duration = duration
    animator.play(scaleX).with(scaleY)
    animator.start()
}
