// Stand-in for the old AdMob ads SDK's AdView, which no registry serves: a plain view that shows no
// ad, with the layout constructor and the destroy() that MainActivity calls.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Empty here; the SDK's destroy() tears the ad view down.
	 */
	public void destroy() {
	}
}
