/*
 * Builds button backgrounds in code: roundRect looks up a colour by its resource name and returns
 * a state list whose pressed state uses a darker copy made by shape.
 */
package com.daltanex.framework.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable

object DrawableUtils {
    /**
     * A rounded rectangle in the named colour resource, drawn darker while pressed.
     */
    fun roundRect(ctx: Context, colorName: String, radius: Int): Drawable {
        val color = ResUtils.getColor(ctx, colorName)
        // Each colour channel is cut to three quarters with integer division and alpha is kept, so
        // red 200 becomes 150.
        val pressed = Color.argb(Color.alpha(color), Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4)
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), shape(pressed, radius))
            addState(intArrayOf(), shape(color, radius))
        }
    }

    private fun shape(color: Int, radius: Int) = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius.toFloat()
    }
}
