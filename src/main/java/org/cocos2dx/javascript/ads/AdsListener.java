package org.cocos2dx.javascript.ads;

/**
 * What an AdManager reports back to SdkManager. A boolean is the outcome: loaded, opened, or for
 * a closed pop or video, whether it was shown (and for a video, whether the reward was earned).
 */
public interface AdsListener {

    void onInitSuccess();

    void onBannerLoaded(boolean status);

    void onBannerOpened(boolean isOpen);

    void onBannerClosed(boolean isClose);

    void onBannerClicked();

    void onPopLoaded(boolean status);

    void onPopOpened(boolean isOpen);

    void onPopClosed(boolean isClose);

    void onVideoLoaded(boolean status);

    void onVideoOpened(boolean isOpen);

    void onVideoClosed(boolean isClose);
}
