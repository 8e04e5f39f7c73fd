/*
 * Loads the address from the Intent's data into a full-screen WebView with a plain WebViewClient,
 * so links open inside the view rather than in a browser; the home button finishes the activity.
 */
package com.zalrera.yp.ui.web;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrera.yp.utils.YPUtils;

/**
 * Shows the address in the Intent's data.
 */
public class WebActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		YPUtils.setUpActionBar(getSupportActionBar());
		webView.loadUrl(getIntent().getDataString());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
