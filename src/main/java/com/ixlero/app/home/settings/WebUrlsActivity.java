/*
 * Shows a web page in a WebView, taking the address from the WEB_URL_TYPE intent extra. onCreate
 * reads the extra and picks the toolbar title by matching it against three known page addresses,
 * then loads the page. UrlLoadingClient loads link taps back into the same WebView, and a
 * WebChromeClient drives the progress bar. A CheckServer view from the layout gets an empty
 * connection listener, and retryConnection forwards to its retry. The back key, the up arrow and
 * onBackPressed all leave the screen.
 */
package com.ixlero.app.home.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixlero.app.R;
import com.ixlero.app.modules.Internet.CheckServer;

import common.view.ui.system.statusbar.StatusBarHelper;

import java.util.Objects;

public class WebUrlsActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public WebView webView;
    public ProgressBar progressBar;

    public CheckServer serverChecker;

    public String url;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void retryConnection() {
        serverChecker.retry();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_urls);

        toolbar = findViewById(R.id.toolbar);

        // Callers set this extra through UiUtils.startActivityWithExtra; SettingsActivity and
        // AboutActivity both pass one of the addresses matched below.
        url = getIntent().getStringExtra("WEB_URL_TYPE");

        serverChecker = findViewById(R.id.wait_for_internet_connection);
        setSupportActionBar(toolbar);
        // The toolbar title depends on which page is opened
        switch (url){
            case "https://datingapp.example/help.html":
                Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.help_center));
                break;
            case "https://www.datingapp.example/page/privacy_policy.html":
                Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.privacy_policy));
                break;
            case "https://www.datingapp.example/page/terms_of_use.html":
                Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.terms_and_conditions));
                break;
        }

        Objects.requireNonNull(getSupportActionBar()).setElevation(4);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarHelper.setColor(this, R.color.white);
        StatusBarHelper.apply(this);


        webView = findViewById(R.id.WebView_Privacy);
        webView .getSettings().setAllowFileAccess(true);
        webView .getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new UrlLoadingClient());
        webView.loadUrl(url);
        progressBar = findViewById(R.id.progressBar);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100. For example, 40 shows the bar at 40 percent. Only
                // exactly 100 hides it, and INVISIBLE keeps its space in the layout so the page
                // does not shift.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);//WebView is fully loaded..
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        serverChecker.setConnectionListener(new CheckServer.ConnectionListener() {
            @Override
            public void onConnectionChecked() {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly, so back returns to the previous screen
        // instead of stepping through the WebView's page history. The super call still runs
        // afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK )) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public class UrlLoadingClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning true after loading the URL here keeps every followed link inside this
            // WebView rather than passing it to the system.
            view.loadUrl(url);
            return true ;
        }
    }
}
