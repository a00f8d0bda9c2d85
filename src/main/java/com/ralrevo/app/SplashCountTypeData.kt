package com.ralrevo.app

/**
 * One part of the splash count: type 1 the start images, type 2 the ads; showTime seconds in all,
 * and whether that part may be skipped.
 */
data class SplashCountTypeData(val type: Int, val showTime: Int, val isSkip: Boolean)
