/*
 * Displays a twelve-palace chart screen built entirely from the extras of the launching intent.
 * onCreate binds dip3 through dip92 to layout views and copies the bundle's per-palace string
 * arrays into fields. It drops blank slots into lists, pads the lists of palaces grouped together
 * to equal length, and builds a stem-and-branch label for each palace. It then calls populateDip
 * once per palace, which picks a color code for each name by matching it against AnSao's name
 * lists and the bundle's starnames. setColoredText then renders each list as colored multi-line
 * text, while the options menu adds a share action and the home button closes the screen.
 */
package org.zalbetro.tuvi;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.google.android.gms.ads.AdView;

import shared.ads.admob.AdBanner;

import java.util.ArrayList;

public class ThienBan extends AppCompatActivity
{
	/**
	 * One-based palace position from the "than" extra; onCreate writes "THÂN" into thanstr at
	 * index thanIndex-1 and a single space everywhere else, so a value of 0 or above 12 marks no
	 * palace.
	 */
	int thanIndex;
	/**
	 * Per-palace strings from the "tu" and "ti" extras, indexed 0 to 11: tu supplies the second
	 * line of starx[i] and ti the second line of sao[i].
	 */
	String[] tu = new String[12];
	String[] ti = new String[12];
	/**
	 * Passed to populateDip one position ahead of the palace: palace i (0-based) gets hu15[i+1],
	 * and the last palace wraps to hu15[0].
	 */
	String[] hu15 = new String[12];
	/**
	 * Integers from the "hu17" extra; onCreate turns each into text in hu17str at the same index
	 * for the palace's last text view.
	 */
	int[] hu17 = new int[12];
	String[] hu17str = new String[12];
	String[] thanstr = new String[12];
	String[] palaceNames = new String[12];
	String[] lon = new String[12];
	String[] lon2 = new String[12];
	/**
	 * Stem name from the "can" extra; onCreate sets canNum to its index in canNames, and a name
	 * not in that list leaves canNum at 0, the same result as Giáp.
	 */
	String canchi;
	int canNum = 0;
	/**
	 * Order matters: the matching position becomes canNum, which drives the stem letters picked
	 * from canini.
	 */
	String[] canNames = {"Giáp","Ất","Bính","Đinh","Mậu","Kỷ","Canh","Tân","Nhâm","Quý"};
	/**
	 * Branch names starting at Dần; canchis follows this order, and sao rotates it by two so
	 * palace 0 gets Tý (index 10) and palace 1 gets Sửu (index 11).
	 */
	String[] chiNames = {"Dần","Mão","Thìn","Tỵ","Ngọ","Mùi","Thân","Dậu","Tuất","Hợi","Tý","Sửu"};
	String[] canchiNum = new String[12];
	/**
	 * One letter per stem in canNames order, looked up at cannums[i]-1, which stays within 0..9.
	 */
	String[] canini = {"G","Â","B","Đ","M","K","C","T","N","Q","G","Â"};
	/**
	 * Fifteen names read from the bundle under AnSao's starKeys; populateDip matches each palace's
	 * lon and lon2 values against it and takes the color from star3colors at the same index.
	 */
	String[] starnames = new String[15];
	
	//star colors
	int[] star1colors = {4,2,3,3,5,1,4,1,2,2,2,4,
		1,2,5,2,1,1,2,
		5,4,4,2,3,3,4,1,3,4,2,3,4,4,1,3,
		3,1,1,5,5,5,1,3,1,5,2,3,3,3,1,4,2,4,
		0};
	/**
	 * Each color table lines up with a name list: star1colors with an AnSao's starNames (54
	 * entries), this one with its auxStars (43), and star3colors with starnames (15). A
	 * table's length must equal its loop bound in populateDip, or the lookup reads past the end.
	 */
	int[] star2colors = {3,3,5,5,3,3,3,3,1,3,1,2,
		5,1,1,1,1,4,4,3,4,3,3,3,1,3,1,4,4,4,3,3,3,3,3,3,3,4,1,4,4,
			3,
		0};
	int[] star3colors = {4,3,1,5,3,2,4,1,1,1,
		1,2,
		5,1,0};
	
