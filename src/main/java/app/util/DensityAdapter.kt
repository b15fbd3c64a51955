/*
 * Rescales display density so the screen width spans 360dp, writing the same values into the
 * application, activity and system display metrics. The first call records the original density
 * and scaled density and registers a listener that refreshes the recorded scaled density when the
 * font scale changes. Each call then recomputes from those recorded values.
 */
@file:JvmName("DensityAdapter")

package app.util;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

private var density = 0F

/**
 * SP和字体比例相关
 */
private var scaledDensity = 0F

/**
 * 360dp
 */
fun adaptToScreen(activity: Activity) {
    val application = activity.application
    val displayMetrics = application.resources.displayMetrics
    // Zero means nothing has been recorded yet, so the originals are read only once, before this
    // function overwrites them.
    if (density == 0F) {
        density = displayMetrics.density
        scaledDensity = displayMetrics.scaledDensity
        application.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onLowMemory() {}

            override fun onConfigurationChanged(config: Configuration) {
                config?.fontScale.let {
                    if ((it ?: 0F) > 0) {
                        scaledDensity = application.resources.displayMetrics.scaledDensity
                    }
                }
            }

        })
    }
    // Example: a screen 1080 px wide gives density 3.0 and densityDpi 160 × 3 = 480. The font
    // ratio is kept, so a scaledDensity of 3.3 over a density of 2.75 becomes 3.3 / 2.75 × 3 =
    // 3.6.
    val targetDensity = displayMetrics.widthPixels / 360F
    val targetScaledDensity = scaledDensity / density * targetDensity
    val targetDensityDpi = (DisplayMetrics.DENSITY_DEFAULT * targetDensity).toInt()
    displayMetrics.density = targetDensity
    displayMetrics.scaledDensity = targetScaledDensity
    displayMetrics.densityDpi = targetDensityDpi

    val activityDisplayMetrics = activity.resources.displayMetrics
    activityDisplayMetrics.density = targetDensity
    activityDisplayMetrics.scaledDensity = targetScaledDensity
    activityDisplayMetrics.densityDpi = targetDensityDpi


    val systemDisplayMetrics = Resources.getSystem().displayMetrics
    systemDisplayMetrics.density = targetDensity
    systemDisplayMetrics.scaledDensity = targetScaledDensity
    systemDisplayMetrics.densityDpi = targetDensityDpi
}
