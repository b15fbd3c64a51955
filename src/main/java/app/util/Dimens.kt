/*
 * Converts dp to rounded pixels using the system density, which is read once on first use.
 */
@file:JvmName("Dimens")

package app.util;

import android.content.res.Resources;

import kotlin.math.roundToInt;

private val density = Resources.getSystem().displayMetrics.density

fun dpToPx(dp: Int) = (dp * density).roundToInt()
