package com.renbeza.employe.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renbeza.employe.R;
import com.renbeza.employe.model.CallLogInfo;
import com.renbeza.employe.model.Messages;
import com.renbeza.employe.ui.dianjiang.entity.DJOperationJson;
import com.renbeza.employe.ui.dianjiang.entity.DJOrder;
import com.renbeza.employe.widget.BaseHelper;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared helpers: handler messages, resource lookups, null-safe strings, network and permission
 * checks, and a few display helpers for orders.
 */
public class CommonUtil {

    /** How many of the latest call-log entries getCallHistoryList looks at. */
    private static final int MAX_CALL_LOG_CHECKED = 50;

    /**
     * Sends what with obj. A null handler (requests made without a listener) sends nothing.
     */
    public static void sendMessage(Handler handler, int what, Object obj) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(what);
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * Sends what with arg1 and obj; arg1 is usually the page number of the request.
     */
    public static void sendMessage(Handler handler, int what, int arg1, Object obj) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(what);
        message.arg1 = arg1;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * Sends what with arg1, arg2 and obj; arg2 is usually the total count of a list.
     */
    public static void sendMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(what);
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        handler.sendMessage(message);
    }

    public static String getResouceStr(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static int getResouceColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * null gives "", anything else its text.
     */
    public static String getString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * Like getString, but the text "null" also gives "".
     */
    public static String getStringN(Object obj) {
        if (obj == null) {
            return "";
        }
        String str = obj.toString();
        return "null".equals(str) ? "" : str;
    }

    /**
     * Blank text gives "0", so amounts can be parsed and sent without a check.
     */
    public static String getString0(String str) {
        return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim()) ? "0" : str;
    }

    /**
     * true when there is an active network connection.
     */
    public static boolean checkNetWorkStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * true when the GPS or the network location provider is switched on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * true when the permission is granted. Otherwise it is requested with requestCode, the
     * answer arriving in the activity's onRequestPermissionsResult, and false is returned.
     */
    public static boolean checkSelfPermission(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    /**
     * true when every permission is granted; otherwise the missing ones are requested with
     * requestCode and false is returned.
     */
    public static boolean checkSelfPermission(Activity activity, int requestCode, String... permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * From Android O an APK may only be installed once the user allows this app to install
     * unknown apps. true when installing is allowed; otherwise the install permission is
     * requested with requestCode and false is returned.
     */
    public static boolean checkAndroidO(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!activity.getPackageManager().canRequestPackageInstalls()) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * Calls the number, or opens the dialer with it when the call permission is missing.
     */
    public static void call(Activity activity, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Uri uri = Uri.parse("tel:" + phone.trim());
        Intent intent;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            intent = new Intent(Intent.ACTION_CALL, uri);
        } else {
            intent = new Intent(Intent.ACTION_DIAL, uri);
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShort("无法拨打电话");
        }
    }

    /**
     * The newest call-log entry for the number, or null when there is none or the call log
     * cannot be read.
     */
    public static CallLogInfo getCallHistoryList(Activity activity, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.DURATION},
                    null, null, CallLog.Calls.DATE + " DESC");
            // The log may hold the number with spaces or a country code, so numbers are compared
            // as phone numbers among the latest entries.
            int checked = 0;
            while (cursor != null && cursor.moveToNext() && checked++ < MAX_CALL_LOG_CHECKED) {
                if (PhoneNumberUtils.compare(number.trim(), cursor.getString(0))) {
                    return new CallLogInfo(cursor.getString(0), cursor.getLong(1), cursor.getInt(2), cursor.getInt(3));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static void hideInputSoft(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The EMUI version of a Huawei system ("EmotionUI_x.y"), or "" on other systems.
     */
    public static String getEMUI() {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, "ro.build.version.emui", "");
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Current time as yyyyMMddHHmmss followed by four random digits, used as a trade number.
     */
    public static String getTimeAnd4Random() {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        return time + String.format(Locale.CHINA, "%04d", new Random().nextInt(10000));
    }

    /**
     * Hour of day at which a promise time slot starts. Slots such as "08:00-12:00" give their
     * first hour; worded slots give a typical hour (上午 9, 中午 12, 下午 14, 晚上 19); anything
     * else gives 9.
     */
    public static int getHour(String promiseLimit) {
        if (TextUtils.isEmpty(promiseLimit)) {
            return 9;
        }
        Matcher matcher = Pattern.compile("(\\d{1,2})").matcher(promiseLimit);
        if (matcher.find()) {
            int hour = Integer.parseInt(matcher.group(1));
            if (promiseLimit.contains("下午") || promiseLimit.contains("晚上")) {
                if (hour < 12) {
                    hour += 12;
                }
            }
            if (hour >= 0 && hour < 24) {
                return hour;
            }
        }
        if (promiseLimit.contains("上午")) {
            return 9;
        } else if (promiseLimit.contains("中午")) {
            return 12;
        } else if (promiseLimit.contains("下午")) {
            return 14;
        } else if (promiseLimit.contains("晚上")) {
            return 19;
        }
        return 9;
    }

    /**
     * Same as getHour, for the promise time slots of the DJ orders.
     */
    public static int djGetHour(String promiseLimit) {
        return getHour(promiseLimit);
    }

    /**
     * "1" is 保内 (in warranty), "2" is 保外 (out of warranty); other values give "".
     */
    public static String getWarrantyType(String warrantyType) {
        if ("1".equals(warrantyType)) {
            return "保内";
        } else if ("2".equals(warrantyType)) {
            return "保外";
        }
        return "";
    }

    /**
     * yyyy-MM-dd HH:mm:ss text shown as MM-dd HH:mm; text in another form is returned as it is.
     */
    public static String dateFormat(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * Amount without a trailing ".0"; null gives "0".
     */
    public static String doubleToStr(Double value) {
        if (value == null) {
            return "0";
        }
        return MathUtil.remainDecimal(value);
    }

    /**
     * Mobile and telephone of a DJ order, blank ones left out.
     */
    public static String combinePhone(DJOrder order) {
        StringBuilder builder = new StringBuilder();
        if (StringUtil.isNotBlank(order.getCustomerMobile())) {
            builder.append(order.getCustomerMobile());
        }
        if (StringUtil.isNotBlank(order.getCustomerTelephone())) {
            if (builder.length() > 0) {
                builder.append(" / ");
            }
            builder.append(order.getCustomerTelephone());
        }
        return builder.toString();
    }

    /**
     * Province, city, area and street address of a DJ order in one line.
     */
    public static String combineAddress(DJOrder order) {
        return String.format("%s%s%s%s", getStringN(order.getProvince()), getStringN(order.getCity()),
                getStringN(order.getArea()), getStringN(order.getCustomerAddress()));
    }

    /**
     * The service process of an order: processDetail is a JSON array of {content, time} entries.
     * Text that is not such an array gives an empty list.
     */
    public static List<Messages> getProcess(String processDetail) {
        List<Messages> list = null;
        if (!TextUtils.isEmpty(processDetail)) {
            try {
                list = new Gson().fromJson(processDetail, new TypeToken<List<Messages>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * The service process of a DJ order: processDetail is a JSON array of {c, d} entries
     * (content and date). Text that is not such an array gives an empty list.
     */
    public static List<DJOperationJson> getDJProcess(String processDetail) {
        List<DJOperationJson> list = null;
        if (!TextUtils.isEmpty(processDetail)) {
            try {
                list = new Gson().fromJson(processDetail, new TypeToken<List<DJOperationJson>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Icon of a technical document, chosen by the file extension of its link.
     */
    public static int getFileIcon(String href) {
        if (TextUtils.isEmpty(href)) {
            return R.mipmap.file_default;
        }
        String name = href.toLowerCase(Locale.ROOT);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        if (name.endsWith(".doc") || name.endsWith(".docx")) {
            return R.mipmap.file_doc;
        } else if (name.endsWith(".pdf")) {
            return R.mipmap.file_pdf;
        } else if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
            return R.mipmap.file_ppt;
        } else if (name.endsWith(".txt")) {
            return R.mipmap.file_txt;
        } else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
            return R.mipmap.file_xls;
        }
        return R.mipmap.file_default;
    }

    /**
     * Icon of a charging-standard category, chosen by the appliance named in it.
     */
    public static int getChargingIcon(String name) {
        if (TextUtils.isEmpty(name)) {
            return R.mipmap.charging_other;
        }
        if (name.contains("空调")) {
            return R.mipmap.charging_air_conditioner;
        } else if (name.contains("马桶") || name.contains("坐便")) {
            return R.mipmap.charging_closestool;
        } else if (name.contains("洗碗")) {
            return R.mipmap.charging_dishwasher;
        } else if (name.contains("冰柜") || name.contains("冷柜")) {
            return R.mipmap.charging_freezer;
        } else if (name.contains("燃气灶") || name.contains("灶")) {
            return R.mipmap.charging_gas_stove;
        } else if (name.contains("热水器")) {
            return R.mipmap.charging_heater;
        } else if (name.contains("油烟机") || name.contains("烟机")) {
            return R.mipmap.charging_lampblack_machine;
        } else if (name.contains("微波炉")) {
            return R.mipmap.charging_microwave_oven;
        } else if (name.contains("冰箱")) {
            return R.mipmap.charging_refrigerator;
        } else if (name.contains("电视")) {
            return R.mipmap.charging_tv;
        } else if (name.contains("洗衣机")) {
            return R.mipmap.charging_washing_machine;
        } else if (name.contains("净水")) {
            return R.mipmap.charging_water_purifier;
        } else if (name.contains("家电")) {
            return R.mipmap.charging_home_appliance;
        }
        return R.mipmap.charging_other;
    }

    /**
     * Lets the user pick a service measure for the service type and category from the list that
     * MainActivity cached under "serviceMeausres" (order.getServiceMeasures). The pick is written
     * into textView.
     */
    public static void setServiceMeasures(Activity activity, String serviceType, String category, TextView textView) {
        ArrayList<String> measures = new ArrayList<>();
        String cache = SharePref.getInstance().getString("serviceMeausres");
        if (!TextUtils.isEmpty(cache)) {
            try {
                JSONArray array = new JSONArray(cache);
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.get(i);
                    if (item instanceof JSONObject) {
                        JSONObject object = (JSONObject) item;
                        if (!matches(object, serviceType, "serviceType")
                                || !matches(object, category, "category", "applianceCategory")) {
                            continue;
                        }
                        String name = firstText(object, "name", "serviceMeasures", "measures", "content");
                        if (!TextUtils.isEmpty(name) && !measures.contains(name)) {
                            measures.add(name);
                        }
                    } else if (item != null && !JSONObject.NULL.equals(item)) {
                        String name = item.toString();
                        if (!TextUtils.isEmpty(name) && !measures.contains(name)) {
                            measures.add(name);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (measures.isEmpty()) {
            ToastUtil.showShort("暂无可选的服务措施");
            return;
        }
        BaseHelper.showListDialog(activity, "请选择服务措施", measures, (dialog, which) -> textView.setText(measures.get(which)));
    }

    /** An entry without any of the keys matches every value. */
    private static boolean matches(JSONObject object, String value, String... keys) {
        for (String key : keys) {
            if (object.has(key) && !object.isNull(key)) {
                return object.optString(key).equals(value);
            }
        }
        return true;
    }

    private static String firstText(JSONObject object, String... keys) {
        for (String key : keys) {
            if (object.has(key) && !object.isNull(key)) {
                return object.optString(key);
            }
        }
        return null;
    }

    /**
     * Spaces the tabs of a TabLayout: each tab gets left and right margins of leftDip and
     * rightDip and a horizontal padding of paddingDip.
     */
    public static void reflex(TabLayout tabLayout, int leftDip, int rightDip, int paddingDip) {
        tabLayout.post(() -> {
            if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof LinearLayout)) {
                return;
            }
            LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
            int left = dp(tabLayout.getContext(), leftDip);
            int right = dp(tabLayout.getContext(), rightDip);
            int padding = dp(tabLayout.getContext(), paddingDip);
            for (int i = 0; i < strip.getChildCount(); i++) {
                View tabView = strip.getChildAt(i);
                tabView.setPadding(padding, tabView.getPaddingTop(), padding, tabView.getPaddingBottom());
                ViewGroup.LayoutParams params = tabView.getLayoutParams();
                if (params instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
                    lp.leftMargin = left;
                    lp.rightMargin = right;
                    tabView.setLayoutParams(lp);
                }
                tabView.invalidate();
            }
        });
    }

    private static int dp(Context context, int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * Shows a full-height popup below anchor. From Android 7 a MATCH_PARENT popup would cover the
     * anchor, so the popup gets the given height there.
     */
    public static void showAsDropDown(PopupWindow popupWindow, View anchor, int height, int yOffset) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int below = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popupWindow.setHeight(below > 0 ? Math.min(height, below) : height);
        }
        popupWindow.showAsDropDown(anchor, 0, yOffset);
    }
}
