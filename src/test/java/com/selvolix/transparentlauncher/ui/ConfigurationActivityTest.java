/*
 * Runs ConfigurationActivity as the widget host does, with the configure action and a widget id,
 * and checks three paths out of it. Picking an app stores the widget's row, icon file and
 * preferences, draws the widget and returns RESULT_OK. Reaching the free-version limit opens a
 * dialog that cancels configuration whichever button is pressed, and the about dialog opens the
 * store page only on its positive button.
 */
package com.selvolix.transparentlauncher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvolix.transparentlauncher.LauncherWidget;
import com.selvolix.transparentlauncher.ManagementActivity;
import com.selvolix.transparentlauncher.R;
import com.selvolix.transparentlauncher.db.WidgetDb;
import com.selvolix.transparentlauncher.util.LauncherInfo;
import com.selvolix.transparentlauncher.util.PreferenceManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final PreferenceManager preferences = new PreferenceManager(context);

    private ConfigurationActivity start(int widgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(context, ConfigurationActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup runs create, start and resume, so the free-version dialog is already showing when
        // this returns.
        return Robolectric.buildActivity(ConfigurationActivity.class, intent).setup().get();
    }

    @Test
    public void pickingAnAppStoresTheWidgetAndDrawsIt() {
        int widgetId = shadowOf(AppWidgetManager.getInstance(context)).createWidget(LauncherWidget.class, R.layout.widget);
        ConfigurationActivity activity = start(widgetId);

        SeekBar seekBar = activity.findViewById(R.id.conf_transparency_seek_bar);
        // The seek bar starts at 50 when no latest transparency is stored.
        assertEquals(50, seekBar.getProgress());
        seekBar.setProgress(30);
        assertEquals("30 %", ((TextView) activity.findViewById(R.id.conf_transparency_value)).getText().toString());
        // The sample image previews the choice: 30 % transparency is 70 % opacity, about 255 × 0.7
        // = 178.5, drawn as 179.
        assertEquals(179, ((ImageView) activity.findViewById(R.id.conf_transparency_sample_image)).getImageAlpha());

        ListView list = activity.getListView();
        int position = -1;
        // The list holds ResolveInfo entries for installed activities, so the row for this app's
        // own ManagementActivity is found by class name rather than assumed at a fixed position.
        for (int i = 0; i < list.getCount(); i++) {
            if (ManagementActivity.class.getName().equals(((ResolveInfo) list.getItemAtPosition(i)).activityInfo.name)) {
                position = i;
            }
        }
        View row = list.getAdapter().getView(position, null, list);
        assertEquals("Transparent Launcher", ((TextView) row.findViewById(R.id.application_list_name_text_view)).getText().toString());
        assertEquals(context.getPackageName(), ((TextView) row.findViewById(R.id.application_list_detail_text_view)).getText().toString());
        // This one click commits everything asserted below: a row with opacity 100 − 30 = 70,
        // latest preference 30, widget count 1, an icon file named after the class and widget id,
        // the widget drawn and the result returned.
        list.performItemClick(row, position, position);

        LauncherInfo stored = new WidgetDb(context, PreferenceManager.DB_NAME).select(widgetId);
        assertEquals(context.getPackageName(), stored.getPackageName());
        assertEquals(ManagementActivity.class.getName(), stored.getClassName());
        assertEquals(70, stored.getTransparency());
        assertEquals(30, preferences.getInt("PREF_KEY_LATEST_TRANCEPARENCY", -1));
        assertEquals(1, preferences.getInt("PREF_KEY_CURRENT_WIDGET_NUM", -1));
        assertTrue(new File(context.getFilesDir(), ManagementActivity.class.getName() + "_" + widgetId + ".png").exists());
        ImageView icon = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId).findViewById(R.id.launcher_widget_icon_image_view);
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries the widget id back so the host can match the result to the
        // widget it configured.
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void freeVersionLimitCancelsWithEitherButton() {
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            // The count is reset to 4 before each pass, so both buttons meet the limit from the
            // same count; each start, even a cancelled one, leaves it at 5.
            preferences.putInt("PREF_KEY_CURRENT_WIDGET_NUM", 4);
            ConfigurationActivity activity = start(7);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(5, preferences.getInt("PREF_KEY_CURRENT_WIDGET_NUM", -1));
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
            // The cancelled result still carries widget id 7 back to the host.
            assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
            assertTrue(activity.isFinishing());
            Intent market = shadowOf(activity).getNextStartedActivity();
            if (button == AlertDialog.BUTTON_POSITIVE) {
                assertEquals("market://details?id=com.selvolix.transparentlauncher.premium", market.getDataString());
            } else {
                assertNull(market);
            }
        }
        // Neither pass stored a row, so the table is empty and list returns null.
        assertNull(new WidgetDb(context, PreferenceManager.DB_NAME).list());
    }

    @Test
    public void aboutDialogOpensThePremiumPage() {
        ConfigurationActivity activity = start(3);
        shadowOf(activity).clickMenuItem(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Transparent Launcher 1.0\n\n" + activity.getString(R.string.conf_about_dialog_description),
                shadowOf(dialog).getMessage().toString());
        // The negative button closes the dialog without starting any activity; the menu is then
        // opened again to try the positive one.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity).clickMenuItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.selvolix.transparentlauncher.premium",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
