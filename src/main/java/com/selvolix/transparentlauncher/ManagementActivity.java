/*
 * Lists every stored widget with its icon and opacity, and lets the user change the opacity for
 * one widget or for all of them at once. The database keeps opacity as a percentage of full alpha,
 * while every dialog, label and list row works in transparency, so each write converts with 100
 * minus the seek bar value. After a change, the row is written through WidgetDb and
 * LauncherWidget.setTransparentIcon redraws the home-screen widget. Then the on-screen list is
 * patched. In onStart, a runnable posted to the main thread's handler builds the list adapter,
 * which the click listeners read later.
 */
package com.selvolix.transparentlauncher;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvolix.transparentlauncher.db.WidgetDb;
import com.selvolix.transparentlauncher.ui.ManagementArrayAdapter;
import com.selvolix.transparentlauncher.util.LauncherInfo;
import com.selvolix.transparentlauncher.util.PreferenceManager;

import java.util.Iterator;
import java.util.List;

import jp.co.nobot.libAdMaker.libAdMaker;

public class ManagementActivity extends ListActivity 
{
    /**
     * Serves both as the menu item id and as the index into the menu item array, whose size comes
     * from OPTION_MENU_NUM.
     */
    private static final int OPTION_MENU_ABOUT = 0;
    private static final int OPTION_MENU_NUM = 1;

    private PreferenceManager       m_preferenceManager;
    private PackageManager          m_packageManager;
    /**
     * Written when onStart's posted runnable builds a new adapter, and read by the dialog
     * handlers; volatile makes each new adapter visible to any thread that reads it.
     */
    private volatile ManagementArrayAdapter m_arrayAdapter;
    /**
     * Opened once in onCreate and shared by the list loading and every dialog handler.
     */
    private volatile WidgetDb    m_widgetDb;

    @Override
    public void onCreate (Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.management);
        
        setTitle(getString(R.string.app_name) + " v" + getString(R.string.software_version));

        // The ad view is bound to this activity and started before any widget data is read.
        libAdMaker AdMaker = (libAdMaker) findViewById(R.id.admakerview);
        AdMaker.setActivity(this);
        AdMaker.siteId = "YOUR_SITE_ID";
        AdMaker.zoneId = "YOUR_ZONE_ID";
        AdMaker.setUrl("http://images.ad-maker.info/apps/YOUR_APP_ID.html");
        AdMaker.start();
        
        m_preferenceManager = new PreferenceManager(this);
        m_packageManager =  getPackageManager();
        m_widgetDb = new WidgetDb(this, PreferenceManager.DB_NAME);

