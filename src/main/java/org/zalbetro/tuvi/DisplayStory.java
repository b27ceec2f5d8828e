package org.zalbetro.tuvi;

import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.androidquery.AQuery;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONArray;
import org.json.JSONObject;

import shared.ads.admob.AdBanner;

/**
 * Pages through stories listed in an encrypted JSON asset. Each entry's "url" names another
 * encrypted asset that holds the story HTML.
 */
public class DisplayStory extends AppCompatActivity implements View.OnClickListener {

	private AQuery query;
	private InterstitialAd interstitialAd;
	private AdView adView;
	private String baseUrl;
	private String jsonFileName;
	private int storyIndex;
	private int storyCount;
	private String title;
	
	private void closeWithAd() {
		// interstitialAd is only created when ads were enabled at onCreate, so it is tested for
		// null first. The screen finishes whether or not the ad shows.
		if(interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
		finish();
	}

	private void readIntent() {
		query = new AQuery(this);
		query.id(R.id.cmdStoryPrevious).clicked(this);
		query.id(R.id.cmdStoryNext).clicked(this);
		AppUtils.setWebViewZoomControls(this, R.id.wvStoryData, true);
		// Extras: "0" base URL, "1" JSON asset name, "2" starting index, which defaults to 0.
		baseUrl = getIntent().getStringExtra("0");
		jsonFileName = getIntent().getStringExtra("1");
		storyIndex = getIntent().getIntExtra("2", 0);
	}

	private void loadStory() {
		// Any failure, such as a missing asset, bad JSON or an index out of range, is swallowed
		// and leaves the previous content and title in place. storyCount is set before the index
		// is used, so an index out of range still lets next and previous wrap into the list.
		try {
			String content = AppUtils.loadEncryptedAsset(this, jsonFileName);
			JSONArray jsonArray = new JSONArray(content);
			storyCount =jsonArray.length();
			JSONObject jsonStory = jsonArray.getJSONObject(storyIndex);
			// Removes the asset URL prefix so the rest is a path loadEncryptedAsset can open.
			String storyAsset = jsonStory.getString("url").replace("file:///android_asset/", "");
			// The title may hold markup or entities, which Html.fromHtml reduces to plain text.
			title = Html.fromHtml(jsonStory.getString("title")).toString();
			String soluan = AppUtils.loadEncryptedAsset(this, storyAsset);
			AppUtils.loadHtmlInWebView(this, R.id.wvStoryData, soluan, baseUrl);
			setTitle(title);
		} catch(Exception ex) {
		}
	}
	
	@Override
	public void onBackPressed() {
		closeWithAd();
	}
	

	@Override
	public void onClick(View v) {
		// No list was read, so there is nothing to page through.
		if(storyCount == 0) {
			return;
		}
		switch(v.getId()) {
		case R.id.cmdStoryNext:
			// Wraps around: with 5 stories, next from 4 gives 0, and previous from 0 gives (0 + 5
			// - 1) % 5 = 4. Adding storyCount keeps the operand non-negative, since Java's % keeps
			// the dividend's sign.
			storyIndex = (storyIndex + 1) % storyCount;
			break;
		case R.id.cmdStoryPrevious:
			storyIndex = (storyIndex + storyCount - 1) % storyCount;
			break;
		}
		// Runs for any clicked view once a list was read.
		loadStory();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storycontent);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		readIntent();
		loadStory();
		if(Config.adsEnabled) {
			AdRequest adRequest = AdBanner.createAdRequest(this);
			adView = AdBanner.createBanner(this, R.id.ad_view_container, R.string.admobBannerUnitId, adRequest); 
			interstitialAd = AdBanner.createInterstitial(this, R.string.admobInterstitialUnitId, adRequest);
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
		if(adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			closeWithAd();
		}
		return super.onOptionsItemSelected(item);
	}

}
