/*
 * Turns an HTML string into TextView text where each anchor link calls a supplied action with its
 * url. Html.fromHtml parses anchors into URLSpans. Each one is then covered by a
 * CustomClickURLSpan with the same range and flags, and LinkMovementMethod delivers taps to the
 * spans.
 */
package com.daltanex.framework.ext

import android.graphics.Color
import android.support.annotation.ColorInt
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView

internal const val TAG: String = "ClickableSpanExt"
private val DEFAULT_TEXT_COLOR = Color.parseColor("#000000")
private val DEFAULT_SPAN_COLOR = Color.parseColor("#72C2FF")

/**
 * TextView設置html文內部為 [a] 標籤元件可指向url的clickable text
 * @param [html] 內文的html內文字串
 * @param [spanColor] span元素的文字顏色，預設 #72C2FF
 * @param [hasUnderline] 按下連結元件 是否要呈現底線
 * @param [action] 點擊後的執行動作
 */
fun TextView.setLinkText(
    html: String,
    action: (View, String) -> Unit,
    @ColorInt textColor: Int = DEFAULT_TEXT_COLOR,
    @ColorInt spanColor: Int = DEFAULT_SPAN_COLOR,
    @ColorInt spanBgColor: Int = Color.TRANSPARENT,
    hasUnderline: Boolean = false
) {
    // This overload needs API 24.
    val htmlText = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    val spanBuilder = SpannableStringBuilder(htmlText)
    val textSpan = ForegroundColorSpan(textColor)
    // Colours the whole text. The link spans added below set their own paint colour in
    // updateDrawState.
    spanBuilder.setSpan(textSpan, 0, spanBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    // htmlText.length equals spanBuilder.length, because the builder copies the parsed text.
    val urls = spanBuilder.getSpans(0, htmlText.length, URLSpan::class.java)
    for (span in urls) {
        val url = span.url
        val mSpan = CustomClickURLSpan(url, action, spanColor, spanBgColor, hasUnderline)
        // Copies the start, end and flags of the URLSpan, so the new span covers exactly the
        // anchor text. The URLSpan itself stays in place.
        spanBuilder.setSpan(
            mSpan,
            spanBuilder.getSpanStart(span),
            spanBuilder.getSpanEnd(span),
            spanBuilder.getSpanFlags(span)
        )
    }
    this.text = spanBuilder
    this.autoLinkMask = Linkify.WEB_URLS
    // Without a LinkMovementMethod, touches never reach the spans' onClick and the links only
    // draw.
    this.movementMethod = LinkMovementMethod.getInstance()
}
