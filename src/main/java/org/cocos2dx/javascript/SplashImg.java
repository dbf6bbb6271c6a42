/*
 * Covers the Cocos activity with a center-cropped splash image at startup and hides it later on
 * request. init must receive the activity, which is cast to Cocos2dxActivity, and be called on the
 * UI thread before removeLaunchImage.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bricks.wall.balls.shooter.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SplashImg {

    private static ImageView mWelcome = null;
    private static Context mContext;

    public static void createLaunchImage (){
        mWelcome = new ImageView(mContext);
        mWelcome.setImageResource(R.drawable.splash);
        mWelcome.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mWelcome.setContentDescription("this is a splash img");
        ((Cocos2dxActivity)mContext).addContentView(mWelcome, new WindowManager.LayoutParams(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN));
    }

    public static void init(Context context) {
        mContext = context;
        createLaunchImage();
    }
    /**
     * Posts to the UI thread so it can be called from the game thread. The view is set to GONE,
     * not removed from the layout.
     */
    public static void removeLaunchImage(){
        ((Cocos2dxActivity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWelcome != null ) {
                    mWelcome.setVisibility(View.GONE);

                }
            }
        });
    }
}
