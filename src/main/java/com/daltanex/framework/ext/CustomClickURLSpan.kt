/*
 * A clickable span that hands its url to a callback and draws its range with a fixed text colour,
 * background colour and underline choice. setLinkText creates one of these over each parsed HTML
 * anchor.
 */
package com.daltanex.framework.ext

import android.support.annotation.ColorInt
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.daltanex.framework.utils.Logger

internal class CustomClickURLSpan(
    private val url: String,
    val action: (View, String) -> Unit,
    @ColorInt private val color: Int,
    @ColorInt private val backgroundColor: Int,
    private val underlined: Boolean
) : ClickableSpan() {
    /**
     * Logs under the TAG from ClickableSpanExt, then passes the tapped view and the url unchanged
     * to action.
     */
    override fun onClick(view: View) {
        Logger.d(TAG, "click..url:$url")
        action.invoke(view, url)
    }

    /**
     * super sets the link colour and underline from the paint, and the assignments after it
     * replace both, so the theme's link colour never shows.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.apply {
            color = this@CustomClickURLSpan.color
            bgColor = this@CustomClickURLSpan.backgroundColor
            isUnderlineText = this@CustomClickURLSpan.underlined
        }
    }
}
