/*
 * Turns push payloads that arrive as JSON text into effects the user or the host app can see.
 * execute queues each payload on one background thread. There dealMessage parses it into a
 * Message, reports receipt to the server through syncMessageStatus, then either builds a system
 * notification (type 1) or rebroadcasts the payload to a receiver inside the host app (type 2).
 * For notifications, dealExtra adds the sound and the tap action, while createRequestCode and
 * genNotificationId supply PendingIntent request codes and notification ids. The single shared
 * instance owns the id counter and the sound players, which persist across messages.
 */
package com.fenralio.pushsdk.netty;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.alibaba.fastjson.JSON;
import com.fenralio.pushsdk.R;
import com.fenralio.pushsdk.config.PushConfig;
import com.fenralio.pushsdk.domain.Message;
import com.fenralio.pushsdk.net.HttpClient;
import com.fenralio.pushsdk.net.MessageService;
import com.fenralio.pushsdk.util.SpUtils;
import com.fenralio.pushsdk.util.SystemUtils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageCenter {
    /**
     * Eager singleton with a private constructor, so all callers share one id counter, one worker
     * thread and one set of sound players.
     */
    public static final MessageCenter instance = new MessageCenter();
    /**
     * Notification id source starting at 1, so the first notification gets id 1, the next 2, and
     * so on.
     */
    private final AtomicInteger integer = new AtomicInteger(1);
    /**
     * One worker thread handles payloads strictly in arrival order. It keeps JSON parsing, request
     * setup and notification building off the caller's thread, which for PushManager is the Netty
     * event loop.
     */
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    /**
     * Reused between messages and created lazily, only on the brand-specific path in playSound.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Last ringtone started; it is kept so a new sound is not started while this one is still
     * playing.
     */
    private Ringtone ringtone;

    private MessageCenter() {
    }

    /**
     * Returns immediately; the payload is handled later on the worker thread, and the context is
     * held until then.
     */
    public void execute(final Context context, final String msg) {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                dealMessage(context, msg);
            }
        });
    }

    /**
     * 异步通知
     *
     * @param messageId 消息ID
     */
    private void syncMessageStatus(Context context, String messageId, int receiveType) {
        // Reporting is skipped entirely when no registration id has been stored, so nothing is
        // sent before registration.
        String registrationId = SpUtils.get(context, "RegistrationId", "");
        if (TextUtils.isEmpty(registrationId)) return;

        // The Retrofit service is created on each call from the shared client. The JSON body
        // carries the message id, the registration id, the receive type (1 when called from
        // dealMessage) and the app id.
        MessageService messageService = HttpClient.getClient().create(MessageService.class);
        Map<String, Object> jsonParam = new HashMap<>();
        jsonParam.put("messageId", messageId);
        jsonParam.put("registrationId", registrationId);
        jsonParam.put("type", receiveType);
        jsonParam.put("appId", PushConfig.getInstance().getSfAppId());
        // A new formatter is made per call; the timestamp uses the device's default time zone and
        // locale.
        jsonParam.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        String content = JSON.toJSONString(jsonParam);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), content);

        // enqueue sends asynchronously, so the worker thread does not wait for the server;
        // failures are only printed.
        messageService.syncMessageStatus(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                response.isSuccessful();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void dealMessage(Context context, String msg) {
        if (msg == null) return;

        // The payload's JSON keys must match Message's properties. Parsing comes first so the
        // message id is available for the receipt report below.
        Message message = JSON.parseObject(msg, Message.class);
        // 消息同步通知服务器，收到了消息
        syncMessageStatus(context, message.getMessageId(), 1);

        //解析通知消息
        switch (message.getMessageType()) {
            // Type 1 becomes a local notification and type 2 is delivered silently to the app. Any
            // other type is reported as received and nothing else.
            case 1:
                dealNotification(context, message);
                break;
            case 2:
                // 将消息广播给应用
                Intent intent = new Intent("com.renbeza.push.action.ACTION_TTM_MESSAGE");
                // The explicit component limits the broadcast to that receiver class in the host
                // app's own package. The raw payload string travels in the payload extra.
                intent.setComponent(new ComponentName(context.getPackageName(), "com.renbeza.employe.receiver.MyReceiver"));
                intent.putExtra("payload", message.getPayload());
                context.sendBroadcast(intent);
                break;
        }
    }


    /**
     * Builds and posts one notification per message.
     */
    private void dealNotification(Context context, Message message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = null;
        // From Android 8 a channel is required. Re-creating an existing channel id on each call
        // leaves the user's settings for that channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("sf_No1", "示例推送",
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, "sf_No1");
        } else {
            // Older versions use the constructor without a channel.
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentTitle(message.getTitle());
        builder.setContentText(message.getDescription());
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // Tapping removes the notification; the tap target, if there is one, is set afterwards by
        // dealExtra.
        builder.setAutoCancel(true);

        // Runs before the delete intent is set and before notify, so the sound and content intent
        // are part of the built notification.
        dealExtra(context, builder, message);

        //通知删除
        Intent intent = new Intent("com.renbeza.push.action.ACTION_MESSAGE_REMOVE");
        // When the user dismisses the notification, the SDK's own receiver gets a broadcast
        // carrying the message id.
        intent.setComponent(new ComponentName(context.getPackageName(), "com.fenralio.pushsdk.receiver.PushReceiver"));
        intent.putExtra("id", message.getMessageId());
        // Each PendingIntent gets a fresh random request code. With FLAG_UPDATE_CURRENT, two
        // PendingIntents with the same action, component and code would be one object, and a later
        // message would overwrite the earlier one's id extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, createRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(pendingIntent);

        // Each notification takes the next counter value, so earlier notifications stay visible
        // instead of being replaced.
        manager.notify(genNotificationId(), builder.build());
    }


    /**
     * Returns a value from 0 to Integer.MAX_VALUE - 1.
     */
    private int createRequestCode() {
        Random random = new Random();
        return random.nextInt(Integer.MAX_VALUE);
    }

    /**
     * getAndIncrement returns the current value and then bumps it, so the first call yields 1. The
     * counter lives only as long as the process, so ids start again at 1 after a restart.
     */
    private int genNotificationId() {
        return integer.getAndIncrement();
    }

    /**
     * Applies the optional alert and the tap action to the builder.
     */
    private void dealExtra(Context context, NotificationCompat.Builder builder, Message message) {
        //是否提醒
        try {
            Log.i("FENRALIO-LT", message.toString());
            // alertType is a bit set and only bit 0 is checked: values 1 and 3 enable sound, 2
            // does not. A non-empty alertParam names a raw resource that playSound plays directly;
            // otherwise the notification's default sound is used.
            if ((message.getAlertType() & 1) == 1) {
                if (!TextUtils.isEmpty(message.getAlertParam())) {
                    playSound(context, message.getAlertParam());
                } else {
                    //默认铃声
                    builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
                }
            }
            // Type 0 means no tap action, so tapping only dismisses the notification.
            if (message.getNextActionType() == 0) return;
            switch (message.getNextActionType()) {
                // Action 1: tapping sends the action parameter, as the custom extra, in a
                // broadcast to the host app's receiver instead of opening a screen.
                case 1:
                    Intent intent = new Intent("com.renbeza.push.action.ACTION_NOTIFICATION_OPEN");
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.renbeza.employe.receiver.MyReceiver"));
                    String param = message.getNextActionParam();
                    Log.e("Push", "dealExtra: " + param);
                    intent.putExtra("custom", param);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, createRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pendingIntent);
                    break;
                case 2:
                    //应用首页
                    Intent startIntent = getStartIntent(context, context.getPackageName());
                    // getStartIntent resolves the package's launcher activity into an explicit
                    // intent.
                    PendingIntent appIndex = PendingIntent.getActivity(context, createRequestCode(), startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(appIndex);
                    break;
                case 3:
                    //打开网页
                    if (!TextUtils.isEmpty(message.getNextActionParam())) {
                        // The URI string is handed to ACTION_VIEW, so the system picks the
                        // handling app; an empty parameter leaves no tap action.
                        String uriStr = message.getNextActionParam();
                        PendingIntent pIntent = PendingIntent.getActivity(context, createRequestCode(), new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr)), PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(pIntent);
                    }
                    break;
                case 4:
                    //打开指定页面
                    if (!TextUtils.isEmpty(message.getNextActionParam())) {
                        String action = message.getNextActionParam();
                        // The parameter is an intent: URI. parseAppIntent returns null when the
                        // URI names a component in another package, and then no tap action is set.
                        Intent activityIntent = parseAppIntent(context, action);
                        if (activityIntent == null) break;
                        // The back stack is built from the target's declared parent activities, so
                        // Back from the opened page leads through its parents.
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                        stackBuilder.addParentStack(activityIntent.getComponent());
                        stackBuilder.addNextIntent(activityIntent);
                        PendingIntent detailIntent = stackBuilder.getPendingIntent(createRequestCode(), PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(detailIntent);
                    }
                    break;
                default:
                    break;
            }
        } catch (URISyntaxException e) {
            // Only a malformed intent URI from action 4 reaches here; the sound setting applied
            // earlier still stands.
            e.printStackTrace();
        }
    }


    /**
     * Turns an intent: URI into an intent confined to this app. A URI whose component names
     * another package returns null. One with no component, or with this app's component, is kept:
     * its selector is dropped, its package is forced to this app, and the four URI-grant flags are
     * cleared while other flags remain.
     */
    private Intent parseAppIntent(Context context, String uri) throws URISyntaxException {
        Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        String pkgName = context.getPackageName();
        ComponentName component = intent.getComponent();
        if (component != null && !pkgName.equals(component.getPackageName())) {
            return null;
        }
        intent.setSelector(null);
        intent.setPackage(pkgName);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        return intent;
    }


    /**
     * Returns an explicit launcher intent for the given package, or null when the package is not
     * installed.
     */
    private Intent getStartIntent(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageInfo.packageName);

        // Takes the first activity returned for MAIN plus LAUNCHER within the package.
        List<ResolveInfo> resolveInfos =
                context.getPackageManager().queryIntentActivities(intent, 0);
        ResolveInfo info = resolveInfos.iterator().next();
        if (info != null) {
            String packgeNames = info.activityInfo.packageName;
            String className = info.activityInfo.name;

            // A fresh intent holds just the component and the launcher category, as a home screen
            // launch would.
            Intent intentNew = new Intent(Intent.ACTION_MAIN);
            intentNew.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(packgeNames, className);
            intentNew.setComponent(cn);
            return intentNew;
        }

        return null;
    }

    /**
     * Plays a raw resource of this app. On devices whose brand matches the checked value it uses
     * MediaPlayer; on others it uses a Ringtone.
     */
    private void playSound(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) return;
        Uri path = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + uri);
        //魅族机型使用 MediaPlayer 播放
        if (SystemUtils.getBrand().equals("Meizu")) {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // A sound that is already playing is not interrupted; the new one is dropped.
            if (mediaPlayer.isPlaying()) return;
            try {
                // reset returns the reused player to its idle state so a new data source can be
                // set.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(context, path);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                    }
                });
                // Preparation runs asynchronously and the listener starts playback once it is
                // ready, so the worker thread is not blocked.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // After a data source failure the player is released and replaced, so the next
                // message starts from a fresh one.
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
            }
        } else {
            // The same rule holds on the default path: a still-playing ringtone blocks a new one;
            // otherwise a new Ringtone replaces the field and plays.
            if (ringtone != null && ringtone.isPlaying()) return;
            ringtone = RingtoneManager.getRingtone(context, path);
            ringtone.play();
        }
    }
}
