/*
 * Birth-date form that builds an HTML report. The chosen day, month, typed year and hour are
 * converted to a lunar date and mapped to names from the masThienCan, masDiaChi and masNguHanhMenh
 * arrays. Each name is looked up in an encrypted JSON asset, and the assembled HTML goes to
 * DisplayHTML. onCreate must run setContentView and initViews before the spinners get adapters,
 * since aq is created in initViews.
 */
package org.zalbetro.tuvi;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.androidquery.AQuery;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONObject;

import shared.ads.admob.AdBanner;

public class XemTongQuat extends AppCompatActivity implements View.OnClickListener {

	private AQuery aq;
	private ArrayAdapter<CharSequence> hourAdapter;
	private ArrayAdapter<CharSequence> dayAdapter;
	private ArrayAdapter<CharSequence> monthAdapter;
	private AdView adView;

	/**
	 * Any exception is swallowed, and whatever was appended before it is still returned. So a
	 * failure in solarToLunar yields "", while a later failure yields a report cut off partway
	 * through.
	 */
	private String buildHtmlReport(String day, String month, String year, int hour) {
		StringBuilder builder = new StringBuilder();
		// newline is the two characters backslash and n, not a line break. On return every one
		// becomes <br>, including any found inside looked-up texts.
		String newline = "\\n";
		try {
			int[] lunar = LunarCalendar.solarToLunar(Integer.valueOf(day), Integer.valueOf(month), Integer.valueOf(year), 7.0);
			int lunarDay = lunar[0];
			int lunarMonth = lunar[1];
			int lunarYear = lunar[2];

			// For lunar year 2000, the indexes are (2000 + 6) % 10 = 6, (2000 + 8) % 12 = 4 and
			// ((2000 - 4) % 60) / 2 = 8. A lunar year of 2 or less gives a negative masNguHanhMenh
			// index, which throws.
			String canYear = getResources().getStringArray(R.array.masThienCan)[(lunarYear + 6) % 10];
			String chiYear = getResources().getStringArray(R.array.masDiaChi)[(lunarYear + 8) % 12];
			String strLunarYear = String.format("%s %s", canYear, chiYear);
			String strLunarMonth = String.valueOf(lunarMonth);
			String chiMonth = getResources().getStringArray(R.array.masDiaChi)[(lunarMonth + 1) % 12];
			String strLunarDay = String.valueOf(lunarDay);
			// hour is the spinner position, used directly as a masDiaChi index; the month index
			// (month + 1) % 12 maps month 11 to 0.
			String chiHour = getResources().getStringArray(R.array.masDiaChi)[hour];
			String napAmYear = getResources().getStringArray(R.array.masNguHanhMenh)[((lunarYear - 4) % 60) / 2];
			builder.append("<html>");
			// core.css is relative, so it resolves against the base URL that onClick passes to
			// DisplayHTML.
			builder.append("<head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'><link type='text/css' rel='stylesheet' href='core.css' /></head>");
			builder.append("<body>");
			builder.append(String.format(getString(R.string.xemtongquat_header), day, month, year, strLunarDay, strLunarMonth, strLunarYear, napAmYear));
			builder.append(newline);
			builder.append("<h1>").append(getString(R.string.xemtongquat_can)).append("</h1>");
			builder.append(newline);
			// Keys are names lowercased with diacritics removed, and asset keys must match that
			// form exactly. The day is looked up by its number.
			builder.append(lookupJsonValue("niennguyetthoivan/year_thiencan.xz", AppUtils.removeDiacritics(canYear.toLowerCase())));
			builder.append(newline);
			builder.append("<h1>").append(getString(R.string.xemtongquat_chi)).append("</h1>");
			builder.append(newline);
			builder.append(lookupJsonValue("niennguyetthoivan/year_diachi.xz", AppUtils.removeDiacritics(chiYear.toLowerCase())));
			builder.append(newline);
			builder.append("<h1>").append(getString(R.string.xemtongquat_thang)).append("</h1>");
			builder.append(newline);
			builder.append(lookupJsonValue("niennguyetthoivan/month.xz", AppUtils.removeDiacritics(chiMonth.toLowerCase())));
			builder.append(newline);
			builder.append("<h1>").append(getString(R.string.xemtongquat_ngay)).append("</h1>");
			builder.append(newline);
			builder.append(lookupJsonValue("niennguyetthoivan/day.xz", AppUtils.removeDiacritics(strLunarDay.toLowerCase())));
			builder.append(newline);
			builder.append("<h1>").append(getString(R.string.xemtongquat_gio)).append("</h1>");
			builder.append(newline);
			builder.append(lookupJsonValue("niennguyetthoivan/hour.xz", AppUtils.removeDiacritics(chiHour.toLowerCase())));
			builder.append("</body></html>");
		} catch (Exception e) {
			//ignore
		}
		return builder.toString().replace(newline, "<br>");
	}

