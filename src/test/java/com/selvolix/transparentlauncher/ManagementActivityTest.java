/*
 * Exercises ManagementActivity against a seeded widget table: listing widgets with labels, icons
 * and transparencies, the dialog shown when none exist, the transparency dialog for all widgets or
 * for one, cancelling, and the about dialog. Rows store opacity percent and the screen shows 100
 * minus that as transparency, so a stored 60 appears as "40 %" and choosing 30 stores 70. Tests
 * seed the table before calling start, since the list is read when the screen starts.
 */
package com.selvolix.transparentlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvolix.transparentlauncher.db.WidgetDb;
import com.selvolix.transparentlauncher.ui.ManagementArrayAdapter;
import com.selvolix.transparentlauncher.util.ImageUtil;
import com.selvolix.transparentlauncher.util.LauncherInfo;
import com.selvolix.transparentlauncher.util.PreferenceManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ManagementActivityTest {

    private static final String OWN_CLASS = ManagementActivity.class.getName();

    private final Context context = RuntimeEnvironment.getApplication();
    private final PreferenceManager preferences = new PreferenceManager(context);
    private final WidgetDb widgetDb = new WidgetDb(context, PreferenceManager.DB_NAME);
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    /** Two placed widgets, ids 1 and 2: this app's own activity at 60 and a missing app at 20. */
    private void placeTwoWidgets() throws Exception {
        // The shadow hands out ids 1 and 2 here, matching the rows inserted next; only widget 1
        // gets an icon file, so row 1 has none to show.
        widgets.createWidgets(LauncherWidget.class, R.layout.widget, 2);
        widgetDb.insert(new LauncherInfo(1, context.getPackageName(), OWN_CLASS, 60));
        widgetDb.insert(new LauncherInfo(2, "com.example", "com.example.Gone", 20));
        ImageUtil.writeIconToLocal(context, new File(OWN_CLASS + "_1.png"), Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
    }

    /** Opens the screen as the launcher icon does and waits for onStart's list to arrive. */
    private ManagementActivity start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context, ManagementActivity.class);
        ManagementActivity activity = Robolectric.buildActivity(ManagementActivity.class, intent).setup().get();
        // The adapter is set some time after setup, so this polls up to 200 times at 10 ms, idling
        // the main looper so it can be delivered; the wait is skipped when list() returns null, as
        // for an empty table, where the no-widget dialog is expected instead.
        for (int i = 0; i < 200 && activity.getListAdapter() == null && widgetDb.list() != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private View row(ManagementActivity activity, int position) {
        ListView list = activity.getListView();
        // Builds a new row view through the adapter with no view to reuse, so it reflects the
        // adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Moves the seek bar of the transparency dialog just opened. */
    private AlertDialog dialogSetTo(int progress) {
        // Takes the most recently created dialog, so it must be called right after the click that
        // opens it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.transparency_dialog_transparency_seek_bar)).setProgress(progress);
        return dialog;
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // AlertDialog delivers button callbacks through a message on the main looper, so idling
        // runs them before the following assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsEachWidgetWithItsLabelAndTransparency() throws Exception {
        // The summary shows this preference as is, while rows show 100 minus their stored value.
        preferences.putInt("PREF_KEY_LATEST_TRANCEPARENCY", 20);
        placeTwoWidgets();
        ManagementActivity activity = start();

        assertEquals("Transparent Launcher v1.0", activity.getTitle().toString());
        assertEquals("20 %", text(activity.getWindow().getDecorView(), R.id.management_transparency_value));
        assertEquals(2, activity.getListAdapter().getCount());
        View own = row(activity, 0);
        assertEquals("Transparent Launcher", text(own, R.id.management_list_name_text_view));
        assertEquals("40 %", text(own, R.id.management_list_transparency_text_view));
        // Stored 60 gives alpha 255 × 60 / 100 = 153.
        assertEquals(153, ((ImageView) own.findViewById(R.id.management_list_icon_image_view)).getImageAlpha());
        View gone = row(activity, 1);
        // The target app is not installed, so the label falls back to the class name.
        assertEquals("com.example.Gone", text(gone, R.id.management_list_name_text_view));
        assertEquals("80 %", text(gone, R.id.management_list_transparency_text_view));
        // A recycled row shows neither the icon of the row drawn before nor, while unloaded, its texts.
        ListView list = activity.getListView();
        // Passing row 0's view as the one to reuse for row 1 checks that its icon is cleared,
        // since widget 2 has no icon file.
        assertNull(((ImageView) list.getAdapter().getView(1, own, list).findViewById(R.id.management_list_icon_image_view)).getDrawable());
        ((ManagementArrayAdapter) activity.getListAdapter()).m_listItemInfos[1] = null;
        assertEquals("", text(list.getAdapter().getView(1, own, list), R.id.management_list_name_text_view));
        // With widgets present, no alert dialog is opened.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutWidgetsADialogClosesTheScreen() throws Exception {
        // No rows exist, so start skips its wait and the screen opens a dialog that only its
        // button can dismiss.
        ManagementActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.management_no_widget_dialog_description), shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(activity.isFinishing());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void collectiveSettingChangesEveryWidget() throws Exception {
        placeTwoWidgets();
        ManagementActivity activity = start();
        activity.findViewById(R.id.management_collective_setting_layout).performClick();
        // Choosing 30 % for all widgets stores 100 − 30 = 70 in every row and 30 as the latest
        // preference.
        AlertDialog dialog = dialogSetTo(30);
        assertEquals("30 %", text(dialog.getWindow().getDecorView(), R.id.transparency_dialog_transparency_value));
        press(dialog, AlertDialog.BUTTON_POSITIVE);

        assertEquals(70, widgetDb.select(1).getTransparency());
        assertEquals(70, widgetDb.select(2).getTransparency());
        assertEquals(30, preferences.getInt("PREF_KEY_LATEST_TRANCEPARENCY", -1));
        assertEquals("30 %", text(activity.getWindow().getDecorView(), R.id.management_transparency_value));
        assertEquals("30 %", text(row(activity, 1), R.id.management_list_transparency_text_view));
        // A click handler on widget 2's root shows the widget was redrawn with its launch action
        // after the change.
        assertTrue(widgets.getViewFor(2).findViewById(R.id.launcher_widget_root_layout).hasOnClickListeners());
    }

    @Test
    public void oneWidgetSettingChangesOnlyThatWidget() throws Exception {
        placeTwoWidgets();
        ManagementActivity activity = start();
        ListView list = activity.getListView();
        View view = row(activity, 0);
        list.performItemClick(view, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog opens at the row's current transparency: 100 − 60 = 40.
        assertEquals(40, ((SeekBar) dialog.findViewById(R.id.transparency_dialog_transparency_seek_bar)).getProgress());
        dialogSetTo(10);
        press(dialog, AlertDialog.BUTTON_POSITIVE);

        assertEquals(90, widgetDb.select(1).getTransparency());
        assertEquals(20, widgetDb.select(2).getTransparency());
        // Both the row view that was clicked and a freshly built one show the new value, so the
        // screen updates the visible row as well as the adapter's data.
        assertEquals("10 %", text(view, R.id.management_list_transparency_text_view));
        assertEquals("10 %", text(row(activity, 0), R.id.management_list_transparency_text_view));
        // Stored 90 gives alpha of about 255 × 90 / 100 = 229.5, drawn as 230.
        assertEquals(230, ((ImageView) view.findViewById(R.id.management_list_icon_image_view)).getImageAlpha());
        assertNotNull(((ImageView) widgets.getViewFor(1).findViewById(R.id.launcher_widget_icon_image_view)).getDrawable());
        assertTrue(widgets.getViewFor(1).findViewById(R.id.launcher_widget_root_layout).hasOnClickListeners());
    }

    @Test
    public void cancelInEitherDialogChangesNothing() throws Exception {
        placeTwoWidgets();
        ManagementActivity activity = start();
        activity.findViewById(R.id.management_collective_setting_layout).performClick();
        press(dialogSetTo(90), AlertDialog.BUTTON_NEGATIVE);
        activity.getListView().performItemClick(row(activity, 0), 0, 0);
        press(dialogSetTo(90), AlertDialog.BUTTON_NEGATIVE);

        assertEquals(60, widgetDb.select(1).getTransparency());
        assertEquals(20, widgetDb.select(2).getTransparency());
        // Cancelling writes nothing: the preference stays unset and the summary shows 50 %, the
        // value used when it is absent.
        assertEquals(-1, preferences.getInt("PREF_KEY_LATEST_TRANCEPARENCY", -1));
        assertEquals("50 %", text(activity.getWindow().getDecorView(), R.id.management_transparency_value));
    }

    @Test
    public void aboutDialogOpensThePremiumPage() throws Exception {
        ManagementActivity activity = start();
        // Item 0 of the options menu is the about entry.
        shadowOf(activity).clickMenuItem(0);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Transparent Launcher 1.0\n\n" + activity.getString(R.string.conf_about_dialog_description),
                shadowOf(about).getMessage().toString());
        press(about, AlertDialog.BUTTON_POSITIVE);
        // The positive button starts a view of the premium package's store page.
        assertEquals("market://details?id=com.selvolix.transparentlauncher.premium",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
