/*
 * Shared constants, implicitly public static final, grouped by use. They cover the backend base
 * URL, broadcast actions, extra keys, the manifest metadata keys that PushConfig reads, and
 * integer codes for message types, statuses, targets, alerts, actions and errors. Nested
 * interfaces are reached as PushConstant.ErrorCode.NETWORK and similar. AlertType values 1, 2 and
 * 4 each use a distinct bit, so 1|4 = 5 keeps sound and vibrate separable. ErrorCode values run
 * without gaps from 1000000 to 1000010.
 */
package com.fenralio.pushsdk.constant;

/**
 * 描述：推送固定常量
 */
public interface PushConstant {


    //  推送后台接口地址
    String BACKEND_URL = System.getProperty("renbeza.server", "http://push.example") + "/push-admin/";
    String BACKEND_URL_TEST = "http://192.168.2.16:8884/push/";

    // 获取注册设备成功广播ACTION
    String ACTION_REGISTRATION_ID = "com.renbeza.push.action.ACTION_REGISTRATION_ID";
    // 接收到推送消息广播ACTION
    String ACTION_MESSAGE = "com.renbeza.push.action.ACTION_MESSAGE";
    // 接收到透传消息广播ACTION
    String ACTION_TTM_MESSAGE = "com.renbeza.push.action.ACTION_TTM_MESSAGE";
    //  用户打开通知栏消息的广播ACTION
    String ACTION_NOTIFICATION_OPEN = "com.renbeza.push.action.ACTION_NOTIFICATION_OPEN";
    // 接收到通知栏消息广播ACTION
    String ACTION_NOTIFICATION_MESSAGE = "com.renbeza.push.action.ACTION_NOTIFICATION_MESSAGE";
    //  用户清除通知栏消息的广播ACTION
    String ACTION_MESSAGE_REMOVE = "com.renbeza.push.action.ACTION_MESSAGE_REMOVE";

    //  消息标题键
    String MESSAGE_TITLE = "title";
    //  消息内容键
    String MESSAGE_DESCRIPTION = "description";
    //  设备注册ID键
    String REGISTRATION_ID = "registration_id";
    //  消息额外参数键
    String MESSAGE_EXTRA = "extra";
    //  消息内容体键(透传消息)
    String MESSAGE_PAYLOAD = "payload";

    /**
     * 字符串常量集合
     */
    interface Config{

        //  小米推送应用ID
        String XM_APP_ID = "XIAOMI_APPID";
        //  小米推送应用Key
        String XM_APP_KEY = "XIAOMI_APPKEY";
        //  推送应用ID
        String SF_APP_ID = "SF_APP_ID";

    }



    /**
     * 消息动作集合
     */
    interface MessageExtra {

        //  打开自定义Activity页面key
        String EXTRA_PARAM_INTENT_URI = "intent_uri";
        //  通知效果key
        String EXTRA_PARAM_NOTIFY_EFFECT = "notify_effect";
        //  通知时播放指定铃声的URI的key
        String EXTRA_PARAM_SOUND_URI = "sound_uri";
        //  打开指定Web页面的URLkey
        String EXTRA_PARAM_URL = "url";
        //  透传消息的自定义信息kye
        String EXTRA_PARAM_CUSTOM = "custom";

    }

    /**
     * 通知动作集合
     */
    interface NotifyEffect {

        // 拉起应用的Launcher Activity
        String EFFECT_LAUNCHER_ACTIVITY = "launcher_activity";
        // 拉起应用的任意Activity
        String EFFECT_NOTIFY_ACTIVITY = "notify_activity";
        // 打开网页
        String EFFECT_NOTIFY_WEB = "notify_web";
        // 自定义
        String EFFECT_CUSTOM = "custom";
    }


    /**
     * 消息类型集合
     */
    interface MessageType {
        // 透传消息
        int TRANSPARENT_TRANSPORT = 2;
        // 通知消息
        int NOTIFICATION = 1;
    }

    /**
     * 消息推送状态集合
     */
    interface MessagePushStatus {
        //  待发送
        int STATUS_NOT_SEND = 1;
        //  发送中
        int STATUS_SENDING = 2;
        //  推送成功
        int STATUS_SEND_SUCCESS = 3;
        //  推送失败
        int STATUS_SEND_FAIL = 4;
    }


    /**
     * 推送目标类型集合
     */
    interface TargetType {
        //单个
        int TYPE_SINGLE_REGISTRATION_ID = 1;
        //单个别名
        int TYPE_SINGLE_ALIAS = 2;
        //单个标签
        int TYPE_SINGLE_TAG = 3;
        //多个
        int TYPE_MULTI_REGISTRATION_ID = 4;
        //多个别名
        int TYPE_MULTI_ALIAS = 5;
        //多个标签
        int TYPE_MULTI_TAG = 6;
        //群组
        int TYPE_GROUP = 7;
    }


    /**
     * 提醒方式集合
     */
    interface AlertType {
        //  提示音
        int TYPE_ALERT_SOUND = 1;
        //  闪光
        int TYPE_ALERT_LIGHT = 2;
        //  震动
        int TYPE_ALERT_VIBRATE = 4;
    }

    /**
     * 行为类型集合
     */
    interface NextAction {
        //  自定义动作
        int CUSTOM = 1;
        //  打开Android应用程序
        int OPEN_APP = 2;
        //  打开网页
        int OPEN_WEB_PAGE = 3;
        //打开Android应用程序内页
        int OPEN_APPLICATION_PAGE = 4;
    }

    /**
     * 消息发送集合
     */
    interface Message {

        /**
         * The title, description, payload and extra keys here use the same strings as the
         * top-level constants, so either set reads the same entries. Only this group defines the
         * "id" and "message_type" keys.
         */
        String MESSAGE_ID = "id";
        //  消息类型：1（通知消息）/2（透传消息）
        String MESSAGE_TYPE = "message_type";
        //  通知栏标题
        String MESSAGE_TITLE = "title";
        //  通知栏内容
        String MESSAGE_DESCRIPTION = "description";
        //  透传消息内容体
        String MESSAGE_PAYLOAD = "payload";
        //  额外参数
        String MESSAGE_EXTRA = "extra";
    }

    /**
     * 消息处理状态集合
     */
    interface MessageStatus {
        //  发送到达设备
        int STATUS_ARRIVED = 1;
        //  用户已读
        int STATUS_CLICKED = 2;
    }


    /**
     * 错误代码集合
     */
    interface ErrorCode {
        //其他异常
        int OTHER = 1000000;
        //没有读取手机账号权限
        int NO_PERMISSION_GET_ACCOUNT = 1000001;
        //没有读取手机状态权限
        int NO_PERMISSION_READ_PHONE_STATE = 1000002;
        //注册设备信息失败
        int FAIL_REGISTRATION_DEVICE = 1000003;
        //上传小米TOKEN失败
        int FAIL_UPLOAD_XM_TOKEN = 1000004;
        //上传华为TOKEN失败
        int FAIL_UPLOAD_HW_TOKEN = 1000005;
        //MQTT连接失败
        int MQTT_CONNECT_FAIL = 1000006;
        //MQTT订阅失败
        int MQTT_SUBSCRIBE_FAIL = 1000007;

        //网络异常
        int NETWORK = 1000008;

        //小米注册失败
        int FAIL_REGISTER_XIOAMI = 1000009;
        // 华为注册失败
        int FAIL_REGISTER_HUAWEI = 1000010;
    }

}
