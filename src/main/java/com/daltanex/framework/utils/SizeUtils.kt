/*
 * Turns dp into whole pixels, truncating any fraction.
 */
package com.daltanex.framework.utils

import com.daltanex.framework.ext.dp

object SizeUtils {
    fun dp2px(dp: Float): Int = dp.dp().toInt()
}
