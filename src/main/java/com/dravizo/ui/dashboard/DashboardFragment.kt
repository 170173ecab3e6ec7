/*
 * Declares a settings preference file name and key, both private to this file.
 */
package com.dravizo.ui.dashboard

private const val PREFS_SETTINGS = "AppSettings"

private const val KEY_ALLOW_DATA = "allow_data_network"
