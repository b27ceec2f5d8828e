/*
 * Android screen that reads a solar birth date, birth hour, sex and year, converts the date to a
 * lunar date and places the main and auxiliary stars of a twelve-palace chart, then shows the
 * result in a fixed grid of text views. The four spinner listeners copy their selections into
 * fields, and the build button runs calculateFromInput, which validates the typed year and calls
 * buildChart. buildChart fills shared arrays (per-palace star lists, main-star cells, role names,
 * markers, summaries) and colours the grid. openChartDetails sends those arrays to ThienBan only
 * while chartInput still matches the current selections. A record picked in ListSavedItems comes
 * back through onActivityResult, which sets the spinners and rebuilds the chart.
 */
package org.zalbetro.tuvi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.androidquery.AQuery;
import com.google.android.gms.ads.AdView;

import shared.ads.admob.AdBanner;

import java.util.ArrayList;

/**
 * Implements OnClickListener so that bindClickListeners can register this one object for all six
 * buttons, and onClick picks the action by view id. Nearly all chart state lives in fields that
 * buildChart overwrites on each run, so whatever openChartDetails sends comes from the chart built
 * last.
 */
public class AnSao extends AppCompatActivity implements OnClickListener {

    private AQuery query;
    private AdView adView;
    private Spinner sexSpinner;
    private Spinner hourSpinner;
    private Spinner daySpinner;
    private Spinner monthSpinner;
    private ArrayAdapter<CharSequence> sexAdapter;
    private ArrayAdapter<CharSequence> hourAdapter;
    private ArrayAdapter<CharSequence> dayAdapter;
    private ArrayAdapter<CharSequence> monthAdapter;
    /**
     * Record returned by ListSavedItems under key "giz". Entries 0–2 are day, month and year as
     * digit strings, 3 is the hour name, 4 the sex, and 5 a label that buildChart puts in front of
     * the summary when the current inputs equal the record. All six entries are null until a
     * record is loaded.
     */
    String savedArgs[] = new String[6];
    /**
     * Holds savedArgs[0], which buildChart receives as its day argument. savedMonth and savedYear
     * hold savedArgs[1] and savedArgs[2] in the same way.
     */
    int savedDay = 0;
    int savedMonth = 0;
    int savedYear = 0;
    /**
     * When 1, buildChart writes the plain summary to the status view even if the inputs equal the
     * loaded record, then resets the flag to 0. onActivityResult sets it to 0 before rebuilding.
     */
    int refreshFlag;
    /**
     * 1 when the year stem index is even and 3 when it is odd. It is compared with the sex code (1
     * for "Nam", 3 otherwise) to choose duongAm, and is sent to ThienBan as "duong".
     */
    int yinYangFlag = 0;
    /**
     * For lunar months 1–12 and hour indexes 0–11 the raw value lies in -8..14. It is sent to
     * ThienBan unwrapped as "menh".
     */
    int menhPalace = 0;
    int birthYear;
    String yearStem;
    String yearBranch;
    String menhName;
    String cucName;
    /**
     * Set by buildChart from hseCuc to a value in 2–6 (1→2, 2→6, 3→5, 4→3, 5→4). The Cục name and
     * colour branches read it afterwards.
     */
    int cucNumber;
    /**
     * Either "duong" or "am". It fixes the step direction (+1 or -1) of the ddn and ql sequences
     * and of saoTrang, and selects which ke1/ke2 formulas apply.
     */
    String duongAm = "";
    int selectedDay;
    int selectedMonth;
    int lunarDay;
    int lunarMonth;
    /**
     * Palace 1–12 after buildChart wraps it. thanName is the role name of this palace.
     */
    int thanPalace;
    String yearText;
    String hourText = "";
    String sexValue = "";
    String daySelection;
    String monthSelection;
    /**
     * Inputs of the last built chart, as strings: day, month, year, hour prefix and sex.
     * openChartDetails parses entries 0–2 and compares all five with the current selections, so
     * the order here must match its checks.
     */
    String[] chartInput = new String[5];
    /**
     * Twelve cells, each " " except one adjacent pair set to the marker text. The pair is chosen
     * from the year stem alone.
     */
    String[] starTi = new String[12];
    /**
     * Same layout as starTi, but the pair is chosen from both the year branch and the year stem
     * through the uzo table.
     */
    String[] starTu = new String[12];
    String yinYangLabel;
    String thanName = "";
    String saveText;
    String chartSummary = "";
    String menhCucRelation;
    private TableLayout chartTable;
    private EditText yearInput;

    /**
     * Full role name for each palace in palace order, where index p is palace p + 1. Built from
     * palacesVN in buildChart.
     */
    String palaceNames[] = new String[12];
    private TextView palaceText1, palaceText2, palaceText3, palaceText4, palaceText5, palaceText6, palaceText7, palaceText8;
    private TextView palaceText9, palaceText13, palaceText12, palaceText16, palaceText17, palaceText21, palaceText20, palaceText24, palaceText25, palaceText29, palaceText28, palaceText32, palaceText31, palaceText30, palaceText27, palaceText26;
    private TextView palaceText41, palaceText42, palaceText43, palaceText44, palaceText45, palaceText48, palaceText49, palaceText52, palaceText53, palaceText54, palaceText55, palaceText56;
    private TextView statusView, starMenhView, starThanView, yinYangView, relationView, bodyLabelView, menhElementView, cucElementView;
    /**
     * starsN holds the names of the starNames entries placed in palace N, padded with " " to
     * exactly 15. If more than 15 land in one palace, only the first 15 in starNames order are
     * kept.
     */
    String stars1[] = new String[15];
    String stars2[] = new String[15];
    String stars3[] = new String[15];
    String stars4[] = new String[15];
    String stars5[] = new String[15];
    String stars6[] = new String[15];
    String stars7[] = new String[15];
    String stars8[] = new String[15];
    String stars9[] = new String[15];
    String stars10[] = new String[15];
    String stars11[] = new String[15];
    String stars12[] = new String[15];
    /**
     * auxStarsN holds the auxStars names placed in palace N. buildChart writes indexes 0–9 only,
     * padding unused slots with " ".
     */
    String auxStars2[] = new String[12];
    String auxStars3[] = new String[12];
    String auxStars4[] = new String[12];
    String auxStars5[] = new String[12];
    String auxStars6[] = new String[12];
    String auxStars7[] = new String[12];
    String auxStars8[] = new String[12];
    String auxStars9[] = new String[12];
    String auxStars10[] = new String[12];
    String auxStars11[] = new String[12];
    String auxStars12[] = new String[12];
    /**
     * Palace 1 counterpart of auxStars2–12, sized to the ten entries buildChart fills.
     */
    String auxStars1[] = new String[10];
    /**
     * Stem names starting at Giáp. The index of yearStem in this array is thap, which selects rows
     * of s13, s25 and uzo3 and columns of uzo and me.
     */
    private String soTrang[] = {"Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ", "Canh", "Tân", "Nhâm", "Quý"};
    /**
     * Branch names starting at Tý. They are used for both the year branch (index dhd) and the
     * birth hour (index dem), so the hour text must match these spellings exactly.
     */
    private String diaChi[] = {"Tý", "Sửu", "Dần", "Mão", "Thìn", "Tỵ", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi"};
    /**
     * Per palace (index p = palace p + 1), the saoTrang value of the role that sits there. Sent as
     * "hu17".
     */
    int auxValues[] = new int[12];
    /**
     * Colour level of the top main-star cell of each palace, copied from palaceColorLevels.
     */
    int[] palaceLevel = new int[12];
    /**
     * One level per apas entry: 14 stars plus the blank. Levels 1–5 use the same numbering and
     * colours as menhElement, and 0 leaves the text colour unchanged.
     */
    int[] palaceColorLevels = {4, 3, 1, 5, 3, 2, 4, 1, 2, 1, 1, 2, 5, 1, 0};
    /**
     * Each main star name with its brightness letter for the chart's v5 row in brackets, plus " "
     * at index 14. Grid cells are compared against these exact strings to pick colours, and each
     * one is sent under the matching starKeys key.
     */
    String[] paletteStars = new String[15];
    /**
     * buildChart places index i in palace v[i], so this order must stay aligned with the 53-entry
     * v array. The trailing " " has no v entry.
     */
    String[] starNames = {"Lộc Tồn", "Hóa Lộc", "Thiên Khôi", "Thiên Việt", "Văn Xương", "Văn Khúc", "Tả Phù", "Hữu Bật",
            "Hóa Quyền", "Hóa Khoa", "Ấn Quang", "Thiên Quý", "Long Trì", "Phương Các", "Hoa Cái", "Đào Hoa", "Hồng Loan",
            "Tam Thai", "Bát Tọa", "Thai Phụ", "Phong Cáo", "Quốc Ấn", "Đường Phù", "Thiên Đức", "Nguyệt Đức", "Phúc Đức",
            "Long Đức", "Thiên Giải", "Địa Giải", "Giải Thần", "Thiên Quan", "Thiên Phúc", "Thiên Trù", "Thiên Hỷ",
            "Lưu Niên", "Thiên Mã", "Tràng Sinh", "Mộc Dục", "Quan Đới", "Lâm Quan", "Đế Vượng", "Bác Sỹ", "Lực Sỹ",
            "Thanh Long", "Tấu Thư", "Tướng Quân", "Phi Liêm", "Hỷ Thần", "Thiếu Dương", "Thiếu Âm", "Thiên Tài",
            "Dưỡng", "Thiên Thọ", " "};
    /**
     * Index i goes to palace vtc[i]. Only the first 42 entries are placed, matching the 42-entry
     * vtc array.
     */
    String[] auxStars = {"Địa Kiếp", "Địa Không", "Kình Dương", "Đà La", "Hỏa Tinh", "Linh Tinh", "Thiên Không",
            "Thiên Hình", "Hóa Kỵ", "Kiếp Sát", "Lưu Hà", "Tang Môn", "Bạch Hổ", "Thiên Riêu", "Thiên Y", "Thiên Khốc",
            "Thiên Hư", "Cô Thần", "Quả Tú", "Phá Toái", "Bệnh Phù", "Đại Hao", "Tiểu Hao", "Phục Binh", "Suy", "Bệnh",
            "Tử", "Mộ", "Tuyệt", "Thai", "Tử Phù", "Tuế Phá", "Thái Tuế", "Điếu Khách", "Trực Phù", "Quan Phù",
            "Quan Phủ", "Thiên Thương", "Thiên Sứ", "Thiên La", "Địa Võng", "Đẩu Quân", " "};
    /**
     * Bundle keys, one per paletteStars entry, used by openChartDetails.
     */
    String[] starKeys = {"o", "o2", "o3", "o4", "o5", "o6", "o7", "o8", "o9", "o10", "o11", "o12", "o13", "o14", "o15"};
    /**
     * mainStarsTop[p] holds the last of main stars 0–5 found in palace p + 1, and
     * mainStarsBottom[p] the last of stars 6–13. When the top is empty, the bottom value is moved
     * up.
     */
    String[] mainStarsTop = new String[12];
    String[] mainStarsBottom = new String[12];
    /**
     * Twelve values of the form ly + 10 × step, in palacesVN order. buildChart fixes the step
     * direction from duongAm.
     */
    int[] saoTrang = new int[12];
    /**
     * Branch name shown for each palace, where index p is palace p + 1.
     */
    String[] auxStars15 = new String[12];

    /**
     * chartReady is set first and cleared on every failure path, so openChartDetails proceeds only
     * after a successful build. The year must parse as an int and lie in -5000..20000; a
     * non-numeric year ends in the catch with a toast.
     */
    private void calculateFromInput() {
        chartReady = 1;
        try {
            this.yearText = this.yearInput.getText().toString();
            if (yearText == null || yearText.trim().equals("")) {
                Toast.makeText(AnSao.this, "Bạn chưa nhập năm sinh", Toast.LENGTH_SHORT).show();
                chartReady = 0;
                return;
            }
            this.birthYear = Integer.parseInt(this.yearText);
            if (this.birthYear > 20000) {
                Toast.makeText(AnSao.this, "Năm không được lớn hơn 20.000", Toast.LENGTH_SHORT).show();
                chartReady = 0;
            } else if (this.birthYear < -5000) {
                Toast.makeText(AnSao.this, "Năm không được cổ hơn 5000TCN", Toast.LENGTH_SHORT).show();
                chartReady = 0;
            } else {
                // buildChart matches the hour against bare diaChi names, so the bracketed part of
                // the spinner text is cut off: text like "Tý(x)" becomes "Tý".
                String normalizedHour = textBeforeParen(this.hourText);
                buildChart(this.selectedDay, this.selectedMonth, this.birthYear, normalizedHour, this.sexValue);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.yearInput.getWindowToken(), 0);
                // These writes come after buildChart, which stores the raw hourText in
                // chartInput[3]. Overwriting it puts back the prefix that openChartDetails
                // compares with textBeforeParen(hourText), and stores the day and month spinner
                // text.
                this.chartInput[0] = this.daySelection;
                this.chartInput[1] = this.monthSelection;
                this.chartInput[2] = this.yearText;
                this.chartInput[3] = normalizedHour;
                this.chartInput[4] = this.sexValue;
            }
        } catch (NumberFormatException nfe) {
            chartReady = 0;
            Toast.makeText(AnSao.this, "Dữ liệu nhập vào không hợp lệ", Toast.LENGTH_SHORT).show();
            nfe.printStackTrace();
        }
    }

