/*
 * Builds the rows of a launcher-control list. Each LauncherInfo becomes a ListItemInfo that holds
 * an icon read from a local file, a label found through PackageManager and an inverted
 * transparency percentage. The constructor fills the first ten slots straight away. A background
 * thread fills the rest and then posts notifyDataSetChanged to the main thread. getView reads the
 * shared m_listItemInfos array by position, so a row whose slot is still empty draws blank until
 * that redraw.
 */
package com.selvolix.transparentlauncher.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolix.transparentlauncher.R;
import com.selvolix.transparentlauncher.util.ImageUtil;
import com.selvolix.transparentlauncher.util.LauncherInfo;
import com.selvolix.transparentlauncher.util.PreferenceManager;

import java.io.File;
import java.util.List;

/**
 * [ランチャー制御]一覧のListViewに紐づくArrayAdapterです。
 */
public class ManagementArrayAdapter extends ArrayAdapter<LauncherInfo> {

	private LayoutInflater m_layoutInflater;
	private PackageManager m_packageManager;

	// リスト表示する項目情報
	public ListItemInfo[] m_listItemInfos;

	// 残りを別スレッドでロードする前に、先にロードしておく項目数
	private static final int DEFAULT_LOAD_NUM = 10;

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#ArrayAdapter(android.content.Context, int, java.util.List)
	 */
	public ManagementArrayAdapter(final Context context, final int textViewResourceId, final List<LauncherInfo> objects,
			final PackageManager packageManager) {
		super(context, textViewResourceId, objects);
		m_layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_packageManager = packageManager;

		// 一旦表示用項目を初期化します。
		if (objects != null) {
			// One slot per launcher; slots stay null until loaded, and getView then shows that
			// row empty.
			m_listItemInfos = new ListItemInfo[objects.size()];

			// i is declared outside the loop so its final value can seed the thread. It always
			// ends at DEFAULT_LOAD_NUM, whatever the list length. With 25 items, slots 0–9 load
			// here and 10–24 load on the thread. With 4 items, end is 10, the thread's loop does
			// nothing, and the redraw is still posted.
			int i = 0;
			for (i = 0; i < DEFAULT_LOAD_NUM; i++) {
				if (i < m_listItemInfos.length) {
					final ListItemInfo listItemInfo = setListItemInfo(context, m_packageManager, objects.get(i));
					// setListItemInfo returns null only when the PackageManager or the
					// LauncherInfo is null, and then the slot stays null.
					if (listItemInfo != null) {
						m_listItemInfos[i] = listItemInfo;
					}
				}
			}
			// 次のスレッド用の初期ループ位置
			final int end = i;
			// 次のスレッドで残りの項目のロードを行います
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = end; i < m_listItemInfos.length; i++) {
						final ListItemInfo listItemInfo = setListItemInfo(context, m_packageManager, objects.get(i));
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

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;

		if (view == null) {
			view = m_layoutInflater.inflate(R.layout.management_list_item, null);

			holder = new ViewHolder();
			holder.m_iconImageView = (ImageView) view.findViewById(R.id.management_list_icon_image_view);
			holder.m_nameTextView = (TextView) view.findViewById(R.id.management_list_name_text_view);
			holder.m_transparencyView = (TextView) view.findViewById(R.id.management_list_transparency_text_view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// A recycled view is cleared first, so it keeps nothing of the row drawn in it before.
		holder.m_iconImageView.setImageDrawable(null);
		holder.m_nameTextView.setText("");
		holder.m_transparencyView.setText("");

		ListItemInfo listItemInfo = null;
		try {
			// The catch covers a null array (objects was null) and a position outside the array.
			// In both cases listItemInfo stays null and the cleared row is shown.
			listItemInfo = m_listItemInfos[position];
		} catch (final Exception e) {
			// なにもしない（たぶんnullpointerExceptionだろうけど）
		}

		if (listItemInfo != null) {
			if (listItemInfo.m_bitmap != null) {
				holder.m_iconImageView.setImageBitmap(listItemInfo.m_bitmap);
				// m_transparency holds opacity as a percentage. Integer division turns it into a
				// 0–255 alpha, inverted again. For example, 70 gives 255 - 17850/100 = 255 - 178 =
				// 77.
				holder.m_iconImageView.setAlpha(255 - 255 * listItemInfo.m_transparency / 100);
			}

			if (listItemInfo.m_name != null) {
				holder.m_nameTextView.setText(listItemInfo.m_name);
			}

			// The percentage text is shown only when a package name was recorded, even though
			// m_transparency is always set.
			if (listItemInfo.m_packageName != null) {
				holder.m_transparencyView.setText(listItemInfo.m_transparency + " "
						+ getContext().getString(R.string.conf_transparent_value_postfix));
			}
		}

		return view;
	}

	/**
	 * 項目表示情報を取得します。<br />
	 *
	 * @param context
	 * @param packageManager
	 * @param launcherInfo
	 *            ランチャー情報
	 * @return 一覧画面（ListView）での項目表示情報
	 */
	private ListItemInfo setListItemInfo(final Context context, final PackageManager packageManager, final LauncherInfo launcherInfo) {

		ListItemInfo listItemInfo = null;
		if ((packageManager != null) && (launcherInfo != null)) {
			listItemInfo = new ListItemInfo();

			try {
				// The icon candidates are tried in order: a per-widget file keyed by class name
				// and widget ID, then a file shared by the class. For class Foo and widget 7,
				// these are Foo_7.png and then Foo.png.
				final File[] bitmapFiles = {
						// 一意キーに対応したファイル
						new File(PreferenceManager.getIconFileName(PreferenceManager.getPreferenceKeyName(
								launcherInfo.getClassName(), launcherInfo.getWidgetId()))),
						new File(PreferenceManager.getIconFileName(launcherInfo.getClassName())), };
				Bitmap bitmap = null;
				// Stops at the first file that yields a bitmap; read failures fall through to the
				// next file, and m_bitmap stays null if none loads.
				for (int i = 0; (i < bitmapFiles.length) && (bitmap == null); i++) {
					try {
						bitmap = ImageUtil.readIconFromLocal(context, bitmapFiles[i]);
					} catch (final Exception e1) {
						// 取得できんでもよい
					}
				}

				listItemInfo.m_bitmap = bitmap;
			} catch (final Exception e1) {
				// 処理なし
			}

			// インテントの生成
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			intent.setClassName(launcherInfo.getPackageName(), launcherInfo.getClassName());

			// The intent names an explicit component, so the query matches only that activity. Its
			// label becomes the name, and the class name is the fallback when nothing resolves.
			final List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent,
					0);
			if ((resolveInfoList != null) && (resolveInfoList.size() > 0)) {
				listItemInfo.m_name = resolveInfoList.get(0).loadLabel(packageManager).toString();
			} else {
				listItemInfo.m_name = launcherInfo.getClassName();
			}

			listItemInfo.m_packageName = launcherInfo.getPackageName();
			// 設定で100段階にして、アルファ値などは255段階に変換
			listItemInfo.m_transparency = 100 - launcherInfo.getTransparency();
		}

		return listItemInfo;
	}

	/**
	 * Cached in each inflated view's tag, so a recycled view skips the findViewById lookups.
	 */
	private static class ViewHolder {
		ImageView m_iconImageView;
		TextView m_nameTextView;
		TextView m_transparencyView;
	}

	/**
	 * 一覧（ListView）での項目表示情報
	 */
	public static class ListItemInfo {
		/**
		 * These fields are written only by setListItemInfo. Any of them may stay null, and getView
		 * checks each one before use.
		 */
		Bitmap m_bitmap;
		String m_name;
		String m_packageName;
		public int m_transparency;
	}
}
