/*
 * STAND-IN for the ad SDK's native ad (shrunk name); the ad service is not part of this project.
 * A load answers later on the main looper: a test ad for a non-empty placement id, an error for
 * an empty one. Icon and cover are solid-colour placeholders.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

public class ab implements a_2 {
	private final String placementId;
	private i listener;

	public ab(Context context, String placementId) {
		this.placementId = placementId;
	}

	/** Sets the listener. */
	public void a(i listener) {
		this.listener = listener;
	}

	/** Loads the ad. */
	public void b() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(placementId)) {
					listener.onError(ab.this, new h("No placement id"));
				} else {
					listener.onAdLoaded(ab.this);
				}
			}
		});
	}

	/** The title. */
	public String g() {
		return "Test ad for " + placementId;
	}

	/** The icon: a blue placeholder. */
	public Drawable e() {
		return new ColorDrawable(0xFF1565C0);
	}

	/** The cover: an orange placeholder. */
	public Drawable f() {
		return new ColorDrawable(0xFFEF6C00);
	}

	/** Shows an icon in a view. */
	public static void a(Drawable icon, ImageView view) {
		view.setImageDrawable(icon);
	}

	/** Registers the ad's view: a click on it is reported to the listener. */
	public void a(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAdClicked(ab.this);
			}
		});
	}
}
