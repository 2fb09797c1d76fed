package com.selvolix.transparentlauncher.util;

/**
 * ランチャー情報保持用クラスです。
 */
public class LauncherInfo {
	// ウィジット一意ID
	private int m_widgetId;

	// ランチャーのパッケージ名
	private String m_packageName;

	// ランチャーのクラス名
	private String m_className;

	// 透明度（0-100）
	private int m_transparancy;

	/*
	 * (非 Javadoc)
	 *
	 * @see java.lang.Object#Object()
	 */
	@SuppressWarnings("unused")
	private LauncherInfo() {
		// Private no-argument constructor so instances are only made with all four values.
		super();
	}

	/**
	 * 引数ありコンストラクタです
	 *
	 * @param widgetId
	 *            ウィジット一意ID
	 * @param packageName
	 *            ランチャーのパッケージ名
	 * @param className
	 *            ランチャーのクラス名
	 * @param transparancy
	 *            透明度（0-100）
	 */
	public LauncherInfo(final int widgetId, final String packageName, final String className, final int transparancy) {
		// Values are stored as given; no range check keeps transparancy within 0-100.
		m_widgetId = widgetId;
		m_packageName = packageName;
		m_className = className;
		m_transparancy = transparancy;
	}

	/**
	 * @return the mWidgetId
	 */
	public int getWidgetId() {
		return m_widgetId;
	}

	/**
	 * @return the mPackageName
	 */
	public String getPackageName() {
		return m_packageName;
	}

	/**
	 * @return the mClassName
	 */
	public String getClassName() {
		return m_className;
	}

	/**
	 * @param transparancy
	 *            透明度（0-100）
	 *            the transparancy to set
	 */
	public void setTransparency(final int transparancy) {
		// Not range-checked; the adapter computes 100 minus this value, so values outside 0-100
		// give transparency outside that range.
		this.m_transparancy = transparancy;
	}

	/**
	 * @return the mTransparancy
	 */
	public int getTransparency() {
		return m_transparancy;
	}

}
