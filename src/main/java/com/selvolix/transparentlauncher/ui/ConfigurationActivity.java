/*
 * Runs as the configuration screen for a newly placed widget: it reads the widget id from the
 * launching intent, lists every activity that appears in the launcher, and offers a slider from 0
 * to 100. Tapping an activity saves the choice in WidgetDb, stores the slider position in
 * preferences, caches the activity icon to internal storage, calls
 * LauncherWidget.setTransparentIcon, raises a stored widget counter and finishes with RESULT_OK
 * and the widget id. When that counter is already 4 or more, a dialog that cannot be cancelled is
 * shown, and either of its buttons finishes with RESULT_CANCELED.
 */
package com.selvolix.transparentlauncher.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvolix.transparentlauncher.LauncherWidget;
import com.selvolix.transparentlauncher.R;
import com.selvolix.transparentlauncher.db.WidgetDb;
import com.selvolix.transparentlauncher.util.ImageUtil;
import com.selvolix.transparentlauncher.util.LauncherInfo;
import com.selvolix.transparentlauncher.util.PreferenceManager;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.util.List;

public class ConfigurationActivity extends ListActivity {

	/**
	 * OPTION_MENU_ABOUT is both the id of the menu item and its index in the array sized by
	 * OPTION_MENU_NUM.
	 */
	private static final int OPTION_MENU_ABOUT = 0;
	private static final int OPTION_MENU_NUM = 1;
	
