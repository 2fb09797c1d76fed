/*
 * Drives LauncherWidget through Robolectric's shadow widget manager: each test seeds the widget
 * table, the preferences or icon files, then creates or deletes a widget and checks the icon
 * drawn, the activity a tap starts and the stored widget count. A widget's settings come from its
 * WidgetDb row when one exists, and from preference keys ending in the widget id when none does.
 */
package com.selvolix.transparentlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.selvolix.transparentlauncher.db.WidgetDb;
import com.selvolix.transparentlauncher.util.ImageUtil;
import com.selvolix.transparentlauncher.util.LauncherInfo;
import com.selvolix.transparentlauncher.util.PreferenceManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class LauncherWidgetTest {

    private static final String CLASS_NAME = "com.example.Clock";

    /**
     * Robolectric gives each test a fresh application, so the database, preferences, files and
     * widget ids start empty in every test, which is why the first widget created in a test gets
     * id 1.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final PreferenceManager preferences = new PreferenceManager(context);
    private final WidgetDb widgetDb = new WidgetDb(context, PreferenceManager.DB_NAME);
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    private void writeIcon(String fileName) throws Exception {
        // A 2×2 opaque bitmap of one known color lets iconAlpha tell the color apart from the
        // alpha the widget applies.
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.argb(255, 10, 20, 30));
        ImageUtil.writeIconToLocal(context, new File(fileName), bitmap);
    }

    /** Taps the widget and returns the activity that the tap started. */
    private Intent tap(int widgetId) {
        widgets.getViewFor(widgetId).findViewById(R.id.launcher_widget_root_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private int iconAlpha(int widgetId) {
        ImageView icon = widgets.getViewFor(widgetId).findViewById(R.id.launcher_widget_icon_image_view);
        Bitmap bitmap = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        // The widget's transparency shows up in the pixel's alpha, so ORing 0xFF000000 forces
        // alpha to opaque and compares only the RGB channels, while the return value carries the
        // alpha alone.
        assertEquals(Color.rgb(10, 20, 30), bitmap.getPixel(1, 1) | 0xFF000000);
        return Color.alpha(bitmap.getPixel(1, 1));
    }

    @Test
    public void updateDrawsTheStoredIconAtItsAlphaAndLaunchesTheApp() throws Exception {
        // the widget id the shadow hands out first
        widgetDb.insert(new LauncherInfo(1, "com.example", CLASS_NAME, 40));
        // Both the per-widget file and the per-class file are written here; the second test covers
        // the per-class file alone.
        writeIcon(CLASS_NAME + "_1.png");
        writeIcon(CLASS_NAME + ".png");
        int widgetId = widgets.createWidget(LauncherWidget.class, R.layout.widget);
        assertEquals(1, widgetId);

        // The row stores 40, and 255 × 40 / 100 = 102.
        assertEquals(102, iconAlpha(widgetId));
        Intent launch = tap(widgetId);
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("com.example", launch.getComponent().getPackageName());
        assertEquals(CLASS_NAME, launch.getComponent().getClassName());
    }

    @Test
    public void updateFallsBackToPreferencesAndThePerClassIcon() throws Exception {
        // With neither a row nor preferences for widget 1, its root gets no click handler, so
        // performClick reports false.
        int unset = widgets.createWidget(LauncherWidget.class, R.layout.widget);
        assertFalse(widgets.getViewFor(unset).findViewById(R.id.launcher_widget_root_layout).performClick());

        // The "_2" suffix matches the next id the shadow hands out, checked just below.
        preferences.putString("PREF_KEY_LAUNCH_PACKAGE_NAME_2", "com.example");
        preferences.putString("PREF_KEY_LAUNCH_CLASS_NAME_2", CLASS_NAME);
        writeIcon(CLASS_NAME + ".png");
        int widgetId = widgets.createWidget(LauncherWidget.class, R.layout.widget);
        assertEquals(2, widgetId);

        // No transparency is stored for this widget, and the fallback draws at 127, about half of
        // 255.
        assertEquals(127, iconAlpha(widgetId));
        assertEquals(CLASS_NAME, tap(widgetId).getComponent().getClassName());
    }

    @Test
    public void deletingAWidgetRemovesItsRowAndIcon() throws Exception {
        preferences.putInt("PREF_KEY_CURRENT_WIDGET_NUM", 2);
        widgetDb.insert(new LauncherInfo(5, "com.example", CLASS_NAME, 40));
        writeIcon(CLASS_NAME + "_5.png");

        // AppWidgetProvider routes the deleted broadcast to onDeleted, so this covers the same
        // path the system takes when a widget is removed.
        new LauncherWidget().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5));

        assertEquals(1, preferences.getInt("PREF_KEY_CURRENT_WIDGET_NUM", -1));
        assertNull(widgetDb.select(5));
        assertFalse(new File(context.getFilesDir(), CLASS_NAME + "_5.png").exists());
    }

    @Test
    public void widgetCountDropsByOnePerIdAndNeverBelowZero() {
        preferences.putInt("PREF_KEY_CURRENT_WIDGET_NUM", 3);
        // Ids 5 and 6 have no rows, so this also shows deletion tolerates missing rows; the count
        // goes 3 − 2 = 1, then 1 − 2 stops at 0 instead of going negative.
        new LauncherWidget().onDeleted(context, new int[] {5, 6});
        assertEquals(1, preferences.getInt("PREF_KEY_CURRENT_WIDGET_NUM", -1));

        new LauncherWidget().onDeleted(context, new int[] {5, 6});
        assertEquals(0, preferences.getInt("PREF_KEY_CURRENT_WIDGET_NUM", -1));
    }
}