	/**
	 * Per-palace name arrays from the extras, cat1 under key "1" and the rest under "cat2" to
	 * "cat12"; onCreate reads slots 0..14 of each and treats a single space as an empty slot.
	 */
	String[] cat1 = new String[15];
	String[] cat2;
	String[] cat3;
	String[] cat4;
	String[] cat5;
	String[] cat6;
	String[] cat7;
	String[] cat8;
	String[] cat9;
	String[] cat10;
	String[] cat11;
	String[] cat12;
	/**
	 * Second name array per palace, from "hu1" to "hu12"; only slots 0..9 are read, with a single
	 * space meaning empty.
	 */
	String[] hu1;
	String[] hu2;
	String[] hu3;
	String[] hu4;
	String[] hu5;
	String[] hu6;
	String[] hu7;
	String[] hu8;
	String[] hu9;
	String[] hu10;
	String[] hu11;
	String[] hu12;
	/**
	 * Non-blank names from cat1..cat12 in slot order, later padded with single-space entries; list
	 * n belongs to palace n-1 of the 0-based bundle arrays.
	 */
	ArrayList<String> catStars1 = new ArrayList<>();
	ArrayList<String> catStars2 = new ArrayList<>();
	ArrayList<String> catStars3 = new ArrayList<>();
	ArrayList<String> catStars4 = new ArrayList<>();
	ArrayList<String> catStars5 = new ArrayList<>();
	ArrayList<String> catStars6 = new ArrayList<>();
	ArrayList<String> catStars7 = new ArrayList<>();
	ArrayList<String> catStars8 = new ArrayList<>();
	ArrayList<String> catStars9 = new ArrayList<>();
	ArrayList<String> catStars10 = new ArrayList<>();
	ArrayList<String> catStars11 = new ArrayList<>();
	ArrayList<String> catStars12 = new ArrayList<>();
	/**
	 * Non-blank names from hu1..hu12 in slot order, padded the same way as the catStars lists.
	 */
	ArrayList<String> huStars1 = new ArrayList<>();
	ArrayList<String> huStars2 = new ArrayList<>();
	ArrayList<String> huStars3 = new ArrayList<>();
	ArrayList<String> huStars4 = new ArrayList<>();
	ArrayList<String> huStars5 = new ArrayList<>();
	ArrayList<String> huStars6 = new ArrayList<>();
	ArrayList<String> huStars7 = new ArrayList<>();
	ArrayList<String> huStars8 = new ArrayList<>();
	ArrayList<String> huStars9 = new ArrayList<>();
	ArrayList<String> huStars10 = new ArrayList<>();
	ArrayList<String> huStars11 = new ArrayList<>();
	ArrayList<String> huStars12 = new ArrayList<>();
	/**
	 * Three items per palace: its name from palaceNames, then lon and lon2 at the same index;
	 * populateDip colors them with codes 6, then the star3colors codes of lon and lon2.
	 */
	ArrayList<String> entries1 = new ArrayList<>();
	ArrayList<String> entries2 = new ArrayList<>();
	ArrayList<String> entries3 = new ArrayList<>();
	ArrayList<String> entries4 = new ArrayList<>();
	ArrayList<String> entries5 = new ArrayList<>();
	ArrayList<String> entries6 = new ArrayList<>();
	ArrayList<String> entries7 = new ArrayList<>();
	ArrayList<String> entries8 = new ArrayList<>();
	ArrayList<String> entries9 = new ArrayList<>();
	ArrayList<String> entries10 = new ArrayList<>();
	ArrayList<String> entries11 = new ArrayList<>();
	ArrayList<String> entries12 = new ArrayList<>();
	/**
	 * Extra lists placed in the two middle palace groups; they are padded with the rest, and their
	 * final length sets how many blank lines go to dip57 and dip12.
	 */
	ArrayList<String> extralines1 = new ArrayList<>();
	ArrayList<String> extralines2 = new ArrayList<>();
	/**
	 * View handles bound in onCreate; populateDip receives seven of them per palace. Inside
	 * populateDip, its parameters dip3..dip7 shadow the fields of the same names.
	 */
	TextView dip3;
	TextView dip4;
	TextView dip5;
	TextView dip6;
	TextView dip7;
	TextView dip8;
	TextView dip9;
	TextView dip10;
	TextView dip11;
	TextView dip12;
	TextView dip13;
	TextView dip14;
	TextView dip15;
	TextView dip16;
	TextView dip17;
	TextView dip18;
	TextView dip19;
	TextView dip20;
	TextView dip21;
	TextView dip22;
	TextView dip23;
	TextView dip24;
	TextView dip25;
	TextView dip26;
	TextView dip27;
	TextView dip28;
	TextView dip29;
	TextView dip30;
	TextView dip31;
	TextView dip32;
	TextView dip33;
	TextView dip34;
	TextView dip35;
	TextView dip36;
	TextView dip37;
	TextView dip38;
	TextView dip39;
	TextView dip40;
	TextView dip41;
	TextView dip42;
	TextView dip43;
	TextView dip44;
	TextView dip45;
	TextView dip46;
	TextView dip47;
	TextView dip48;
	TextView dip49;
	TextView dip50;
	TextView dip51;
	TextView dip52;
	TextView dip53;
	TextView dip54;
	TextView dip55;
	TextView dip56;
	TextView dip57;
	TextView dip58;
	TextView dip59;
	TextView dip60;
	TextView dip61;
	TextView dip62;
	TextView dip63;
	TextView dip64;
	TextView dip65;
	TextView dip66;
	TextView dip67;
	TextView dip68;
	TextView dip69;
	TextView dip70;
	TextView dip71;
	TextView dip72;
	TextView dip73;
	TextView dip74;
	TextView dip75;
	TextView dip76;
	TextView dip77;
	TextView dip78;
	TextView dip79;
	TextView dip80;
	TextView dip81;
	TextView dip82;
	TextView dip83;
	TextView dip84;
	TextView dip85;
	TextView dip86;
	TextView dip87;
	TextView dip88;
	TextView dip89;
	TextView dip90;
	TextView dip91;
	TextView dip92;
	
