/*
 * Renders ListEntry rows for a list from a layout the caller supplies. getView reuses or inflates
 * a row and points the shared AQuery field at it. It then fills the entry_icon, entry_title and
 * entry_description views, parsing title and description as HTML.
 */
package org.zalbetro.tuvi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.androidquery.AQuery;

import java.io.IOException;
import java.io.InputStream;

public final class EntryAdapter extends ArrayAdapter<ListEntry> {

	private final int layoutResId;
	/**
	 * Rebound to the current row on every prepareView call, so loadIcon and getView may use it
	 * only after that call for the same row.
	 */
	private AQuery query;

	public EntryAdapter(Context context, int layoutId) {
		// Resource 0 is passed because getView is overridden and inflates layoutResId itself.
		super(context, 0);
		layoutResId = layoutId;
	}

	private View prepareView(View view) {
		View result = view;
		if (result == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			result = vi.inflate(layoutResId, null);
		}
		query = new AQuery(result);
		return result;
	}

	/**
	 * A blank icon, or an IOException while reading an asset, shows the launcher icon. Asset paths
	 * are opened and decoded directly, and drawable references are resolved by name. URLs under
	 * one fixed host also get the launcher icon, and anything else goes to AQuery as an image URL.
	 * A null icon throws from trim before any branch runs.
	 */
	private void loadIcon(String icon, int targetViewId) {
		try {
			if (icon.trim().equals("")) {
				query.id(targetViewId).image(R.mipmap.ic_launcher).animate(android.R.anim.slide_in_left);
			} else if (icon.startsWith("file:///android_asset/")) {
				String assetPath = icon.replace("file:///android_asset/", "");
				InputStream inputStream = query.getContext().getAssets().open(assetPath);
				Drawable drawable = Drawable.createFromStream(inputStream, null);
				query.id(targetViewId).image(drawable).animate(android.R.anim.slide_in_left);
				inputStream.close();
			} else if (icon.startsWith("@drawable/")) {
				String assetPath = icon.replace("file:///android_asset/", "");
				int resourceId = getContext().getResources().getIdentifier(assetPath, "drawable", getContext().getPackageName());
				query.id(targetViewId).image(resourceId).animate(android.R.anim.slide_in_left);
			} else if (icon.startsWith("http://www.astrology.example")) {
				query.id(targetViewId).image(R.mipmap.ic_launcher).animate(android.R.anim.slide_in_left);
			} else {
				query.id(targetViewId).image(icon).animate(android.R.anim.slide_in_left);
			}
		} catch (IOException e) {
			query.id(targetViewId).image(R.mipmap.ic_launcher).animate(android.R.anim.slide_in_left);
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View result = prepareView(view);
		ListEntry entry = getItem(position);
		loadIcon(entry.getIcon(), R.id.entry_icon);
		query.id(R.id.entry_title).text(Html.fromHtml(entry.getTitle()));
		query.id(R.id.entry_description).text(Html.fromHtml(entry.getDescription()));
		return result;
	}

}
