package com.daltanex.framework.ext

import android.content.Context

/**
 * The language and country of the context's first locale, such as zh and CN.
 */
val Context.language: String
    get() = resources.configuration.locales[0].language

val Context.country: String
    get() = resources.configuration.locales[0].country
