// Stand-in for Google Mobile Ads (an ad service; nothing is fetched here): a banner view that loads at once and
// shows a plain coloured strip in place of an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener mListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(0xFF2E7D32);
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
            }
        });
    }
}
