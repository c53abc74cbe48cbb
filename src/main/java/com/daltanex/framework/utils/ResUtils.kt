/*
 * Looks resources up by name in the host app's package, where the SDK's resources are merged.
 */
package com.daltanex.framework.utils

import android.content.Context

object ResUtils {
    fun getId(ctx: Context, name: String): Int = identifier(ctx, name, "id")

    fun getLayoutId(ctx: Context, name: String): Int = identifier(ctx, name, "layout")

    fun getColor(ctx: Context, name: String): Int = ctx.getColor(identifier(ctx, name, "color"))

    private fun identifier(ctx: Context, name: String, type: String): Int =
        ctx.resources.getIdentifier(name, type, ctx.packageName)
}