        // A null list is taken to mean no widgets exist. The dialog below cannot be cancelled and
        // its only button closes the activity, though the rest of onCreate still runs underneath
        // it.
        List<LauncherInfo> launcherList = m_widgetDb.list();
        if (launcherList == null)
        {
            // no widget
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.management_no_widget_dialog_title);
            alertDialogBuilder.setMessage(R.string.management_no_widget_dialog_description);
            alertDialogBuilder.setPositiveButton(R.string.management_no_widget_dialog_button_caption, 
                     new DialogInterface.OnClickListener() 
                     {
                         public void onClick(DialogInterface dialog, int which) 
                         {
                             ManagementActivity.this.finish();
                         }
            });
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        }

        // The header shows the last collective value in transparency terms, not any single
        // widget's current setting.
        int latestTransparency = m_preferenceManager.getInt(PreferenceManager.PREFERENCE_KEY_LATEST_TRANCEPARENCY, PreferenceManager.DEFAULT_TRANCEPARENCY_VALUE);
        final TextView transparencyValueTextView = (TextView) findViewById(R.id.management_transparency_value);
        transparencyValueTextView.setText(latestTransparency + " " + getString(R.string.conf_transparent_value_postfix));
        
        // collective transparency setting
        View collectiveLayout = findViewById(R.id.management_collective_setting_layout);
        collectiveLayout.setOnClickListener(
                new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // The dialog opens at that same stored collective value, which can differ
                        // from what individual widgets show after per-widget edits.
                        int transparency = m_preferenceManager.getInt(PreferenceManager.PREFERENCE_KEY_LATEST_TRANCEPARENCY, PreferenceManager.DEFAULT_TRANCEPARENCY_VALUE);
                        final TransparencySettingDialog settingDialog = new TransparencySettingDialog(ManagementActivity.this, transparency);
                        settingDialog.setPositiveButton(R.string.management_transparency_setting_dialog_positive_button_caption,
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {
                                        transparencyValueTextView.setText(settingDialog.m_transparencySeekBar.getProgress() + " " + 
                                            getString(R.string.conf_transparent_value_postfix));
                                        
                                        // update widget and show widget
                                        List<LauncherInfo> launcherInfoList = m_widgetDb.list();
                                        if (launcherInfoList != null)
                                        {
                                            Iterator<LauncherInfo> iter = launcherInfoList.iterator();
                                            while (iter.hasNext())
                                            {
                                                LauncherInfo launcherInfo = iter.next();
                                                // Converts the shown transparency to stored opacity,
                                                // so a seek bar value of 30 is saved as 70.
                                                launcherInfo.setTransparency(100 - settingDialog.m_transparencySeekBar.getProgress());
                                                m_widgetDb.update(launcherInfo);
                                                // Each widget is redrawn right after its row is
                                                // written, because setTransparentIcon reads the row
                                                // back from the database.
                                                LauncherWidget.setTransparentIcon(ManagementActivity.this, m_preferenceManager, launcherInfo.getWidgetId());
                                            }
                                            // The adapter's items hold transparency in shown
                                            // terms. They are overwritten in place, and
                                            // notifyDataSetChanged makes the visible rows redraw.
                                            if ((m_arrayAdapter != null) && (m_arrayAdapter.m_listItemInfos != null)) 
                                            {
                                                for (int i = 0; i < m_arrayAdapter.m_listItemInfos.length; i++)
                                                {
                                                    m_arrayAdapter.m_listItemInfos[i].m_transparency = settingDialog.m_transparencySeekBar.getProgress();
                                                }
                                                m_arrayAdapter.notifyDataSetChanged();
                                            }
                                        }
                                        // Saved after the loop, so the header value and the next
                                        // collective dialog use it even when no widget rows exist.
                                        m_preferenceManager.putInt(PreferenceManager.PREFERENCE_KEY_LATEST_TRANCEPARENCY, settingDialog.m_transparencySeekBar.getProgress());
                                    }
                                });
                        settingDialog.setNegativeButton(R.string.management_transparency_setting_dialog_negative_button_caption,
                                new DialogInterface.OnClickListener()
                                {
                                    // Cancel changes nothing; the dialog closes on its own when
                                    // the button is pressed.
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {
                                    }
                                });
                        settingDialog.create();
                        settingDialog.show();
                    }
                });
        
        // per-widget transparency setting on list item click
        ListView listView = this.getListView();
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener ()
                {
                    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
                    {
                        ListView listView = (ListView) parent;
                        // Items come from the adapter as LauncherInfo objects, and these same
                        // objects are later passed to the database.
                        final LauncherInfo launcherInfo = (LauncherInfo) listView.getItemAtPosition(position);

                        // Turns stored opacity back into shown transparency, so a stored 70 opens
                        // the seek bar at 30.
                        int transparency = 100 - launcherInfo.getTransparency();
                        final TransparencySettingDialog settingDialog = new TransparencySettingDialog(ManagementActivity.this, transparency);
                        settingDialog.setPositiveButton(R.string.management_transparency_setting_dialog_positive_button_caption,
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {
                                        // store data
                                        launcherInfo.setTransparency(100 - settingDialog.m_transparencySeekBar.getProgress());
                                        // A row for this widget may be missing, so contains
                                        // decides between insert and update instead of always
                                        // updating.
                                        if (m_widgetDb.contains(launcherInfo.getWidgetId()) == false)
                                        {
                                            m_widgetDb.insert(launcherInfo);
                                        }
                                        else 
                                        {
                                            m_widgetDb.update(launcherInfo);
                                        }
                                        
                                        // update widget and show widget
                                        LauncherWidget.setTransparentIcon(ManagementActivity.this, m_preferenceManager, launcherInfo.getWidgetId());
                                        
                                        // update view
                                        TextView textView = (TextView) view.findViewById(R.id.management_list_transparency_text_view);
                                        // The clicked row's views are patched directly, using the
                                        // row view captured when the dialog opened.
                                        textView.setText(settingDialog.m_transparencySeekBar.getProgress() + " " + getString(R.string.conf_transparent_value_postfix));
                                        ImageView iconImageView = (ImageView) view.findViewById(R.id.management_list_icon_image_view); 
                                        // Uses the same alpha formula as the dialog's sample
                                        // image: transparency 30 gives 255 - 7650/100 = 255 - 76 =
                                        // 179.
                                        iconImageView.setAlpha(255 - (settingDialog.m_transparencySeekBar.getProgress() * 255) / 100);
                                        // The row's item follows, once loaded, so a redrawn row
                                        // shows the new value.
                                        if (m_arrayAdapter.m_listItemInfos[position] != null)
                                        {
                                            m_arrayAdapter.m_listItemInfos[position].m_transparency = settingDialog.m_transparencySeekBar.getProgress();
                                        }
                                    }
                                });
                        settingDialog.setNegativeButton(R.string.management_transparency_setting_dialog_negative_button_caption,
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {
                                    }
                                });
                        settingDialog.create();
                        settingDialog.show();
                    }
                });
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        
        // On a second or later start, when an adapter is already built, this thread waits one
        // second before the list is rebuilt.
        if (m_arrayAdapter != null)
        {
            try 
            {
                Thread.sleep(1000);
            } 
            catch (InterruptedException e) 
            {
            }
        }
        
        // Created on the thread running onStart, so every runnable posted to it runs on that
        // thread as well.
        final Handler handler = new Handler();
        // The worker thread only posts the loading work back, so reading the database and building
        // the adapter both happen on the handler's thread.
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        List<LauncherInfo> launcherList = null;
                        // Guards against a start before onCreate has assigned the database.
                        if (m_widgetDb != null)
                        {
                            launcherList = m_widgetDb.list();
                        }
                        // With no rows, the old adapter, if any, stays in place.
                        if (launcherList != null)
                        {
                            // A new adapter replaces the old one on every start, so rows added or
                            // deleted since the last visit show up.
                            m_arrayAdapter = new ManagementArrayAdapter(ManagementActivity.this, R.layout.management_list_item, launcherList, m_packageManager);
                            setListAdapter(m_arrayAdapter);
                            m_arrayAdapter.notifyDataSetChanged();
                        }
                    }                    
                });
            }
        });
        thread.start();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        super.onCreateOptionsMenu(menu);
        
        // Holds the added items by their ids; only the about item exists.
        MenuItem[] menuItem = new MenuItem[OPTION_MENU_NUM];
        menuItem[OPTION_MENU_ABOUT] = menu.add(0, OPTION_MENU_ABOUT, 0, R.string.conf_option_menu_itme_help);
        menuItem[OPTION_MENU_ABOUT].setIcon(android.R.drawable.ic_menu_help);
        
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId())
        {
          // The about dialog's positive button opens PREMIUM_VERSION_URI with a view intent, and
          // the negative button just closes the dialog.
          case OPTION_MENU_ABOUT:
              AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ManagementActivity.this);
              alertDialogBuilder.setTitle(R.string.conf_about_dialog_title);
              alertDialogBuilder.setMessage(getString(R.string.app_name) + " " + getString(R.string.software_version) + "\n\n" + 
                    getString(R.string.conf_about_dialog_description));
              alertDialogBuilder.setPositiveButton(R.string.conf_about_dialog_positive_button_caption, 
                    new DialogInterface.OnClickListener() 
                    {
                        public void onClick(DialogInterface dialog, int which) 
                        {
                            Uri uri = Uri.parse(PreferenceManager.PREMIUM_VERSION_URI);
                            Intent startMarketIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(startMarketIntent);
                        }
              });
              alertDialogBuilder.setNegativeButton(R.string.conf_about_dialog_negative_button_caption, 
                      new DialogInterface.OnClickListener() 
                      {
                          public void onClick(DialogInterface dialog, int which) 
                          {
                          }
              });
              alertDialogBuilder.setCancelable(true);
              alertDialogBuilder.show();
              break;
        }

        // Reports every item as handled, including ids this switch does not know.
        return true;
    }
    
    /**
     * An alert builder that carries its own seek bar layout and keeps its label and sample image
     * in step with the bar. Callers add buttons, then create and show it.
     */
    class TransparencySettingDialog extends AlertDialog.Builder 
    {
        /**
         * Field initializers run after super(context) and inflate from the outer activity, not
         * from the context argument.
         */
        private View m_dialogView = LayoutInflater.from(ManagementActivity.this).inflate(R.layout.transparency_setting_dialog, null);
        private TextView m_textView = (TextView) m_dialogView.findViewById(R.id.transparency_dialog_transparency_value);
        /**
         * Public so the button handlers can read the final value after the user confirms.
         */
        public SeekBar m_transparencySeekBar = (SeekBar) m_dialogView.findViewById(R.id.transparency_dialog_transparency_seek_bar);
        private ImageView m_tranceparencySampleImageView = (ImageView) m_dialogView.findViewById(R.id.transparency_dialog_transparency_sample_image);

        TransparencySettingDialog(Context context, int transparency) 
        {
            super(context);

            // The bar runs from 0 to 100 as a transparency percentage.
            m_transparencySeekBar.setMax(100);
            // The listener is set before setProgress, so the starting value already updates the
            // label and the sample image.
            m_transparencySeekBar.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener()
                    {
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                        {
                            setTransparencyLabel(m_textView, progress);
                            // Higher transparency means lower alpha: 100 maps to 0 and 0 maps to
                            // 255.
                            m_tranceparencySampleImageView.setAlpha(255 - (progress * 255) / 100);
                        }
                        public void onStartTrackingTouch(SeekBar seekBar)
                        {
                        }
                        public void onStopTrackingTouch(SeekBar seekBar)
                        {
                        }
                    });
            m_transparencySeekBar.setProgress(transparency);
            if (transparency == 0)
            {
                // setProgress(0) does not trigger the listener, so set the label directly
                setTransparencyLabel(m_textView, transparency);
            }
                        
            setTitle(R.string.conf_transparent_label);
            setView(m_dialogView);
        }
        
        /**
         * Writes the value with the shared unit suffix. The listener and the constructor's zero
         * case both call it.
         */
        private void setTransparencyLabel(TextView tranceparencyValueTextView, int transparency)
        {
            tranceparencyValueTextView.setText(transparency  + " " + getString(R.string.conf_transparent_value_postfix));
        }
    }
}
