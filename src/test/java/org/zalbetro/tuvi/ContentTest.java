/*
 * Robolectric tests for the reading screens. ListStory lists the entries of a menu asset and opens
 * either a nested list or a DisplayStory page. DisplayStory pages through its list and wraps at
 * both ends. XemTongQuat builds an HTML report that DisplayHTML shows, and help loads its page by
 * URL. The private helpers read titles from the adapter's ListEntry items and page HTML from the
 * WebView shadow; pick clicks a row and returns the intent that the list started.
 */
package org.zalbetro.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    private static ListView list(ListStory screen) {
        return screen.findViewById(R.id.lstStory);
    }

    /**
     * Reads the title from the adapter item at that position, not from a row view.
     */
    private static String title(ListStory screen, int position) {
        return ((ListEntry) list(screen).getItemAtPosition(position)).getTitle();
    }

    private static Intent pick(ListStory screen, int position) {
        // Passes no view and uses the position as the row id. The started intent is popped from
        // the shadow, so each call consumes one start.
        list(screen).performItemClick(null, position, position);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Throws NullPointerException if the story never loaded a page, since the last load record is
     * then null.
     */
    private static String page(DisplayStory story) {
        return shadowOf((WebView) story.findViewById(R.id.wvStoryData)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void bookListsItsEntriesAndHidesNone() {
        ListStory book = Screens.fromMenu(R.id.cmdBook, ListStory.class);
        assertEquals(book.getString(R.string.cmdBook), book.getTitle().toString());
        // The top-level book asset yields exactly two entries, kept in file order.
        assertEquals(2, list(book).getCount());
        assertEquals("Chính tinh", title(book, 0));
        assertEquals("Mười hai cung", title(book, 1));
    }

    @Test
    public void searchFiltersByTitleOrDescriptionAndClearEmptiesTheField() {
        ListStory book = Screens.fromMenu(R.id.cmdBook, ListStory.class);
        EditText field = book.findViewById(R.id.txtListSearch);
        // Search ignores case: upper-case CUNG matches the second title.
        field.setText("CUNG");
        Screens.click(book, R.id.cmdListSearch);
        assertEquals(1, list(book).getCount());
        assertEquals("Mười hai cung", title(book, 0));
        // A dialog reports the number of hits through the msgSearchComplete format, here 1.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(String.format(book.getString(R.string.msgSearchComplete), 1), shadowOf(dialog).getMessage().toString());
        // Neither title contains this phrase, so the first entry must be matched through its
        // description.
        field.setText("các sao");
        Screens.click(book, R.id.cmdListSearch);
        assertEquals("Chính tinh", title(book, 0));
        // Clear empties the search field.
        Screens.click(book, R.id.cmdListClearSearch);
        assertEquals("", field.getText().toString());
    }

    @Test
    public void listEntryOpensNestedListAndHtmlEntryOpensStoryThatWrapsAround() {
        ListStory book = Screens.fromMenu(R.id.cmdBook, ListStory.class);
        // The first entry is a list entry, so picking it opens a nested ListStory titled after it,
        // with three entries.
        ListStory nested = Screens.start(ListStory.class, pick(book, 0));
        assertEquals("Chính tinh", nested.getTitle().toString());
        assertEquals(3, list(nested).getCount());

        // The second nested entry is an HTML entry, so its intent goes to DisplayStory.
        Intent open = pick(nested, 1);
        assertEquals(DisplayStory.class.getName(), open.getComponent().getClassName());
        DisplayStory story = Screens.start(DisplayStory.class, open);
        assertEquals("Sao Thiên Phủ", story.getTitle().toString());
        assertTrue(page(story).contains("Thiên Phủ hành Thổ"));
        // Next from index 1 goes to index 2, then wraps from the last entry to index 0.
        Screens.click(story, R.id.cmdStoryNext);
        assertEquals("Sao Thái Dương", story.getTitle().toString());
        Screens.click(story, R.id.cmdStoryNext);
        assertEquals("Sao Tử Vi", story.getTitle().toString());
        assertTrue(page(story).contains("Tử Vi là sao đứng đầu"));
        // Previous from index 0 wraps back to the last entry.
        Screens.click(story, R.id.cmdStoryPrevious);
        assertEquals("Sao Thái Dương", story.getTitle().toString());
        // No interstitial ever loads, so Back just closes the story.
        story.onBackPressed();
        assertTrue(story.isFinishing());

        // A start index past the list still pages into it; a list that can't be read leaves the buttons idle.
        DisplayStory past = Screens.start(DisplayStory.class, new Intent(open).putExtra("2", 3));
        // With extra "2" set to 3 on a three-entry list, Next lands on index 1. That is 3 + 1 = 4
        // wrapped by the count of 3.
        Screens.click(past, R.id.cmdStoryNext);
        assertEquals("Sao Thiên Phủ", past.getTitle().toString());
        // Extra "1" here names a list asset that cannot be read, so Previous has nothing to page
        // to and no data is ever loaded.
        DisplayStory unread = Screens.start(DisplayStory.class, new Intent(open).putExtra("1", "book/none.xz"));
        Screens.click(unread, R.id.cmdStoryPrevious);
        assertNull(shadowOf((WebView) unread.findViewById(R.id.wvStoryData)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void tuViTronDoiListsItsStories() {
        ListStory list = Screens.fromMenu(R.id.cmdTuViTronDoi, ListStory.class);
        // The second book lists three stories; its third opens the Canh Ngọ story.
        assertEquals(3, list(list).getCount());
        DisplayStory story = Screens.start(DisplayStory.class, pick(list, 2));
        assertEquals("Tuổi Canh Ngọ", story.getTitle().toString());
        assertTrue(page(story).contains("Lộ Bàng Thổ"));
    }

    @Test
    public void xemTongQuatGivesLunarDateCanChiNapAmAndFiveReadings() {
        XemTongQuat screen = Screens.fromMenu(R.id.cmdXemTongQuat, XemTongQuat.class);
        ((Spinner) screen.findViewById(R.id.cboNgaySinh)).setSelection(1);
        ((Spinner) screen.findViewById(R.id.cboThangSinh)).setSelection(1);
        EditText year = screen.findViewById(R.id.txtNamSinh);
        // The year field is still empty, so the click raises msgYearIncorrect instead of building
        // a report.
        assertEquals(screen.getString(R.string.msgYearIncorrect), Screens.toastAfter(screen, R.id.cmdXemTongQuat_Xem));

        // Day and month index 1 with year 1984 give 2/2/1984, which is lunar 1/1 of Giáp Tí.
        // RulesTest checks the same date in the calendar case.
        year.setText("1984");
        Intent report = Screens.click(screen, R.id.cmdXemTongQuat_Xem);
        String html = report.getStringExtra("data");
        assertTrue(html, html.contains("Dương lịch: 2/2/1984. Âm lịch: ngày 1 tháng 1 năm Giáp Tí. Mệnh: Hải Trung Kim."));
        assertTrue(html.contains("Can Giáp thuộc hành Mộc, là dương can.<br>"));
        assertTrue(html.contains("Tuổi Tí, cầm tinh con Chuột"));
        assertTrue(html.contains("Sinh tháng Dần (tháng 1 âm lịch)"));
        assertTrue(html.contains("Sinh ngày 1 âm lịch"));
        assertTrue(html.contains("Sinh giờ Tí (23h-1h)"));
        // Line breaks in the report must appear as <br>, and no escaped backslash-n text may reach
        // the page.
        assertFalse(html.contains("\\n"));

        // DisplayHTML shows the data extra unchanged and leaves Refresh INVISIBLE for a report,
        // unlike the chart page.
        DisplayHTML shown = Screens.start(DisplayHTML.class, report);
        assertEquals(html, shadowOf((WebView) shown.findViewById(R.id.webData)).getLastLoadDataWithBaseURL().data);
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.cmdHTMLRefresh).getVisibility());
    }

    @Test
    public void helpLoadsTheAboutPage() throws Exception {
        DisplayHTML help = Screens.fromMenu(R.id.cmdHelp, DisplayHTML.class);
        // Help loads its page by URL rather than as data. The asset itself is read back through
        // StreamUtils and decoded as UTF-8.
        assertEquals("file:///android_asset/help/about.htm", shadowOf((WebView) help.findViewById(R.id.webData)).getLastLoadedUrl());
        assertTrue(new String(lib.common.util.StreamUtils.readBytes(help.getAssets().open("help/about.htm")), "UTF-8").contains("Tử Vi"));
    }
}
