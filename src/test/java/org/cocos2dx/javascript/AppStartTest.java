/*
 * Robolectric tests of what launching the app sets up and of what runs later. They cover the
 * AppsFlyer start, the splash image, the reminder alarm and notification channel, the wait until
 * the next reminder, the reminder's notification and its tap, and the attribution events. Each
 * test builds AppActivity itself. The other test classes reuse logs() to read messages logged
 * under a library's tag.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.appsflyer.AppsFlyerLib;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the main looper's queued work first, so messages posted from callbacks are in ShadowLog
     * before the tag's messages are read in order.
     */
    static List<String> logs(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
    }

    static long count(List<String> lines, String prefix) {
        return lines.stream().filter(line -> line.startsWith(prefix)).count();
    }

    /**
     * Assumes the splash image is the content view's first child.
     */
    private ImageView splash(AppActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ImageView) content.getChildAt(0);
    }

    @Test
    public void startRunsAttributionSplashReminderAlarmAndChannel() {
        assertTrue(app instanceof ZhiyuApplication);
        // The application's start has already logged "start" under AppsFlyer's tag before any
        // activity exists.
        assertTrue(logs(AppsFlyerLib.TAG).contains("start"));

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertEquals(View.VISIBLE, splash(activity).getVisibility());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The scheduled alarm carries the "NOTIFICATOR" action that AndroidNotificator is given in
        // the reminder test.
        assertEquals("NOTIFICATOR", shadowOf(alarm.operation).getSavedIntent().getAction());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("push"));
    }

    @Test
    public void removeLaunchImageHidesSplash() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        SplashImg.removeLaunchImage();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, splash(activity).getVisibility());
    }

    /** Puts the local clock at the given hour through the time zone, then checks the wait. */
    private void assertOffTime(int hour, int targetHour) {
        TimeZone saved = TimeZone.getDefault();
        try {
            int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
            // Java's % keeps the sign, so adding 36 before the second % keeps the value
            // non-negative and the result in -12..+11. For example, hour 9 at 22 UTC gives (-13 +
            // 36) % 24 - 12 = 11, and GMT+11 shows 09.
            int offset = ((hour - utcHour) % 24 + 36) % 24 - 12;
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
            Calendar now = Calendar.getInstance();
            // Milliseconds from now to targetHour today; a target past 24 reaches into tomorrow,
            // so at 20:00 a target of 36 gives 16 hours.
            long expected = (targetHour * 3600L - now.get(Calendar.HOUR_OF_DAY) * 3600L
                    - now.get(Calendar.MINUTE) * 60L - now.get(Calendar.SECOND)) * 1000L;

            long offTime = new AlarmService().getOffTimeMs();

            // Confirms the zone switch produced the intended local hour before the wait is judged.
            assertEquals(hour, now.get(Calendar.HOUR_OF_DAY));
            // Two seconds of slack cover the clock moving between reading now and calling
            // getOffTimeMs.
            assertTrue("off time " + offTime + " for " + expected, Math.abs(expected - offTime) <= 2000);
        } finally {
            // The default zone is process-wide, so it is put back even when an assertion fails.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void offTimeReachesNextNoonOrSixPm() {
        assertOffTime(9, 12);
        assertOffTime(15, 18);
        // At 20:00 the next reminder is at noon tomorrow, written as hour 36.
        assertOffTime(20, 36);
    }

    @Test
    public void reminderPostsATextSetsNextAlarmAndItsTapOpensGame() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Cleared so the alarm found below can only be one that onReceive scheduled, not the
        // launch's.
        alarms.getScheduledAlarms().clear();

        new AndroidNotificator().onReceive(app, new Intent("NOTIFICATOR"));

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        String text = posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, Arrays.asList(app.getString(com.bricks.wall.balls.shooter.R.string.app_push_text1),
                app.getString(com.bricks.wall.balls.shooter.R.string.app_push_text2),
                app.getString(com.bricks.wall.balls.shooter.R.string.app_push_text3)).contains(text));
        assertNotNull(alarms.getNextScheduledAlarm());

        // Cleared so the next started activity read below is the one the notification's tap opens.
        shadowOf(app).clearNextStartedActivities();
        posted.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void attributionEventsReachAppsFlyerAndAFailedPurchaseIsSentThreeTimes() {
        AFManager.init(app);
        AFManager.logEvent("tutorial", "step1");
        AFManager.logLevelEvent("12");
        AFManager.logAdShowEvent(AFManager.AD_TYPE_POP, "pop-id");
        AFManager.logAdClickEvent(AFManager.AD_TYPE_BANNER, "banner-id");
        AFManager.logCustomTestEvent();
        AFManager.logPayEvent(1.99, "inapp", "bricks.pack1", "USD");

        List<String> events = logs(AppsFlyerLib.TAG);
        assertTrue(events.contains("event tutorial {param=step1}"));
        assertTrue(events.contains("event af_level_achieved {af_level=12}"));
        // AD_TYPE_POP is sent as ad type 2 and AD_TYPE_BANNER as 1.
        assertTrue(events.stream().anyMatch(e -> e.startsWith("event af_ad_view") && e.contains("af_adrev_ad_type=2")
                && e.contains("af_adrev_placement_id=pop-id")));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("event af_ad_click") && e.contains("af_adrev_ad_type=1")));
        // logCustomTestEvent sends start_level with level 3.
        assertTrue(events.contains("event start_level {level=3}"));
        assertEquals(1, count(events, "event af_purchase"));

        // A null context makes the send fail. The purchase count then rises from 1 to 4, so one
        // failed logPayEvent call is sent three times.
        AFManager.init(null);
        AFManager.logPayEvent(1.99, "inapp", "bricks.pack1", "USD");
        assertEquals(4, count(logs(AppsFlyerLib.TAG), "event af_purchase"));
    }
}
