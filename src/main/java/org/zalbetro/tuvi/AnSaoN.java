/*
 * Collects birth day, month, year, hour and sex plus a viewing year from the form, validates them
 * and builds a HoroscopeChart from the spinner positions and typed years. The chart is drawn
 * inline in a small WebView or rendered as full HTML for the DisplayHTML screen. The same inputs
 * can also go to the Save screen as one formatted string. A saved entry picked in ListSavedItems
 * comes back through onActivityResult, refills the form and replays the inline draw. validateInput
 * has to pass before computeChart runs, since computeChart parses the year fields without checking
 * them.
 */
package org.zalbetro.tuvi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.androidquery.AQuery;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

import shared.ads.admob.AdBanner;
import org.zalbetro.tuvi.astro.HoroscopeChart;

public class AnSaoN extends AppCompatActivity implements View.OnClickListener {

	private AQuery query;
	private AdView adView;
	/**
	 * Set by computeChart and read right after it in onClick, so each use reflects the inputs of
	 * the current tap.
	 */
	HoroscopeChart chart;
	
	/**
	 * Checks the viewing year before the birth year, first for empty text and then for a negative
	 * value, and toasts the message of the first failing check; zero passes.
	 */
	private boolean validateInput() {
		String errMsg = "";

		if(("" + query.id(R.id.txtNamXemHan).getText()).equals("")) {
			errMsg = getString(R.string.msgCurrentYearIncorrect);
		} else if(("" + query.id(R.id.txtNamSinh).getText()).equals("")) {
			errMsg = getString(R.string.msgYearIncorrect);
		} else {
			int nam = Integer.parseInt("" + query.id(R.id.txtNamXemHan).getText());
			int nam2 = Integer.parseInt("" + query.id(R.id.txtNamSinh).getText());
			if(nam < 0) {
				errMsg = getString(R.string.msgCurrentYearIncorrect);
			} else 	if(nam2 < 0) {
				errMsg = getString(R.string.msgYearIncorrect);
			} else {
				return true;
			}
		}
		Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
		return false;
	}

	private void computeChart() {
		int namXemHan = Integer.parseInt("" + query.id(R.id.txtNamXemHan).getText());
		// Each hour entry maps to twice its position, so position 3 gives 6; day and month
		// positions are zero-based, hence the +1.
		int doituoi = query.id(R.id.cboGioSinh).getSelectedItemPosition() * 2;
		int ngaydl = query.id(R.id.cboNgaySinh).getSelectedItemPosition() + 1;
		int thangdl = query.id(R.id.cboThangSinh).getSelectedItemPosition() + 1;
		int namdlam = Integer.parseInt("" + query.id(R.id.txtNamSinh).getText());
		// The first sex entry gives -1 and any other gives 1; onActivityResult selects position 1
		// for saved values starting with "Nam".
		int gt = query.id(R.id.cboSex).getSelectedItemPosition() == 0 ? -1 : 1;
		// The name argument is always empty here.
		chart = new HoroscopeChart("", doituoi, ngaydl, thangdl, namdlam, gt, namXemHan);
		chart.calculate();
	}

	// Opens the save screen with the entered birth data
	private void saveChart() {
		if(validateInput()) {
			// Only the hour name before "(" is kept, as AnSao writes it and Modified reads it.
			String gio = "" + query.id(R.id.cboGioSinh).getSelectedItem().toString().split("\\(")[0];
			int ngay = query.id(R.id.cboNgaySinh).getSelectedItemPosition() + 1;
			int thang = query.id(R.id.cboThangSinh).getSelectedItemPosition() + 1;
			int namdlam = Integer.parseInt("" + query.id(R.id.txtNamSinh).getText());
			// For day position 4, month position 2 and birth year 1990 the date part reads "ngày
			// 5/3/1990".
			String n = String.format("%s, ng\u00e0y %d/%d/%d, gi\u1edd %s", query.id(R.id.cboSex).getSelectedItem().toString(), ngay, thang, namdlam, gio);
			Intent intent = new Intent(this, Save.class);
			Bundle bundle = new Bundle();
			bundle.putString("giocz", n);
			intent.putExtras(bundle);
			this.startActivity(intent);
		}
	}

	//Dung de mo 1 list ca cac sao da luu
	private void openSavedItems() {
		Intent intent = new Intent(getBaseContext(), ListSavedItems.class);
		// Request code 1 is the only one onActivityResult accepts, paired with result code 3,
		// which ListSavedItems sets when an entry is chosen.
		startActivityForResult(intent, 1);
	}

	private void closeScreen() {
		this.finish();
	}
	
