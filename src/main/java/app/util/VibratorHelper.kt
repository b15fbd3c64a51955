/*
 * Vibrates the device once for the given number of milliseconds, choosing the vibration API by
 * platform level.
 */
package app.util

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

class VibratorHelper {
    companion object VibrationCompanion {
        fun vibrate(context: Context, millis: Long) {
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // On API 26+ this builds a one-shot VibrationEffect at the default amplitude, and
            // older devices fall back to the duration-only vibrate call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                vibrator.vibrate(
                    VibrationEffect.createOneShot(
                        millis,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            else
                vibrator.vibrate(millis)
        }
    }
}
