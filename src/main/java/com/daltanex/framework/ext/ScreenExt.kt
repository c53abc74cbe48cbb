/*
 * Converts dp and sp values to pixels and reports the screen's pixel dimensions and physical
 * diagonal size. The dp and sp extensions scale by the system-wide metrics from
 * Resources.getSystem(). The Context properties go through getDisplayMetrics(), which picks its
 * source by API level. widthPixel and heightPixel reorder the raw width and height by the current
 * orientation, and getScreenSize() combines them with the dpi of each axis.
 */
package com.daltanex.framework.ext

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * The Double and Float versions return the scaled value plus 0.5 and do not truncate it, so 10.0
 * at density 2.75 gives 27.5 + 0.5 = 28.0.
 */
fun Double.dp(): Double {
    return this * displayMetrics.density + 0.5f
}

fun Double.sp(): Double {
    return this * displayMetrics.scaledDensity + 0.5f
}

fun Float.dp(): Float {
    return this * displayMetrics.density + 0.5f
}

fun Float.sp(): Float {
    return this * displayMetrics.scaledDensity + 0.5f
}

/**
 * Adding 0.5 and then truncating rounds non-negative results to the nearest pixel: 10 at density
 * 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
 */
fun Int.dp(): Int {
    return (this * displayMetrics.density + 0.5f).toInt()
}

fun Int.sp(): Int {
    return (this * displayMetrics.scaledDensity + 0.5f).toInt()
}

fun Long.dp(): Long {
    return (this * displayMetrics.density + 0.5f).toLong()
}

fun Long.sp(): Long {
    return (this * displayMetrics.scaledDensity + 0.5f).toLong()
}

val Context.densityDpi: Int
    get() {
        return getDisplayMetrics().densityDpi
    }

val Context.heightPixel: Int
    get() {
        val width = getDisplayMetrics().widthPixels
        val height = getDisplayMetrics().heightPixels
        // Landscape takes the shorter side and portrait takes the longer side. With any other
        // orientation value, the raw widthPixels is returned instead of a height.
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            min(width, height)
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            max(width, height)
        } else {
            width
        }
    }

fun Context.getScreenSize(): Double {
    // Example: 1080 x 2340 in portrait at 400 dpi on both axes gives 2.7 and 5.85 inches. The
    // diagonal is about 6.443, which is returned as 6.44.
    val widthInches = widthPixel / getDisplayMetrics().xdpi
    val heightInches = heightPixel / getDisplayMetrics().ydpi
    val screenSize = sqrt(widthInches.pow(2) + heightInches.pow(2))
    // rounded to two decimals
    return (screenSize * 100).roundToInt() / 100.0
}

val Context.widthPixel: Int
    get() {
        val width = getDisplayMetrics().widthPixels
        val height = getDisplayMetrics().heightPixels
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            max(width, height)
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            min(width, height)
        } else {
            width
        }
    }

fun Context.getDisplayMetrics(): DisplayMetrics {
    // From API R on, the system Resources metrics are used. Earlier levels ask the default display
    // for its real metrics, which include the areas taken by system bars.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        return Resources.getSystem().displayMetrics
    } else {
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getRealMetrics(metrics)
        return metrics
    }
}

private val displayMetrics: DisplayMetrics
    get() = Resources.getSystem().displayMetrics