    /**
     * Validates the year the same way as calculateFromInput but does not need a built chart. It
     * builds "sex, ngày d/m/year, giờ hour" from the current selections and starts Save with it
     * under "giocz".
     */
    private void openSaveActivity() {
        try {
            String currentYearText = this.yearInput.getText().toString();
            if (currentYearText == null || currentYearText.trim().equals("")) {
                Toast.makeText(AnSao.this, "Bạn chưa nhập năm sinh", Toast.LENGTH_SHORT).show();
                return;
            }
            this.birthYear = Integer.parseInt(currentYearText);
            if (this.birthYear > 20000) {
                Toast.makeText(AnSao.this, "Năm không được lớn hơn 20000", Toast.LENGTH_SHORT).show();
            } else if (this.birthYear < -5000) {
                Toast.makeText(AnSao.this, "Năm không được cổ hơn 5000TCN", Toast.LENGTH_SHORT).show();
            } else {
                String sBan = "";
                // Same prefix cut as textBeforeParen: keeps the characters before the last "(", or
                // nothing when there is none.
                int len = this.hourText.length();
                String hour[] = new String[len];
                for (int w = 0; w < len; w++) {
                    int ww = w + 1;
                    hour[w] = this.hourText.substring(w, ww);
                }
                int demDau = 0;
                for (int w = 0; w < len; w++) {
                    if (hour[w].equals("(")) {
                        demDau = w;
                    }
                }
                for (int w = 0; w < demDau; w++) {
                    sBan += hour[w];
                }
                this.saveText = this.sexValue + ", ngày " + this.daySelection + "/" + this.monthSelection + "/" + currentYearText + ", giờ " + sBan;

                Intent intent = new Intent(AnSao.this, Save.class);
                Bundle b = new Bundle();
                b.putString("giocz", this.saveText);
                intent.putExtras(b);
                startActivity(intent);
            }
        } catch (NumberFormatException nfe) {
            Toast.makeText(AnSao.this, "Dữ liệu nhập vào không hợp lệ", Toast.LENGTH_SHORT).show();
            nfe.printStackTrace();
        }
    }

    /**
     * Opens ListStory through AppUtils, passing the book title string and the asset name
     * "menu.xz".
     */
    private void openBook() {
        AppUtils.startActivityWithExtras(this, ListStory.class, this.getString(R.string.cmdBook), "menu.xz");
    }

    /**
     * Opens DisplayHTML on the bundled help page through AppUtils.
     */
    private void openHelp() {
        AppUtils.startActivityWithExtras(this, DisplayHTML.class, "file:///android_asset/help/about.htm");
    }

    /**
     * Request code 1 is the one onActivityResult handles; a result code of 3 there means a record
     * was chosen.
     */
    private void openSavedItems() {
        Intent intent = new Intent(getBaseContext(), ListSavedItems.class);
        startActivityForResult(intent, 1);
    }

