/*
 * Edits one saved birth entry in place and writes the whole list back to internal storage.
 * onCreate takes the list and the entry's index from the intent, splits the entry into name,
 * gender, day, month, year and hour, and preselects the four spinners and two text fields with
 * them. Each spinner's selection listener keeps a field in step with its choice. The save button
 * rebuilds the entry from those fields, replaces it in the list, rewrites the storage files and
 * returns to ListSavedItems, while the home button returns there without saving.
 */
package org.zalbetro.tuvi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class Modified extends AppCompatActivity {

    /**
     * These are set only by the spinner listeners and read by the save handler to rebuild the
     * entry text.
     */
    String dayText, monthText, gender, hourName;
    /**
     * day and month are parsed by the listeners, and itemIndex is the edited entry's position in
     * savedItems.
     */
    int day, month, genderIndex, hourIndex, itemIndex;
    /**
     * Replaced in onCreate by the list from the intent. The save handler changes one element and
     * then writes out every element.
     */
    ArrayList<String> savedItems = new ArrayList<>();

    EditText yearInput, nameInput;
    Button saveButton, homeButton;
    private Spinner genderSpinner, hourSpinner, daySpinner, monthSpinner;

    /**
     * Index 0 is Nữ and index 1 is Nam, matching genderIndex.
     */
    private String[] genderNames = {"Nữ", "Nam"};
    /**
     * The twelve hour names in order. An entry's hour text must equal one of them exactly to be
     * preselected.
     */
    private String[] hourNames = {"Tý", "Sửu", "Dần", "Mão", "Thìn", "Tỵ", "Ngọ", "Mùi",
            "Thân", "Dậu", "Tuất", "Hợi"};
    private String[] dayNames = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
            "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
            "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
    private String[] monthNames = {"1", "2", "3", "4", "5", "6",
            "7", "8", "9", "10", "11", "12"};
    private ArrayAdapter<String> monthAdapter, genderAdapter,
            hourAdapter, dayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modified);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Bundle bundle = getIntent().getExtras();
        // Extra "giocz" holds the entry index and "ghi" holds the full list. A missing extra or an
        // out-of-range index throws here, and the screen does not open.
        itemIndex = bundle.getInt("giocz");
        savedItems = bundle.getStringArrayList("ghi");
        String line = savedItems.get(itemIndex);

        // Entry format: "name, gender, ngày d/m/y, giờ hour"
        String[] parts = line.split(ListSavedItems.fieldSeparator);
        // With the leading space left after the separator, a date field such as " ngày 5/3/1990"
        // splits on spaces into "", "ngày" and "5/3/1990". Index 2 is therefore the date, whose
        // parts give day 5, month 3 and year 1990.
        String[] dateParts = (parts[2].split(" "))[2].split("/");
        // An hour field such as " giờ Tý" splits the same way, so hourParts[2] is the hour name.
        String[] hourParts = parts[3].split(" ");

        // Gender text without its first character (the space after the comma)
        int n = parts[1].length();
        String[] pieces = new String[n];
        for (int i = 0; i < n; i++) {
            pieces[i] = parts[1].substring(i, i + 1);
        }
        String compose = "";
        for (int i = 1; i < n; i++) {
            compose += pieces[i];
        }

        int myDay = Integer.parseInt(dateParts[0]);
        int myMonth = Integer.parseInt(dateParts[1]);

        // 0 - Nu; 1 - Nam
        if (compose.equals("Nam")) {
            genderIndex = 1;
        } else {
            // Any gender text other than exactly "Nam" lands here and selects Nữ.
            genderIndex = 0;
        }

        // Mapping hour of birth to index
        for (int i = 0; i < 12; i++) {
            // If no name matches, hourIndex keeps its default 0 and Tý is shown.
            if (hourParts[2].equals(hourNames[i])) {
                hourIndex = i;
            }
        }

        // Mapping day to index
        int index;
        // Spinner positions are zero-based, so day 5 selects position 4, the "5" in dayNames;
        // months work the same way.
        index = myDay;
        index -= 1;

        // Mapping month to index
        int index2;
        index2 = myMonth;
        index2 -= 1;

        yearInput = findViewById(R.id.e);
        // The year goes into the text field exactly as stored and is checked only on save.
        yearInput.setText(dateParts[2]);
        nameInput = findViewById(R.id.e2);
        nameInput.setText(parts[0]);

        saveButton = findViewById(R.id.cmdSave_Save);

        daySpinner = findViewById(R.id.spin1);
        monthSpinner = findViewById(R.id.cboGioSinh);
        hourSpinner = findViewById(R.id.cboNgaySinh);
        genderSpinner = findViewById(R.id.cboThangSinh);

        monthAdapter = new ArrayAdapter<>
                (this, android.R.layout.simple_spinner_item, monthNames);
        genderAdapter = new ArrayAdapter<>
                (this, android.R.layout.simple_spinner_item, genderNames);
        hourAdapter = new ArrayAdapter<>
                (this, android.R.layout.simple_spinner_item, hourNames);
        dayAdapter = new ArrayAdapter<>
                (this, android.R.layout.simple_spinner_item, dayNames);

        // Each listener is attached before its adapter and before the setSelection calls below.
        // The preselected values therefore reach gender, hourName, dayText and monthText even if
        // the user never touches a spinner.
        genderSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                gender = genderSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        genderSpinner.setAdapter(genderAdapter);

        hourSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                hourName = hourSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        hourSpinner.setAdapter(hourAdapter);

        daySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                dayText = daySpinner.getSelectedItem().toString();
                day = Integer.parseInt(dayText);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        daySpinner.setAdapter(dayAdapter);

        monthSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                monthText = monthSpinner.getSelectedItem().toString();
                month = Integer.parseInt(monthText);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        monthSpinner.setAdapter(monthAdapter);

        // These selections use the indexes worked out above, so an unchanged save keeps the old
        // choices.
        daySpinner.setSelection(index);
        monthSpinner.setSelection(index2);
        genderSpinner.setSelection(genderIndex);
        hourSpinner.setSelection(hourIndex);
