/*
 * Launches SplashActivity with the stub server running and checks three things: the Application is
 * the app's own App class, a SplashFragment is placed in splash_container once the config arrives,
 * and the activity has reached RESUMED.
 */
package com.ralrevo.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The start command: the launcher activity under the app's own Application, against the stub backend. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherStartsAndShowsTheFirstSplashPage() {
        stubs.server.StubServer.ensureStarted()
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val activity = controller.get()
        assertEquals(App::class.java, activity.application.javaClass)

        // The config arrives from the stub server on a background thread, then the first page is shown.
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.splash_container) != null }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.splash_container) is SplashFragment)
        // The activity is at least resumed, so the splash page is on screen and not merely
        // created.
        assertTrue(controller.get().lifecycle.currentState.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED))
    }
}
