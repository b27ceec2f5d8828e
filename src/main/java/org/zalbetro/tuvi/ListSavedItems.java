/*
 * Lists each line of the private file listsaveditems.txt in a single-choice list and acts on the
 * tapped line. A tap records its position in selectedIndex and sets hasSelection, which every
 * action button checks first. Delete drops the checked line and rewrites the file through the
 * scratch file danh2.txt. Modify opens Modified with the index and the whole list, then closes
 * this screen. The save button parses the line into day, month, year, hour, sex and name and
 * returns them to the caller with result code 3.
 */
package org.zalbetro.tuvi;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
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

public class ListSavedItems extends AppCompatActivity {
    Button modifyButton;
    Button saveButton;
    Button closeButton;
    Button deleteButton;
    TextView dayLabel;
    TextView monthLabel;
    /**
     * Set to 1 by a tap and back to 0 after each delete, so another tap is needed before the next
     * action.
     */
    int hasSelection = 0;
    /**
     * Static, so its value outlives this screen, but it is read only after hasSelection, an
     * instance field starting at 0, has been set by a tap here.
     */
    static int selectedIndex;
    /**
     * Splits a saved line on its last three commas only, so a name that holds a comma stays whole
     * in the first field.
     */
    static final String fieldSeparator = ",(?=(?:[^,]*,){0,2}[^,]*$)";
    private ArrayAdapter<String> adapter;
    private ListView listView;
    /**
     * Holds the file lines in order and backs the adapter, so removing from it and calling
     * notifyDataSetChanged updates the list.
     */
    ArrayList<String> savedItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listsaveditems);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        dayLabel = (TextView) findViewById(R.id.lblNgaySinh);
        monthLabel = (TextView) findViewById(R.id.lblThangSinh);
        // A missing file raises FileNotFoundException, which is an IOException, so the first run
        // shows an empty list.
        try {
            FileInputStream fIn = openFileInput("listsaveditems.txt");
            InputStreamReader isr = new InputStreamReader(fIn);
            BufferedReader buffreader = new BufferedReader(isr);
            String readString;
            while ((readString = buffreader.readLine()) != null) {
                savedItems.add(readString);
            }
            buffreader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_checked, savedItems);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                selectedIndex = position;
                hasSelection = 1;
                // Removing the scratch file on each tap means the append-mode write in delete
                // starts from an empty file.
                deleteFile("danh2.txt");
            }
        });
        listView.setAdapter(adapter);
        deleteButton = (Button) findViewById(R.id.cmdDelete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String toastMsg;
                if (hasSelection == 0) {
                    toastMsg = "Bạn chưa chọn đối tượng";
                } else {
                    // In single-choice mode at most one position is checked.
                    final SparseBooleanArray checked = listView.getCheckedItemPositions();
                    for (int i = 0; i < listView.getCount(); i++) {
                        if (checked.get(i)) {
                            savedItems.remove(i);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    listView.clearChoices();
                    toastMsg = "Dữ liệu đã được xóa";
                    try {
                        // write the remaining items to a temporary file, then copy it back
                        FileOutputStream fOut = openFileOutput("danh2.txt", MODE_APPEND);
                        OutputStreamWriter osw = new OutputStreamWriter(fOut);
                        // Each remaining item is written as one line, the same form onCreate reads
                        // back.
                        for (int i = 0; i < savedItems.size(); i++) {
                            String s1 = savedItems.get(i);
                            osw.append(s1 + "\n");
                        }
                        osw.flush();
                        osw.close();
                        FileInputStream fIn = openFileInput("danh2.txt");
                        InputStreamReader isr = new InputStreamReader(fIn);
                        BufferedReader buffreader = new BufferedReader(isr);
                        // The list file is removed only once danh2.txt is written, so that
                        // reopening it in append mode starts from empty and a failed write keeps
                        // the old list.
                        deleteFile("listsaveditems.txt");
                        FileOutputStream fOut2 = openFileOutput("listsaveditems.txt", MODE_APPEND);
                        OutputStreamWriter osw2 = new OutputStreamWriter(fOut2);
                        String readString;
                        while ((readString = buffreader.readLine()) != null) {
                            osw2.append(readString + "\n");
                            osw2.flush();
                        }
                        osw2.close();
                        buffreader.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // Either failure replaces the success text; hasSelection is still reset
                        // below.
                        toastMsg = "Dữ liệu chưa được xóa";
                    } catch (IOException e) {
                        e.printStackTrace();
                        toastMsg = "Dữ liệu chưa được xóa";
                    }
                    hasSelection = 0;
                }
                Toast.makeText(ListSavedItems.this, toastMsg, Toast.LENGTH_SHORT).show();
            }
        });
        closeButton = (Button) findViewById(R.id.cmdXemLaSo);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Finishes without setting a result, so AnSaoN leaves its form unchanged.
                finish();
            }
        });
        modifyButton = (Button) findViewById(R.id.cmdListSavedItems);
        modifyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (hasSelection == 0) {
                    Toast.makeText(ListSavedItems.this, "Bạn chưa chọn đối tượng", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(ListSavedItems.this, Modified.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("giocz", selectedIndex);
                    bundle.putStringArrayList("ghi", savedItems);
                    intent.putExtras(bundle);
                    ListSavedItems.this.startActivity(intent);
                    // Finishing here without setResult hands the caller a cancelled result, which
                    // AnSaoN ignores.
                    finish();
                }
            }
        });
        saveButton = (Button) findViewById(R.id.cmdSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (hasSelection == 0) {
                    Toast.makeText(ListSavedItems.this, "Bạn chưa chọn đối tượng", Toast.LENGTH_SHORT).show();
                } else {
                    // Example: "Ten, Nam, ngày 5/3/1990, giờ Tý" splits into "Ten", " Nam", " ngày
                    // 5/3/1990" and " giờ Tý". Splitting the third on spaces gives "", "ngày",
                    // "5/3/1990", so index 2 is the date, which splits on "/" into 5, 3 and 1990.
                    // The fourth gives "", "giờ", "Tý", so index 2 is the hour.
                    String[] tachgio = (savedItems.get(selectedIndex)).split(fieldSeparator);
                    String tenrieng = tachgio[0];
                    String[] tachaam = (tachgio[2]).split(" ");
                    String ngaydl = tachaam[2];
                    String[] tachngay = ngaydl.split("/");
                    String[] tachnamgio = (tachgio[3]).split(" ");
                    String doituoi1 = tachgio[1];
                    // The sex field keeps the space after its comma, as in " Nam"; the loops below
                    // rebuild it without its first character, giving "Nam".
                    int sz = doituoi1.length();
                    String[] doituoi3 = new String[sz];
                    for (int i = 0; i < sz; i++) {
                        doituoi3[i] = doituoi1.substring(i, i + 1);
                    }
                    // drop the first character of the sex field
                    String doituoi4 = "";
                    for (int j = 1; j < sz; j++) {
                        doituoi4 += doituoi3[j];
                    }
                    String ngay = tachngay[0];
                    String thang = tachngay[1];
                    String nam = tachngay[2];
                    String gioamlich = tachnamgio[2];
                    // Order matches what AnSaoN.onActivityResult reads, from day at index 0 to
                    // name at index 5.
                    String[] gio = {ngay, thang, nam, gioamlich, doituoi4, tenrieng};
                    // The intent that started this screen is reused to carry the result.
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("giz", gio);
                    intent.putExtras(bundle);
                    // Result code 3 together with request code 1 is what AnSaoN acts on.
                    ListSavedItems.this.setResult(3, intent);
                    finish();
                }
            }
        });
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
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