	private void exit() {
		finish();
	}

	/**
	 * Decrypts and parses the whole asset on every call, five times per report, then returns the
	 * value of the first object whose key matches exactly. The asset must hold RC4-encrypted gzip
	 * data whatever its suffix. No match, or any error, gives "".
	 */
	private String lookupJsonValue(String assetName, String key) {
		try {
			String jsonContent = AppUtils.loadEncryptedAsset(this, assetName);
			JSONArray entries = new JSONArray(jsonContent);
			for (int index = 0; index < entries.length(); index++) {
				JSONObject entry = entries.getJSONObject(index);
				if (entry.getString("key").equals(key)) {
					return entry.getString("value");
				}
			}
		} catch (Exception e) {
			//ignore
		}
		return "";
	}

	private void initViews() {
		aq = new AQuery(this);
		aq.id(R.id.cmdXemTongQuat_Xem).clicked(this);
		setTitle(R.string.cmdXemTongQuat);
	}

	@Override
	public void onBackPressed() {
		exit();
		return;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cmdXemTongQuat_Xem:
			// Day and month pass on the spinners' displayed text, so masNgay and masThang items
			// must parse as integers, or the report comes back blank.
			String day = aq.id(R.id.cboNgaySinh).getSelectedItem().toString();
			String month = aq.id(R.id.cboThangSinh).getSelectedItem().toString();
			String year = aq.id(R.id.txtNamSinh).getText().toString();
			int hour = aq.id(R.id.cboGioSinh).getSelectedItemPosition();
			// Blank or non-numeric text is rejected here, and so is a number too long for an int,
			// since buildHtmlReport would end in its catch with a blank report.
			if (!year.matches("\\d{1,9}")) {
				Toast.makeText(this, getString(R.string.msgYearIncorrect), Toast.LENGTH_SHORT).show();
			} else {
				String html = buildHtmlReport(day, month, year, hour);
				// The title travels as the "title" extra and the asset folder as extra "1". A null
				// bitmap makes the intent carry "cmdHTMLRefresh" = View.INVISIBLE.
				AppUtils.startActivityWithBitmap(this, DisplayHTML.class, getString(R.string.cmdXemTongQuat), html, "file:///android_asset/res/", null);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xemtongquat);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initViews();
		// The banner is created only when ads are enabled; otherwise adView stays null.
		if (Config.adsEnabled) {
			adView = AdBanner.createBanner(this, R.id.ad_view_container, R.string.admobBannerUnitId, AdBanner.createAdRequest(this));
		}
		hourAdapter = ArrayAdapter.createFromResource(XemTongQuat.this, R.array.masGio, android.R.layout.simple_spinner_item);
		dayAdapter = ArrayAdapter.createFromResource(XemTongQuat.this, R.array.masNgay, android.R.layout.simple_spinner_item);
		monthAdapter = ArrayAdapter.createFromResource(XemTongQuat.this, R.array.masThang, android.R.layout.simple_spinner_item);
		aq.id(R.id.cboGioSinh).adapter(hourAdapter);
		aq.id(R.id.cboNgaySinh).adapter(dayAdapter);
		aq.id(R.id.cboThangSinh).adapter(monthAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mnuInflater = getMenuInflater();
		mnuInflater.inflate(R.menu.mnushare, menu);
		MenuItem menuItem = menu.findItem(R.id.menu_item_share);
		ShareActionProvider mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menuItem);
		// The share action offers the store link from createShareIntent.
		mShareActionProvider.setShareIntent(AppUtils.createShareIntent(this));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home arrow finishes the activity like the back key; the call still falls through to
		// super.
		case android.R.id.home:
			exit();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
