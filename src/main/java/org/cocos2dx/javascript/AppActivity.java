/*
 * Starts the game's Java services in a fixed order once the engine's activity is created, and
 * forwards the activity's result, stop and destroy events to the save-game and billing helpers.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.javascript.GPSaveGame.GPSavedgame;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the engine runs the JavaScript, and this sets the Java parts going.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The engine's own setup runs first, before any helper is given this activity.
        super.onCreate(savedInstanceState);
        SplashImg.init(this);
        AFManager.init(this);
        LocalNotification.init();
        new AlarmService().startAlarm(this);
        FirebaseManage.init(this);
        FirebaseManage.initConfig();
        BillingUtil.init(this);
        GPSavedgame.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens the save-game helper launched come back through here.
        GPSavedgame.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GPSavedgame.onStop();
    }

    @Override
    protected void onDestroy() {
        // Billing is torn down before the activity's own destruction.
        BillingUtil.onDestroy();
        super.onDestroy();
    }
}
