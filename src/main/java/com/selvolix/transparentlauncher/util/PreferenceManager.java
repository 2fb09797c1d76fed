package com.selvolix.transparentlauncher.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's constants and wraps one private SharedPreferences file, PREFERENCE_NAME.
 */
public class PreferenceManager {
	/** デバッグフラグ。 本リリースの場合は、false として出力下さい。 */
	public static final boolean _DEBUG_FLG = false;

	/** プレミアムバージョン フラグ。 プレミアムバージョンリリースの場合は、true として出力下さい。 */
	public static final boolean _PREMIUM_FLG = false;

	/** プレミアムバージョンのUri定義 */
	public static final String PREMIUM_VERSION_URI = "market://details?id=com.selvolix.transparentlauncher.premium";

	/** 連続起動時の待ち時間 5秒 */
	public static final long DELAY_TIME = 5000;

	/** 連続が発生したと判断する閾値 */
	public static final int DELAY_THRESHOLD = 10;

	/** 無料バージョンの場合利用可能なウィジェット数 */
	public static final int AVAILABLE_WIDGET_NUM_UNDER_FREE_VERSION = 4;

	/** 透明度のデフォルト値 */
	public static final int DEFAULT_TRANCEPARENCY_VALUE = 50;

	/** データベース名 */
	public static final String DB_NAME = "transparent_Launcher_db";

	/** プリファレンス定義: ランチャーパッケージ名 */
	public static final String PREFERENCE_KEY_LAUNCH_PACKAGE_NAME = "PREF_KEY_LAUNCH_PACKAGE_NAME";

	/** プリファレンス定義: ランチャークラス名 */
	public static final String PREFERENCE_KEY_LAUNCH_CLASS_NAME = "PREF_KEY_LAUNCH_CLASS_NAME";

	/** プリファレンス定義: 透明度 */
	public static final String PREFERENCE_KEY_TRANCEPARENCY = "PREF_KEY_TRANCEPARENCY";

	/** プリファレンス定義: 最後に取得した透明度 */
	public static final String PREFERENCE_KEY_LATEST_TRANCEPARENCY = "PREF_KEY_LATEST_TRANCEPARENCY";

	/** プリファレンス定義: 設定が共通かどうかのフラグ */
	public static final String PREFERENCE_KEY_COLLECTIVE_FLG = "PREF_KEY_COLLECTIVE_FLG";

	/** プリファレンス定義： 現在のウィジェット設置数(主に無料版とプレミアム版の場合分けのために本値を利用) */
	public static final String PREFERENCE_KEY_CURRENT_WIDGET_NUM = "PREF_KEY_CURRENT_WIDGET_NUM";

	private static final String PREFERENCE_NAME = "PREF_NAME_TRANSPARENT_LAUNCHER";

	private SharedPreferences m_pref;

	/*
	 * コンストラクタ
	 *
	 * @param context: コンテキスト
	 */
	public PreferenceManager(final Context context) {
		// All instances share the same private preference file, so values written by one are seen
		// by the others.
		m_pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * プリファレンスのキーを取得します。
	 */
	public static String getPreferenceKeyName(final String originName, final int id) {
		// Joins name and id with "_": "Foo" and 3 give "Foo_3"; this also serves as the per-widget
		// icon key.
		return originName + "_" + id;
	}

	/**
	 * アイコン保存用のファイル名称を取得します。
	 */
	public static String getIconFileName(final String key) {
		// Returns only a file name, with no directory; "Foo_3" gives "Foo_3.png".
		return key + ".png";
	}

	/*
	 * int書き込み処理
	 *
	 * @param key: キー
	 *
	 * @param value: 値
	 */
	public void putInt(final String key, final int value) {

		SharedPreferences.Editor editor = m_pref.edit();
		editor.putInt(key, value);
		// commit writes synchronously on the calling thread and returns whether it succeeded; that
		// result is ignored here, as in the other put methods.
		editor.commit();

	}

	/*
	 * int読み込み処理
	 *
	 * @param key: キー
	 *
	 * @param defVal: デフォルト値
	 *
	 * @return 値取得
	 */
	public int getInt(final String key, final int defVal) {

		return m_pref.getInt(key, defVal);

	}

	/*
	 * boolean書き込み処理
	 *
	 * @param key: キー
	 *
	 * @param value: 値
	 */
	public void putBoolean(final String key, final boolean value) {

		SharedPreferences.Editor editor = m_pref.edit();
		editor.putBoolean(key, value);
		editor.commit();

	}

	/*
	 * boolean読み込み処理
	 *
	 * @param key: キー
	 *
	 * @param defVal: デフォルト値
	 *
	 * @return 値取得
	 */
	public boolean getBoolean(final String key, final boolean defVal) {

		return m_pref.getBoolean(key, defVal);

	}

	/**
	 * String書き込み処理
	 */
	public void putString(final String key, final String value) {

		SharedPreferences.Editor editor = m_pref.edit();
		editor.putString(key, value);
		editor.commit();

	}

	/**
	 * String読み込み処理
	 *
	 * @param key
	 *            :キー
	 */
	public String getString(final String key, final String value) {
		// The second argument is the default returned when the key is absent.
		return m_pref.getString(key, value);
	}
}
