/*
 * Schedules a wake-up broadcast to AndroidNotificator at the next fixed local time: noon, 18:00,
 * or after 18:00 noon the next day. getOffTimeMs works out the delay from now, and startAlarm
 * registers it with AlarmManager through the most exact call the Android version offers.
 */
package org.cocos2dx.javascript;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmService {

    /**
     * Reads hour, minute and second of the current time as separate fields in the default time
     * zone.
     */
    public long getOffTimeMs() {
        SimpleDateFormat sdfh = new SimpleDateFormat("HH");
        SimpleDateFormat sdfm = new SimpleDateFormat("mm");
        SimpleDateFormat sdfs = new SimpleDateFormat("ss");
        Date date = new Date(System.currentTimeMillis());
        int timeH = Integer.valueOf(sdfh.format(date));
        int timeM = Integer.valueOf(sdfm.format(date));
        int timeS = Integer.valueOf(sdfs.format(date));
        System.out.println("current time is \uff1a"+timeH+":"+timeM+":"+timeS);

        // Example: at 09:30:15 the delay is (12-9)*3600 - 30*60 - 15 = 8985 s to noon; at 14:00:00
        // it is 4 h to 18:00; at 20:10:00 it is (36-20)*3600 - 600 s, reaching noon the next day.
        // At exactly 12:00:00 the hour is 12, so the target is 18:00.
        int timeOff = 12;
        if (timeH > 11) {
            timeOff = 18;
            if (timeH > 17) {
                timeOff = 36 - timeH;
                timeOff = timeOff * 60 * 60 - timeM * 60 - timeS;
            } else {
                timeOff = timeOff - timeH;
                timeOff = timeOff * 60 * 60 - timeM * 60 - timeS;
            }
        } else {
            timeOff = timeOff - timeH;
            timeOff = timeOff * 60 * 60 - timeM * 60 - timeS;
        }
        System.out.println("time off is "+ timeOff);
        // Seconds become milliseconds in long arithmetic, as AlarmManager expects.
        return timeOff * 1000L;
    }

    public void startAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long offTime = getOffTimeMs();
        long startTime = System.currentTimeMillis();

        // The same component, action and request code 0 give the same PendingIntent, so each call
        // replaces the pending alarm instead of adding another.
        Intent i = new Intent(context, AndroidNotificator.class);
        i.setAction("NOTIFICATOR");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, i, 0);

        // Android M and up can fire while the device idles, KitKat and up fires at the exact time,
        // and older versions use set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, startTime + offTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, startTime + offTime, pendingIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, startTime + offTime, pendingIntent);
        }
    }
}
