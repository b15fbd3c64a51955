/*
 * Reads system RAM figures from ActivityManager.MemoryInfo through companion functions. Each call
 * takes a fresh snapshot, and used memory and its percentage are derived as total minus available.
 */
package app.util

import android.app.ActivityManager
import android.content.Context

class MemoryHelper {
    companion object MemoryStats {
        fun getAvailMemory(context: Context): Long {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memInfo)
            return memInfo.availMem
        }

        fun getUsedPercent(context: Context): Int {
            val totalMem = getTotalMemory(context)
            val usedMem = getUsedMemory(context)
            // Integer division truncates: a total of 4000 with 3000 used gives 75, and 2999 used
            // gives 74. Total is read separately from the used figure, so the two come from
            // different snapshots.
            return ((usedMem * 100) / totalMem).toInt()
        }

        fun getTotalMemory(context: Context): Long {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memInfo)
            return memInfo.totalMem
        }

        fun getUsedMemory(context: Context): Long {
            return getTotalMemory(context) - getAvailMemory(context)
        }
    }
}
