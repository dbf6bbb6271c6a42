package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the tap on a reminder notification and opens the game.
 */
public class NotifivationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent game = new Intent(context, AppActivity.class);
        game.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(game);
    }
}
