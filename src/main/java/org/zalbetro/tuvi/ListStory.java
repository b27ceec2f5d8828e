/*
 * Shows a searchable list of entries read from an encrypted JSON asset whose path comes with the
 * launching intent, and opens the entry the user taps. onCreate runs setupViews, which reads the
 * title and asset path and wires up the list and buttons. filterStories then fills the adapter,
 * and the search and clear buttons call it again with the typed text or with an empty one. Tapping
 * an "html" entry opens DisplayStory at the story number taken from its file name. Tapping a
 * "list" entry opens another ListStory on a nested asset, so lists can nest to any depth.
 */
package org.zalbetro.tuvi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.androidquery.AQuery;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONObject;

import shared.ads.admob.AdBanner;

public class ListStory extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private EntryAdapter adapter;
    private AdView adView;
    private AQuery query;
    /**
     * Asset path of the JSON list, taken from intent extra "1". Every search reloads it, and it is
     * passed on to DisplayStory.
     */
    private String folder;

    private String lastSegment(String url) {
        String ret = "";
        try {
            int pos = url.lastIndexOf('/');
            if (pos > 0) {
                ret = url.substring(pos + 1);
            } else {
                ret = url;
            }
        } catch (Exception ignored) {
        }
        return ret;
    }

    private void setupViews() {
        query = new AQuery(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        String title = intent.getStringExtra("0");
        folder = intent.getStringExtra("1");
        this.setTitle(title);

        adapter = new EntryAdapter(this, R.layout.liststoryitem);

        query.id(R.id.lstStory).itemClicked(this);
        query.id(R.id.cmdListSearch).clicked(this);
        query.id(R.id.cmdListClearSearch).clicked(this);
    }

    /**
     * Reloads and parses the whole asset on each call instead of filtering what is already shown.
     * Only titles and descriptions are lowercased here, so the caller must pass text that is
     * already lowercase. An empty text matches every entry because contains("") is always true. An
     * object missing any of the five keys throws, which ends the pass and keeps only the entries
     * added so far.
     */
    private void filterStories(String text) {
        try {

            String json = AppUtils.loadEncryptedAsset(this, folder);
            adapter.clear();

            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                String img = obj.getString("imageurl");
                String title = obj.getString("title");
                String desc = obj.getString("description");
                String url = obj.getString("url");
                String type = obj.getString("type");

                // Entries typed "none" are never listed, not even on a full load.
                if (!type.equals("none")) {
                    if ((title.toLowerCase().contains(text) || desc.toLowerCase().contains(text))) {
                        adapter.add(new ListEntry(img, title, desc, url, type));
                    }
                }
            }

            query.id(R.id.lstStory).adapter(adapter);
            adapter.notifyDataSetChanged();

            // The result count is shown only for a real search, not for the full load at start or
            // after a clear.
            if (!text.equals("")) {
                String msg = String.format(getString(R.string.msgSearchComplete), adapter.getCount());
                AppUtils.showInfoDialog(this, getString(R.string.app_name), msg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cmdListClearSearch:
                query.id(R.id.txtListSearch).text("");
                filterStories("");
                break;
            case R.id.cmdListSearch:
                String text = query.id(R.id.txtListSearch).getText().toString().toLowerCase();
                filterStories(text);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liststory);

        // setupViews must run first, because filterStories uses the query, adapter and folder that
        // it sets.
        setupViews();
        filterStories("");
        if (Config.adsEnabled) {
            adView = AdBanner.createBanner(this,
                    R.id.ad_view_container, R.string.admobBannerUnitId,
                    AdBanner.createAdRequest(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.mnushare, menu);
        MenuItem shareItem = menu.findItem(R.id.menu_item_share);
        ShareActionProvider provider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        provider.setShareIntent(AppUtils.createShareIntent(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            ListEntry entry = (ListEntry) parent.getItemAtPosition(position);
            String title = entry.getTitle();
            String type = entry.getExtra();
            String url = entry.getLink().replace("file:///android_asset/", "");
            if (type.equals("html")) {
                // File names start with the 1-based story number, e.g. "3.htm"
                String s = lastSegment(entry.getLink());
                // Converts the number to the zero-based index passed on, so "3.htm" becomes 2. A
                // name with no '.' or with a non-numeric prefix throws, and the tap is only
                // logged.
                int n = Integer.parseInt(s.substring(0, s.indexOf('.'))) - 1;
                AppUtils.startActivityWithExtras(this, DisplayStory.class, "file:///android_asset/res/", folder, n);
            } else
                if (type.equals("list")) {
                // Opens a nested list with the same activity class. The link has its asset prefix
                // stripped, so the new screen receives an asset-relative path like the ones
                // MainMenu passes.
                AppUtils.startActivityWithExtras(this, ListStory.class, title, url);
            }
        } catch (Exception ex) {
            Log.d("applog", ex.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen and returns to whichever list or menu opened it.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