    /**
     * The current day, month, year text, hour prefix and sex must all equal chartInput. Otherwise
     * the grid shows an older chart, and the user is asked to build again. An unparsable year in
     * the box ends in the catch.
     */
    private void openChartDetails() {
        if (this.chartReady == 0) {
            Toast.makeText(AnSao.this, "Bạn chưa an sao", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            int lds = Integer.parseInt(this.chartInput[0]);
            int lts = Integer.parseInt(this.chartInput[1]);
            int lns = Integer.parseInt(this.chartInput[2]);
            String normalizedHour = textBeforeParen(this.hourText);
            // Read again from the box, because the user may have edited the year after building.
            int currentYear = Integer.parseInt(this.yearInput.getText().toString());
            if (this.selectedDay == lds && this.selectedMonth == lts && currentYear == lns && normalizedHour.equals(this.chartInput[3])
                    && this.sexValue.equals(this.chartInput[4])) {
                Intent intent = new Intent(AnSao.this, ThienBan.class);
                // Keys must match what the receiving activity reads. stars1 goes under "1", while
                // stars2–12 use "cat2" to "cat12" and the aux lists use "hu1" to "hu12".
                Bundle b = new Bundle();
                b.putStringArray("lon", this.mainStarsTop);
                b.putStringArray("lon2", this.mainStarsBottom);
                b.putStringArray("tencung", this.palaceNames);
                b.putStringArray("cat2", this.stars2);
                b.putStringArray("cat3", this.stars3);
                b.putStringArray("cat4", this.stars4);
                b.putStringArray("cat5", this.stars5);
                b.putStringArray("cat6", this.stars6);
                b.putStringArray("cat7", this.stars7);
                b.putStringArray("cat8", this.stars8);
                b.putStringArray("cat9", this.stars9);
                b.putStringArray("cat10", this.stars10);
                b.putStringArray("cat11", this.stars11);
                b.putStringArray("cat12", this.stars12);
                b.putStringArray("hu1", this.auxStars1);
                b.putStringArray("hu2", this.auxStars2);
                b.putStringArray("hu3", this.auxStars3);
                b.putStringArray("hu4", this.auxStars4);
                b.putStringArray("hu5", this.auxStars5);
                b.putStringArray("hu6", this.auxStars6);
                b.putStringArray("hu7", this.auxStars7);
                b.putStringArray("hu8", this.auxStars8);
                b.putStringArray("hu9", this.auxStars9);
                b.putStringArray("hu10", this.auxStars10);
                b.putStringArray("hu11", this.auxStars11);
                b.putStringArray("hu12", this.auxStars12);
                b.putStringArray("hu15", this.auxStars15);
                b.putIntArray("hu17", this.auxValues);
                b.putString("m1", this.menhName);
                b.putString("m2", this.cucName);
                b.putString("ten", this.chartSummary);
                b.putInt("than", this.thanPalace);
                b.putStringArray("1", this.stars1);
                b.putStringArray("tu", this.starTu);
                b.putStringArray("ti", this.starTi);
                b.putInt("nga", this.lunarDay);
                b.putInt("tha", this.lunarMonth);
                b.putString("can", this.yearStem);
                b.putString("chi", this.yearBranch);
                b.putString("gio", normalizedHour);
                b.putInt("duong", this.yinYangFlag);
                b.putInt("menh", this.menhPalace);
                b.putString("g1", this.yinYangLabel);
                b.putString("g2", this.menhCucRelation);
                b.putString("g3", this.thanName);
                // Fifteen keys, "o" to "o15", carry paletteStars 0–14, including the blank at
                // index 14.
                for (int w = 0; w < 15; w++) {
                    b.putString(starKeys[w], this.paletteStars[w]);
                }
                intent.putExtras(b);
                startActivity(intent);
            } else {
                Toast.makeText(AnSao.this, "Bạn chưa an sao lại", Toast.LENGTH_SHORT).show();
            }
        } catch (NumberFormatException nfe) {
            Toast.makeText(AnSao.this, "Năm sinh không hợp lệ", Toast.LENGTH_SHORT).show();
            nfe.printStackTrace();
        }
    }

    /**
     * Shared by the back button and the action bar's home item.
     */
    private void exitActivity() {
        finish();
    }

    /**
     * Must run after setContentView, because AQuery finds the buttons by id in that layout.
     * buildChart also uses query to show the status view.
     */
    private void bindClickListeners() {
        query = new AQuery(this);
        query.id(R.id.cmdBook).clicked(this);
        query.id(R.id.cmdListSavedItems).clicked(this);
        query.id(R.id.cmdSave).clicked(this);
        query.id(R.id.cmdAnSao).clicked(this);
        query.id(R.id.cmdXemLaSo).clicked(this);
        query.id(R.id.cmdHelp).clicked(this);
        setTitle(R.string.cmdAnSao);
    }

    /**
     * 1 after a build started by calculateFromInput or onActivityResult, and 0 before any build or
     * after a failed one. openChartDetails checks it.
     */
    int chartReady;

    /**
     * Returns the characters before the last "(" in str; for example, "abc(d)(e)" gives "abc(d)".
     * With no "(" or a "(" at index 0 the result is empty, and a space just before "(" is kept.
     * The string is split by Java char.
     */
    public String textBeforeParen(String str) {
        int len = str.length();
        String haiKy[] = new String[len];

        for (int w = 0; w < len; w++) {
            haiKy[w] = str.substring(w, w + 1);
        }

        int demChuoi = 0;
        for (int w = 0; w < len; w++) {
            if (haiKy[w].equals("(")) {
                demChuoi = w;
            }
        }
        String sBan = "";
        for (int w = 0; w < demChuoi; w++) {
            sBan += haiKy[w];
        }
        return sBan;
    }

    /**
     * Derives every chart value from the solar date, hour name and sex, and writes the results to
     * fields and views. It needs the views found in onCreate and query from bindClickListeners.
     * Palaces are numbered 1–12 throughout, and positions are wrapped by adding or subtracting 12
     * once. The lunar day must be 1–30 for the bqs lookup, and an hour name matching no diaChi
     * entry leaves dem at 0.
     */
    public void buildChart(int day1, int month1, int year1, String hour1, String sex1) {
        query.id(R.id.txtStatus).visibility(View.VISIBLE);
        chartTable.setVisibility(View.VISIBLE);

        // Offset passed to the lunar conversion: 7 for years 1969–1997, 8 otherwise.
        double timeZoneOffset = 8;
        if (year1 > 1968 && year1 < 1998) {
            timeZoneOffset = 7;
        }

        // Round trip through the Julian day number before converting. mas is then read as [0]
        // lunar day, [1] lunar month and [2] lunar year.
        int[] v1 = LunarCalendar.fromJulianDay(LunarCalendar.toJulianDay(day1, month1, year1) + 0);
        int[] mas = LunarCalendar.solarToLunar(v1[0], v1[1], v1[2], timeZoneOffset);
        // Adding 5000, a multiple of both 10 and 12, leaves both remainders unchanged while
        // keeping the dividend non-negative for years from -5000 on; this matters because Java's %
        // keeps a negative sign. Example: 1984 gives 6984, so tk is 4 and thek is 0.
        int lunarYear = mas[2] + 5000;
        int tk = lunarYear % 10;
        int thek = lunarYear % 12;

        // Index 0 is Canh, so a year ending in 0 maps to Canh. For tk 4 the stem is Giáp, so 1984
        // yields Giáp Tý.
        String namCan[] = {"Canh", "Tân", "Nhâm", "Quý", "Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ"};
        String topCanTemp = "";
        for (int i = 0; i < 10; i++) {
            if (i == tk) {
                topCanTemp = namCan[i];
            }
        }

        String topChiTemp = "";
        for (int i = 0; i < diaChi.length; i++) {
            if (i == thek) {
                topChiTemp = diaChi[i];
            }
        }

        yearStem = topCanTemp;

        String apas[] = {"Tử Vi", "Liêm Trinh", "Thiên Đồng", "Vũ Khúc", "Thái Dương", "Thiên Cơ", "Thiên Phủ", "Thái Âm", "Tham Lang", "Cự Môn", "Thiên Tướng", "Thiên Lương", "Thất Sát", "Phá Quân", ""};

        // Ten rows, one per stem index thap. The chosen row becomes ddlq3 and feeds several
        // entries of v and vtc.
        int[][] s13 = {{3, 4, 2, 11, 8, 2, 8, 8, 10, 10, 6, 6}, {4, 5, 3, 12, 9, 1, 9, 5, 9, 11, 7, 7}, {6, 7, 5, 2, 11, 12, 10, 6, 1, 8, 1, 9}, {7, 8, 6, 3, 12, 12, 10, 3, 12, 9, 6, 10},
                {6, 7, 5, 2, 11, 2, 8, 4, 4, 1, 7, 9}, {7, 8, 6, 3, 12, 1, 9, 10, 3, 7, 9, 10}, {9, 10, 8, 5, 2, 7, 3, 12, 7, 4, 3, 12}, {10, 11, 9, 6, 3, 7, 3, 10, 6, 5, 7, 1},
                {12, 1, 11, 8, 5, 4, 6, 11, 7, 12, 10, 10}, {1, 2, 12, 9, 6, 4, 6, 7, 6, 3, 12, 4}};
        // Only entries 0–5 are read below, each shifted by the hour index dem.
        int[] ddt1 = {11, 5, 7, 3, 12, 12, 5, 11, 10, 2, 2, 9, 8};
        // Only indexes 0–34 are written; the rest stay 0.
        int[] ddt2 = new int[53];
        int dem = 0;
        // dem is the birth hour's index in diaChi, or 0 if no name matches.
        for (int i = 0; i < 12; i++) {
            if (hour1.equals(diaChi[i])) {
                dem = i;
            }
        }

        lunarMonth = mas[1];
        // Example: lunar month 5 with hour index 7 gives menhPalace 0, so menhCung is 12, and
        // thanPalace 14, which wraps to 2.
        menhPalace = lunarMonth + 2 - dem;
        thanPalace = lunarMonth + 2 + dem;
        // the field keeps the raw value, the chart uses the wrapped one
        int menhCung = menhPalace;
        if (menhCung > 12) {
            menhCung = menhCung - 12;
        }
        if (menhCung <= 0) {
            menhCung = menhCung + 12;
        }

        // Uses % so that the largest raw value, 25 (month 12, hour index 11), still lands on 1. A
        // raw 24 becomes 0 here and the next check turns it into 12.
        if (thanPalace > 12) {
            thanPalace = thanPalace % 12;
        }
        if (thanPalace <= 0) {
            thanPalace = thanPalace + 12;
        }

        int cung = 0;
        // Maps each pair of palaces to a group: 1–2 → 1, 3–4 → 2, and so on up to 11–12 → 6
        // through the default.
        switch (menhCung - 1) {
            case 0:
            case 1:
                cung = 1;
                break;
            case 2:
            case 3:
                cung = 2;
                break;
            case 4:
            case 5:
                cung = 3;
                break;
            case 6:
            case 7:
                cung = 4;
                break;
            case 8:
            case 9:
                cung = 5;
                break;
            default:
                cung = 6;
                break;
        }
        int thap = 0;
        // thap is the year stem's index in soTrang, with Giáp = 0; for 1984 it is 0.
        for (int i = 0; i < 10; i++) {
            if (yearStem.equals(soTrang[i])) {
                thap = i;
            }
        }
        if ((thap % 2 == 0)) {
            yinYangFlag = 1;
        } else {
            yinYangFlag = 3;
        }
        int amduong = 0;
        if (sex1.equals("Nam")) {
            amduong = 1;
        } else {
            amduong = 3;
        }
        // duongAm is "duong" when stem parity and sex code agree: an even stem with "Nam", or an
        // odd stem with any other sex text.
        if (yinYangFlag == 1 && amduong == 1 || yinYangFlag == 3 && amduong == 3) {
            duongAm = "duong";
        } else {
            duongAm = "am";
        }
        // cuc from the palace group: 1→1, 2→2, 3→4, 4→3, 5→5, 6→2.
        int cuc = 0;
        switch (cung) {
            case 1:
                cuc = 1;
                break;
            case 2:
                cuc = 2;
                break;
            case 3:
                cuc = 4;
                break;
            case 4:
                cuc = 3;
                break;
            case 5:
                cuc = 5;
                break;
            default:
                cuc = 2;
                break;
        }
        // cuc (1–5) plus thap (0–9) lies in 1–14, and the two subtractions bring it to 1–5.
        // Example: cuc 5 and thap 9 give 14 → 9 → 4, while cuc 2 and thap 0 stay at 2.
        int hseCuc = cuc + thap;
        if (hseCuc > 10) {
            hseCuc = hseCuc - 5;
        }
        if (hseCuc > 5) {
            hseCuc = hseCuc - 5;
        }
        ddt2[0] = ddt1[0] - dem;
        ddt2[1] = ddt1[1] + dem;
        ddt2[2] = ddt1[2] + dem;
        ddt2[3] = ddt1[3] + dem;
        ddt2[4] = ddt1[4] - dem;
        ddt2[5] = ddt1[5] + dem;

        // Entries 6–12 depend only on the lunar month; for month 1 they are 5, 11, 10, 2, 2, 9, 8.
        ddt2[6] = 5 + lunarMonth - 1;
        ddt2[7] = 11 - (lunarMonth - 1);
        ddt2[8] = 10 + lunarMonth - 1;
        ddt2[9] = 2 + lunarMonth - 1;
        ddt2[10] = 2 + lunarMonth - 1;
        ddt2[11] = 9 + lunarMonth - 1;
        ddt2[12] = 8 + lunarMonth - 1;
        int[] ddlq3 = new int[12];

        // ddlq3 is row thap of s13.
        for (int i = 0; i < 12; i++) {
            ddlq3[i] = s13[thap][i];
        }
        int dhd = 0;
        yearBranch = topChiTemp;
        // dhd is the year branch's index in diaChi, the same value as thek. Entries 13–34 below
        // are offsets from it.
        for (int w = 0; w < 12; w++) {
            if (yearBranch.equals(diaChi[w])) {
                dhd = w;
            }
        }
        ddt2[13] = dhd + 5;
        ddt2[14] = 11 - dhd;
        ddt2[15] = 11 - dhd;
        ddt2[16] = 7 - dhd;
        ddt2[17] = dhd + 7;
        ddt2[18] = dhd + 10;
        ddt2[19] = dhd + 6;
        ddt2[20] = 4 - dhd;
        ddt2[21] = 10 - dhd;
        ddt2[22] = dhd + 2;
        ddt2[23] = dhd + 1;
        ddt2[24] = dhd + 2;
        ddt2[25] = dhd + 3;
        ddt2[26] = dhd + 4;
        ddt2[27] = dhd + 5;
        ddt2[28] = dhd + 6;
        ddt2[29] = dhd + 7;
        ddt2[30] = dhd + 8;
        ddt2[31] = dhd + 9;
        ddt2[32] = dhd + 10;
        ddt2[33] = dhd + 11;
        ddt2[34] = dhd + 12;

        // Twelve rows indexed by dhd; s15 is the selected row.
        int[][] s18 = {{3, 11, 10, 3, 6, 5, 6}, {3, 11, 7, 12, 3, 2, 2}, {6, 2, 4, 9, 12, 11, 10}, {6, 2, 1, 6, 9, 8, 6}, {6, 2, 10, 3, 6, 5, 2}, {9, 5, 7, 12, 3, 2, 10}, {9, 5, 4, 9, 12, 11, 6}, {9, 5, 1, 6, 9, 8, 2},
                {12, 8, 10, 3, 6, 5, 10}, {12, 8, 7, 12, 3, 2, 6}, {12, 8, 4, 9, 12, 11, 2}, {3, 11, 1, 6, 9, 8, 10}};
        int[] s15 = new int[7];
        for (int s = 0; s < 7; s++) {
            s15[s] = s18[dhd][s];
        }

        // ddn starts at ddlq3[0] and moves one palace per step, forward when duongAm is "duong"
        // and backward otherwise. Values stay unwrapped until they are copied into v or vtc.
        // Example: starting at 3 and going backward gives 3, 2, 1, 0, -1.
        int[] ddn = {ddlq3[0], 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        for (int w1 = 1; w1 < 12; w1++) {
            if ("duong".equals(duongAm)) {
                ddn[w1] = ddn[w1 - 1] + 1;
            } else {
                ddn[w1] = ddn[w1 - 1] - 1;
            }
        }

        // ql starts at 9, 3, 9, 12 or 6 for hseCuc 1–5 and steps the same way as ddn.
        int[] ql = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        if (hseCuc == 1) {
            ql[0] = 9;
        } else if (hseCuc == 2) {
            ql[0] = 3;
        } else if (hseCuc == 3) {
            ql[0] = 9;
        } else if (hseCuc == 4) {
            ql[0] = 12;
        } else {
            ql[0] = 6;
        }
        for (int s1 = 1; s1 < 12; s1++) {
            if ("duong".equals(duongAm)) {
                ql[s1] = ql[s1 - 1] + 1;
            } else {
                ql[s1] = ql[s1 - 1] - 1;
            }
        }
        // Thirty rows, one per lunar day 1–30. Below, hseCuc picks the column (1→0, 2→4, 3→3, 4→1,
        // 5→2). A lunar day outside 1–30 throws ArrayIndexOutOfBoundsException.
        int[][] bqs = {{2, 5, 12, 7, 10}, {3, 2, 5, 12, 7}, {3, 3, 2, 5, 12}, {4, 6, 3, 2, 5}, {4, 3, 1, 3, 2}, {5, 4, 6, 8, 3}, {5, 7, 3, 1, 11}, {6, 4, 4, 6, 8}, {6, 5, 2, 3, 1}, {7, 8, 7, 4, 6}, {7, 5, 4, 9, 3}, {8, 6, 5, 2, 4}, {8, 9, 3, 7, 12}, {9, 6, 8, 4, 9},
                {9, 7, 5, 5, 2}, {10, 10, 6, 10, 7}, {10, 7, 4, 3, 4}, {11, 8, 9, 8, 5}, {11, 11, 6, 5, 1}, {12, 8, 7, 6, 10}, {12, 9, 5, 11, 3}, {1, 12, 10, 4, 8}, {1, 9, 7, 9, 5}, {2, 10, 8, 6, 6}, {2, 1, 6, 7, 2}, {3, 8, 11, 12, 11}, {3, 11, 8, 5, 4}, {4, 2, 9, 10, 9},
                {4, 11, 7, 7, 6}, {5, 12, 12, 8, 7}};

        // v5 is the palace (1–12) that anchors all fourteen main stars, and it also selects the
        // brightness row.
        int v5 = 0;
        lunarDay = mas[0];
        if (hseCuc == 1) {
            v5 = bqs[lunarDay - 1][0];
        } else if (hseCuc == 2) {
            v5 = bqs[lunarDay - 1][4];
        } else if (hseCuc == 3) {
            v5 = bqs[lunarDay - 1][3];
        } else if (hseCuc == 4) {
            v5 = bqs[lunarDay - 1][1];
        } else {
            v5 = bqs[lunarDay - 1][2];
        }

        // psl[i] is the palace of apas[i]. Six stars sit at fixed forward offsets from v5 and
        // eight are mirrored as n - v5, each wrapped to 1–12. Example, v5 = 3: psl[0] is 3, psl[1]
        // is 7, psl[5] is 14 → 2, psl[6] is 3 and psl[13] is 1.
        int psl[] = new int[14];
        psl[0] = v5;
        psl[1] = v5 + 4;
        psl[2] = v5 + 7;
        psl[3] = v5 + 8;
        psl[4] = v5 + 9;
        psl[5] = v5 + 11;
        psl[6] = 6 - v5;
        psl[7] = 7 - v5;
        psl[8] = 8 - v5;
        psl[9] = 9 - v5;
        psl[10] = 10 - v5;
        psl[11] = 11 - v5;
        psl[12] = 12 - v5;
        psl[13] = 4 - v5;
        for (int i = 0; i < psl.length; i++) {
            if (psl[i] > 12) {
                psl[i] = psl[i] - 12;
            }
            if (psl[i] <= 0) {
                psl[i] = psl[i] + 12;
            }
        }

        // ke1 and ke2 depend on the year's branch group (1/5/9, 3/7/11, 0/4/8, else 2/6/10), on
        // duongAm and on the hour index. They become vtc[4] and vtc[5] and are wrapped there.
        int ke1 = 0, ke2 = 0;
        if ("duong".equals(duongAm)) {
            if (dhd == 1 || dhd == 5 || dhd == 9) {
                ke1 = dem + 4;
                ke2 = 11 - dem;
            } else if (dhd == 3 || dhd == 7 || dhd == 11) {
                ke1 = dem + 10;
                ke2 = 11 - dem;
            } else if (dhd == 0 || dhd == 4 || dhd == 8) {
                ke1 = dem + 3;
                ke2 = 11 - dem;
            } else {
                ke1 = dem + 2;
                ke2 = 4 - dem;
            }
        } else {
            if (dhd == 1 || dhd == 5 || dhd == 9) {
                ke1 = 4 - dem;
                ke2 = dem + 11;
            } else if (dhd == 3 || dhd == 7 || dhd == 11) {
                ke1 = 10 - dem;
                ke2 = dem + 11;
            } else if (dhd == 0 || dhd == 4 || dhd == 8) {
                ke1 = 3 - dem;
                ke2 = dem + 11;
            } else {
                ke1 = 2 - dem;
                ke2 = dem + 4;
            }
        }

        int bk[] = new int[4];

        // Rows are built from positions already computed in psl and ddt2, so s25 must be created
        // after psl is wrapped. Row thap gives bk.
        int[][] s25 = {{psl[1], psl[13], psl[3], psl[4]}, {psl[5], psl[11], psl[0], psl[7]}, {psl[2], psl[5], ddt2[0], psl[1]}, {psl[7], psl[2], psl[5], psl[9]}, {psl[8], psl[7], ddt2[7], psl[5]}, {psl[3], psl[8], psl[11], ddt2[1]}, {psl[4], psl[3], psl[7], psl[2]},
                {psl[9], psl[4], ddt2[1], ddt2[0]}, {psl[11], psl[0], ddt2[6], psl[3]}, {psl[13], psl[9], psl[7], psl[8]}};

        for (int i = 0; i < bk.length; i++) {
            bk[i] = s25[thap][i];
        }
        // For dem 11 and lunar day 1 the sum is -1, which % keeps as -1, so it is not turned into
        // 12. The wrap pass over v then turns it into 11.
        int ou11 = (ddt2[0] + lunarDay - 2) % 12;
        if (ou11 == 0) {
            ou11 = 12;
        }
        // The constants 38 and 37 keep these dividends positive for lunar days up to 30, so %
        // yields 0–11, and 0 is then mapped to 12.
        int gioi1 = (38 - lunarDay + ddt2[1]) % 12;
        if (gioi1 == 0) {
            gioi1 = 12;
        }
        int odc1 = (ddt2[6] + lunarDay - 1) % 12;
        if (odc1 == 0) {
            odc1 = 12;
        }
        int odc2 = (37 - lunarDay + ddt2[7]) % 12;
        if (odc2 == 0) {
            odc2 = 12;
        }
        // Adding 12 keeps o1 positive before the remainder; the smallest case is 2 + 12 + 0 - 12 +
        // 0 = 2.
        int o1 = 2 + 12 + dhd - lunarMonth + dem;
        int o2 = o1 % 12;
        if (o2 == 0) {
            o2 = 12;
        }

        // o4 and o6 offset the Mệnh and Thân palaces by the year branch index. o7 and o8 below are
        // fixed offsets of 5 and 7 from the Mệnh palace.
        int o3 = menhCung + dhd;
        int o4 = o3 % 12;
        if (o4 == 0) {
            o4 = 12;
        }

        int o5 = thanPalace + dhd;
        int o6 = o5 % 12;
        if (o6 == 0) {
            o6 = 12;
        }

        int o7 = menhCung + 5;
        if (o7 > 12) {
            o7 = o7 - 12;
        }
        int o8 = menhCung + 7;
        if (o8 > 12) {
            o8 = o8 - 12;
        }
        // v[i] is the palace of starNames[i]. The 53 entries must stay in starNames order, because
        // the loops below look names up by the same index.
        int v[] = {ddn[0], bk[0], ddlq3[5], ddlq3[6], ddt2[0], ddt2[1], ddt2[6], ddt2[7], bk[1], bk[2], ou11, gioi1, ddt2[13], ddt2[14], s15[5], s15[2], ddt2[20], odc1, odc2, ddt2[2], ddt2[3], ddlq3[3], ddlq3[4], ddt2[18], ddt2[19],
            ddt2[32], ddt2[30], ddt2[11], ddt2[12], ddt2[15], ddlq3[7], ddlq3[8], ddlq3[10], ddt2[21], ddlq3[11], s15[3], ql[0], ql[1], ql[2], ql[3], ql[4], ddn[0], ddn[1], ddn[2], ddn[5], ddn[4], ddn[6], ddn[7], ddt2[24], ddt2[26], o4, ql[11], o6
        };

        // One add or subtract of 12 is enough here: after up to eleven steps, ddn and ql stay
        // within -10..23.
        for (int i = 0; i < v.length; i++) {
            if (v[i] > 12) {
                v[i] = v[i] - 12;
            }
            if (v[i] <= 0) {
                v[i] = v[i] + 12;
            }
        }

        // vtc[i] is the palace of auxStars[i] for the 42 entries. The constants 5 and 11 put
        // auxStars[39] and auxStars[40] in fixed palaces.
        int vtc[] = {ddt2[5], ddt2[4], ddlq3[1], ddlq3[2], ke1, ke2, ddt2[22], ddt2[8], bk[3], s15[4], ddlq3[9], ddt2[25], ddt2[31], ddt2[9], ddt2[10], ddt2[16], ddt2[17], s15[0], s15[1],
            s15[6], ddn[8], ddn[9], ddn[3], ddn[10], ql[5], ql[6], ql[7], ql[8], ql[9],
            ql[10], ddt2[28], ddt2[29], ddt2[23], ddt2[33], ddt2[34], ddt2[27],
            ddn[11], o7, o8, 5, 11, o2
        };
        for (int i = 0; i < vtc.length; i++) {
            if (vtc[i] > 12) {
                vtc[i] = vtc[i] - 12;
            }
            if (vtc[i] <= 0) {
                vtc[i] = vtc[i] + 12;
            }
        }

        ArrayList<String> arrListString = new ArrayList<>();
        // Role names in a fixed order starting from MỆNH, where index i lands in palace
        // phungvm[i]. For "Nữ", index 10 gets the other spouse name in both arrays.
        String palacesVN[] = {"MỆNH", "PHỤ MẪU", "PHÚC ĐỨC", "ĐIỀN TRẠCH", "QUAN LỘC", "NÔ BỘC", "THIÊN DI", "TẬT ÁCH", "TÀI BẠCH", "TỬ TỨC", "PHU THÊ", "HUYNH ĐỆ"};
        ArrayList<String> arrList = new ArrayList<>();
        String dcPalaces[] = {"Mệnh", "Phụ", "Phúc", "Điền", "Quan", "Nô", "Di", "Tật", "Tài", "Tử", "Thê", "Huynh"};
        if ("Nữ".equals(sex1)) {
            dcPalaces[10] = "Phu";
            palacesVN[10] = "PHU QUÂN";
        }
        int[] phungvm = new int[12];
        // phungvm[i] = menhCung + i, wrapped, so the roles run forward from the Mệnh palace.
        // Example, menhCung 3: Mệnh is in 3, Phụ in 4, and so on, with Thê in 1 and Huynh in 2.
        for (int i = 0; i < 12; i++) {
            phungvm[i] = i + menhCung;
        }
        for (int i = 0; i < 12; i++) {
            if (phungvm[i] > 12) {
                phungvm[i] = phungvm[i] - 12;
            }
        }
        // Reorders role names by palace number, so arrList.get(p - 1) and palaceNames[p - 1] name
        // the role in palace p.
        for (int du = 1; du < 13; du++) {
            for (int vik = 0; vik < 12; vik++) {
                if (phungvm[vik] == du) {
                    arrList.add(dcPalaces[vik]);
                }
            }
        }
        for (int du = 1; du < 13; du++) {
            for (int vik = 0; vik < 12; vik++) {
                if (phungvm[vik] == du) {
                    arrListString.add(palacesVN[vik]);
                }
            }
        }
        for (int i = 0; i < 12; i++) {
            palaceNames[i] = arrListString.get(i);
        }
        // thanPalace is already wrapped to 1–12 at this point, so the index is in range.
        for (int i = 0; i < 12; i++) {
            thanName = arrList.get(thanPalace - 1);
        }
        int sGio = 0;
        sGio = dhd;
        // Start index for the branch ring, set by the year's branch group: 1/5/9 → 8, 3/7/11 → 2,
        // 0/4/8 → 11, else 5.
        if (sGio == 1 || sGio == 5 || sGio == 9) {
            sGio = 8;
        } else if (sGio == 3 || sGio == 7 || sGio == 11) {
            sGio = 2;
        } else if (sGio == 0 || sGio == 4 || sGio == 8) {
            sGio = 11;
        } else {
            sGio = 5;
        }
        int[] ucvh1 = new int[12];
        // arrList2[i] is the branch i steps from the year branch, forward for "Nam" and backward
        // otherwise, wrapped to 0–11.
        for (int i = 0; i < 12; i++) {
            if ("Nam".equals(sex1)) {
                ucvh1[i] = dhd + i;
            } else {
                ucvh1[i] = dhd - i;
            }
        }
        for (int i = 0; i < 12; i++) {
            if (ucvh1[i] > 11) {
                ucvh1[i] = ucvh1[i] - 12;
            }
            if (ucvh1[i] < 0) {
                ucvh1[i] = ucvh1[i] + 12;
            }
        }
        ArrayList<String> arrList2 = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            arrList2.add(diaChi[ucvh1[i]]);
        }
        int ucvh2[] = new int[12];
        // ucvh2[i] = sGio + i, wrapped, and the nested loop then puts arrList2[i] at index
        // ucvh2[i]. Example, sGio 2: index 2 gets the year branch itself and index 3 the one after
        // it.
        for (int i = 0; i < 12; i++) {
            ucvh2[i] = sGio + i;
        }
        for (int i = 0; i < 12; i++) {
            if (ucvh2[i] > 11) {
                ucvh2[i] = ucvh2[i] - 12;
            }
            if (ucvh2[i] < 0) {
                ucvh2[i] = ucvh2[i] + 12;
            }
        }
        ArrayList<String> arrList3 = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            for (int au = 0; au < 12; au++) {
                if (ucvh2[au] == i) {
                    arrList3.add(arrList2.get(au));
                }
            }
        }
        int ly = 0;
        ly = hseCuc;
        // Maps hseCuc 1–5 to cucNumber 2, 6, 5, 3, 4, the values that the Cục name and colour
        // branches below test.
        switch (ly) {
            case 1:
                ly = 2;
                cucNumber = ly;
                break;
            case 2:
                ly = 6;
                cucNumber = ly;
                break;
            case 3:
                ly = 5;
                cucNumber = ly;
                break;
            case 4: {
                ly = 3;
                cucNumber = ly;
            }
            break;
            default:
                ly = 4;
                cucNumber = ly;
                break;
        }
        // Example with ly 2: going forward gives 2, 12, 22, …, 112 along the role order. Going
        // backward keeps 2 for Mệnh, then 112, 102, …, 12.
        if ("duong".equals(duongAm)) {
            for (int i = 0; i < 12; i++) {
                saoTrang[i] = ly + (i * 10);
            }
        } else {
            saoTrang[0] = ly;
            for (int i = 1, au = 11; i < 12; i++, au--) {
                saoTrang[i] = ly + (au * 10);
            }
        }
        ArrayList arrList5 = new ArrayList();
        // Reorders saoTrang by palace number, as for the role names, so auxValues[p - 1] belongs
        // to palace p.
        for (int s = 1; s < 13; s++) {
            for (int t = 0; t < 12; t++) {
                if (phungvm[t] == s) {
                    arrList5.add(saoTrang[t]);
                }
            }
        }
        for (int i = 0; i < 12; i++) {
            auxValues[i] = (Integer) arrList5.get(i);
        }

        String[][] tloc = new String[12][53];

        for (int t = 1; t < 13; t++) {
            for (int i = 0; i < 53; i++) {
                if (v[i] == t) {
                    tloc[t - 1][i] = starNames[i];
                }
            }
        }

        String[][] saoTuVi2 = new String[12][14];
        for (int i = 1; i < 13; i++) {
            for (int ac = 0; ac < 14; ac++) {
                if (psl[ac] == i) {
                    saoTuVi2[i - 1][ac] = apas[ac];
                }
            }
        }

        // Reset on each build, because starTu is a field reused between charts.
        for (int s = 0; s < 12; s++) {
            starTu[s] = " ";
        }

        // Rows by dhd, columns by thap. Stem and branch come from the same year, so within
        // buildChart both indexes share its parity and only the non-zero cells are reached. 1984
        // gives uzo[0][0] = 6, which marks cells 10 and 11.
        int uzo[][] = {{6, 0, 5, 0, 4, 0, 3, 0, 2, 0}, {0, 6, 0, 5, 0, 4, 0, 3, 0, 2}, {1, 0, 6, 0, 5, 0, 4, 0, 3, 0}, {0, 1, 0, 6, 0, 5, 0, 4, 0, 3}, {2, 0, 1, 0, 6, 0, 5, 0, 4, 0}, {0, 2, 0, 1, 0, 6, 0, 5, 0, 4},
            {3, 0, 2, 0, 1, 0, 6, 0, 5, 0}, {0, 3, 0, 2, 0, 1, 0, 6, 0, 5}, {4, 0, 3, 0, 2, 0, 1, 0, 6, 0}, {0, 4, 0, 3, 0, 2, 0, 1, 0, 6}, {5, 0, 4, 0, 3, 0, 2, 0, 1, 0}, {0, 5, 0, 4, 0, 3, 0, 2, 0, 1}};
        int mz;
        mz = uzo[dhd][thap];
        if (mz == 1) {
            starTu[0] = "TUẦN";
            starTu[1] = "TUẦN";
        } else if (mz == 2) {
            starTu[2] = "TUẦN";
            starTu[3] = "TUẦN";
        } else if (mz == 3) {
            starTu[4] = "TUẦN";
            starTu[5] = "TUẦN";
        } else if (mz == 4) {
            starTu[6] = "TUẦN";
            starTu[7] = "TUẦN";
        } else if (mz == 5) {
            starTu[8] = "TUẦN";
            starTu[9] = "TUẦN";
        } else {
            starTu[10] = "TUẦN";
            starTu[11] = "TUẦN";
        }

        // Repeats every five stem indexes. 1984 (thap 0) gives 5, which marks cells 8 and 9.
        int[] uzo3 = {5, 4, 3, 2, 1, 5, 4, 3, 2, 1};
        int mz3;
        mz3 = uzo3[thap];
        for (int s = 0; s < 12; s++) {
            starTi[s] = " ";
        }
        if (mz3 == 1) {
            starTi[0] = "TRIỆT";
            starTi[1] = "TRIỆT";
        } else if (mz3 == 2) {
            starTi[2] = "TRIỆT";
            starTi[3] = "TRIỆT";
        } else if (mz3 == 3) {
            starTi[4] = "TRIỆT";
            starTi[5] = "TRIỆT";
        } else if (mz3 == 4) {
            starTi[6] = "TRIỆT";
            starTi[7] = "TRIỆT";
        } else {
            starTi[8] = "TRIỆT";
            starTi[9] = "TRIỆT";
        }

        // Rows by v5 - 1, columns by main-star index in apas order (14 columns).
        String brightness[][] = {{"B", "M", "H", "V", "H", "H", "V", "H", "H", "H", "M", "H", "H", "H"},
            {"D", "H", "M", "D", "H", "D", "B", "H", "H", "V", "D", "V", "H", "V"},
            {"M", "V", "H", "M", "H", "D", "M", "H", "V", "H", "V", "D", "M", "M"},
            {"B", "D", "H", "H", "H", "H", "B", "H", "H", "H", "D", "M", "D", "H"},
            {"V", "V", "D", "V", "D", "M", "M", "D", "D", "M", "V", "H", "M", "D"},
            {"M", "H", "V", "M", "V", "M", "D", "V", "M", "V", "H", "M", "V", "H"},
            {"M", "M", "H", "V", "V", "V", "V", "M", "H", "H", "M", "V", "H", "H"},
            {"D", "H", "M", "D", "V", "D", "B", "M", "H", "V", "D", "V", "H", "V"},
            {"M", "V", "D", "M", "M", "D", "M", "M", "V", "D", "V", "D", "M", "M"},
            {"B", "D", "H", "H", "M", "V", "D", "V", "H", "H", "D", "V", "D", "H"},
            {"V", "V", "D", "V", "D", "M", "M", "D", "D", "M", "V", "H", "M", "D"},
            {"B", "H", "H", "M", "H", "M", "D", "H", "M", "D", "H", "M", "V", "H"}};

        for (int i = 0; i < 14; i++) {
            // Appends the letter in brackets. Grid cells and the colour lookup compare against
            // these exact strings.
            paletteStars[i] = apas[i].concat("(" + brightness[v5 - 1][i] + ")");
        }
        paletteStars[14] = " ";

        // Rows by palace. These loops keep main stars 0–5 in saoTuVi25 and stars 6–13 in
        // saoTuVi08, each at the star's own column.
        String[][] saoTuVi25 = new String[12][6];
        for (int s = 1; s < 13; s++) {
            for (int ac = 0; ac < 6; ac++) {
                if (s == psl[ac]) {
                    saoTuVi25[s - 1][ac] = paletteStars[ac];
                }
            }
        }
        String[][] saoTuVi08 = new String[12][8];
        for (int s = 1; s < 13; s++) {
            for (int ac = 6, a = 0; ac < 14; ac++, a++) {
                if (s == psl[ac]) {
                    saoTuVi08[s - 1][a] = paletteStars[ac];
                }
            }
        }

        for (int i = 0; i < 12; i++) {
            auxStars15[i] = arrList3.get(i);
        }
        ArrayList arrListStar1 = new ArrayList();
        ArrayList arrListStar2 = new ArrayList();
        ArrayList arrListStar3 = new ArrayList();
        ArrayList arrListStar4 = new ArrayList();
        ArrayList arrListStar5 = new ArrayList();
        ArrayList arrListStar6 = new ArrayList();
        ArrayList arrListStar7 = new ArrayList();
        ArrayList arrListStar8 = new ArrayList();
        ArrayList arrListStar9 = new ArrayList();
        ArrayList arrListStar10 = new ArrayList();
        ArrayList arrListStar11 = new ArrayList();
        ArrayList arrListStar12 = new ArrayList();

        // Sorts the placed stars into one list per palace, in starNames order.
        for (int i = 0; i < 53; i++) {
            if (v[i] == 1) {
                arrListStar1.add(starNames[i]);
            }
            if (v[i] == 2) {
                arrListStar2.add(starNames[i]);
            }
            if (v[i] == 3) {
                arrListStar3.add(starNames[i]);
            }
            if (v[i] == 4) {
                arrListStar4.add(starNames[i]);
            }
            if (v[i] == 5) {
                arrListStar5.add(starNames[i]);
            }
            if (v[i] == 6) {
                arrListStar6.add(starNames[i]);
            }
            if (v[i] == 7) {
                arrListStar7.add(starNames[i]);
            }
            if (v[i] == 8) {
                arrListStar8.add(starNames[i]);
            }
            if (v[i] == 9) {
                arrListStar9.add(starNames[i]);
            }
            if (v[i] == 10) {
                arrListStar10.add(starNames[i]);
            }
            if (v[i] == 11) {
                arrListStar11.add(starNames[i]);
            }
            if (v[i] == 12) {
                arrListStar12.add(starNames[i]);
            }
        }

        // Pads each list to 15 so the copy below can always read 15 items.
        for (int i = arrListStar1.size(); i < 15; i++) {
            arrListStar1.add(" ");
        }
        for (int i = arrListStar2.size(); i < 15; i++) {
            arrListStar2.add(" ");
        }
        for (int i = arrListStar3.size(); i < 15; i++) {
            arrListStar3.add(" ");
        }
        for (int i = arrListStar4.size(); i < 15; i++) {
            arrListStar4.add(" ");
        }
        for (int i = arrListStar5.size(); i < 15; i++) {
            arrListStar5.add(" ");
        }
        for (int i = arrListStar6.size(); i < 15; i++) {
            arrListStar6.add(" ");
        }
        for (int i = arrListStar7.size(); i < 15; i++) {
            arrListStar7.add(" ");
        }
        for (int i = arrListStar8.size(); i < 15; i++) {
            arrListStar8.add(" ");
        }
        for (int i = arrListStar9.size(); i < 15; i++) {
            arrListStar9.add(" ");
        }
        for (int i = arrListStar10.size(); i < 15; i++) {
            arrListStar10.add(" ");
        }
        for (int i = arrListStar11.size(); i < 15; i++) {
            arrListStar11.add(" ");
        }
        for (int i = arrListStar12.size(); i < 15; i++) {
            arrListStar12.add(" ");
        }
        for (int s = 0; s < 15; s++) {
            stars1[s] = (String) arrListStar1.get(s);
            stars2[s] = (String) arrListStar2.get(s);
            stars3[s] = (String) arrListStar3.get(s);
            stars4[s] = (String) arrListStar4.get(s);
            stars5[s] = (String) arrListStar5.get(s);
            stars6[s] = (String) arrListStar6.get(s);
            stars7[s] = (String) arrListStar7.get(s);
            stars8[s] = (String) arrListStar8.get(s);
            stars9[s] = (String) arrListStar9.get(s);
            stars10[s] = (String) arrListStar10.get(s);
            stars11[s] = (String) arrListStar11.get(s);
            stars12[s] = (String) arrListStar12.get(s);
        }

        // aux
        ArrayList arrListStarPhu1 = new ArrayList();
        ArrayList arrListStarPhu2 = new ArrayList();
        ArrayList arrListStarPhu3 = new ArrayList();
        ArrayList arrListStarPhu4 = new ArrayList();
        ArrayList arrListStarPhu5 = new ArrayList();
        ArrayList arrListStarPhu6 = new ArrayList();
        ArrayList arrListStarPhu7 = new ArrayList();
        ArrayList arrListStarPhu8 = new ArrayList();
        ArrayList arrListStarPhu9 = new ArrayList();
        ArrayList arrListStarPhu10 = new ArrayList();
        ArrayList arrListStarPhu11 = new ArrayList();
        ArrayList arrListStarPhu12 = new ArrayList();

        // Same sorting for aux stars, with each list later padded to 10 entries.
        for (int i = 0; i < 42; i++) {
            if (vtc[i] == 1) {
                arrListStarPhu1.add(auxStars[i]);
            }
            if (vtc[i] == 2) {
                arrListStarPhu2.add(auxStars[i]);
            }
            if (vtc[i] == 3) {
                arrListStarPhu3.add(auxStars[i]);
            }
            if (vtc[i] == 4) {
                arrListStarPhu4.add(auxStars[i]);
            }
            if (vtc[i] == 5) {
                arrListStarPhu5.add(auxStars[i]);
            }
            if (vtc[i] == 6) {
                arrListStarPhu6.add(auxStars[i]);
            }
            if (vtc[i] == 7) {
                arrListStarPhu7.add(auxStars[i]);
            }
            if (vtc[i] == 8) {
                arrListStarPhu8.add(auxStars[i]);
            }
            if (vtc[i] == 9) {
                arrListStarPhu9.add(auxStars[i]);
            }
            if (vtc[i] == 10) {
                arrListStarPhu10.add(auxStars[i]);
            }
            if (vtc[i] == 11) {
                arrListStarPhu11.add(auxStars[i]);
            }
            if (vtc[i] == 12) {
                arrListStarPhu12.add(auxStars[i]);
            }
        }

        for (int i = arrListStarPhu1.size(); i < 10; i++) {
            arrListStarPhu1.add(" ");
        }
        for (int i = arrListStarPhu2.size(); i < 10; i++) {
            arrListStarPhu2.add(" ");
        }
        for (int i = arrListStarPhu3.size(); i < 10; i++) {
            arrListStarPhu3.add(" ");
        }
        for (int i = arrListStarPhu4.size(); i < 10; i++) {
            arrListStarPhu4.add(" ");
        }
        for (int i = arrListStarPhu5.size(); i < 10; i++) {
            arrListStarPhu5.add(" ");
        }
        for (int i = arrListStarPhu6.size(); i < 10; i++) {
            arrListStarPhu6.add(" ");
        }
        for (int i = arrListStarPhu7.size(); i < 10; i++) {
            arrListStarPhu7.add(" ");
        }
        for (int i = arrListStarPhu8.size(); i < 10; i++) {
            arrListStarPhu8.add(" ");
        }
        for (int i = arrListStarPhu9.size(); i < 10; i++) {
            arrListStarPhu9.add(" ");
        }
        for (int i = arrListStarPhu10.size(); i < 10; i++) {
            arrListStarPhu10.add(" ");
        }
        for (int i = arrListStarPhu11.size(); i < 10; i++) {
            arrListStarPhu11.add(" ");
        }
        for (int i = arrListStarPhu12.size(); i < 10; i++) {
            arrListStarPhu12.add(" ");
        }

        for (int i = 0; i < 10; i++) {
            auxStars1[i] = (String) arrListStarPhu1.get(i);
            auxStars2[i] = (String) arrListStarPhu2.get(i);
            auxStars3[i] = (String) arrListStarPhu3.get(i);
            auxStars4[i] = (String) arrListStarPhu4.get(i);
            auxStars5[i] = (String) arrListStarPhu5.get(i);
            auxStars6[i] = (String) arrListStarPhu6.get(i);
            auxStars7[i] = (String) arrListStarPhu7.get(i);
            auxStars8[i] = (String) arrListStarPhu8.get(i);
            auxStars9[i] = (String) arrListStarPhu9.get(i);
            auxStars10[i] = (String) arrListStarPhu10.get(i);
            auxStars11[i] = (String) arrListStarPhu11.get(i);
            auxStars12[i] = (String) arrListStarPhu12.get(i);
        }

        // tsN is the last non-null entry among stars 0–5 in palace N, or "" if there is none, so
        // when two such stars share a palace the higher index wins. suongN below does the same for
        // stars 6–13.
        String ts1 = "";
        for (int s = 0; s < 6; s++) {
            if (saoTuVi25[0][s] != null) {
                ts1 = saoTuVi25[0][s];
            }
        }
        String ts2 = "";
        for (int s = 0; s < 6; s++) {
            if (saoTuVi25[1][s] != null) {
                ts2 = saoTuVi25[1][s];
            }
        }
        String ts3 = "";
        for (int s = 0; s < 6; s++) {
            if (saoTuVi25[2][s] != null) {
                ts3 = saoTuVi25[2][s];
            }
        }
        String ts4 = "";
        for (int s = 0; s < 6; s++) {
            if (saoTuVi25[3][s] != null) {
                ts4 = saoTuVi25[3][s];
            }
        }
        String ts5 = "";
        for (int s = 0; s < 6; s++) {
            if (saoTuVi25[4][s] != null) {
                ts5 = saoTuVi25[4][s];
            }
        }
        String ts6 = "";
        for (int s = 0; s < 6; s++) {
            if (saoTuVi25[5][s] != null) {
                ts6 = saoTuVi25[5][s];
            }
        }
        String ts7 = "";
        for (int s = 0; s < 6; s++) {
            if (saoTuVi25[6][s] != null) {
                ts7 = saoTuVi25[6][s];
            }
        }
        String ts8 = "";
        for (int s = 0; s < 6; s++) {
            if (saoTuVi25[7][s] != null) {
                ts8 = saoTuVi25[7][s];
            }
        }
        String ts9 = "";
        for (int s = 0; s < 6; s++) {
            if (saoTuVi25[8][s] != null) {
                ts9 = saoTuVi25[8][s];
            }
        }
        String ts10 = "";
        for (int s = 0; s < 6; s++) {
            if (saoTuVi25[9][s] != null) {
                ts10 = saoTuVi25[9][s];
            }
        }
        String ts11 = "";
        for (int s = 0; s < 6; s++) {
            if (saoTuVi25[10][s] != null) {
                ts11 = saoTuVi25[10][s];
            }
        }
        String ts12 = "";
        for (int s = 0; s < 6; s++) {
            if (saoTuVi25[11][s] != null) {
                ts12 = saoTuVi25[11][s];
            }
        }

        String suong1 = "";
        for (int s = 0; s < 8; s++) {
            if (saoTuVi08[0][s] != null) {
                suong1 = saoTuVi08[0][s];
            }
        }
        String suong2 = "";
        for (int s = 0; s < 8; s++) {
            if (saoTuVi08[1][s] != null) {
                suong2 = saoTuVi08[1][s];
            }
        }
        String suong3 = "";
        for (int s = 0; s < 8; s++) {
            if (saoTuVi08[2][s] != null) {
                suong3 = saoTuVi08[2][s];
            }
        }
        String suong4 = "";
        for (int s = 0; s < 8; s++) {
            if (saoTuVi08[3][s] != null) {
                suong4 = saoTuVi08[3][s];
            }
        }
        String suong5 = "";
        for (int s = 0; s < 8; s++) {
            if (saoTuVi08[4][s] != null) {
                suong5 = saoTuVi08[4][s];
            }
        }
        String suong6 = "";
        for (int s = 0; s < 8; s++) {
            if (saoTuVi08[5][s] != null) {
                suong6 = saoTuVi08[5][s];
            }
        }
        String suong7 = "";
        for (int s = 0; s < 8; s++) {
            if (saoTuVi08[6][s] != null) {
                suong7 = saoTuVi08[6][s];
            }
        }
        String suong8 = "";
        for (int s = 0; s < 8; s++) {
            if (saoTuVi08[7][s] != null) {
                suong8 = saoTuVi08[7][s];
            }
        }
        String suong9 = "";
        for (int s = 0; s < 8; s++) {
            if (saoTuVi08[8][s] != null) {
                suong9 = saoTuVi08[8][s];
            }
        }
        String suong10 = "";
        for (int s = 0; s < 8; s++) {
            if (saoTuVi08[9][s] != null) {
                suong10 = saoTuVi08[9][s];
            }
        }
        String suong11 = "";
        for (int s = 0; s < 8; s++) {
            if (saoTuVi08[10][s] != null) {
                suong11 = saoTuVi08[10][s];
            }
        }
        String suong12 = "";
        for (int s = 0; s < 8; s++) {
            if (saoTuVi08[11][s] != null) {
                suong12 = saoTuVi08[11][s];
            }
        }
        mainStarsTop[0] = ts1;
        mainStarsTop[1] = ts2;
        mainStarsTop[2] = ts3;
        mainStarsTop[3] = ts4;
        mainStarsTop[4] = ts5;
        mainStarsTop[5] = ts6;
        mainStarsTop[6] = ts7;
        mainStarsTop[7] = ts8;
        mainStarsTop[8] = ts9;
        mainStarsTop[9] = ts10;
        mainStarsTop[10] = ts11;
        mainStarsTop[11] = ts12;

        mainStarsBottom[0] = suong1;
        mainStarsBottom[1] = suong2;
        mainStarsBottom[2] = suong3;
        mainStarsBottom[3] = suong4;
        mainStarsBottom[4] = suong5;
        mainStarsBottom[5] = suong6;
        mainStarsBottom[6] = suong7;
        mainStarsBottom[7] = suong8;
        mainStarsBottom[8] = suong9;
        mainStarsBottom[9] = suong10;
        mainStarsBottom[10] = suong11;
        mainStarsBottom[11] = suong12;

        // Moves the bottom star up when the top is empty, so a palace with a single main star
        // shows it in the top cell.
        for (int i = 0; i < 12; i++) {
            if (mainStarsTop[i].equals("") && "".equals(mainStarsBottom[i]) != true) {
                mainStarsTop[i] = mainStarsBottom[i];
                mainStarsBottom[i] = "";
            }
        }
        // Looks up each top cell's text among paletteStars 0–13 to get its colour level. A cell
        // holding "" matches nothing and gets no new level.
        for (int i = 0; i < 14; i++) {
            for (int p = 0; p < 12; p++) {
                if (mainStarsTop[p].equals(paletteStars[i])) {
                    palaceLevel[p] = palaceColorLevels[i];
                }
            }
        }
        // k plays the same role for the bottom cells and is rebuilt from zeros on every call.
        int[] k = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < 14; i++) {
            for (int p = 0; p < 12; p++) {
                if (mainStarsBottom[p].equals(paletteStars[i])) {
                    k[p] = palaceColorLevels[i];
                }
            }
        }
        // Index p is the top cell of palace p + 1. This order must match the setText calls on
        // mainStarsTop further down.
        TextView tvArray[] = {palaceText27, palaceText26, palaceText25, palaceText17, palaceText9, palaceText1, palaceText2, palaceText3, palaceText4, palaceText12, palaceText20, palaceText28};
        // Levels 1–5 set the same colours that element numbers 1–5 get in menhElementView. Level 0
        // leaves the view's colour as it was.
        for (int m = 0; m < 12; m++) {
            if (palaceLevel[m] == 3) {
                tvArray[m].setTextColor(Color.parseColor("#ff0800"));
            }
            if (palaceLevel[m] == 1) {
                tvArray[m].setTextColor(Color.parseColor("#000000"));
            }
            if (palaceLevel[m] == 2) {
                tvArray[m].setTextColor(Color.parseColor("#ff008000"));
            }
            if (palaceLevel[m] == 4) {
                tvArray[m].setTextColor(Color.parseColor("#ffa700"));
            }
            if (palaceLevel[m] == 5) {
                tvArray[m].setTextColor(Color.parseColor("#a2a2d0"));
            }
        }
        // Bottom cells of palaces 1–12, in the same palace order as tvArray.
        TextView tv2Array[] = {palaceText31, palaceText30, palaceText29, palaceText21, palaceText13, palaceText5, palaceText6, palaceText7, palaceText8, palaceText16, palaceText24, palaceText32};
        for (int m = 0; m < 12; m++) {
            if (k[m] == 3) {
                tv2Array[m].setTextColor(Color.parseColor("#ff0800"));
            }
            if (k[m] == 1) {
                tv2Array[m].setTextColor(Color.parseColor("#000000"));
            }
            if (k[m] == 2) {
                tv2Array[m].setTextColor(Color.parseColor("#ff008000"));
            }
            if (k[m] == 4) {
                tv2Array[m].setTextColor(Color.parseColor("#ffa700"));
            }
            if (k[m] == 5) {
                tv2Array[m].setTextColor(Color.parseColor("#a2a2d0"));
            }
        }
        // menh element
        int menhElement = 0;
        // Element number 1–5 (1 Thủy, 2 Mộc, 3 Hỏa, 4 Thổ, 5 Kim, per the branches below), read at
        // row dhd and column thap. The rows repeat every six branches.
        int me[][] = {{5, 5, 1, 1, 3, 3, 4, 4, 2, 2}, {5, 5, 1, 1, 3, 3, 4, 4, 2, 2}, {1, 1, 3, 3, 4, 4, 2, 2, 5, 5}, {1, 1, 3, 3, 4, 4, 2, 2, 5, 5},
            {3, 3, 4, 4, 2, 2, 5, 5, 1, 1}, {3, 3, 4, 4, 2, 2, 5, 5, 1, 1}, {5, 5, 1, 1, 3, 3, 4, 4, 2, 2}, {5, 5, 1, 1, 3, 3, 4, 4, 2, 2}, {1, 1, 3, 3, 4, 4, 2, 2, 5, 5}, {1, 1, 3, 3, 4, 4, 2, 2, 5, 5},
            {3, 3, 4, 4, 2, 2, 5, 5, 1, 1}, {3, 3, 4, 4, 2, 2, 5, 5, 1, 1}};
        menhElement = me[dhd][thap];
        if (menhElement == 1) {
            menhElementView.setTextColor(Color.parseColor("#000000"));
        } else if (menhElement == 2) {
            menhElementView.setTextColor(Color.parseColor("#ff008000"));
        } else if (menhElement == 3) {
            menhElementView.setTextColor(Color.parseColor("#ff0800"));
        } else if (menhElement == 4) {
            menhElementView.setTextColor(Color.parseColor("#ffa700"));
        } else {
            menhElementView.setTextColor(Color.parseColor("#a2a2d0"));
        }
        if (menhElement == 1) {
            menhElementView.setText("Mệnh Thủy");
        } else if (menhElement == 2) {
            menhElementView.setText("Mệnh Mộc");
        } else if (menhElement == 3) {
            menhElementView.setText("Mệnh Hỏa");
        } else if (menhElement == 4) {
            menhElementView.setText("Mệnh Thổ");
        } else {
            menhElementView.setText("Mệnh Kim");
        }