	private PackageManager m_packageManager;
	private WidgetDb m_widgetDb;
	/**
	 * Stays -1 when the intent carries no extras. Otherwise it becomes the intent's widget id, or
	 * INVALID_APPWIDGET_ID when the key is absent. The same value goes back in every result
	 * intent.
	 */
	private int m_appWidgetId = -1;
	private PreferenceManager m_preferenceManager;
	private AdView m_adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuration);
		// The banner is added to the root layout in code, pinned to its bottom edge, and an ad
		// request is made at once.
		m_adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		RelativeLayout rootLayout = (RelativeLayout)findViewById(R.id.conf_root_layout);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams (
	            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT 
	        );
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(m_adView, lp);
		m_adView.loadAd(new AdRequest());

		setTitle(getString(R.string.app_name) + " v" + getString(R.string.software_version));
		
		// Get extras of intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			m_appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// Load preference manager.
		m_preferenceManager = new PreferenceManager(this);
		// Load widget database manager.
		m_widgetDb = new WidgetDb(this, PreferenceManager.DB_NAME);

		// FREE VERSION
		final int currentWidgetNum = m_preferenceManager.getInt("PREF_KEY_CURRENT_WIDGET_NUM", 0);
		// show() does not block, so the rest of onCreate still runs and builds the list behind the
		// dialog. Because the dialog cannot be dismissed, one of its buttons decides the outcome.
		// Either button raises the stored count by one, for example from 4 to 5, and cancels this
		// widget.
		if(currentWidgetNum >= 4) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(R.string.conf_free_version_dialog_title)
				.setMessage(R.string.conf_free_version_dialog_not_available)
				.setPositiveButton(R.string.conf_free_version_dialog_positive_button_caption,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							m_preferenceManager.putInt("PREF_KEY_CURRENT_WIDGET_NUM", currentWidgetNum + 1);
							// Set cancel result.
							Intent intent = new Intent();
							intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, m_appWidgetId);
							// The cancel result is set before the new activity is started and this
							// one finishes.
							setResult(RESULT_CANCELED, intent);
							// Open Android Market.
							Uri uri = Uri.parse("market://details?id=com.selvolix.transparentlauncher.premium");
							Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(marketIntent);
							finish();
						}
					})
				.setNegativeButton(R.string.conf_free_version_dialog_negative_button_caption,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							m_preferenceManager.putInt("PREF_KEY_CURRENT_WIDGET_NUM", currentWidgetNum + 1);
							// Set cancel result.
							Intent intent = new Intent();
							intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, m_appWidgetId);
							setResult(RESULT_CANCELED, intent);
							finish();
						}
					})
				.setCancelable(false)
				.show();
		}
		
		// Load latest transparency value.
		int latestTransparency = m_preferenceManager.getInt(PreferenceManager.PREFERENCE_KEY_LATEST_TRANCEPARENCY, PreferenceManager.DEFAULT_TRANCEPARENCY_VALUE);
		final TextView tranceparencyValueTextView = (TextView)findViewById(R.id.conf_transparency_value);
		final ImageView tranceparencySampleImageView = (ImageView)findViewById(R.id.conf_transparency_sample_image);
		final SeekBar transparencySeekBar = (SeekBar)findViewById(R.id.conf_transparency_seek_bar);
		// Progress runs from 0 to 100, and the listener maps it to an image alpha from 255 down to
		// 0.
		transparencySeekBar.setMax(100);
		transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Change transparency value text.
				setTransparencyLabel(tranceparencyValueTextView, progress);
				// Change transparency of sample icon.
				tranceparencySampleImageView.setAlpha(255 - ((progress * 255) / 100));
			}
		});
		// onProgressChanged, which updates the label and the sample, fires only when the value
		// differs from the bar's current 0. For a stored 0 the label is therefore set by hand
		// below.
		transparencySeekBar.setProgress(latestTransparency);
		if (latestTransparency == 0) {
			setTransparencyLabel(tranceparencyValueTextView, latestTransparency);
		}

		ListView listView = getListView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Set application package name to widget database.
				ListView listView = (ListView) parent;
				ResolveInfo resolveInfo = (ResolveInfo) listView.getItemAtPosition(position);
				// The stored transparency is 100 minus the slider progress, so progress 40 is
				// saved as 60, while the preference below keeps the raw 40.
				LauncherInfo launcherInfo = new LauncherInfo(m_appWidgetId, resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name, 100 - transparencySeekBar.getProgress());
				// When a row already exists, only its transparency changes, because update does
				// not touch the package or class name.
				if (!m_widgetDb.contains(m_appWidgetId)) {
					m_widgetDb.insert(launcherInfo);
				} else {
					m_widgetDb.update(launcherInfo);
				}
				// Put latest seekbar progress to preference.
				m_preferenceManager.putInt(PreferenceManager.PREFERENCE_KEY_LATEST_TRANCEPARENCY, transparencySeekBar.getProgress());
				// Cache icon image of activity into internal storage.
				Drawable drawable = resolveInfo.loadIcon(m_packageManager);
				// Only BitmapDrawable icons are written. Other drawable types skip the cache, and
				// a failed write is ignored.
				if ((drawable != null) && (drawable instanceof BitmapDrawable)) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
					// The file name comes from PreferenceManager helpers given the activity class
					// name and the widget id, so each widget gets its own cached icon file.
					File bitmapFile = new File(PreferenceManager.getIconFileName(PreferenceManager.getPreferenceKeyName(resolveInfo.activityInfo.name, m_appWidgetId)));
					try {
						// Write icon bitmap data to internal storage.
						ImageUtil.writeIconToLocal(ConfigurationActivity.this, bitmapFile, bitmapDrawable.getBitmap());
					} catch (Exception e) {
					}
				}
				// Set transparent icon.
				LauncherWidget.setTransparentIcon(ConfigurationActivity.this, m_preferenceManager, m_appWidgetId);
				// Count up current widget number.
				int currentWidgetNum = m_preferenceManager.getInt("PREF_KEY_CURRENT_WIDGET_NUM", 0);
				// The count is read again here instead of reusing currentWidgetNum from onCreate,
				// so the increment starts from the latest stored value.
				m_preferenceManager.putInt("PREF_KEY_CURRENT_WIDGET_NUM", ++currentWidgetNum);
				// Return OK_RESULT to close application selection dialog.
				Intent intent = new Intent();
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, m_appWidgetId);
				setResult(RESULT_OK, intent);
				// Finish this activity.
				finish();
			}
		});
		
		m_packageManager = getPackageManager();
		Intent intentMain = new Intent(Intent.ACTION_MAIN);
		intentMain.addCategory(Intent.CATEGORY_LAUNCHER);
		// Flag 0 asks for no extra match filtering, and the adapter keeps the order of this list
		// as its row order.
		List<ResolveInfo> list = m_packageManager.queryIntentActivities(intentMain, 0);
		ApplicationArrayAdapter applicationArrayAdapter = new ApplicationArrayAdapter(this, R.layout.application_list_item, list, m_packageManager);
		this.setListAdapter(applicationArrayAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem[] menuItem = new MenuItem[OPTION_MENU_NUM];
		menuItem[OPTION_MENU_ABOUT] = menu.add(0, OPTION_MENU_ABOUT, 0, R.string.conf_option_menu_itme_help);
		menuItem[OPTION_MENU_ABOUT].setIcon(android.R.drawable.ic_menu_help);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item id, handled or not, so each selection is reported as
		// consumed.
		switch (item.getItemId()) {
			case OPTION_MENU_ABOUT:{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle(R.string.conf_about_dialog_title)
					.setMessage(getString(R.string.app_name) + " " + getString(R.string.software_version)
							 + "\n"
							 + "\n" + getString(R.string.conf_about_dialog_description))
					.setPositiveButton(R.string.conf_about_dialog_positive_button_caption,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Opens PreferenceManager.PREMIUM_VERSION_URI in whatever app
								// handles ACTION_VIEW for it; the negative button only closes the
								// dialog.
								Uri uri = Uri.parse(PreferenceManager.PREMIUM_VERSION_URI);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							}
						})
					.setNegativeButton(R.string.conf_about_dialog_negative_button_caption,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
					.setCancelable(true)
					.show();
			}
			break;
		}
		return true;
	}
	
	/**
	 * For transparency 40 the label reads "40 " followed by the string resource
	 * conf_transparent_value_postfix.
	 */
	private void setTransparencyLabel(TextView tranceparencyValueTextView, int transparency) {
		tranceparencyValueTextView.setText(transparency + " " + getString(R.string.conf_transparent_value_postfix));
	}
}
