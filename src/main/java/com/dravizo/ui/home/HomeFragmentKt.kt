/*
 * Declares private constants for a scan-filter preference store, its key and three mode values,
 * plus one file-level flag.
 */
package com.dravizo.ui.home

private const val FILTER_PREF = "ScanFilter"
private const val FILTER_KEY = "mode"
private const val FILTER_ALL = 0
private const val FILTER_FREE = 1
private const val FILTER_SAVED = 2

private var logcatStarted = false
