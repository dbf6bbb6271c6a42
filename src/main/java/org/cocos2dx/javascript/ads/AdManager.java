package org.cocos2dx.javascript.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.cocos2dx.javascript.AFManager;

/**
 * One ad network behind SdkManager: a banner over the game, an interstitial ("pop") and a
 * rewarded video. The banner view is the network's own; showing and hiding it is the same for
 * every network. Views are only touched on the UI thread.
 */
public abstract class AdManager {

    protected final Activity mActivity;
    protected AdsListener mListener;
    protected View mBannerView;
    private final String mBannerId;

    protected AdManager(Activity activity, String bannerId) {
        mActivity = activity;
        mBannerId = bannerId;
    }

    public void setListener(AdsListener listener) {
        mListener = listener;
    }

    public abstract void loadBannerAd();

    public abstract int getBannerHeight();

    public abstract void loadPopAd();

    public abstract void showPopAd();

    public abstract void loadVideoAd();

    public abstract void showVideoAd();

    /** Adds the network's banner view, hidden, along the bottom of the screen. */
    protected void addBannerView(View bannerView) {
        mBannerView = bannerView;
        mBannerView.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, getBannerHeight(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mActivity.addContentView(mBannerView, params);
    }

    public void showBannerAd() {
        setBannerVisibility(View.VISIBLE);
    }

    public void hideBannerAd() {
        setBannerVisibility(View.GONE);
    }

    private void setBannerVisibility(final int visibility) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerView == null || mBannerView.getVisibility() == visibility) {
                    return;
                }
                mBannerView.setVisibility(visibility);
                if (visibility == View.VISIBLE) {
                    AFManager.logAdShowEvent(AFManager.AD_TYPE_BANNER, mBannerId);
                }
            }
        });
    }
}
