/*
 * A preference row keeps its first created view as a LinearLayout holder, and when the nativeAd
 * object reports a load, a small inflated layout is added to that holder. onCreateView caches the
 * holder, so later calls return the same view and customInitNativeAd runs only once per holder.
 * customInitNativeAd itself builds nativeAd only while it is still null. The holder is assigned
 * before customInitNativeAd is called, because the load callback adds its view straight to it.
 */
package com.pelderen.livewallpaper;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.a_2;
import com.facebook.ads.ab;
import com.facebook.ads.h;
import com.facebook.ads.i;
import com.mangoappst.safarilive.util.BaseConstants;

public class TMEBannerPreference extends Preference {
    private ImageView adIcon;
    private MediaView mediaView;
    private TextView adTitle;
    LinearLayout mHolder;
    private ViewGroup parent;
    ab nativeAd;
    public TMEBannerPreference(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TMEBannerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TMEBannerPreference(Context context) {
        super(context);
        init();
    }

    /**
     * All three constructors share this, which clears the holder so the first onCreateView builds
     * it.
     */
    private void init() {
        mHolder = null;
    }


    public void customInitNativeAd() {
        // Only the first call builds the object and registers the callback; later calls do
        // nothing.
        if (nativeAd == null) {
            nativeAd = new ab(getContext(), BaseConstants.FACEBOOK_NATIVE_AD_ACTIVITY);
            nativeAd.a(new i() {
                @Override
                public void onError(a_2 ad, h error) {
                    // Ad error callback
                    Log.d("ADTAG", error.b());
                }

                @Override
                public void onAdLoaded(a_2 ad) {
                    // Ad loaded callback
                    Log.d("ADTAG", "adLoaded");
                    LayoutInflater inflater =
                            LayoutInflater.from(getContext());
                    // The view is inflated with no parent, so it gets no layout params until
                    // mHolder.addView attaches it.
                    View view = inflater.inflate(R.layout.native_ad_element_small, null, false);
                    ImageView adIcon = view.findViewById(R.id.image);
                    TextView adTitle = view.findViewById(R.id.title);
                    MediaView mediaView = view.findViewById(R.id.preview_container);
                    ab.a(nativeAd.e(), adIcon);
                    adTitle.setText(nativeAd.g());
                    nativeAd.f();
                    mediaView.setNativeAd(nativeAd);
                    nativeAd.a(view);
                    // Each load callback adds one more view to the cached holder.
                    mHolder.addView(view);
                }

                @Override
                public void onAdClicked(a_2 ad) {

                }
            });

            nativeAd.b();
        }
    }


    @Override
    protected View onCreateView(ViewGroup parent) {
        // Returning the cached holder keeps any added view across rebinds instead of building a
        // fresh row.
        if (this.mHolder != null) {
            return this.mHolder;
        } else {
            // The superclass view is cast to LinearLayout, so the preference layout needs a
            // LinearLayout root or this throws ClassCastException.
            this.mHolder = (LinearLayout) super.onCreateView(parent);
            this.parent = parent;
            customInitNativeAd();
            return this.mHolder;
        }
    }
}
