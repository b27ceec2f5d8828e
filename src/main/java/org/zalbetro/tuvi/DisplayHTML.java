/*
 * Shows HTML handed over in the intent inside a WebView, with zoom controls, a scale from the
 * "scale" extra and a title from "title". An optional "0" extra is loaded as a URL first.
 * loadContent then loads the "data" HTML against the "1" base URL. The base URL is kept in a field
 * because the refresh button calls loadContent again.
 */
package org.zalbetro.tuvi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.androidquery.AQuery;
import com.google.android.gms.ads.AdView;

import shared.ads.admob.AdBanner;

public class DisplayHTML extends AppCompatActivity implements View.OnClickListener {

	private AQuery query;
	private String baseUrl;
	private AdView adView;

	private void closeScreen() {
		this.finish();
	}
	
	private void loadContent() {
		String soluan = getIntent().getStringExtra("data");
		// Without a "data" extra the WebView keeps whatever it already shows.
		if(soluan != null) {
			AppUtils.loadHtmlInWebView(this, R.id.webData, soluan, this.baseUrl);
		}
	}
	
	@Override
	public void onBackPressed() {
		closeScreen();
	}

	@Override
	public void onClick(View v) {
		// The refresh image is the only view registered with this listener.
		switch(v.getId()) {
		case R.id.cmdHTMLRefresh:
			loadContent();
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webcontent);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		query = new AQuery(this);
		AppUtils.setWebViewZoomControls(this, R.id.webData, true);
		String url = getIntent().getStringExtra("0");
		if(url != null) {
			AppUtils.loadUrlInWebView(this, R.id.webData, url);
		}
		baseUrl = getIntent().getStringExtra("1");
		// Defaults to 100 when no scale extra is given.
		int scale = getIntent().getIntExtra("scale", 100);
		AppUtils.setWebViewScale(this, R.id.webData, scale);
		String title = getIntent().getStringExtra("title");
		setTitle(title);
		loadContent();
		// An absent extra gives 0, which equals View.VISIBLE, so the button shows by default.
		int c = getIntent().getIntExtra("cmdHTMLRefresh", 0);
		// View.INVISIBLE hides the refresh button. Otherwise the
		// "bmpRefresh" extra supplies its image and a tap reloads the content.
		if(c == View.INVISIBLE) {
			ImageView i = (ImageView) findViewById(R.id.cmdHTMLRefresh);
			i.setVisibility(View.INVISIBLE);
		} else {
			Bitmap bmpRefresh = (Bitmap) getIntent().getExtras().get("bmpRefresh");
			query.id(R.id.cmdHTMLRefresh).image(bmpRefresh);
			query.id(R.id.cmdHTMLRefresh).clicked(this);
		}
		if(Config.adsEnabled) {
			adView = AdBanner.createBanner(this, R.id.ad_view_container, R.string.admobBannerUnitId, AdBanner.createAdRequest(this)); 
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mnushare, menu); 
        MenuItem menuItem = menu.findItem(R.id.menu_item_share);
        ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menuItem);
        shareActionProvider.setShareIntent(AppUtils.createShareIntent(this));  
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// adView exists only when ads were enabled at creation, so it is destroyed only then.
		if(adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			closeScreen();
		}
		return super.onOptionsItemSelected(item);
	}

}
