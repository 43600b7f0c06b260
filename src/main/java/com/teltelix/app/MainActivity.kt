/*
 * Shows a splash screen with a timed progress bar, then a web page, and sends the system back
 * button either into that page's history or to an exit dialog. The composable hands its WebView
 * back through a callback, and the activity keeps it in a field so the back handler can reach it.
 */
package com.teltelix.app

import android.os.Bundle
import android.webkit.WebView
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.activity.ComponentActivity
import kotlinx.coroutines.delay

class MainActivity : ComponentActivity() {

    /**
     * Stays zero until a back press neither exits nor navigates, so the first press can never open
     * the dialog.
     */
    private var lastBackTime = 0L
    var webView: WebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Callback tombol back: tekan dua kali dalam 2 detik untuk dialog keluar
        onBackPressedDispatcher.addCallback(this) {
            val currentTime = System.currentTimeMillis()
            when {
                // Checked before web history, so a second press within 2000 ms always opens the
                // dialog; resetting to zero makes a third quick press start over.
                currentTime - lastBackTime <= 2000 -> {
                    showExitDialog()
                    lastBackTime = 0L
                }

                // Going back in the page leaves lastBackTime unchanged, so the two-press window
                // only starts once no history is left.
                webView?.canGoBack() == true -> {
                    webView?.goBack()
                }

                else -> {
                    lastBackTime = currentTime
                }
            }
        }

        setContent {
            var progress by remember { mutableStateOf(0f) }
            var showSplash by remember { mutableStateOf(true) }

            // Simulasi splash loading
            LaunchedEffect(Unit) {
                val duration = (3000..5000).random()
                val step = 50
                // For example, 4000 ms gives 80 steps of 50 ms, and progress rises by 1/80 until
                // it reaches exactly 1.
                val steps = duration / step
                repeat(steps) { index ->
                    delay(step.toLong())
                    progress = (index + 1).toFloat() / steps
                }
                showSplash = false
            }

            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                when {
                    showSplash -> SplashWithProgress(progress)
                    else -> WebViewScreen(
                        url = "https://app.example/home",
                        onWebViewCreated = { wv -> webView = wv },
                        currentWebView = webView,
                        onLoadPage = { }
                    )
                }
            }
        }
    }

    private fun showExitDialog() {
        AlertDialog.Builder(this)
            .setTitle("Konfirmasi Keluar")
            .setMessage("Apakah Anda ingin keluar dari TelteLixApp?")
            .setPositiveButton("Iya") { _, _ -> finishAffinity() }
            .setNegativeButton("Tidak") { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
