/*
 * Handles the alarm broadcast by passing a running id to LocalNotification.sendSubscribeMsg and
 * then scheduling the next alarm, so each firing sets up the following one.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AndroidNotificator extends BroadcastReceiver {

    private static int m_nLastID = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
        LocalNotification.sendSubscribeMsg(context,  m_nLastID);
        ++m_nLastID;
        AlarmService alarmService = new AlarmService();
        alarmService.startAlarm(context);
	}
}