        menhName = "";
        if (menhElement == 1) {
            menhName = "Mệnh Thủy";
        } else if (menhElement == 2) {
            menhName = "Mệnh Mộc";
        } else if (menhElement == 3) {
            menhName = "Mệnh Hỏa";
        } else if (menhElement == 4) {
            menhName = "Mệnh Thổ";
        } else {
            menhName = "Mệnh Kim";
        }

        // cucNumber 2–6 maps to Thủy, Mộc, Kim, Thổ and Hỏa. Each element gets the same colour
        // here as in menhElementView.
        if (this.cucNumber == 2) {
            cucElementView.setTextColor(Color.parseColor("#000000"));
        } else if (this.cucNumber == 3) {
            cucElementView.setTextColor(Color.parseColor("#ff008000"));
        } else if (this.cucNumber == 4) {
            cucElementView.setTextColor(Color.parseColor("#a2a2d0"));
        } else if (this.cucNumber == 5) {
            cucElementView.setTextColor(Color.parseColor("#ffa700"));
        } else {
            cucElementView.setTextColor(Color.parseColor("#ff0800"));
        }
        cucName = "";
        if (this.cucNumber == 2) {
            cucElementView.setText("Cục Thủy");
            cucName = "Cục Thủy";
        } else if (this.cucNumber == 3) {
            cucElementView.setText("Cục Mộc");
            cucName = "Cục Mộc";
        } else if (this.cucNumber == 4) {
            cucElementView.setText("Cục Kim");
            cucName = "Cục Kim";
        } else if (this.cucNumber == 5) {
            cucElementView.setText("Cục Thổ");
            cucName = "Cục Thổ";
        } else {
            cucElementView.setText("Cục Hỏa");
            cucName = "Cục Hỏa";
        }

