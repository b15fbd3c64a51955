@file:JvmName("ViewScaleAnimator")

package app.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Scales both axes together through the given values. With a single value, each axis animates from
 * its current scale to that value.
 */
fun animateScale(v: View, duration: Long, vararg float: Float) {
    val scaleX = ObjectAnimator.ofFloat(v, "scaleX", *float)
    val scaleY = ObjectAnimator.ofFloat(v, "scaleY", *float)
    val animator = AnimatorSet()
    animator.duration = duration
    animator.play(scaleX).with(scaleY)
    animator.start()
}


fun animateScaleLinear(v: View, duration: Long, vararg float: Float) {
    val scaleX = ObjectAnimator.ofFloat(v, "scaleX", *float)
    val scaleY = ObjectAnimator.ofFloat(v, "scaleY", *float)
    val animator = AnimatorSet()
    // Replaces the default accelerate-decelerate easing of every child with constant speed.
    animator.interpolator = LinearInterpolator()
    animator.duration = duration
    animator.play(scaleX).with(scaleY)
    animator.start()
}
