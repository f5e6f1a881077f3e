package com.syvivex.app

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/**
 * Hilt builds the application-wide dependency graph from this annotation.
 */
@HiltAndroidApp
class App : Application()