        // Palace-to-view mapping: textView1–4 show palaces 6–9, textView9 and 12 show 5 and 10,
        // textView17 and 20 show 4 and 11, and textView25–28 show 3, 2, 1 and 12.
        palaceText1.setText(mainStarsTop[5]);
        palaceText2.setText(mainStarsTop[6]);
        palaceText3.setText(mainStarsTop[7]);
        palaceText4.setText(mainStarsTop[8]);
        palaceText9.setText(mainStarsTop[4]);
        palaceText12.setText(mainStarsTop[9]);
        palaceText17.setText(mainStarsTop[3]);
        palaceText20.setText(mainStarsTop[10]);
        palaceText25.setText(mainStarsTop[2]);
        palaceText26.setText(mainStarsTop[1]);
        palaceText27.setText(mainStarsTop[0]);
        palaceText28.setText(mainStarsTop[11]);

        // Bottom cells follow the same mapping, with each view id raised by 4.
        palaceText5.setText(mainStarsBottom[5]);
        palaceText6.setText(mainStarsBottom[6]);
        palaceText7.setText(mainStarsBottom[7]);
        palaceText8.setText(mainStarsBottom[8]);
        palaceText13.setText(mainStarsBottom[4]);
        palaceText16.setText(mainStarsBottom[9]);
        palaceText21.setText(mainStarsBottom[3]);
        palaceText24.setText(mainStarsBottom[10]);
        palaceText29.setText(mainStarsBottom[2]);
        palaceText30.setText(mainStarsBottom[1]);
        palaceText31.setText(mainStarsBottom[0]);
        palaceText32.setText(mainStarsBottom[11]);

