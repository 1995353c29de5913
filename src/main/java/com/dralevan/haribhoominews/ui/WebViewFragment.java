/*
 * Inflates a layout with a header and a WebView in onCreateView. onViewCreated then wires the back
 * button, enables JavaScript and DOM storage, and loads the page named in the arguments. The
 * binding field is set in onCreateView and used in onViewCreated, so those two calls must run in
 * that order.
 */
package com.dralevan.haribhoominews.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.dralevan.haribhoominews.databinding.ActivityWebviewWithHeaderBinding;

/**
 * The in-app web view destination: shows the page of its "url" argument (a link from a story body
 * or a web story) under a header whose back button returns to the previous screen.
 */
public class WebViewFragment extends Fragment implements View.OnClickListener {

    private ActivityWebviewWithHeaderBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ActivityWebviewWithHeaderBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.ivBack.setOnClickListener(this);
        WebSettings webSettings = binding.webView.getSettings();
        // JavaScript and DOM storage are both turned on, so pages that need scripts or
        // localStorage render as they would in a browser.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        binding.webView.setWebViewClient(new WebViewClient());
        // Without a "url" argument the WebView stays blank rather than failing.
        if (getArguments() != null && getArguments().getString("url") != null)
            binding.webView.loadUrl(getArguments().getString("url"));
    }

    @Override
    public void onClick(View v) {
        // navigateUp returns to the previous destination of the NavController that owns the
        // clicked view.
        Navigation.findNavController(v).navigateUp();
    }
}
