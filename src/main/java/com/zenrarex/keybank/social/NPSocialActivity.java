/*
 * Shows one web page under a toolbar whose title is the caller's title. The page and title come
 * from two static fields that the caller writes before starting this activity, so they keep the
 * last values written across launches. Both the toolbar's up arrow and the back key start
 * MainActivity and finish this activity, rather than returning to whichever screen opened it.
 */
package com.zenrarex.keybank.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenrarex.keybank.R;
import com.zenrarex.keybank.main.MainActivity;

public class NPSocialActivity extends AppCompatActivity {

    /**
     * Page to show and its title, set by the caller before the activity starts.
     */
    public static String url, title;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.np_social);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Shows the up arrow, which arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(title);

        webView = findViewById(R.id.webView);
        // The pages need scripts, and their links and redirects stay in this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Loads whatever the static url held when onCreate ran; changing url later does not reload
        // the page.
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up opens MainActivity explicitly, whichever screen came before this one.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves this screen at once, without stepping back through pages visited inside the
        // web view.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