        // Role names use ids 41–56 in the same palace order: 41–44 for 6–9, 45 and 48 for 5 and
        // 10, 49 and 52 for 4 and 11, and 53–56 for 3, 2, 1 and 12.
        palaceText41.setText(arrList.get(5));
        palaceText42.setText(arrList.get(6));
        palaceText43.setText(arrList.get(7));
        palaceText44.setText(arrList.get(8));
        palaceText45.setText(arrList.get(4));
        palaceText48.setText(arrList.get(9));
        palaceText49.setText(arrList.get(3));
        palaceText52.setText(arrList.get(10));
        palaceText53.setText(arrList.get(2));
        palaceText54.setText(arrList.get(1));
        palaceText55.setText(arrList.get(0));
        palaceText56.setText(arrList.get(11));

        String oop = "";
        if (yinYangFlag == 1) {
            oop = "Dương";
        } else {
            oop = "Âm";
        }

        // Both tables are indexed by the year branch dhd.
        String menhStars[] = {"Tham Lang", "Cự Môn", "Lộc Tồn", "Văn Khúc", "Liêm Trinh", "Vũ Khúc", "Phá Quân", "Vũ Khúc", "Liêm Trinh", "Văn Khúc", "Lộc Tồn", "Cự Môn"};
        String mainChartStars[] = {"Linh Tinh", "Thiên Tướng", "Thiên Lương", "Thiên Đồng", "Văn Xương", "Thiên Cơ", "Hỏa Tinh", "Thiên Tướng", "Thiên Lương", "Thiên Đồng", "Văn Xương", "Thiên Cơ"};

