/*
 * Robolectric tests for the two birth-chart screens. Each test fills the same birth form through
 * fillBirth, presses buttons through the Screens helpers, and checks toasts, view text, span
 * colours and the HTML handed to the WebView shadows. AnSaoN is reached from the main menu and
 * draws an inline chart, then sends a full chart to DisplayHTML. AnSao is found through its own
 * launcher entry; it fills a table and passes the last built chart to ThienBan. fillBirth, text
 * and legacyScreen are package-visible so that SavedChartsTest can reuse them on the same screens.
 */
package org.zalbetro.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    /** 5/3/1990, hour Mão, Nam: lunar 9/2 Canh Ngọ. */
    static void fillBirth(Activity screen, String year) {
        ((Spinner) screen.findViewById(R.id.cboNgaySinh)).setSelection(4);
        ((Spinner) screen.findViewById(R.id.cboThangSinh)).setSelection(2);
        ((Spinner) screen.findViewById(R.id.cboGioSinh)).setSelection(3);
        ((Spinner) screen.findViewById(R.id.cboSex)).setSelection(1);
        ((EditText) screen.findViewById(R.id.txtNamSinh)).setText(year);
        // Spinner positions are zero-based, so 4, 2 and 3 select the fifth day, third month and
        // fourth hour, and 1 selects the second sex entry. The year goes in as free text, so
        // callers can pass an empty or malformed year to reach the validation paths. fillBirth
        // idles before returning, so the selections are settled before any click.
        Screens.idle();
    }

    /**
     * Converting to a plain string drops any spans; firstColour reads those separately.
     */
    static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    /**
     * Finds the first occurrence of line in the view's spanned text and returns the colour of the
     * first ForegroundColorSpan over that range. If no span covers it, the [0] index throws and
     * the test fails.
     */
    private static int firstColour(Activity screen, int viewId, String line) {
        Spanned text = (Spanned) ((TextView) screen.findViewById(viewId)).getText();
        int start = text.toString().indexOf(line);
        return text.getSpans(start, start + line.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    /** AnSao is started from its own launcher entry. */
    static AnSao legacyScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // Queries every MAIN/LAUNCHER activity of this package, so this passes only while the
        // manifest gives AnSao a launcher entry of its own.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (entry.activityInfo.name.equals(AnSao.class.getName())) {
                // The entry's label must equal the cmdAnSao string, so a mismatch between manifest
                // label and resources fails here.
                assertEquals(app.getString(R.string.cmdAnSao), entry.loadLabel(app.getPackageManager()).toString());
                // Starts AnSao with a copy of the launcher intent aimed at that class, the way a
                // launcher tap would.
                return Screens.start(AnSao.class, new Intent(launcher).setClassName(app, entry.activityInfo.name));
            }
        }
        // Reached only when no launcher entry names AnSao.
        throw new AssertionError("AnSao has no launcher entry");
    }

    @Test
    public void anSaoNDrawsTheInlineChartAndRefusesAnEmptyYear() {
        AnSaoN screen = Screens.fromMenu(R.id.cmdAnSao, AnSaoN.class);
        ShadowWebView mini = shadowOf((WebView) screen.findViewById(R.id.wvThienBanMini));
        // An empty year must raise msgYearIncorrect and leave the inline WebView with no data
        // loaded at all.
        fillBirth(screen, "");
        assertEquals(screen.getString(R.string.msgYearIncorrect), Screens.toastAfter(screen, R.id.cmdAnSao));
        assertNull(mini.getLastLoadDataWithBaseURL());

        fillBirth(screen, "1990");
        ((EditText) screen.findViewById(R.id.txtNamXemHan)).setText("2026");
        // With birth year 1990 and viewing year 2026, the click loads the inline chart. Its header
        // pairs each solar value with the lunar one in brackets, so day 5 shows (9) and month 3
        // shows (2), matching lunar 9/2.
        Screens.click(screen, R.id.cmdAnSao);
        String html = mini.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<div>Năm: 1990 (1990) - Canh Ngọ</div><div>Tháng: 3 (2) - Kỷ Mão</div><div>Ngày: 5 (9) - Kỷ Tỵ</div><div>Giờ: Đinh Mão</div>"));
        // Each listed palace label and each main star with its bracketed letter must appear
        // somewhere in the page; the assertion message names the missing one.
        for (String shown : new String[]{"<b>Mệnh</b>", "<b>Quan lôc</b>", "<b>Tài bạch</b>", "Tử Vi (B)", "Thiên Phủ (V)", "Thất Sát (H)", "Phá Quân (H)"}) {
            assertTrue(shown, html.contains(shown));
        }
    }

    @Test
    public void anSaoNOpensTheFullChartInDisplayHtml() {
        AnSaoN screen = Screens.fromMenu(R.id.cmdAnSao, AnSaoN.class);
        fillBirth(screen, "1990");
        ((EditText) screen.findViewById(R.id.txtNamXemHan)).setText("2026");
        // cmdXemLaSo does not draw inline. It returns an intent for DisplayHTML that carries the
        // chart and a scale extra of 64.
        Intent full = Screens.click(screen, R.id.cmdXemLaSo);
        assertEquals(DisplayHTML.class.getName(), full.getComponent().getClassName());
        assertEquals(64, full.getIntExtra("scale", 0));

        // Starting DisplayHTML from that intent loads the chart against the res asset folder, so
        // references inside the page resolve there.
        DisplayHTML shown = Screens.start(DisplayHTML.class, full);
        assertEquals("Xem la so", shown.getTitle().toString());
        ShadowWebView page = shadowOf((WebView) shown.findViewById(R.id.webData));
        ShadowWebView.LoadDataWithBaseURL first = page.getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/res/", first.baseUrl);
        assertTrue(first.data.contains("<i>mau.Tí</i>") && first.data.contains("Tử Vi (B)"));
        View refresh = shown.findViewById(R.id.cmdHTMLRefresh);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        // Refresh records a new load whose data equals the first, so the page is reloaded from the
        // same string rather than rebuilt differently.
        refresh.performClick();
        assertNotSame(first, page.getLastLoadDataWithBaseURL());
        assertEquals(first.data, page.getLastLoadDataWithBaseURL().data);

        // In a Nhâm year Hóa Khoa sits with Tả Phù.
        fillBirth(screen, "1992");
        // Splitting the data extra at each palace table start gives one piece per palace, plus
        // whatever comes before the first table. Every piece must hold both star names or neither.
        for (String palace : Screens.click(screen, R.id.cmdXemLaSo).getStringExtra("data").split("<table border='0'")) {
            assertEquals(palace.contains("Tả Phù"), palace.contains("Hóa Khoa"));
        }
    }

    @Test
    public void anSaoFillsTheTableAndChecksTheYear() {
        // The table stays hidden until a chart has been built.
        AnSao screen = legacyScreen();
        assertEquals(View.GONE, screen.findViewById(R.id.tblThienBan).getVisibility());
        // Each invalid year raises its own toast: empty, above 20000, below -5000, and a letter O
        // typed in place of a zero.
        fillBirth(screen, "");
        assertEquals("Bạn chưa nhập năm sinh", Screens.toastAfter(screen, R.id.cmdAnSao));
        fillBirth(screen, "20001");
        assertEquals("Năm không được lớn hơn 20.000", Screens.toastAfter(screen, R.id.cmdAnSao));
        fillBirth(screen, "-5001");
        assertEquals("Năm không được cổ hơn 5000TCN", Screens.toastAfter(screen, R.id.cmdAnSao));
        fillBirth(screen, "199O");
        assertEquals("Dữ liệu nhập vào không hợp lệ", Screens.toastAfter(screen, R.id.cmdAnSao));
        // Failed validation never reveals the table.
        assertEquals(View.GONE, screen.findViewById(R.id.tblThienBan).getVisibility());

        fillBirth(screen, "1990");
        // For 1990 the status line joins the yin-yang and sex label, the lunar date 9/2/Canh Ngọ
        // and the hour. Each fixed textViewNN id holds one cell of the table.
        Screens.click(screen, R.id.cmdAnSao);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tblThienBan).getVisibility());
        assertEquals("Dương Nam, sinh ngày 9/2/Canh Ngọ giờ Mão", text(screen, R.id.txtStatus));
        assertEquals("Mệnh", text(screen, R.id.textView55));
        assertEquals("Sao chủ mệnh : Phá Quân", text(screen, R.id.textView99));
        assertEquals("Mệnh Thổ", text(screen, R.id.textView46));
        assertEquals("Cục Hỏa", text(screen, R.id.textView10));
        assertEquals("Cục sinh Mệnh", text(screen, R.id.textView22));
        assertEquals("Thái Âm(H)", text(screen, R.id.textView1));
        assertEquals("Liêm Trinh(M)", text(screen, R.id.textView9));

        // The book and help buttons only return intents. Help passes the about page under extra
        // key "0", the same key MainMenu uses.
        assertEquals(ListStory.class.getName(), Screens.click(screen, R.id.cmdBook).getComponent().getClassName());
        assertEquals("file:///android_asset/help/about.htm", Screens.click(screen, R.id.cmdHelp).getStringExtra("0"));
    }

    @Test
    public void thienBanOpensOnlyForTheLastBuiltChartAndShowsThePalaces() {
        AnSao screen = legacyScreen();
        fillBirth(screen, "1990");
        // Before any chart has been built, cmdXemLaSo refuses with a toast.
        assertEquals("Bạn chưa an sao", Screens.toastAfter(screen, R.id.cmdXemLaSo));
        Screens.click(screen, R.id.cmdAnSao);
        ((Spinner) screen.findViewById(R.id.cboGioSinh)).setSelection(4);
        Screens.idle();
        // Changing the hour after building makes the chart stale, so a different toast asks for it
        // to be built again.
        assertEquals("Bạn chưa an sao lại", Screens.toastAfter(screen, R.id.cmdXemLaSo));
        ((Spinner) screen.findViewById(R.id.cboGioSinh)).setSelection(3);
        // Setting hour index 3 back makes the form match the built chart again, and that alone is
        // enough to open ThienBan without another cmdAnSao.
        Screens.idle();

        // ThienBan starts from the returned intent. Each textView id holds one palace cell, with
        // its lines separated by newlines.
        ThienBan details = Screens.start(ThienBan.class, Screens.click(screen, R.id.cmdXemLaSo));
        assertEquals("MỆNH\nTử Vi(B)\n", text(details, R.id.textViewd8));
        assertEquals("M.Tý\n \n ", text(details, R.id.textViewd9));
        assertEquals("QUAN LỘC\nLiêm Trinh(M)\nThiên Phủ(V)", text(details, R.id.textViewb2));
        assertEquals("Dương Nam, sinh ngày 9/2/Canh Ngọ giờ Mão\nMệnh Thổ\nCục Hỏa", text(details, R.id.textViewb4));
        assertEquals("Cục sinh Mệnh\nThân cư: Di\n", text(details, R.id.textViewc4));
        assertTrue(text(details, R.id.textViewab7).startsWith("Lộc Tồn\nHóa Quyền"));
        // Colours: the palace name blue, its main star by the palette keys, the two star lists by name.
        assertEquals(Color.BLUE, firstColour(details, R.id.textViewd8, "MỆNH"));
        // Colours are taken from the first span over each text, so #ffa700 is checked both on a
        // main star and on the first entry of a star list.
        assertEquals(Color.parseColor("#ffa700"), firstColour(details, R.id.textViewd8, "Tử Vi(B)"));
        assertEquals(Color.parseColor("#ffa700"), firstColour(details, R.id.textViewab7, "Lộc Tồn"));
        assertEquals(Color.RED, firstColour(details, R.id.textViewdd2, "Địa Kiếp"));
    }
}