	/**
	 * Assigned only when Config.adsEnabled is true; otherwise it stays null.
	 */
	private AdView adView;

	//populate palace text views
	private void populateDip(ArrayList<String> catStars,
			ArrayList<String> huStars,
			TextView dip,
			TextView dip2,
			TextView dip3,
			TextView dip4,
			TextView dip5,
			TextView dip6,
			TextView dip7,
			ArrayList<String> entries,
			String tent, String tucanchi, String star14l, String star14c, String star15, String hu17)
	{
		// Fills one palace's seven views: dip gets the THÂN/tu header, dip3 the stem-branch label,
		// dip6 and dip7 the two per-palace values, dip2 the colored name entries, dip4 and dip5
		// the two name lists. These are the parameters, not the fields.
		dip.setText(tent);
		dip3.setText(tucanchi);
		dip6.setText(star15);
		dip7.setText(hu17);
		//colors for the two entries taken from lon/lon2
		int grb[] = new int[2];
		// grb[j] holds the star3colors code for stars[j]; a name absent from starnames leaves 0,
		// which setColoredText draws in gray. starnames must already be filled when this runs.
		String stars[] = {star14l,star14c};
		// If a value matches more than one starnames entry, the last matching index wins.
		for (int i=0; i<15; i++)
			for (int j=0; j<stars.length; j++)
			if (stars[j].equals(starnames[i])) 
				grb[j] = star3colors[i];
		// Codes line up with entries: 6 (blue) for the palace name, then the codes for lon and
		// lon2.
		setColoredText(dip2, entries, new int[]{6,grb[0],grb[1]});
		// A fresh AnSao supplies starNames and auxStars; the loop bounds 54 and 43 must not exceed
		// those arrays' lengths.
		AnSao sao = new AnSao();
		//colors for the first star list
		int[] cn = new int[15];
		// cn[j] takes star1colors[i] when list item j equals starNames[i]; unmatched items keep 0.
		// Fifteen slots suffice because catStars holds at most the 15 slots read in onCreate, and
		// padding only raises a list to the longest in its group.
		for (int i=0; i<54; i++)
			for (int j=0; j<catStars.size(); j++)
			if (catStars.get(j).equals(sao.starNames[i])) cn[j] = star1colors[i];
		//colors for the second star list
		int[] cn2 = new int[15];
		// The same matching for the second list against auxStars; huStars holds at most 10 items,
		// so the 15-slot cn2 is large enough.
		for (int i=0; i<43; i++)
			for (int j=0; j<huStars.size(); j++)
			if (huStars.get(j).equals(sao.auxStars[i])) cn2[j] = star2colors[i];
		setColoredText(dip4, catStars, cn);
		setColoredText(dip5, huStars, cn2);
	}
	
