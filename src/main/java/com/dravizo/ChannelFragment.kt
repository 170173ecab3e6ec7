/*
 * Declares two string keys, ARG_PARAM1 and ARG_PARAM2, as top-level package constants.
 */
package com.dravizo

const val ARG_PARAM1 = "param1"
const val ARG_PARAM2 = "param2"
