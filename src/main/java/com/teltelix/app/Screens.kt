/*
 * Wraps two Android views for Compose: a horizontal progress bar driven by a 0–1 fraction, and a
 * WebView host that reuses a caller-held WebView or builds one that loads the URL, reports
 * finished pages, and is handed back through onWebViewCreated.
 */
package com.teltelix.app

import android.webkit.*
import android.widget.ProgressBar
import androidx.compose.foundation.layout.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun SplashWithProgress(progress: Float) = AndroidView(
    factory = { ProgressBar(it, null, android.R.attr.progressBarStyleHorizontal) },
    modifier = Modifier.fillMaxWidth(),
    update = { it.progress = (progress * it.max).toInt() }
)

@Composable
fun WebViewScreen(url: String, onWebViewCreated: (WebView) -> Unit, currentWebView: WebView?, onLoadPage: () -> Unit) =
    AndroidView(factory = { context ->
        (currentWebView ?: WebView(context).apply {
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) = onLoadPage()
            }
            loadUrl(url)
        }).also(onWebViewCreated)
    }, modifier = Modifier.fillMaxSize())
