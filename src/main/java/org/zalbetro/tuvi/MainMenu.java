/*
 * Home screen whose six buttons lead to the app's screens. onCreate binds every button to onClick
 * and shows the package version name. Back, the up arrow and the exit button all go through
 * confirmExit. Its Yes button finishes the activity, while No only closes the dialog.
 */
package org.zalbetro.tuvi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.androidquery.AQuery;

public class MainMenu extends AppCompatActivity implements View.OnClickListener {
    AQuery query;

    /**
     * Only the positive button finishes the activity. The negative button has no listener, so the
     * dialog just dismisses and the menu stays open.
     */
    private void confirmExit() {
        new AlertDialog.Builder(MainMenu.this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(getString(R.string.lblCloseApp))
                .setMessage(getString(R.string.lblConfirmClose))
                .setPositiveButton(getString(R.string.lblYes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }
                ).setNegativeButton(getString(R.string.lblNo), null).show();
    }

    /**
     * Overridden so that back never closes the app without the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both list buttons open ListStory and differ only in title and asset path: the nested
            // "tuvitrondoi/menu.xz" index or the top-level "menu.xz".
            case R.id.cmdTuViTronDoi:
                AppUtils.startActivityWithExtras(this, ListStory.class,
                        getString(R.string.cmdTuViTronDoi),
                        "tuvitrondoi/menu.xz");
                break;
            case R.id.cmdXemTongQuat:
                AppUtils.startActivityWithExtras(this, XemTongQuat.class);
                break;
            case R.id.cmdAnSao:
                AppUtils.startActivityWithExtras(this, AnSaoN.class);
                break;
            case R.id.cmdBook:
                AppUtils.startActivityWithExtras(this, ListStory.class,
                        getString(R.string.cmdBook),
                        "menu.xz");
                break;
            case R.id.cmdExit:
                confirmExit();
                break;
            // Help shows a bundled HTML page through DisplayHTML rather than a story list.
            case R.id.cmdHelp:
                AppUtils.startActivityWithExtras(this, DisplayHTML.class,
                        "file:///android_asset/help/about.htm");
                break;
        } // switch
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainmenu);

        // Here the up arrow does not go back; onOptionsItemSelected turns it into the exit
        // confirmation.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        query = new AQuery(this);

        query.id(R.id.cmdTuViTronDoi).clicked(this);
        query.id(R.id.cmdXemTongQuat).clicked(this);
        query.id(R.id.cmdAnSao).clicked(this);
        query.id(R.id.cmdBook).clicked(this);
        query.id(R.id.cmdHelp).clicked(this);
        query.id(R.id.cmdExit).clicked(this);

        // If the package lookup fails, the version text stays as laid out and the error is
        // ignored.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            query.id(R.id.txtVersion).text(version);
        } catch (Exception ignored) {
        }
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
                confirmExit();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Returning true marks the up arrow as handled, so the default up navigation never runs.
        return true;
    }
}
