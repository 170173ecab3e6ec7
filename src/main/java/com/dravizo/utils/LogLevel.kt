/*
 * Log severity levels, each carrying the lower-case text used for it.
 */
package com.dravizo.utils

enum class LogLevel(val txt: String) {
    ERROR("error"),
    DEBUG("debug")
}
