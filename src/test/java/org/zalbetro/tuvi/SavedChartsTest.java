/*
 * Robolectric tests for saved birth charts. They are stored one per line in the app's
 * listsaveditems.txt as name, sex, day/month/year and hour. Save appends a line from either chart
 * screen. ListSavedItems, started for result with request code 1, can select, delete, open
 * Modified to rewrite a line, or return result code 3 to load an entry back into the chart screen.
 * That screen then refills its form and, for AnSaoN, redraws. The helpers seed and read the file
 * directly and route results to the chart by hand through its shadow.
 */
package org.zalbetro.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedChartsTest {

    /**
     * Seeded lines use the same format Save writes; a name may itself hold commas, as the last
     * test shows.
     */
    private static final String LAN = "Lan, Nữ, ngày 2/2/1984, giờ Tý";
    private static final String MINH = "Minh, Nam, ngày 20/8/1975, giờ Thân";

    /**
     * The file sits in the app's private files directory.
     */
    private static File savedFile() {
        return RuntimeEnvironment.getApplication().getFileStreamPath("listsaveditems.txt");
    }

    private static List<String> savedLines() throws Exception {
        return Files.readAllLines(savedFile().toPath(), StandardCharsets.UTF_8);
    }

    private static void writeSaved(String... lines) throws Exception {
        // Creating the files directory first lets the write work in a fresh test environment.
        savedFile().getParentFile().mkdirs();
        Files.write(savedFile().toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
    }

    private static Save saveScreenFrom(Activity chart) {
        // cmdSave on a chart returns the intent that starts Save for the current form.
        return Screens.start(Save.class, Screens.click(chart, R.id.cmdSave));
    }

    /** Opens the saved list from a chart screen and taps an entry. */
    private static ListSavedItems savedListFrom(Activity chart, int position) {
        Screens.click(chart, R.id.cmdListSavedItems);
        // The list is opened for a result under request code 1, which loadBack later answers.
        ShadowActivity.IntentForResult request = shadowOf(chart).getNextStartedActivityForResult();
        assertEquals(1, request.requestCode);
        ListSavedItems list = Screens.start(ListSavedItems.class, request.intent);
        // A negative position opens the list with nothing selected.
        if (position >= 0) {
            ((ListView) list.findViewById(R.id.list)).performItemClick(null, position, position);
        }
        return list;
    }

    private static void loadBack(Activity chart, ListSavedItems list) {
        // The result is handed to the chart by hand through receiveResult, with code 3 and the
        // list's result intent, and then idled so the chart can apply it.
        list.findViewById(R.id.cmdSave).performClick();
        assertEquals(3, shadowOf(list).getResultCode());
        shadowOf(chart).receiveResult(list.getIntent(), 3, shadowOf(list).getResultIntent());
        Screens.idle();
    }

    @Test
    public void saveAppendsOneLineFromEitherChartScreenAndNeedsAName() throws Exception {
        AnSaoN chartN = Screens.fromMenu(R.id.cmdAnSao, AnSaoN.class);
        ChartTest.fillBirth(chartN, "1990");
        Save save = saveScreenFrom(chartN);
        // Saving without a name raises a toast and creates no file.
        assertEquals("Bạn chưa nhập tên", Screens.toastAfter(save, R.id.cmdSave_Save));
        assertFalse(savedFile().exists());
        // Home closes Save without writing anything.
        save.findViewById(R.id.cmdSave_Home).performClick();
        assertTrue(save.isFinishing());
        assertFalse(savedFile().exists());

        save = saveScreenFrom(chartN);
        ((EditText) save.findViewById(R.id.e1)).setText("Hùng");
        // Once a name is given, saving raises a toast and closes the screen.
        assertEquals("Dữ liệu đã được lưu", Screens.toastAfter(save, R.id.cmdSave_Save));
        assertTrue(save.isFinishing());

        // AnSao writes the same format, so both appends land in order in one file. Each line reads
        // 5/3/1990 from spinner indexes 4 and 2, with hour Mão.
        AnSao chart = ChartTest.legacyScreen();
        ChartTest.fillBirth(chart, "1990");
        save = saveScreenFrom(chart);
        ((EditText) save.findViewById(R.id.e1)).setText("Hà");
        save.findViewById(R.id.cmdSave_Save).performClick();
        assertEquals(Arrays.asList("Hùng, Nam, ngày 5/3/1990, giờ Mão", "Hà, Nam, ngày 5/3/1990, giờ Mão"), savedLines());
    }

    @Test
    public void savedListNeedsASelectionAndDeletesFromListAndFile() throws Exception {
        writeSaved(LAN, MINH, "Hoa, Nữ, ngày 1/1/2000, giờ Ngọ");
        AnSaoN chart = Screens.fromMenu(R.id.cmdAnSao, AnSaoN.class);
        ListSavedItems list = savedListFrom(chart, -1);
        ListView view = list.findViewById(R.id.list);
        assertEquals(3, view.getCount());
        // Every action button demands a selection first.
        for (int button : new int[]{R.id.cmdDelete, R.id.cmdListSavedItems, R.id.cmdSave}) {
            assertEquals("Bạn chưa chọn đối tượng", Screens.toastAfter(list, button));
        }
        // Deleting the second row removes it from both the file and the adapter and clears the
        // selection, so a second delete toasts again.
        view.performItemClick(null, 1, 1);
        assertEquals("Dữ liệu đã được xóa", Screens.toastAfter(list, R.id.cmdDelete));
        assertEquals(Arrays.asList(LAN, "Hoa, Nữ, ngày 1/1/2000, giờ Ngọ"), savedLines());
        assertEquals(2, view.getAdapter().getCount());
        assertEquals("Bạn chưa chọn đối tượng", Screens.toastAfter(list, R.id.cmdDelete));

        // A temporary file that can't be written leaves the list file whole and says so.
        File temp = RuntimeEnvironment.getApplication().getFileStreamPath("danh2.txt");
        // danh2.txt is replaced by a directory of that name, so the temporary file cannot be
        // written.
        assertTrue(temp.delete() && new File(temp, "busy").mkdirs());
        view.performItemClick(null, 0, 0);
        assertEquals("Dữ liệu chưa được xóa", Screens.toastAfter(list, R.id.cmdDelete));
        assertEquals(Arrays.asList(LAN, "Hoa, Nữ, ngày 1/1/2000, giờ Ngọ"), savedLines());
    }

    @Test
    public void anEntryLoadsBackIntoAnSaoNAndIsDrawn() throws Exception {
        writeSaved(LAN, MINH);
        AnSaoN chart = Screens.fromMenu(R.id.cmdAnSao, AnSaoN.class);
        ((EditText) chart.findViewById(R.id.txtNamXemHan)).setText("2026");
        // Loading the second entry, 20/8/1975 at hour Thân, sets zero-based positions 19, 7 and 8
        // and sex index 1, then redraws the inline chart for 1975.
        loadBack(chart, savedListFrom(chart, 1));
        assertEquals(19, ((Spinner) chart.findViewById(R.id.cboNgaySinh)).getSelectedItemPosition());
        assertEquals(7, ((Spinner) chart.findViewById(R.id.cboThangSinh)).getSelectedItemPosition());
        assertEquals(8, ((Spinner) chart.findViewById(R.id.cboGioSinh)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) chart.findViewById(R.id.cboSex)).getSelectedItemPosition());
        assertEquals("1975", ChartTest.text(chart, R.id.txtNamSinh));
        String html = shadowOf((WebView) chart.findViewById(R.id.wvThienBanMini)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<div>Năm: 1975 (1975) - Ất Mão</div>"));
    }

    @Test
    public void anEntrySavedFromAnSaoNLoadsBackIntoAnSaoWithItsHour() throws Exception {
        AnSaoN chartN = Screens.fromMenu(R.id.cmdAnSao, AnSaoN.class);
        ChartTest.fillBirth(chartN, "1975");
        ((Spinner) chartN.findViewById(R.id.cboGioSinh)).setSelection(8);
        Screens.idle();
        Save save = saveScreenFrom(chartN);
        ((EditText) save.findViewById(R.id.e1)).setText("Lê, Minh");
        // The comma inside the name is stored unchanged, so this line has one more comma-separated
        // field than usual.
        save.findViewById(R.id.cmdSave_Save).performClick();
        assertEquals(Arrays.asList("Lê, Minh, Nam, ngày 5/3/1975, giờ Thân"), savedLines());

        AnSao chart = ChartTest.legacyScreen();
        // AnSao must still recover hour index 8 from that line. cmdXemLaSo then passes the hour
        // name under the gio extra.
        loadBack(chart, savedListFrom(chart, 0));
        assertEquals(8, ((Spinner) chart.findViewById(R.id.cboGioSinh)).getSelectedItemPosition());
        assertEquals("1975", ChartTest.text(chart, R.id.txtNamSinh));
        assertTrue(ChartTest.text(chart, R.id.txtStatus).startsWith("Lê, Minh, "));
        assertTrue(ChartTest.text(chart, R.id.txtStatus).endsWith("giờ Thân"));
        Intent details = Screens.click(chart, R.id.cmdXemLaSo);
        assertEquals(ThienBan.class.getName(), details.getComponent().getClassName());
        assertEquals("Thân", details.getStringExtra("gio"));
    }

    @Test
    public void modifiedRewritesTheEditedEntryAndChecksTheYear() throws Exception {
        writeSaved(LAN, MINH, "Hoa, Nữ, ngày 1/1/2000, giờ Ngọ");
        ListSavedItems list = savedListFrom(ChartTest.legacyScreen(), 1);
        Modified edit = Screens.start(Modified.class, Screens.click(list, R.id.cmdListSavedItems));
        assertEquals("Minh", ChartTest.text(edit, R.id.e2));
        assertEquals("1975", ChartTest.text(edit, R.id.e));
        // In Modified, spin1 shows the day, cboGioSinh the month, cboNgaySinh the hour and
        // cboThangSinh the sex.
        assertEquals("20", ((Spinner) edit.findViewById(R.id.spin1)).getSelectedItem());
        assertEquals("8", ((Spinner) edit.findViewById(R.id.cboGioSinh)).getSelectedItem());
        assertEquals("Thân", ((Spinner) edit.findViewById(R.id.cboNgaySinh)).getSelectedItem());
        assertEquals("Nam", ((Spinner) edit.findViewById(R.id.cboThangSinh)).getSelectedItem());

        EditText year = edit.findViewById(R.id.e);
        year.setText("20001");
        // Each invalid form, whether year too large, malformed year or empty name, raises its own
        // toast and leaves the file untouched.
        assertEquals("Năm không được lớn hơn 20000", Screens.toastAfter(edit, R.id.cmdSave_Save));
        year.setText("19x5");
        assertEquals("Năm nhập vào không hợp lệ", Screens.toastAfter(edit, R.id.cmdSave_Save));
        ((EditText) edit.findViewById(R.id.e2)).setText("");
        assertEquals("Bạn chưa nhập tên", Screens.toastAfter(edit, R.id.cmdSave_Save));
        assertEquals(Arrays.asList(LAN, MINH, "Hoa, Nữ, ngày 1/1/2000, giờ Ngọ"), savedLines());

        ((EditText) edit.findViewById(R.id.e2)).setText("Minh Anh");
        year.setText("1976");
        ((Spinner) edit.findViewById(R.id.cboNgaySinh)).setSelection(9);
        // Hour index 9 gives Dậu. Saving rewrites only the second line in place and returns to
        // ListSavedItems.
        Screens.idle();
        Intent back = Screens.click(edit, R.id.cmdSave_Save);
        assertEquals(ListSavedItems.class.getName(), back.getComponent().getClassName());
        assertEquals(Arrays.asList(LAN, "Minh Anh, Nam, ngày 20/8/1976, giờ Dậu", "Hoa, Nữ, ngày 1/1/2000, giờ Ngọ"), savedLines());

        // A name that holds a comma opens whole and is written back unchanged.
        writeSaved("Lê, Văn Minh, Nam, ngày 20/8/1975, giờ Thân");
        // Everything before the sex field is read as the name, so the comma inside it survives the
        // round trip.
        edit = Screens.start(Modified.class, Screens.click(savedListFrom(ChartTest.legacyScreen(), 0), R.id.cmdListSavedItems));
        assertEquals("Lê, Văn Minh", ChartTest.text(edit, R.id.e2));
        Screens.click(edit, R.id.cmdSave_Save);
        assertEquals(Arrays.asList("Lê, Văn Minh, Nam, ngày 20/8/1975, giờ Thân"), savedLines());
    }
}
