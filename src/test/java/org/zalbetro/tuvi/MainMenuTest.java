/*
 * Tests for the launcher screen MainMenu. Each button must start the right screen with the extras
 * that screen reads, every way out must ask for confirmation before finishing, and the share item
 * must carry a send intent. assertExitDialog runs one way out, answers the dialog with its
 * negative button and checks that the menu stays open, so it can be called again on the same
 * activity.
 */
package org.zalbetro.tuvi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private static void assertExitDialog(MainMenu menu, Runnable open) {
        open.run();
        Screens.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog is read after idling, so the open action must have shown a dialog of
        // its own.
        assertEquals(menu.getString(R.string.lblConfirmClose), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertFalse(menu.isFinishing());
    }

    @Test
    public void launcherShowsVersionOpensEachScreenAndConfirmsExit() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // The version label shows the app's version name.
        assertEquals("1.0", ((TextView) menu.findViewById(R.id.txtVersion)).getText().toString());

        Intent book = Screens.click(menu, R.id.cmdBook);
        assertEquals(ListStory.class.getName(), book.getComponent().getClassName());
        // ListStory takes its title from extra "0" and its menu asset path from extra "1".
        assertEquals(menu.getString(R.string.cmdBook), book.getStringExtra("0"));
        assertEquals("menu.xz", book.getStringExtra("1"));
        Intent tronDoi = Screens.click(menu, R.id.cmdTuViTronDoi);
        assertEquals(ListStory.class.getName(), tronDoi.getComponent().getClassName());
        assertEquals("tuvitrondoi/menu.xz", tronDoi.getStringExtra("1"));
        assertEquals(XemTongQuat.class.getName(), Screens.click(menu, R.id.cmdXemTongQuat).getComponent().getClassName());
        assertEquals(AnSaoN.class.getName(), Screens.click(menu, R.id.cmdAnSao).getComponent().getClassName());
        Intent help = Screens.click(menu, R.id.cmdHelp);
        assertEquals(DisplayHTML.class.getName(), help.getComponent().getClassName());
        assertEquals("file:///android_asset/help/about.htm", help.getStringExtra("0"));

        assertExitDialog(menu, () -> menu.findViewById(R.id.cmdExit).performClick());
        assertExitDialog(menu, menu::onBackPressed);
        // The home item is routed to the same exit dialog and reports itself as consumed.
        assertExitDialog(menu, () -> assertTrue(menu.onOptionsItemSelected(new RoboMenuItem(android.R.id.home))));
        // Only the positive button finishes the activity.
        menu.onBackPressed();
        Screens.idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void shareItemSendsTheStoreLink() {
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        Screens.idle();
        // The share item lives in the options menu created during setup.
        MenuItem share = shadowOf(menu).getOptionsMenu().findItem(R.id.menu_item_share);
        ShareActionProvider provider = (ShareActionProvider) MenuItemCompat.getActionProvider(share);
        assertTrue(provider != null);
        // The provider hands its intent to the chooser model of its history file.
        Object model = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(getClass().getClassLoader(), "androidx.appcompat.widget.ActivityChooserModel"), "get",
                ClassParameter.from(Context.class, menu), ClassParameter.from(String.class, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
        // The chooser model is fetched by reflection under the default history file name, the key
        // the provider uses. The intent it holds is the one MainMenu gave the provider.
        Intent intent = ReflectionHelpers.callInstanceMethod(model, "getIntent");
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        // The shared text must be the app's store page.
        assertEquals("https://play.google.com/store/apps/details?id=org.zalbetro.tuvi", intent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
