/*
 * Enlarges a view's touch area by giving its parent a TouchDelegate. The delegate covers the
 * view's hit rectangle, grown by the given number of pixels either evenly or on each side
 * separately.
 */
package com.daltanex.framework.ext

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

fun View.expandTouchArea(size: Int) {
    // Returns without doing anything when the parent is not a View.
    val parentView = parent as? View ?: return
    // The work is posted to the parent so the hit rect is read after layout. A parent holds only
    // one touch delegate, so a later call for another child of the same parent replaces this one.
    parentView.post {
        val rect = Rect()
        getHitRect(rect)
        // Example: with size 10, a hit rect of (0, 0, 100, 50) becomes (-10, -10, 110, 60) in
        // parent coordinates.
        rect.left -= size
        rect.top -= size
        rect.right += size
        rect.bottom += size
        parentView.touchDelegate = TouchDelegate(rect, this)
    }
}

/**
 * 扩大点击区域
 * @param left 左侧扩大的像素
 * @param top 上侧扩大的像素
 * @param right 右侧扩大的像素
 * @param bottom 下侧扩大的像素
 */
fun View.expandTouchArea(left: Int, top: Int, right: Int, bottom: Int) {
    val parentView = parent as? View ?: return
    parentView.post {
        val rect = Rect()
        getHitRect(rect)
        rect.left -= left
        rect.top -= top
        rect.right += right
        rect.bottom += bottom
        parentView.touchDelegate = TouchDelegate(rect, this)
    }
}