        String s1 = menhStars[dhd];
        String s2 = mainChartStars[dhd];
        // refreshFlag 1 forces the plain text. Otherwise the saved label is prefixed only when all
        // five inputs equal the loaded record, and savedDay stays 0 until a record is loaded.
        if (refreshFlag == 1) {
            statusView.setText(oop + " " + sex1 + ", sinh ngày " + lunarDay + "/" + lunarMonth + "/" + yearStem + " " + yearBranch + " giờ " + hour1);
            refreshFlag = 0;
        } else {
            if (day1 == this.savedDay && month1 == this.savedMonth && year1 == this.savedYear && hour1.equals(savedArgs[3]) && sex1.equals(savedArgs[4])) {
                statusView.setText(savedArgs[5] + ", " + oop + " " + sex1 + ", ngày " + lunarDay + "/" + lunarMonth + "/" + yearStem + " " + yearBranch + " giờ " + hour1);
            } else {
                statusView.setText(oop + " " + sex1 + ", sinh ngày " + lunarDay + "/" + lunarMonth + "/" + yearStem + " " + yearBranch + " giờ " + hour1);
            }
        }

        // chartSummary follows the same rule but ignores refreshFlag; it is sent to ThienBan as
        // "ten".
        if (day1 == this.savedDay && month1 == this.savedMonth && year1 == this.savedYear && hour1.equals(savedArgs[3]) && sex1.equals(savedArgs[4])) {
            chartSummary = savedArgs[5] + ", " + oop + " " + sex1 + ", ngày " + lunarDay + "/" + lunarMonth + "/" + yearStem + " " + yearBranch + " giờ " + hour1;
        } else {
            chartSummary = oop + " " + sex1 + ", sinh ngày " + lunarDay + "/" + lunarMonth + "/" + yearStem + " " + yearBranch + " giờ " + hour1;
        }
        starMenhView.setText("Sao chủ mệnh : " + s1);
        starThanView.setText("Sao chủ thân : " + s2);
        // Example: yinYangFlag 1 (even stem) with menhCung 3 gives thuận lý, while with menhCung
        // 12 it gives nghịch lý.
        if (yinYangFlag == 1 && (menhCung % 2 == 1)
                || yinYangFlag == 3 && (menhCung % 2 == 0)) {
            yinYangLabel = "Âm dương thuận lý";
        } else {
            yinYangLabel = "Âm dương nghịch lý";
        }
        yinYangView.setText(yinYangLabel);

