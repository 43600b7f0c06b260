/*
 * Robolectric tests for MainActivity: a progress bar shows first, and then the WebView replaces it
 * with the home URL loaded. Back presses either go back in the page history or lead to the exit
 * confirmation dialog. Each helper drives the main looper by idling it, so posted work runs before
 * assertions.
 */
package com.teltelix.app

import android.content.DialogInterface.*
import android.os.Looper
import android.view.*
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val looper = Shadows.shadowOf(Looper.getMainLooper())

    /**
     * Depth-first walk yielding every view under the decor view, including itself.
     */
    private fun views(v: View = activity.window.decorView): Sequence<View> =
        sequenceOf(v) + ((v as? ViewGroup)?.children?.flatMap(::views) ?: emptySequence())

    // The splash's delay() runs on the real clock.
    private fun waitForPage() = (1..750).firstNotNullOf { Thread.sleep(20); looper.idle(); activity.webView }

    private fun back() = activity.onBackPressedDispatcher.onBackPressed().also { looper.idle() }

    /**
     * Presses back and expects the newest dialog to be the exit confirmation.
     */
    private fun exitDialog() = back().let { ShadowDialog.getLatestDialog() as AlertDialog }.also {
        assertTrue(it.isShowing)
        assertEquals("Konfirmasi Keluar", it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
    }

    @Test
    fun splashThenPage() {
        assertTrue(activity.webView == null && views().any { it is ProgressBar })
        val webView = waitForPage()
        assertTrue(webView in views() && views().none { it is ProgressBar })
        assertEquals("https://app.example/home", Shadows.shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun backGoesBackInPage() {
        // Two history entries let the WebView go back, so back should not reach the exit dialog.
        val page = Shadows.shadowOf(waitForPage()).apply { repeat(2) { pushEntryToHistory(lastLoadedUrl) } }
        back()
        assertEquals(1, page.goBackInvocations)
    }

    @Test
    fun twoPressesAskBeforeExit() {
        waitForPage()
        back()
        assertNull(ShadowDialog.getLatestDialog())
        exitDialog().getButton(BUTTON_NEGATIVE).performClick()
        looper.idle()
        // Cancelling dismisses the dialog and leaves the activity running.
        assertFalse(ShadowDialog.getLatestDialog().isShowing || activity.isFinishing)
        back()
        exitDialog().getButton(BUTTON_POSITIVE).performClick()
        looper.idle()
        assertTrue(activity.isFinishing)
    }
}
