/*
 * STAND-IN for the ad SDK's media view; the ad service is not part of this project. It shows the
 * ad's cover placeholder.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MediaView extends ImageView {
	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNativeAd(ab nativeAd) {
		setImageDrawable(nativeAd.f());
	}
}