	private void initViews() {
		query = new AQuery(this);
		setTitle(R.string.cmdAnSao);
		query.id(R.id.cmdAnSao).clicked(this);
		query.id(R.id.cmdXemLaSo).clicked(this);
		query.id(R.id.cmdSave).clicked(this);
		query.id(R.id.cmdListSavedItems).clicked(this);
		//Config adapter for all spinners
		ArrayAdapter<CharSequence> adpSex = ArrayAdapter.createFromResource(this, R.array.masSex, android.R.layout.simple_spinner_item);
		ArrayAdapter<CharSequence> adpGioSinh = ArrayAdapter.createFromResource(this, R.array.masGio, android.R.layout.simple_spinner_item);
		ArrayAdapter<CharSequence> adpNgay = ArrayAdapter.createFromResource(this, R.array.masNgay, android.R.layout.simple_spinner_item);
		ArrayAdapter<CharSequence> adpThang = ArrayAdapter.createFromResource(this, R.array.masThang, android.R.layout.simple_spinner_item);
		query.id(R.id.cboSex).adapter(adpSex);
		query.id(R.id.cboGioSinh).adapter(adpGioSinh);
		query.id(R.id.cboNgaySinh).adapter(adpNgay);
		query.id(R.id.cboThangSinh).adapter(adpThang);
		// The viewing year starts as the current calendar year.
		query.id(R.id.txtNamXemHan).text("" + Calendar.getInstance().get(Calendar.YEAR));
	}

	// called from child ListSavedItems
	@Override
	@SuppressWarnings({ "static-access", "null", "deprecation" })
	protected void onActivityResult(int iRequestCode, int iReturnCode, Intent intent) {
		// Any other pairing, such as backing out of the list, leaves the form untouched.
		if (iRequestCode == 1 && iReturnCode == 3) {
			Bundle bdChild = intent.getExtras();
			// Order as built by ListSavedItems: day, month, year, hour, sex text, name.
			String[] giz = bdChild.getStringArray("giz");
			String gio = giz[3];
			//Xet gio coi co ngoai am lich khong
			if(gio.contains("(")) {
				String[] parts = gio.split("\\(");
				gio = parts[0];
			}
			//tim trong mang he thong gio sao cho cung gio voi gio sinh
			ArrayAdapter<CharSequence> adpGio = ArrayAdapter.createFromResource(this, R.array.masGio, android.R.layout.simple_spinner_item);
			// Selects the first hour entry that starts with the stored hour name; if none matches,
			// the spinner keeps its current choice.
			for(int i = 0; i < adpGio.getCount(); i++) {
				if(adpGio.getItem(i).toString().startsWith(gio)) {
					query.id(R.id.cboGioSinh).setSelection(i);
					break;
				}
			}

			//Chia ngay sinh, thang
			int ngay = Integer.parseInt(giz[0]);
			int thang = Integer.parseInt(giz[1]);
			// Day and month are 1-based in the saved data, so 5/3 selects positions 4 and 2.
			query.id(R.id.cboNgaySinh).setSelection(ngay - 1);
			query.id(R.id.cboThangSinh).setSelection(thang - 1);

			query.id(R.id.txtNamSinh).text(giz[2]);
			
			//Check gioi tinh coi la nam hay nu
			if(giz[4].startsWith("Nam")) {
				query.id(R.id.cboSex).setSelection(1);
			} else {
				query.id(R.id.cboSex).setSelection(0);
			}
			
			// Replays the inline-draw button so the refilled form is validated and drawn at once.
			onClick(query.id(R.id.cmdAnSao).getView());
		} else {
			return;
		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the home button and finishes this screen.
		closeScreen();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.cmdAnSao:
			if(validateInput()) {
				computeChart();
				// The asset base URL is passed so the relative thienban.css link can resolve under
				// the res folder.
				AppUtils.loadHtmlInWebView(this, R.id.wvThienBanMini, 
						"<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'><link type='text/css' rel='stylesheet' href='thienban.css' /></head><body>" + chart.toInlineHtml() + "</body></html>", 
						"file:///android_asset/res/");
			}
			break;
		case R.id.cmdListSavedItems:
			this.openSavedItems();
			break;
		case R.id.cmdSave:
			this.saveChart();
			break;
		case R.id.cmdXemLaSo:
			if(this.validateInput()) {
				computeChart();
				// Unlike cmdAnSao, which shows the compact inline chart here, this builds the full
				// text with toHtml and opens it on another screen with a scale value of 64.
				String soluan = chart.toHtml();
				AppUtils.startActivityWithScale(this, DisplayHTML.class, "Xem la so", "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'><link type='text/css' rel='stylesheet' href='thienban.css' /></head><body>" + soluan + "</body></html>", 
						"file:///android_asset/res/", 64);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ansao_n);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		initViews();
		// adView stays null when ads are disabled.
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
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			closeScreen();
		}
		return super.onOptionsItemSelected(item);
	}

}
