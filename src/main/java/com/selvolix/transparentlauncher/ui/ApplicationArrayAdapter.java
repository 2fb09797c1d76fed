/*
 * Feeds a list view with one row per launchable activity, showing its icon, label and package
 * name. The constructor builds a ListItemInfo for each ResolveInfo and stores it in
 * m_listItemInfos at the same index. The first few are built at once, and the rest on a background
 * thread that then posts notifyDataSetChanged to the main thread. getView only reads that array,
 * so a row whose slot is still null is drawn blank until the refresh arrives.
 */
package com.selvolix.transparentlauncher.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolix.transparentlauncher.R;

import java.util.List;

public class ApplicationArrayAdapter extends ArrayAdapter<ResolveInfo> {

	/**
	 * With 25 activities, slots 0 to 9 are filled before the constructor returns and slots 10 to
	 * 24 by the thread. With 6, all are filled at once and the thread only posts the refresh.
	 */
	private static final int DEFAULT_LOAD_NUM = 10;
	private PackageManager m_packageManager;
	private LayoutInflater m_layoutInflater;
	/**
	 * Has the same length and order as the list passed in. It stays null when that list is null,
	 * and then no thread is started.
	 */
	private ListItemInfo[] m_listItemInfos;

	public ApplicationArrayAdapter(Context context, int textViewResourceId, List<ResolveInfo> objects, PackageManager packageManager) {
		super(context, textViewResourceId, objects);
		m_layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_packageManager = packageManager;
		if (objects != null) {
			m_listItemInfos = new ListItemInfo[objects.size()];
			int i = 0;
			for (i = 0; (i < DEFAULT_LOAD_NUM) && (i < m_listItemInfos.length); i++) {
				ListItemInfo listItemInfo = setListItemInfo(m_packageManager, objects.get(i));
				if (listItemInfo != null) {
					m_listItemInfos[i] = listItemInfo;
				}
			}
			// The loop counter stops at the first index not yet loaded; this final copy lets the
			// background runnable start from there.
			final int end = i;
			// Load the remaining items in the background.
			new Thread(new Runnable() {
				public void run() {
					for (int i = end; i < m_listItemInfos.length; i++) {
						ListItemInfo listItemInfo = setListItemInfo(m_packageManager, objects.get(i));
						if (listItemInfo != null) {
							m_listItemInfos[i] = listItemInfo;
						}
					}
					// Redraws the rows once every slot is filled; the post runs on the main thread,
					// which then also sees the slots written here.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							notifyDataSetChanged();
						}
					});
				}
			}).start();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder viewHolder;
		if (v == null) {
			v = m_layoutInflater.inflate(R.layout.application_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.m_iconImageView = (ImageView) v.findViewById(R.id.application_list_icon_image_view);
			viewHolder.m_nameTextView = (TextView) v.findViewById(R.id.application_list_name_text_view);
			viewHolder.m_packageTextView = (TextView) v.findViewById(R.id.application_list_detail_text_view);
			// The holder stored as the tag lets a recycled view skip the findViewById lookups.
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		// A recycled view is cleared first, so it keeps nothing of the row drawn in it before.
		viewHolder.m_iconImageView.setImageDrawable(null);
		viewHolder.m_nameTextView.setText("");
		viewHolder.m_packageTextView.setText("");
		ListItemInfo listItemInfo = null;
		try {
			// A slot out of range or not yet filled leaves listItemInfo null, and the row stays
			// empty.
			listItemInfo = m_listItemInfos[position];
		} catch (Exception e) { }
		if (listItemInfo != null) {
			if (listItemInfo.m_drawable != null) {
				viewHolder.m_iconImageView.setImageDrawable(listItemInfo.m_drawable);
			}
			if (listItemInfo.m_name != null) {
				viewHolder.m_nameTextView.setText(listItemInfo.m_name);
			}
			if (listItemInfo.m_packageName != null) {
				viewHolder.m_packageTextView.setText(listItemInfo.m_packageName);
			}
		}
			
		return v;
	}

	/**
	 * Returns null, which leaves the slot empty, when either argument is null. A failed icon load
	 * leaves m_drawable null and the row shows no icon, while the label and package name are still
	 * set.
	 */
	private ListItemInfo setListItemInfo(PackageManager packageManager, ResolveInfo resolveInfo) {
		if ((packageManager == null) || (resolveInfo == null)) {
			return null;
		}
		ListItemInfo listItemInfo = new ListItemInfo();
		try {
			listItemInfo.m_drawable = resolveInfo.loadIcon(packageManager);
		} catch (Exception e) {
		}
		listItemInfo.m_name = (resolveInfo.loadLabel(packageManager)).toString();
		listItemInfo.m_packageName = resolveInfo.activityInfo.packageName;
		return listItemInfo;
	}

	/**
	 * Holds the three child views of one inflated row.
	 */
	static class ViewHolder {
		ImageView m_iconImageView;
		TextView m_nameTextView;
		TextView m_packageTextView;
    }

	/**
	 * Display data prepared in advance for one activity, read by getView on the main thread.
	 */
	static class ListItemInfo {
		Drawable m_drawable;
		String m_name;
		String m_packageName;
	}
}
