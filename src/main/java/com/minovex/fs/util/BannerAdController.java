/*
 * Puts one of three kinds of banner ad into the caller's layout, or hides the slot. Each show
 * method first checks that the device does not need remote control and that shouldShowAds allows
 * ads. If either check fails, the container or view is set GONE instead of loading. The views it
 * creates or is handed are kept in fields so destroy can release them. The MoPub view's load
 * callbacks switch its visibility through a handler bound to the thread that built the controller.
 */
package com.minovex.fs.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.minovex.video.utils.DeviceInfo;
import com.minovex.video.utils.PrefsUtils;
import com.minovex.video.utils.StringUtils;
import com.google.android.gms.ads.AdView;
import com.heyzap.sdk.ads.BannerAdView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MoPubView.BannerAdListener;

import java.lang.ref.WeakReference;

public class BannerAdController implements BannerAdListener {

	/**
	 * Held weakly so this controller does not keep the caller's banner view alive; destroy may
	 * find it already cleared.
	 */
	private WeakReference<MoPubView> mopubViewRef;
	private BannerAdView heyzapBanner;
	private AdView adMobView;
	/**
	 * Created with the looper of the constructing thread, so posted visibility changes run there.
	 */
	private final Handler handler = new Handler();
	
	public void showHeyzapBanner(Activity context, FrameLayout container) {
		if (container == null)
			return;

		if (!DeviceInfo.needsRemoteControl(context.getApplicationContext()) && shouldShowAds(context.getApplicationContext())) {
			container.setVisibility(View.VISIBLE);
			heyzapBanner = new BannerAdView(context);
			// Clears any earlier banner left in the container before the new one is added, so
			// repeated calls do not stack views.
			container.removeAllViews();
			container.addView(heyzapBanner);
			heyzapBanner.load();
		} else {
			container.setVisibility(View.GONE);
		}
	}
	
	public void showAdMobBanner(Activity context, FrameLayout container) {
		if (container == null)
			return;

		if (!DeviceInfo.needsRemoteControl(context.getApplicationContext()) && shouldShowAds(context.getApplicationContext())) {
			container.setVisibility(View.VISIBLE);
			container.removeAllViews();
			adMobView = new AdView(context);
			adMobView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
			adMobView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
			container.addView(adMobView);
			final com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
			adMobView.loadAd(adRequest);
		} else {
			container.setVisibility(View.GONE);
		}
	}
	
	public void showMoPubBanner(final MoPubView adView) {
		// The reference is replaced even when adView is null, so a later destroy no longer reaches
		// a view passed in earlier.
		mopubViewRef = new WeakReference<MoPubView>(adView);
		if (adView != null) {
			if (!DeviceInfo.needsRemoteControl(adView.getContext()) && shouldShowAds(adView.getContext())) {
				adView.setVisibility(View.VISIBLE);
				adView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
				adView.loadAd();
				// Registering this controller lets onBannerLoaded and onBannerFailed show or hide
				// the view once loading settles.
				adView.setBannerAdListener(this);
			} else {
				adView.setVisibility(View.GONE);
			}
		}
	}

	public void destroy() {
		// If the weak reference has already been cleared, nothing is destroyed and the reference
		// is not reset.
		if (mopubViewRef != null && mopubViewRef.get() != null) {
			mopubViewRef.get().destroy();
			mopubViewRef = null;
		}
		if (heyzapBanner != null) {
			heyzapBanner.destroy();
			heyzapBanner = null;
		}
		if (adMobView != null) {
			adMobView.destroy();
			adMobView = null;
		}
	}

	/**
	 * Ads are allowed only when the dkc.video.noad package check returns false and the stored
	 * hide_ad flag is not true (default false). It is package-private so InterstitialAdController
	 * can share the same gate.
	 */
	static boolean shouldShowAds(Context context) {
		return !StringUtils.isAppInstalled("dkc.video.noad", context) && !PrefsUtils.getBoolean2(context, "hide_ad", false);
	}
	
	@Override
	public void onBannerLoaded(final MoPubView banner) {
		if (banner != null) {
			// The change is posted rather than done inline, so it runs on the handler's thread
			// whichever thread delivers the callback.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (banner != null) {
						banner.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	@Override
	public void onBannerFailed(final MoPubView banner, MoPubErrorCode errorCode) {
		if (banner != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (banner != null) {
						banner.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	@Override
	public void onBannerClicked(MoPubView banner) {
	}

	@Override
	public void onBannerExpanded(MoPubView banner) {
	}

	@Override
	public void onBannerCollapsed(MoPubView banner) {
	}
}