// cmd home
        homeButton = findViewById(R.id.cmdSave_Home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaves without saving: a fresh list screen is started and this one is finished.
                Intent myintent = new Intent(Modified.this, ListSavedItems.class);
                startActivity(myintent);
                finish();
            }
        });
        // cmd save
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Toast toast;
                    String name = nameInput.getText().toString();
                    String year = yearInput.getText().toString();
                    // Checks run in order: empty name, empty year, then the year's number and
                    // range. Each failure only sets the toast shown at the end.
                    if (name == null || name.trim().equals("")) {
                        toast = Toast.makeText(Modified.this,
                                "Bạn chưa nhập tên", Toast.LENGTH_SHORT);
                    } else if (year == null || year.trim().equals("")) {
                        toast = Toast.makeText(Modified.this,
                                "Bạn chưa nhập năm sinh", Toast.LENGTH_SHORT);
                    } else {
                        // A non-numeric year such as "19a0" throws NumberFormatException and
                        // reaches the catch below, which shows the invalid-year toast.
                        int ys = Integer.parseInt(year);
                        // Accepted years run from -5000 to 20000 inclusive, so negative years are
                        // allowed.
                        if (ys > 20000) {
                            toast = Toast.makeText(Modified.this,
                                    "Năm không được lớn hơn 20000", Toast.LENGTH_SHORT);
                        } else if (ys < -5000) {
                            toast = Toast.makeText(Modified.this,
                                    "Năm không được cổ hơn 5000TCN", Toast.LENGTH_SHORT);
                        } else {
                            // Rebuilt in the layout onCreate parses, for example "name, Nam, ngày
                            // 5/3/1990, giờ Tý", so the edited entry can be opened again.
                            String entryText = name + ", " + gender + ", ngày " + dayText +
                                    "/" + monthText + "/" + year + ", giờ " + hourName;

                            // Only the edited slot changes; every other entry is written back as
                            // it arrived.
                            savedItems.set(itemIndex, entryText);

                            try {
                                // Every entry, not only the edited one, is written here with a
                                // newline after each.
                                FileOutputStream fos = openFileOutput("danh2.txt", Context.MODE_APPEND);
                                OutputStreamWriter writer = new OutputStreamWriter(fos);
                                int x = 0;
                                while (x < savedItems.size()) {
                                    writer.append(savedItems.get(x) + "\n");
                                    x++;
                                }
                                writer.flush();
                                writer.close();

// Copy danh2.txt into listsaveditems.txt
                                FileInputStream fin = openFileInput("danh2.txt");
                                InputStreamReader isr = new InputStreamReader(fin);
                                BufferedReader reader = new BufferedReader(isr);
                                String line;
                                // The list file is removed only once danh2.txt is written, so the
                                // appends below start from an empty file and a failed write keeps
                                // the old list.
                                deleteFile("listsaveditems.txt");
                                fos = openFileOutput("listsaveditems.txt", Context.MODE_APPEND);
                                writer = new OutputStreamWriter(fos);
                                // Each line read from danh2.txt is appended with its newline
                                // restored, because readLine strips it.
                                while ((line = reader.readLine()) != null) {
                                    writer.append(line + "\n");
                                    writer.flush();
                                }
                                writer.close();
                                reader.close();
                            } catch (FileNotFoundException e) {
                                // A file error is only printed, and the screen still goes back to
                                // the list below.
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Intent myintent = new Intent(Modified.this, ListSavedItems.class);
                            startActivity(myintent);
                            finish();
                            // The return skips toast.show(), since no toast is set on the success
                            // path.
                            return;
                        }
                    }
                    toast.show();
                } catch (NumberFormatException ex) {
                    // Only number parsing failures are caught here.
                    Toast toast = Toast.makeText(Modified.this,
                            "Năm nhập vào không hợp lệ", Toast.LENGTH_SHORT);
                    toast.show();
                    ex.printStackTrace();
                }
            }
        });

    } // oncreate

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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}//class