	//one colored line per entry, color chosen by code in cn
	private void setColoredText(TextView dip, ArrayList<String> items,
			int[] cn)
	{
		// Builds one spanned line per item joined by newlines; cn must have at least items.size()
		// entries, since it is indexed by item position.
		SpannableString NewLine = new SpannableString("\n");
		SpannableStringBuilder str = new SpannableStringBuilder();
	    // Codes: 1 black, 2 green (#ff008000), 3 red, 4 orange (#ffa700), 6 blue; any other code,
	    // including 0 and 5, falls to gray.
	    for (int i=0; i<items.size(); i++) 
	    {
	    	SpannableString ss5;
	    	ForegroundColorSpan colorSpan;
			//thay mau sao
			if (cn[i] == 1) {
				ss5 = new SpannableString(items.get(i));
				colorSpan = new ForegroundColorSpan(Color.BLACK);
			} else 
			if (cn[i] == 2) {
				ss5 = new SpannableString(items.get(i));
				colorSpan = new ForegroundColorSpan(Color.parseColor("#ff008000"));
			} else
			if (cn[i] == 3) {
				ss5 = new SpannableString(items.get(i));
				colorSpan = new ForegroundColorSpan(Color.RED); 
			} else
			if (cn[i] == 4) {
				ss5 = new SpannableString(items.get(i));
				colorSpan = new ForegroundColorSpan(Color.parseColor("#ffa700"));
			} else
 			if (cn[i] == 6) {
				ss5 = new SpannableString(items.get(i));
				colorSpan = new ForegroundColorSpan(Color.BLUE);
			} else {
				ss5 = new SpannableString(items.get(i));
				colorSpan = new ForegroundColorSpan(Color.GRAY);
			}
			// The span covers the whole item and is applied before the newline is appended, so the
			// newline itself carries no color.
			ss5.setSpan(colorSpan, 0, items.get(i).length(), 0);
			str.append(ss5);
			str.append(NewLine);
	    }
	    // Drops the newline appended after the last item, so items "a" and "b" become "a\nb" with
	    // no blank final line.
	    str.delete(str.length() - 1, str.length());
	    dip.setText(str);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		//hien thi form, gan nut
		setContentView(R.layout.thienban);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The banner goes into the ad_view_container view using the unit id from resources.
		if (Config.adsEnabled) {
			adView = AdBanner.createBanner(this, R.id.ad_view_container, R.string.admobBannerUnitId, AdBanner.createAdRequest(this));
		}
		
		// dip numbering follows id groups in order: dip3–dip19 are textViewc1–c17, dip20–dip31
		// a1–a12, dip32–dip47 ab1–ab16, dip48–dip64 b1–b17, dip65–dip76 d1–d12, dip77–dip92
		// dd1–dd16.
		dip3 = (TextView)findViewById(R.id.textViewc1);
		dip4 = (TextView)findViewById(R.id.textViewc2);
		dip5 = (TextView)findViewById(R.id.textViewc3);
		dip6 = (TextView)findViewById(R.id.textViewc4);
		dip7 = (TextView)findViewById(R.id.textViewc5); 
		dip8 = (TextView)findViewById(R.id.textViewc6);
		dip9 = (TextView)findViewById(R.id.textViewc7);
		dip10 = (TextView)findViewById(R.id.textViewc8);
		dip11 = (TextView)findViewById(R.id.textViewc9);
		dip12 = (TextView)findViewById(R.id.textViewc10);
		dip13 = (TextView)findViewById(R.id.textViewc11);
		dip14 = (TextView)findViewById(R.id.textViewc12); 
		dip15 = (TextView)findViewById(R.id.textViewc13);
		dip16 = (TextView)findViewById(R.id.textViewc14);
		dip17 = (TextView)findViewById(R.id.textViewc15);
		dip18 = (TextView)findViewById(R.id.textViewc16);
		dip19 = (TextView)findViewById(R.id.textViewc17); 
		dip20 = (TextView)findViewById(R.id.textViewa1);
		dip21 = (TextView)findViewById(R.id.textViewa2);
		dip22 = (TextView)findViewById(R.id.textViewa3); 
		dip23 = (TextView)findViewById(R.id.textViewa4); 
		dip24 = (TextView)findViewById(R.id.textViewa5); 
		dip25 = (TextView)findViewById(R.id.textViewa6); 
		dip26 = (TextView)findViewById(R.id.textViewa7); 
		dip27 = (TextView)findViewById(R.id.textViewa8); 
		dip28 = (TextView)findViewById(R.id.textViewa9); 
		dip29 = (TextView)findViewById(R.id.textViewa10); 
		dip30 = (TextView)findViewById(R.id.textViewa11); 
		dip31 = (TextView)findViewById(R.id.textViewa12); 
		dip32 = (TextView)findViewById(R.id.textViewab1);
		dip33 = (TextView)findViewById(R.id.textViewab2);
		dip34 = (TextView)findViewById(R.id.textViewab3);
		dip35 = (TextView)findViewById(R.id.textViewab4);
		dip36 = (TextView)findViewById(R.id.textViewab5);
		dip37 = (TextView)findViewById(R.id.textViewab6);
		dip38 = (TextView)findViewById(R.id.textViewab7);
		dip39 = (TextView)findViewById(R.id.textViewab8);
		dip40 = (TextView)findViewById(R.id.textViewab9);
		dip41 = (TextView)findViewById(R.id.textViewab10);
		dip42 = (TextView)findViewById(R.id.textViewab11);
		dip43 = (TextView)findViewById(R.id.textViewab12);
		dip44 = (TextView)findViewById(R.id.textViewab13);
		dip45 = (TextView)findViewById(R.id.textViewab14);
		dip46 = (TextView)findViewById(R.id.textViewab15);
		dip47 = (TextView)findViewById(R.id.textViewab16);
		dip48 = (TextView)findViewById(R.id.textViewb1);
		dip49 = (TextView)findViewById(R.id.textViewb2);
		dip50 = (TextView)findViewById(R.id.textViewb3);
		dip51 = (TextView)findViewById(R.id.textViewb4);
		dip52 = (TextView)findViewById(R.id.textViewb5);
		dip53 = (TextView)findViewById(R.id.textViewb6);
		dip54 = (TextView)findViewById(R.id.textViewb7);
		dip55 = (TextView)findViewById(R.id.textViewb8);
		dip56 = (TextView)findViewById(R.id.textViewb9);
		dip57 = (TextView)findViewById(R.id.textViewb10);
		dip58 = (TextView)findViewById(R.id.textViewb11);
		dip59 = (TextView)findViewById(R.id.textViewb12);
		dip60 = (TextView)findViewById(R.id.textViewb13);
		dip61 = (TextView)findViewById(R.id.textViewb14);
		dip62 = (TextView)findViewById(R.id.textViewb15);
		dip63 = (TextView)findViewById(R.id.textViewb16);
		dip64 = (TextView)findViewById(R.id.textViewb17);
		dip65 = (TextView)findViewById(R.id.textViewd1);
		dip66 = (TextView)findViewById(R.id.textViewd2);
		dip67 = (TextView)findViewById(R.id.textViewd3);
		dip68 = (TextView)findViewById(R.id.textViewd4);
		dip69 = (TextView)findViewById(R.id.textViewd5);
		dip70 = (TextView)findViewById(R.id.textViewd6);
		dip71 = (TextView)findViewById(R.id.textViewd7);
		dip72 = (TextView)findViewById(R.id.textViewd8);
		dip73 = (TextView)findViewById(R.id.textViewd9);
		dip74 = (TextView)findViewById(R.id.textViewd10);
		dip75 = (TextView)findViewById(R.id.textViewd11);
		dip76 = (TextView)findViewById(R.id.textViewd12);
		dip77 = (TextView)findViewById(R.id.textViewdd1);
		dip78 = (TextView)findViewById(R.id.textViewdd2);
		dip79 = (TextView)findViewById(R.id.textViewdd3);
		dip80 = (TextView)findViewById(R.id.textViewdd4);
		dip81 = (TextView)findViewById(R.id.textViewdd5);
		dip82 = (TextView)findViewById(R.id.textViewdd6);
		dip83 = (TextView)findViewById(R.id.textViewdd7);
		dip84 = (TextView)findViewById(R.id.textViewdd8);
		dip85 = (TextView)findViewById(R.id.textViewdd9);
		dip86 = (TextView)findViewById(R.id.textViewdd10);
		dip87 = (TextView)findViewById(R.id.textViewdd11);
		dip88 = (TextView)findViewById(R.id.textViewdd12);
		dip89 = (TextView)findViewById(R.id.textViewdd13);
		dip90 = (TextView)findViewById(R.id.textViewdd14);
		dip91 = (TextView)findViewById(R.id.textViewdd15);
		dip92 = (TextView)findViewById(R.id.textViewdd16);

		//get data from calling-to activity -------------------------------------------------
		Bundle mBundle = getIntent().getExtras();
		
		//lay gia tri tu bundle load vao bien cuc bo
		AnSao saomanager = new AnSao(); 
		
		// lon and lon2 are indexed 0..11 by palace; each value joins its palace's entries list and
		// is also matched against starnames for its color.
		lon = mBundle.getStringArray("lon");
		lon2 = mBundle.getStringArray("lon2");
		
		// Arrays read here are indexed later without length checks: cat arrays to slot 14, hu
		// arrays to slot 9, and the per-palace arrays to slot 11.
		cat1 = mBundle.getStringArray("1");
		cat2 = mBundle.getStringArray("cat2");
		cat3 = mBundle.getStringArray("cat3");
		cat4 = mBundle.getStringArray("cat4");
		cat5 = mBundle.getStringArray("cat5");
		cat6 = mBundle.getStringArray("cat6");
		cat7 = mBundle.getStringArray("cat7");
		cat8 = mBundle.getStringArray("cat8");
		cat9 = mBundle.getStringArray("cat9");
		cat10 = mBundle.getStringArray("cat10");
		cat11 = mBundle.getStringArray("cat11");
		cat12 = mBundle.getStringArray("cat12");
		
		hu1 = mBundle.getStringArray("hu1");
		hu2 = mBundle.getStringArray("hu2");
		hu3 = mBundle.getStringArray("hu3");
		hu4 = mBundle.getStringArray("hu4");
		hu5 = mBundle.getStringArray("hu5");
		hu6 = mBundle.getStringArray("hu6");
		hu7 = mBundle.getStringArray("hu7");
		hu8 = mBundle.getStringArray("hu8");
		hu9 = mBundle.getStringArray("hu9");
		hu10 = mBundle.getStringArray("hu10");
		hu11 = mBundle.getStringArray("hu11");
		hu12 = mBundle.getStringArray("hu12");
		
		// Palace titles from the "tencung" extra; palaceNames[i] becomes the first, blue line of
		// palace i's entries.
		palaceNames = mBundle.getStringArray("tencung");
		hu17 = mBundle.getIntArray("hu17");
		thanIndex = mBundle.getInt("than");
		hu15 = mBundle.getStringArray("hu15");
		
		tu = mBundle.getStringArray("tu");
		ti = mBundle.getStringArray("ti");
		
		//get data from calling-to activity
		//---------------------------------------------------------------
		String ten = mBundle.getString("ten");
		// ten, m1 and m2 become the three lines of dip51; g1 goes to dip62, and g2 with g3 to
		// dip6.
		String m1 = mBundle.getString("m1");
		String m2 = mBundle.getString("m2");
		String g1 = mBundle.getString("g1");
		String g2 = mBundle.getString("g2");
		String g3 = mBundle.getString("g3");
		int nga5 = mBundle.getInt("nga");
		int tha5 = mBundle.getInt("tha");
		canchi = mBundle.getString("can");
		String cni = mBundle.getString("chi");
		String gio = mBundle.getString("gio");
		int duong = mBundle.getInt("duong");
		int menh = mBundle.getInt("menh");
		
		//index of the can
		for (int i=0; i<10; i++)
		{
			// The last match wins; if canchi matches nothing, canNum stays at its initial 0.
			if (canchi.equals(canNames[i])) canNum = i;
		}
		
		for (int i=0; i<12; i++)
		{
			// thanIndex is one-based, hence the -1; every other slot gets a single space so starx
			// always has three lines.
			if (i == thanIndex-1) thanstr[i] = "THÂN";
			else thanstr[i] = " ";
		}
		
		//---------------------------------------------------------------
		//luu sao thanh arraylist
		for (int i = 0; i < 15; i++)
		{
			// A slot holding exactly one space means empty and is skipped, so each list keeps only
			// real names in slot order.
			if (!cat1[i].equals(" ")) catStars1.add(cat1[i]); 
			if (!cat2[i].equals(" ")) catStars2.add(cat2[i]); 
			if (!cat3[i].equals(" ")) catStars3.add(cat3[i]); 
			if (!cat4[i].equals(" ")) catStars4.add(cat4[i]); 
			if (!cat5[i].equals(" ")) catStars5.add(cat5[i]); 
			if (!cat6[i].equals(" ")) catStars6.add(cat6[i]); 
			if (!cat7[i].equals(" ")) catStars7.add(cat7[i]); 
			if (!cat8[i].equals(" ")) catStars8.add(cat8[i]); 
			if (!cat9[i].equals(" ")) catStars9.add(cat9[i]); 
			if (!cat10[i].equals(" ")) catStars10.add(cat10[i]); 
			if (!cat11[i].equals(" ")) catStars11.add(cat11[i]); 
			if (!cat12[i].equals(" ")) catStars12.add(cat12[i]); 
		}
		
		// Only the first ten slots of each hu array are examined.
		for (int i = 0; i < 10; i++)
		{
			if (!hu1[i].equals(" ")) huStars1.add(hu1[i]); 
			if (!hu2[i].equals(" ")) huStars2.add(hu2[i]); 
			if (!hu3[i].equals(" ")) huStars3.add(hu3[i]); 
			if (!hu4[i].equals(" ")) huStars4.add(hu4[i]); 
			if (!hu5[i].equals(" ")) huStars5.add(hu5[i]); 
			if (!hu6[i].equals(" ")) huStars6.add(hu6[i]); 
			if (!hu7[i].equals(" ")) huStars7.add(hu7[i]); 
			if (!hu8[i].equals(" ")) huStars8.add(hu8[i]); 
			if (!hu9[i].equals(" ")) huStars9.add(hu9[i]); 
			if (!hu10[i].equals(" ")) huStars10.add(hu10[i]); 
			if (!hu11[i].equals(" ")) huStars11.add(hu11[i]); 
			if (!hu12[i].equals(" ")) huStars12.add(hu12[i]); 
		}
		
		//pad the lists of each row to the same length
		int[] l1, l2, l3, l4;
		// Palaces are grouped for equal line counts: l1 covers palaces 6–9, l4 covers 12 and 1–3,
		// l2 covers 5 and 10 plus extralines1, l3 covers 4 and 11 plus extralines2, each palace
		// contributing its two lists.
		l1 = new int[8];
		l2 = new int[5];
		l3 = new int[5];
		l4 = new int[8];

		l1[0] = catStars6.size();
		l1[1] = huStars6.size();
		l1[2] = catStars7.size();
		l1[3] = huStars7.size();
		l1[4] = catStars8.size();
		l1[5] = huStars8.size();
		l1[6] = catStars9.size();
		l1[7] = huStars9.size();
		
		l2[0] = catStars5.size();
		l2[1] = huStars5.size();
		l2[2] = catStars10.size();
		l2[3] = huStars10.size();
		l2[4] = extralines1.size();
		
		l3[0] = catStars4.size();
		l3[1] = huStars4.size();
		l3[2] = catStars11.size();
		l3[3] = huStars11.size();
		l3[4] = extralines2.size();
		
		l4[0] = catStars12.size();		
		l4[1] = huStars12.size();
		l4[2] = catStars1.size();
		l4[3] = huStars1.size();
		l4[4] = catStars2.size();
		l4[5] = huStars2.size();
		l4[6] = catStars3.size();
		l4[7] = huStars3.size();
		
		//find maxsize
		int l1max = l1[0];
		// Each max starts at the group's first size and the scans raise it, so it ends as the
		// longest list size in that group.
		int l2max = l2[0];
		int l3max = l3[0];
		int l4max = l4[0];
		for (int i=0; i<8; i++)
		{
			if (l1[i] > l1max) l1max = l1[i]; 
			if (l4[i] > l4max) l4max = l4[i];
		}
		for (int i=0; i<5; i++)
		{
			if (l2[i] > l2max) l2max = l2[i];
			if (l3[i] > l3max) l3max = l3[i];
		}
		
		// Holds the list objects themselves, parallel to l1..l4, so adding to l1a[i] grows the
		// same list later passed to populateDip.
		ArrayList[] l1a, l2a, l3a, l4a;
		l1a = new ArrayList[8]; 
		l2a = new ArrayList[5]; 
		l3a = new ArrayList[5]; 
		l4a = new ArrayList[8];
		
		l1a[0] = catStars6;
		l1a[1] = huStars6;
		l1a[2] = catStars7;
		l1a[3] = huStars7;
		l1a[4] = catStars8;
		l1a[5] = huStars8;
		l1a[6] = catStars9;
		l1a[7] = huStars9;
		
		l2a[0] = catStars5;
		l2a[1] = huStars5;
		l2a[2] = catStars10;
		l2a[3] = huStars10;
		l2a[4] = extralines1;
		
		l3a[0] = catStars4;
		l3a[1] = huStars4;
		l3a[2] = catStars11;
		l3a[3] = huStars11;
		l3a[4] = extralines2;
		
		l4a[0] = catStars12;
		l4a[1] = huStars12;
		l4a[2] = catStars1;
		l4a[3] = huStars1;
		l4a[4] = catStars2;
		l4a[5] = huStars2;
		l4a[6] = catStars3;
		l4a[7] = huStars3;
		
		//pad arraylists
		for (int i=0; i<8; i++)
		{
			// Appends single-space entries until the list reaches its group's maximum; for
			// example, a list of 4 in a group whose longest is 7 gains 3 spaces.
			if (l1[i] < l1max)
				for (int j=l1[i]; j<l1max; j++) 
					l1a[i].add(" ");
		}
		for (int i=0; i<5; i++)
		{
			if (l2[i] < l2max)
			{
				for (int j=l2[i]; j<l2max; j++) 
					l2a[i].add(" ");
			}
		}
		for (int i=0; i<5; i++)
		{
			if (l3[i] < l3max)
			{
				for (int j=l3[i]; j<l3max; j++) 
					l3a[i].add(" ");
			}
		}
		for (int i=0; i<8; i++)
		{
			if (l4[i] < l4max)
				for (int j=l4[i]; j<l4max; j++) 
					l4a[i].add(" ");
		}
		//---------------------------
		
		int sv0 = ((canNum+1)*2 + 1) % 10;
		
		// sv0 = ((canNum+1)*2+1) % 10 is the 1-based stem number for the first branch, Dần; it is
		// always odd, from 1 to 9. Each later branch adds one, and subtracting 10 past 10 keeps
		// values in 1..10. Example: Giáp gives canNum 0, sv0 3, and cannums
		// 3,4,5,6,7,8,9,10,1,2,3,4.
		int[] cannums = new int[12];
		for (int i=0; i<12; i++)
			cannums[i] = sv0 + i;
		for (int i=0; i<12; i++)
			if (cannums[i] > 10) cannums[i] -= 10;

		for (int i=0; i<12; i++)
		{
			// With Giáp, cannums[0] is 3, so canini[2] "B" is the letter for Dần.
			canchiNum[i] = canini[cannums[i]-1];
		}
				
		String[] canchis = new String[12];
		// Labels follow chiNames order, so canchis[0] is the Dần label, for example "B.Dần" with
		// Giáp.
		for (int i=0; i<12; i++)
			canchis[i] = canchiNum[i] + "." + chiNames[i];
		
		String[] starx = new String[12];
		// Three lines per palace: the THÂN mark or a space, the tu value, then a single space.
		for (int i=0; i<12; i++)
			starx[i] = thanstr[i] + "\n" + tu[i] + "\n" + " ";
		
		String[] sao = new String[12];
		// Palace 0 takes the Tý label (canchis[10]) and palace 1 the Sửu label (canchis[11]);
		// palace i from 2 up takes canchis[i-2], so with Giáp palace 0 is "B.Tý" and palace 2 is
		// "B.Dần".
		sao[0] = canchis[10] + "\n" + ti[0] + "\n" + " ";
		sao[1] = canchis[11] + "\n" + ti[1] + "\n" + " ";
		for (int i=2; i<12; i++)
		{
			sao[i] = canchis[i-2] + "\n" + ti[i] + "\n" + " ";
		}

		// The order name, lon, lon2 must stay as is, since populateDip passes color codes in that
		// same order.
		entries1.add(palaceNames[0]);
		entries1.add(lon[0]);
		entries1.add(lon2[0]);

		entries2.add(palaceNames[1]);
		entries2.add(lon[1]);
		entries2.add(lon2[1]);

		entries3.add(palaceNames[2]);
		entries3.add(lon[2]);
		entries3.add(lon2[2]);

		entries4.add(palaceNames[3]);
		entries4.add(lon[3]);
		entries4.add(lon2[3]);

		entries5.add(palaceNames[4]);
		entries5.add(lon[4]);
		entries5.add(lon2[4]);

		entries6.add(palaceNames[5]);
		entries6.add(lon[5]);
		entries6.add(lon2[5]);

		entries7.add(palaceNames[6]);
		entries7.add(lon[6]);
		entries7.add(lon2[6]);

		entries8.add(palaceNames[7]);
		entries8.add(lon[7]);
		entries8.add(lon2[7]);

		entries9.add(palaceNames[8]);
		entries9.add(lon[8]);
		entries9.add(lon2[8]);

		entries10.add(palaceNames[9]);
		entries10.add(lon[9]);
		entries10.add(lon2[9]);

		entries11.add(palaceNames[10]);
		entries11.add(lon[10]);
		entries11.add(lon2[10]);

		entries12.add(palaceNames[11]);
		entries12.add(lon[11]);
		entries12.add(lon2[11]);

		for (int i=0; i<12; i++)
		{
			// Converted once here so populateDip can set the value as text.
			hu17str[i] = String.valueOf(hu17[i]);
		}
		// starnames must be filled before the populateDip calls, which match against it; a missing
		// key gives a null entry, which never equals a name.
		for (int i=0; i<15; i++)
			starnames[i] = mBundle.getString(saomanager.starKeys[i]);

		//populate personal info
		String tenns = ten + "\n" + m1 + "\n" + m2;
		
		// dip51, dip57, dip62, dip6 and dip12 are not among the views passed to populateDip, so
		// nothing below overwrites them.
		dip51.setText(tenns);
		String loiks = "";
		// extralines1 gains items only from the padding loop, so it holds l2max single spaces here
		// and loiks becomes l2max-1 lines of one space each; with l2max of 0 or 1 it stays empty.
		for (int i=0; i<extralines1.size()-1; i++)
			loiks += extralines1.get(i) + "\n";
		dip57.setText(loiks);
		dip62.setText(g1);
		dip6.setText(g2 + "\nThân cư: " + g3 + "\n");
		loiks = "";
		// The same spacer for the other middle group: l3max-1 lines of a single space go to dip12.
		for (int i=0; i<extralines2.size()-1; i++)
			loiks += extralines2.get(i) + "\n";
		dip12.setText(loiks);
		
		//populate palace12
		populateDip(catStars2, huStars2, dip68, dip69, dip70, dip79, dip80, dip87, dip88, entries2, starx[1], sao[1], lon[1], lon2[1], hu15[2], hu17str[1]);
		populateDip(catStars3, huStars3, dip65, dip66, dip67, dip77, dip78, dip85, dip86, entries3, starx[2], sao[2], lon[2], lon2[2], hu15[3], hu17str[2]);
		populateDip(catStars11, huStars11, dip7, dip8, dip9, dip13, dip14, dip18, dip19, entries11, starx[10], sao[10], lon[10], lon2[10], hu15[11], hu17str[10]);
		populateDip(catStars12, huStars12, dip74, dip75, dip76, dip83, dip84, dip91, dip92, entries12, starx[11], sao[11], lon[11], lon2[11], hu15[0], hu17str[11]);
		populateDip(catStars4, huStars4, dip3, dip4, dip5, dip10, dip11, dip15, dip16, entries4, starx[3], sao[3], lon[3], lon2[3], hu15[4], hu17str[3]);
		populateDip(catStars1, huStars1, dip71, dip72, dip73, dip81, dip82, dip89, dip90, entries1, starx[0], sao[0], lon[0], lon2[0], hu15[1], hu17str[0]);
		populateDip(catStars5, huStars5, dip48, dip49, dip50, dip55, dip56, dip60, dip61, entries5, starx[4], sao[4], lon[4], lon2[4], hu15[5], hu17str[4]);
		populateDip(catStars6, huStars6, dip20, dip21, dip22, dip32, dip33, dip40, dip41, entries6, starx[5], sao[5], lon[5], lon2[5], hu15[6], hu17str[5]);
		populateDip(catStars7, huStars7, dip23, dip24, dip25, dip34, dip35, dip42, dip43, entries7, starx[6], sao[6], lon[6], lon2[6], hu15[7], hu17str[6]);
		populateDip(catStars8, huStars8, dip26, dip27, dip28, dip36, dip37, dip44, dip45, entries8, starx[7], sao[7], lon[7], lon2[7], hu15[8], hu17str[7]);
		populateDip(catStars9, huStars9, dip29, dip30, dip31, dip38, dip39, dip46, dip47, entries9, starx[8], sao[8], lon[8], lon2[8], hu15[9], hu17str[8]);
		populateDip(catStars10, huStars10, dip52, dip53, dip54, dip58, dip59, dip63, dip64, entries10, starx[9], sao[9], lon[9], lon2[9], hu15[10], hu17str[9]);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the share menu; the share intent is built once, when the menu is created.
		getMenuInflater().inflate(R.menu.mnushare, menu);
		MenuItem item = menu.findItem(R.id.menu_item_share);
		ShareActionProvider sharer = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
		// The intent comes from AppUtils.createShareIntent with this activity as context.
		sharer.setShareIntent(AppUtils.createShareIntent(this));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId())
		{
		case android.R.id.home: // back button
			// finish() closes the screen; since the switch has no break, control still reaches the
			// superclass handler below.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
