/*
 * Posts a local reminder notification whose text is picked at random from three string resources.
 * init must run once before sendSubscribeMsg on Android O or later, to create the "push" channel
 * that the O+ branch builds against. Tapping a notification sends a NOTIFRECEIVE broadcast to
 * NotifivationReceiver instead of opening an activity directly.
 */
package org.cocos2dx.javascript;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bricks.wall.balls.shooter.R;

import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LocalNotification {

    private static String mChannelId = "push";
    private static String mChannelName = "push msg";

    public static void  init() {

        // Notification channels exist only from API 26; on earlier versions notifications are
        // posted without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(mChannelId, mChannelName, NotificationManager.IMPORTANCE_DEFAULT);
        }
    }


    @TargetApi(Build.VERSION_CODES.O)
    private static void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setShowBadge(true);
        // Uses the Cocos activity context, so that activity must exist when init is called.
        NotificationManager manager = (NotificationManager) Cocos2dxActivity.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }

    /**
     * notifyId decides replacement: posting again with an id that is already showing replaces that
     * notification instead of adding another.
     */
    public static void sendSubscribeMsg(Context context, int notifyId) {

        String msg;

        final Random random = new Random();
        // nextInt(9) gives 0 to 8. Values 0–2 pick text1 (3 in 9), 3–6 pick text2 (4 in 9), and
        // 7–8 pick text3 (2 in 9).
        int i = random.nextInt(9);

        if (i < 3) {
            msg = context.getString(R.string.app_push_text1);
        } else if (i <= 6) {
            msg = context.getString(R.string.app_push_text2);
        } else {
            msg = context.getString(R.string.app_push_text3);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //【2】获取一个系统通知服务的实例，这样才可以管理通知
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            //【3】新建一个通知
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, mChannelId);

            Intent notificationIntent = new Intent(context, NotifivationReceiver.class);
            notificationIntent.setAction("NOTIFRECEIVE");
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent, which is updated in place.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentTitle(context.getString(R.string.app_name));
            builder.setContentText(msg);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.mipmap.icon);
            builder.setContentIntent(pendingIntent);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon));
            // Auto-cancel dismisses the notification when tapped; the pre-O branch below does not
            // set it.
            builder.setAutoCancel(true);
            // 将消息发送出去
            manager.notify(notifyId, builder.build());
        } else {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Uses the Builder constructor without a channel id, since no channel exists below API
            // 26.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            //设置点击这个通知自动启动的Intent
            Intent resultIntent = new Intent(context, NotifivationReceiver.class);
            resultIntent.setAction("NOTIFRECEIVE");

            PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentTitle(context.getString(R.string.app_name));
            builder.setContentText(msg);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.mipmap.icon);
            builder.setContentIntent(resultPendingIntent);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon));
            manager.notify(notifyId, builder.build());
        }
    }
}
