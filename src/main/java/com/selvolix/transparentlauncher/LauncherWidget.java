/*
 * Draws and removes home-screen widgets that each launch one chosen activity and show that
 * activity's icon at a chosen opacity. A widget's settings come from its database row, or else
 * from per-widget preference keys. setTransparentIcon reads those settings, loads a cached icon
 * file, scales every pixel's alpha and attaches a launch intent. The management screen also calls
 * it after an opacity change. onDeleted keeps a widget counter in preferences and removes each
 * deleted widget's icon file and row.
 */
package com.selvolix.transparentlauncher;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.selvolix.transparentlauncher.db.WidgetDb;
import com.selvolix.transparentlauncher.util.ImageUtil;
import com.selvolix.transparentlauncher.util.LauncherInfo;
import com.selvolix.transparentlauncher.util.PreferenceManager;

import java.io.File;

public class LauncherWidget extends AppWidgetProvider 
{

    public void onReceive(Context context, Intent intent) 
    {
        super.onReceive(context, intent);
    }
    
    public void onEnabled(Context context)
    {
        super.onEnabled(context);
    }
    
    public void onUpdate (Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        
        // One preference reader serves every id in the batch.
        PreferenceManager preferenceManager = new PreferenceManager(context);
        for (int i = 0; i < appWidgetIds.length; i++) 
        {
            int appWidgetId = appWidgetIds[i];
            // Each id is redrawn on its own, so a widget with no stored settings returns early
            // without stopping the rest of the loop.
            setTransparentIcon(context, preferenceManager, appWidgetId);
        }
    }
    
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        PreferenceManager preferenceManager = new PreferenceManager(context);
        WidgetDb widgetDb = new WidgetDb(context, PreferenceManager.DB_NAME);
        // Keeps a running widget count in preferences; the system may pass several ids at once,
        // so the count drops by one per id and never goes below zero.
        int widgetNum = preferenceManager.getInt("PREF_KEY_CURRENT_WIDGET_NUM", 0);
        widgetNum -= (appWidgetIds != null) ? appWidgetIds.length : 0;
        if (widgetNum < 0) widgetNum = 0;
        preferenceManager.putInt("PREF_KEY_CURRENT_WIDGET_NUM", widgetNum);
        File bitmapFile;
        // Each id loses its cached icon file, when a class name was stored for it in its
        // database row or else in the preferences, and then its row.
        if (appWidgetIds != null) 
        {
            for (int i = 0; i < appWidgetIds.length; i++) 
            {
                LauncherInfo launcherInfo = widgetDb.select(appWidgetIds[i]);
                String launchClassName = (launcherInfo != null) ? launcherInfo.getClassName()
                        : preferenceManager.getString(PreferenceManager.getPreferenceKeyName(PreferenceManager.PREFERENCE_KEY_LAUNCH_CLASS_NAME, appWidgetIds[i]), null);
                if (launchClassName != null)
                {
                    // The icon file is keyed by the class name joined with the widget id, which is
                    // the same per-widget name setTransparentIcon tries first; the shared file
                    // named by the class alone is not touched here.
                    bitmapFile = new File(PreferenceManager.getIconFileName(PreferenceManager.getPreferenceKeyName(launchClassName, appWidgetIds[i])));
                    ImageUtil.deleteIconOnLocal(context, bitmapFile);
                }
                
                // The row is deleted whether or not an icon file was found and removed.
                widgetDb.delete(appWidgetIds[i]);
            }
        }
        
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) 
    {
        super.onDisabled(context);
    }
    
    /**
     * Rebuilds one widget's view and pushes it to the system. It returns without touching the
     * widget when neither the database nor the preferences supply both a package and a class name.
     */
    public static void setTransparentIcon(Context context, PreferenceManager preferenceManager, int appWidgetID)
    {
        // set by WidgetDb
        WidgetDb widgetDb = new WidgetDb(context, PreferenceManager.DB_NAME);
        // A database row takes precedence over the preference values, so a widget edited from the
        // management screen keeps the opacity stored there.
        LauncherInfo launcherInfo = widgetDb.select(appWidgetID);
        if (launcherInfo == null)
        {
            // fall back to the values stored in preferences
            String packageName = preferenceManager.getString(PreferenceManager.getPreferenceKeyName(PreferenceManager.PREFERENCE_KEY_LAUNCH_PACKAGE_NAME, appWidgetID), null);
            String className = preferenceManager.getString(PreferenceManager.getPreferenceKeyName(PreferenceManager.PREFERENCE_KEY_LAUNCH_CLASS_NAME, appWidgetID), null);
            // A missing opacity falls back to the default value instead of blocking the draw.
            int transparency = preferenceManager.getInt(PreferenceManager.getPreferenceKeyName(PreferenceManager.PREFERENCE_KEY_TRANCEPARENCY, appWidgetID), PreferenceManager.DEFAULT_TRANCEPARENCY_VALUE);
            if ((packageName == null) || (className == null))
            {
                return;
            }
            launcherInfo = new LauncherInfo(appWidgetID, packageName, className, transparency);
        }
        
        // build the widget view
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
 
        // Lookup order: first the per-widget icon file, then a shared file named by the class
        // alone.
        File [] bitmapFiles = 
            {
            new File(PreferenceManager.getIconFileName(PreferenceManager.getPreferenceKeyName(launcherInfo.getClassName(), appWidgetID))),
            new File(PreferenceManager.getIconFileName(launcherInfo.getClassName()))
            };
        Bitmap bitmap = null;
        
        // Stops at the first file that reads into a bitmap, and a read that throws just moves on
        // to the next file. If both fail, the image view keeps whatever the layout gives it, but
        // the click intent is still attached.
        for (int i = 0; (i < bitmapFiles.length) && (bitmap == null); i++)
        {
            try
            {
                bitmap = ImageUtil.readIconFromLocal(context, bitmapFiles[i]);
            }
            catch (Exception exception)
            {
                // try the next file
            }
        }
        if (bitmap != null)
        {
            // ARGB_8888 keeps a full 8-bit alpha channel for the scaled values.
            Bitmap transparentBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            for (int i = 0; i < bitmap.getWidth(); i++)
            {
                for (int j = 0; j < bitmap.getHeight(); j++)
                {
                    int pixel = bitmap.getPixel(i, j);
                    // The stored value is a percentage of the original alpha. An opaque pixel
                    // (255) at a stored value of 70 becomes 255*70/100 = 178, and a pixel that is
                    // already fully transparent stays 0.
                    int alpha = (Color.alpha(pixel) * launcherInfo.getTransparency()) / 100;
                    // Keeps the red, green and blue bytes and drops the old alpha before the new
                    // alpha is shifted into the top byte.
                    int masked = pixel & 0x00FFFFFF;
                    transparentBitmap.setPixel(i, j, (alpha << 24) | masked );
                }
            }
            remoteViews.setImageViewBitmap(R.id.launcher_widget_icon_image_view, transparentBitmap);
        }
        
        // make a pending intent to launch
        Intent launchIntent = new Intent(Intent.ACTION_MAIN); 
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER );
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An explicit component, so a tap starts exactly the stored activity, in a new task.
        launchIntent.setClassName(launcherInfo.getPackageName(), launcherInfo.getClassName());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
        // A click anywhere on the root layout fires the launch.
        remoteViews.setOnClickPendingIntent(R.id.launcher_widget_root_layout, pendingIntent);

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        // Replaces the widget's whole view with this one.
        widgetManager.updateAppWidget(appWidgetID, remoteViews);
    }
}
