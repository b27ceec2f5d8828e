/*
 * Adds one named entry to the saved list. The intent supplies the rest of the entry text, the user
 * types a name, and the save button appends "name, rest" as a new line to listsaveditems.txt in
 * internal storage. On success the screen closes with a saved message. On a file error it shows a
 * not-saved message and stays open. The home button closes without writing, and both buttons hide
 * the keyboard.
 */
package org.zalbetro.tuvi;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Save extends AppCompatActivity {

    EditText nameInput;
    Button saveButton, homeButton;
    /**
     * The last line built, with the name first and savedInfo after it.
     */
    String entryText;
    /**
     * Text from extra "giocz", placed unchanged after the name and ", ". A missing extras bundle
     * throws in onCreate.
     */
    String savedInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameInput = findViewById(R.id.e1);
        saveButton = findViewById(R.id.cmdSave_Save);


        Bundle bundle = getIntent().getExtras();
        savedInfo = bundle.getString("giocz");
//Save command listener
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast;
                String name = nameInput.getText().toString();
                // A name made only of spaces counts as empty, so nothing is written and the screen
                // stays open.
                if (name == null || name.trim().equals("")) {
                    toast = Toast.makeText(Save.this,
                            "Bạn chưa nhập tên", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    // The name comes first, ahead of the fields passed in, so each saved line
                    // starts with the name the user typed.
                    entryText = name + ", " + savedInfo;
                    // MODE_APPEND keeps earlier entries, and each entry takes exactly one line.
                    // The writer and its stream close even when a write fails.
                    try (FileOutputStream fos = openFileOutput("listsaveditems.txt", Context.MODE_APPEND);
                         OutputStreamWriter writer = new OutputStreamWriter(fos)) {
                        writer.append(entryText + "\n");
                        writer.flush();
                        writer.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(Save.this, "Dữ liệu chưa được lưu", Toast.LENGTH_SHORT).show();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(Save.this, "Dữ liệu chưa được lưu", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A failed write returned above and keeps the screen open. finish() only
                    // schedules the close, so the toast and the keyboard hiding below still run.
                    finish();
                    toast = Toast.makeText(Save.this,
                            "Dữ liệu đã được lưu", Toast.LENGTH_SHORT);
                    toast.show();
                    //hide the keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // The token comes from the name field, so the keyboard is hidden for this
                    // window even while the activity is finishing.
                    imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                }
            }
        });

// cmd home
        homeButton = findViewById(R.id.cmdSave_Home);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without writing anything to storage.
                finish();
                //hide the keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
            }
        });
    }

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
                // Up closes the screen like the home button, but without hiding the keyboard and
                // without saving.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}//class
