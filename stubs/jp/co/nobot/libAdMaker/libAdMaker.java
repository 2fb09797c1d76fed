// Stand-in for the AdMaker ad service's view: an empty view that fetches and shows no ad.
package jp.co.nobot.libAdMaker;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class libAdMaker extends View {

	public String siteId;
	public String zoneId;

	public libAdMaker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(Activity activity) {
	}

	public void setUrl(String url) {
	}

	public void start() {
	}
}
