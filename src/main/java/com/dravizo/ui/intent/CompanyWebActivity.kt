/*
 * Shows the company page in a WebView. The address is a string resource, loaded once on creation;
 * links stay inside the view, and the close button finishes the activity.
 */
package com.dravizo.ui.intent

import android.os.Bundle
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.dravizo.R
import com.dravizo.databinding.CompanywebIntentBinding

class CompanyWebActivity : AppCompatActivity() {

    private lateinit var binding: CompanywebIntentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CompanywebIntentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        binding.webView.webViewClient = WebViewClient()
        binding.webView.loadUrl(getString(R.string.about_faq_url))
        binding.btnCloseAboutus.setOnClickListener { finish() }
    }
}
