/*
 * Shows the page named by the "url" intent extra in a WebView with the status bar hidden, with
 * JavaScript and DOM storage turned on.
 */
package com.dralevan.haribhoominews.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dralevan.haribhoominews.databinding.ActivityWebviewBinding;

public class WebViewActivity extends AppCompatActivity {

    private String url;
    private ActivityWebviewBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityWebviewBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        hideStatusBar();

        // The caller must pass the "url" extra; without any extras, getExtras returns null and
        // this line throws.
        url = getIntent().getExtras().getString("url");

        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        binding.webView.loadUrl(url);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        binding.webView.setWebViewClient(new WebViewClient());
    }

    private void hideStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