        String thanCucRelation[][] = {{"Mệnh Cục bình hòa", "Mệnh khắc Cục", "Cục khắc Mệnh", "Mệnh sinh Cục", "Cục sinh Mệnh"},
                {"Cục sinh Mệnh", "Mệnh sinh Cục", "Mệnh khắc Cục", "Mệnh Cục bình hòa", "Cục khắc Mệnh"},
                {"Cục khắc Mệnh", "Mệnh Cục bình hòa", "Mệnh sinh Cục", "Cục sinh Mệnh", "Mệnh khắc Cục"},
                {"Mệnh khắc Cục", "Cục sinh Mệnh", "Mệnh Cục bình hòa", "Cục khắc Mệnh", "Mệnh sinh Cục"},
                {"Mệnh sinh Cục", "Cục khắc Mệnh", "Cục sinh Mệnh", "Mệnh khắc Cục", "Mệnh Cục bình hòa"}};

        // Row by menhElement 1–5 and column by hseCuc 1–5, both already limited to that range
        // above.
        menhCucRelation = thanCucRelation[menhElement - 1][hseCuc - 1];
        relationView.setText(menhCucRelation);
        bodyLabelView.setText("Thân cư : " + thanName);
        // Stores the numeric inputs and the raw hourText. Both callers overwrite these entries
        // right after: calculateFromInput with the spinner strings and hour prefix, and
        // onActivityResult with the saved record.
        chartInput[0] = String.valueOf(day1);
        chartInput[1] = String.valueOf(month1);
        chartInput[2] = String.valueOf(year1);
        chartInput[3] = hourText;
        chartInput[4] = sex1;

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent i) {
        // Only a pick from ListSavedItems (request 1) with result code 3 is handled. The extras
        // must hold "giz" with at least six entries, the first three parseable as ints.
        if (requestCode == 1) {
            if (resultCode == 3) {
                Bundle z = i.getExtras();
                savedArgs = z.getStringArray("giz");
                savedDay = Integer.parseInt(savedArgs[0]);
                savedMonth = Integer.parseInt(savedArgs[1]);
                savedYear = Integer.parseInt(savedArgs[2]);
                this.yearInput.setText(savedArgs[2]);
                int a = 0;
                int b = 0;
                int c = 0;
                // Sex spinner position is 1 for "Nam" and 0 otherwise. The hour position is the
                // diaChi index of savedArgs[3], or 0 if none matches. Day and month positions are
                // value minus 1, which requires those lists to start at 1.
                if (savedArgs[4].equals("Nam")) {
                    a = 1;
                }
                for (int w = 0; w < 12; w++) {
                    if (savedArgs[3].equals(diaChi[w])) {
                        b = w;
                    }
                }
                c = savedDay - 1;
                int d = savedMonth - 1;

                // chartReady is set before buildChart so that openChartDetails accepts the
                // restored chart.
                chartReady = 1;
                refreshFlag = 0;
                daySpinner.setSelection(c);
                monthSpinner.setSelection(d);
                sexSpinner.setSelection(a);
                hourSpinner.setSelection(b);

                // The saved year goes straight to buildChart without the range check in
                // calculateFromInput, and the hour is passed as the bare diaChi name.
                buildChart(savedDay, savedMonth, savedYear, diaChi[b], savedArgs[4]);
                // chartInput gets the saved strings, so openChartDetails matches only while the
                // spinners still show these values and the hour spinner text's prefix equals
                // savedArgs[3].
                this.chartInput[0] = savedArgs[0];
                this.chartInput[1] = savedArgs[1];
                this.chartInput[2] = savedArgs[2];
                this.chartInput[3] = savedArgs[3];
                this.chartInput[4] = savedArgs[4];
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity through the same path as the home item.
        exitActivity();
    }

    @Override
    public void onClick(View v) {
        // Each button id leads to one action; any other id does nothing.
        switch (v.getId()) {
            case R.id.cmdAnSao:
                calculateFromInput();
                break;
            case R.id.cmdBook:
                openBook();
                break;
            case R.id.cmdHelp:
                openHelp();
                break;
            case R.id.cmdListSavedItems:
                openSavedItems();
                break;
            case R.id.cmdSave:
                openSaveActivity();
                break;
            case R.id.cmdXemLaSo:
                openChartDetails();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before bindClickListeners and all findViewById calls, since
        // both look views up in this layout.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ansao);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        bindClickListeners();
        // The banner is created only when Config.adsEnabled is set; otherwise adView stays null.
        if (Config.adsEnabled) {
            adView = AdBanner.createBanner(this, R.id.ad_view_container, R.string.admobBannerUnitId, AdBanner.createAdRequest(this));
        }
        sexSpinner = findViewById(R.id.cboSex);
        hourSpinner = findViewById(R.id.cboGioSinh);
        daySpinner = findViewById(R.id.cboNgaySinh);
        monthSpinner = findViewById(R.id.cboThangSinh);

        // Spinner items come from array resources. The day and month lists must be integer
        // strings, because their listeners call Integer.parseInt on the selected text.
        sexAdapter = ArrayAdapter.createFromResource(this, R.array.masSex, android.R.layout.simple_spinner_item);
        hourAdapter = ArrayAdapter.createFromResource(this, R.array.masGio, android.R.layout.simple_spinner_item);
        dayAdapter = ArrayAdapter.createFromResource(this, R.array.masNgay, android.R.layout.simple_spinner_item);
        monthAdapter = ArrayAdapter.createFromResource(this, R.array.masThang, android.R.layout.simple_spinner_item);

        // sex dropdown
        sexSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) {
                // Each listener copies its spinner's current item text into a field that the build
                // and save actions read. The listeners are attached before the adapters are set.
                sexValue = sexSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        sexSpinner.setAdapter(sexAdapter);
        hourSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) {
                hourText = hourSpinner.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        hourSpinner.setAdapter(hourAdapter);

        daySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) {

                daySelection = daySpinner.getSelectedItem().toString();
                // A non-numeric item would throw here, outside any catch.
                selectedDay = Integer.parseInt(daySelection);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        daySpinner.setAdapter(dayAdapter);

        monthSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) {
                monthSelection = monthSpinner.getSelectedItem().toString();
                selectedMonth = Integer.parseInt(monthSelection);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        monthSpinner.setAdapter(monthAdapter);

        // buildChart writes to every view found below, so all of them must be looked up before the
        // first build.
        yearInput = findViewById(R.id.txtNamSinh);
        statusView = findViewById(R.id.txtStatus);
        starMenhView = findViewById(R.id.textView99);
        starThanView = findViewById(R.id.textView14);
        yinYangView = findViewById(R.id.textView499);
        relationView = findViewById(R.id.textView22);
        bodyLabelView = findViewById(R.id.textView23);
        menhElementView = findViewById(R.id.textView46);
        cucElementView = findViewById(R.id.textView10);

        palaceText1 = findViewById(R.id.textView1);
        palaceText2 = findViewById(R.id.textView2);
        palaceText3 = findViewById(R.id.textView3);
        palaceText4 = findViewById(R.id.textView4);
        palaceText9 = findViewById(R.id.textView9);
        palaceText12 = findViewById(R.id.textView12);
        palaceText17 = findViewById(R.id.textView17);
        palaceText20 = findViewById(R.id.textView20);
        palaceText25 = findViewById(R.id.textView25);
        palaceText26 = findViewById(R.id.textView26);
        palaceText27 = findViewById(R.id.textView27);
        palaceText28 = findViewById(R.id.textView28);

        palaceText5 = findViewById(R.id.textView5);
        palaceText6 = findViewById(R.id.textView6);
        palaceText7 = findViewById(R.id.textView7);
        palaceText8 = findViewById(R.id.textView8);
        palaceText13 = findViewById(R.id.textView13);
        palaceText16 = findViewById(R.id.textView16);
        palaceText21 = findViewById(R.id.textView21);
        palaceText24 = findViewById(R.id.textView24);
        palaceText29 = findViewById(R.id.textView29);
        palaceText30 = findViewById(R.id.textView30);
        palaceText31 = findViewById(R.id.textView31);
        palaceText32 = findViewById(R.id.textView32);

        palaceText41 = findViewById(R.id.textView41);
        palaceText42 = findViewById(R.id.textView42);
        palaceText43 = findViewById(R.id.textView43);
        palaceText44 = findViewById(R.id.textView44);
        palaceText45 = findViewById(R.id.textView45);
        palaceText48 = findViewById(R.id.textView48);
        palaceText49 = findViewById(R.id.textView49);
        palaceText52 = findViewById(R.id.textView52);
        palaceText53 = findViewById(R.id.textView53);
        palaceText54 = findViewById(R.id.textView54);
        palaceText55 = findViewById(R.id.textView55);
        palaceText56 = findViewById(R.id.textView56);

        // buildChart makes this table visible.
        chartTable = findViewById(R.id.tblThienBan);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflates the share menu and gives its ShareActionProvider the intent built by
        // AppUtils.createShareIntent.
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.mnushare, menu);
        final MenuItem item = menu
                .findItem(R.id.menu_item_share);
        final ShareActionProvider provider = (ShareActionProvider) MenuItemCompat
                .getActionProvider(item);
        provider.setShareIntent(AppUtils.createShareIntent(AnSao.this));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            // Home (up) closes this screen like the back button, and super is still called
            // afterwards.
            case android.R.id.home:
                exitActivity();

                break;

        }
        return super.onOptionsItemSelected(item);
    }

}
