/*
 * Static helpers that build and show the app's dialogs, popups and toasts, place phone calls,
 * measure distance between coordinates and read screen metrics. Many dialog methods inflate a
 * layout into an AlertDialog, wire its buttons to dismiss and then call a caller-supplied
 * listener, and show it. Others take a dialog the caller already created, fill it and return it,
 * leaving dismissal to the caller. Shared state lives in static fields: showProgress and
 * cancelProgress share one progress dialog, showToast reuses one Toast, showFeedbackRecordDialog
 * keeps its open dialog and adapter so a repeat call only refreshes the list, and the update and
 * announcement popups share one PopupWindow field that dims the host activity while open.
 */
package com.renbeza.employe.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.permission.PermissionLists;
import com.hjq.permissions.permission.base.IPermission;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.SFApplication;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.APK;
import com.renbeza.employe.model.Announcement;
import com.renbeza.employe.model.Order;
import com.renbeza.employe.model.OrderFeedback;
import com.renbeza.employe.request.OrderRejectRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.Constant;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.adapter.DialogAdapter;
import com.renbeza.employe.ui.adapter.DJFeedBackRecordsAdapter;
import com.renbeza.employe.ui.adapter.FeedBackRecordsAdapter;
import com.renbeza.employe.ui.dianjiang.entity.DJFeedback;
import com.renbeza.employe.ui.my.TechnicalActionsActivity;
import com.renbeza.employe.ui.zbar.QRUtils;
import com.renbeza.webview.WebViewActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import permission.PermissionDescription;
import permission.PermissionInterceptor;

/**
 * Every member is static, so callers use the helpers without creating an instance.
 */
public class BaseHelper {

    /**
     * Progress dialog last opened by showProgress; cancelProgress dismisses only this one, so a
     * newer showProgress call replaces the reference to an older dialog.
     */
    private static AlertDialog dialog;
    /**
     * Single Toast reused by showToast so repeated messages replace the visible text instead of
     * queueing new toasts.
     */
    private static Toast toast;

    //地球半径(米)
    private static final double EARTH_RADIUS = 6378137.0;
    /**
     * PopupWindow currently tracked for the update popup; showAnnouncementDialog stores its popup
     * in this same field, replacing whatever reference was held.
     */
    private static PopupWindow updateDialog;
    /**
     * Feedback record dialog kept so showFeedbackRecordDialog can detect that it is still showing
     * and refresh it in place.
     */
    private static AlertDialog feedbackDialog;
    /**
     * Adapter of the open feedback dialog, held weakly; while the dialog shows, its RecyclerView
     * holds the adapter, so get() can reach it.
     */
    private static WeakReference<FeedBackRecordsAdapter> feedBackRecordsAdapter;
    private static AlertDialog feedbackDialog2;

    /***
     * zoom in qr
     * @param context
     * @param urls
     */
    public static void showZoomInQR(Context context, String urls) {
        // The dialog must be shown before its window content is replaced; AlertDialog builds its
        // default layout on first show, which would override content set earlier.
        AlertDialog dialog = BaseHelper.createDialog(context);
        // Showing first lets the window exist before setCanceledOnTouchOutside and setContentView
        // are applied below.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Replaces the whole AlertDialog layout with the image-only layout, so there are no
        // buttons and tapping the image is the intended close action.
        window.setContentView(R.layout.show_img_dialog);
        ImageView img = window.findViewById(R.id.img);
        // Glide loads the image from the given string asynchronously; if loading fails the default
        // image resource is shown instead.
        Glide.with(context).load(urls).fitCenter().thumbnail(1.0f).error(R.mipmap.default_image).into(img);
        /************Click picture close QR*********/
        img.setOnClickListener(view -> dialog.cancel());
    }


    /***
     * 放大显示支付url二维码
     * @param context
     * @param urls
     */
    public static void showZoomInSpdbPayUrl(Context context, String urls) {
        // Same flow as showZoomInQR, but the image is a QR code generated locally from the string
        // rather than fetched by Glide.
        AlertDialog dialog = BaseHelper.createDialog(context);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.show_img_dialog);
        ImageView img = window.findViewById(R.id.img);
        // The QR bitmap is created synchronously on the calling thread before the dialog can
        // display it.
        img.setImageBitmap(QRUtils.getInstance().createQRCode(urls, 400));
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }


    /******
     * 温馨提示
     * @param context
     * @param cancelListener
     * @param confirmListener
     */
    public static void showWarmPromptDialog(Context context, OnClickListener cancelListener, OnClickListener confirmListener) {
        // Builds a non-cancelable consent dialog whose text carries two tappable links that open
        // web pages; only its two buttons close it.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.warm_prompt, null);
        dialog.setView(view);
        Button cancelBtn = view.findViewById(R.id.cancel);
        Button confirmBtn = view.findViewById(R.id.confirm);
        TextView content = view.findViewById(R.id.content);
        // The span offsets below index into exactly this appended text, so any change to the
        // wording must move the offsets too.
        SpannableStringBuilder tipsMessage = new SpannableStringBuilder();
        tipsMessage.append("欢迎您（以下简称“用户”或“您”）使用[ 示例软件演示开发集团总部 ]（以下简称“我们”）提供的[ 思傅帮 ]软件及相关服务（以下简称“本服务”），\n请您务必审慎阅读、充分理解“用户使用协议”及“隐私政策”各条款，包括但不限于：为了更好的向您提供服务，我们需要收集您的设备标识、操作日志等信息用于分析、优化应用性能。\n您可点击阅读《用户使用协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。");

        ClickableSpan protocol = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.loadUrl(context, "https://www.policy-host.example/policy/employeeAppPolicy.html", "用户使用协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(context, R.color.assist_blue));
            }
        };
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.loadUrl(context, "https://www.policy-host.example/policy/employeePrivacyPolicy.html", "隐私政策");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(context, R.color.assist_blue));
            }
        };

        int assistColor = ContextCompat.getColor(context, R.color.assist_blue);
        // The first link covers characters 165 up to but not including 173 of the message, both
        // clickable and colored in the assist color.
        tipsMessage.setSpan(protocol, 165, 173, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsMessage.setSpan(new ForegroundColorSpan(assistColor), 165, 173, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The second link covers characters 174 up to but not including 180; EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge out of the span.
        tipsMessage.setSpan(privacy, 174, 180, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsMessage.setSpan(new ForegroundColorSpan(assistColor), 174, 180, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setHighlightColor(Color.TRANSPARENT);
        content.setText(tipsMessage);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(tipsMessage);
        // Both buttons dismiss the dialog before notifying the caller, so the listener runs with
        // the dialog already gone.
        cancelBtn.setOnClickListener(v -> {
            dialog.dismiss();
            cancelListener.onClick(v);
        });
        confirmBtn.setOnClickListener(v -> {
            dialog.dismiss();
            confirmListener.onClick(v);
        });
        // Outside touch and the back key are both disabled, forcing the user to pick one of the
        // two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Great-circle distance in meters using the haversine formula; arguments are longitude first,
     * then latitude, all in degrees.
     */
    public static double getDistance(double long1, double lat1, double long2, double lat2) // 两点间距离
    {
        double a, b, R;
        R = EARTH_RADIUS; // 地球半径
        // Latitudes are converted to radians once because they are reused in both the difference
        // and the cosine terms.
        lat1 = rad(lat1);
        lat2 = rad(lat2);
        a = lat1 - lat2;
        b = rad(long1) - rad(long2);
        // Haversine core: v is half the central angle. Example: from (0,0) to longitude 1,
        // latitude 0, a is 0 and b is 0.0174533 rad, so v is about 0.00872665.
        double v = Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin(b / 2), 2)));
        // Multiplying by 10000, rounding and dividing keeps four decimals; for the example above 2
        // × 0.00872665 × 6378137 gives about 111319.4908 meters.
        return Math.round(v * 2 * R * 10000) / 10000.0; // 精确到4位小数
    }

    /**
     * Plain dialog with the default theme; callers set content themselves and decide when to show
     * it.
     */
    public static AlertDialog createDialog(Context context) {
        return new AlertDialog.Builder(context).create();
    }

    /**
     * Shows a short centered toast, reusing one static Toast across calls.
     */
    public static void showToast(Context context, String info) {
        // Once created, the Toast keeps the context from the first call; later calls only swap its
        // text.
        if (toast != null) {
            toast.setText(info);
        } else {
            toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
        }
        // Gravity is reapplied on every call, so the toast stays centered even when reused.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /******
     * 新的加载取消
     * @param context
     * @param info
     * @param canceledOnTouchOutSide
     * @return
     */
    public static AlertDialog showNewProgress(final Context context, String info, boolean canceledOnTouchOutSide) {
        // Creates and shows a themed loading dialog and returns it, leaving dismissal to the
        // caller; showProgress wraps this to track the dialog statically.
        AlertDialog progress = new AlertDialog.Builder(context, R.style.dialog)
                .create();
        // Shown before the content is swapped because AlertDialog installs its own layout on first
        // show and would replace content set earlier.
        progress.show();
        // The flag is passed to setCancelable, so false blocks the back key and outside taps
        // alike.
        progress.setCancelable(canceledOnTouchOutSide);
        Window window = progress.getWindow();
        if (window != null) {
            // If the window is null the dialog still shows, but without the loading layout or
            // message.
            window.setContentView(R.layout.progress_item);
            TextView loadTipW = window.findViewById(R.id.load_tip);
            // A null, empty or blank message falls back to the default loading text.
            if (StringUtil.isNotBlank(info)) {
                loadTipW.setText(info);
            } else {
                loadTipW.setText("加载中...");
            }
        }
        return progress;
    }

    /**
     * Remembers the new progress dialog in the static field so cancelProgress can close it later
     * from anywhere.
     */
    public static void showProgress(final Context context, String info, boolean canceledOnTouchOutSide) {
        dialog = showNewProgress(context, info, canceledOnTouchOutSide);
    }

    /**
     * Convenience form: default loading text and a cancelable dialog.
     */
    public static void showProgress(final Context context) {
        showProgress(context, "", true);
    }

    /**
     * Dismisses the tracked progress dialog if it is showing; a null field or a hidden dialog is a
     * no-op.
     */
    public static void cancelProgress() {
        // Any exception from dismissing, for example when the owning window is already gone, is
        // printed and swallowed so callers never fail here.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * dialog normal
     * @param context
     * @param title
     * @param content
     * @param goSettingsListener
     * @param cancelListener
     * @return
     */
    public static AlertDialog showNormalDialog(Context context, String title, String content, DialogInterface.OnClickListener goSettingsListener, DialogInterface.OnClickListener cancelListener) {
        // Standard two-button AlertDialog; the positive button goes to settings and the negative
        // closes, each calling the matching listener, which may be null.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton("去设置", goSettingsListener);
        builder.setNegativeButton("关闭", cancelListener);
        // builder.show creates and shows the dialog in one step and returns it so the caller can
        // dismiss it.
        return builder.show();
    }


    /*****
     * confirm dialog
     * @param context
     * @param title
     * @param content
     * @param confirmListener
     * @param cancelListener
     * @return
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String content, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        // Two-button confirmation built from the standard AlertDialog layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("确认", confirmListener);
        builder.setNegativeButton("取消", cancelListener);
        return builder.show();
    }


    /**
     * Fills a caller-created dialog with the common layout and shows it; the listeners are
     * attached directly, so they must dismiss the dialog themselves.
     */
    public static void showDialog(AlertDialog mDialog, String content, final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
        View dialogView = LayoutInflater.from(mDialog.getContext()).inflate(R.layout.common_dialog, null);
        mDialog.setView(dialogView);
        //yes btn
        Button ensureBtn = dialogView.findViewById(R.id.ensure);
        //cancel btn
        Button cancelBtn = dialogView.findViewById(R.id.cancel);
        //div content
        TextView content_tip = dialogView.findViewById(R.id.content);

        cancelBtn.setText("取消");
        ensureBtn.setText("确认");

        content_tip.setText(content);

        // No dismiss is wrapped around these listeners, unlike showCommonDialog; a null listener
        // leaves that button without a click action.
        cancelBtn.setOnClickListener(cancelListener);

        ensureBtn.setOnClickListener(confirmListener);

        // Outside taps are ignored, but the back key can still cancel the dialog.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }


    /***
     * common dialog
     * @param context
     * @param content
     * @param confirmListener
     * @return
     */
    public static AlertDialog showCommonDialog(Context context, String content, OnClickListener confirmListener) {
        // Self-contained confirm dialog: cancel only dismisses, confirm dismisses and then
        // notifies the listener.
        AlertDialog mDialog = new AlertDialog.Builder(context).create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
        mDialog.setView(dialogView);
        //yes btn
        Button ensureBtn = dialogView.findViewById(R.id.ensure);
        //cancel btn
        Button cancelBtn = dialogView.findViewById(R.id.cancel);
        //div content
        TextView content_tip = dialogView.findViewById(R.id.content);

        cancelBtn.setText("取消");
        ensureBtn.setText("确认");

        content_tip.setText(content);

        // The cancel button closes silently; no callback is offered for it.
        cancelBtn.setOnClickListener(v -> {
            mDialog.dismiss();
        });

        // The listener receives the confirm button view, after the dialog is already dismissed.
        ensureBtn.setOnClickListener(v -> {
            mDialog.dismiss();
            confirmListener.onClick(v);
        });
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        return mDialog;
    }


    /***
     * 购买会员卡dialog
     * @param context
     * @param orderListener
     * @param cancelListener
     * @param confirmListener
     * @return
     */
    public static AlertDialog showMembershipCardDialog(final Context context, View.OnClickListener orderListener, final View.OnClickListener cancelListener, final OnOrderClickListener confirmListener) {
        // Dialog asking whether to link a work order; the order row appears only while the yes
        // option is checked.
        AlertDialog mDialog = new AlertDialog.Builder(context).create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.buy_membership_card_dialog, null);
        mDialog.setView(dialogView);

        //sure
        Button sureBtn = dialogView.findViewById(R.id.btn_sure);
        //cancel btn
        Button cancelBtn = dialogView.findViewById(R.id.btn_cancel);

        RadioGroup rg = dialogView.findViewById(R.id.rg);
        RadioButton rbYes = dialogView.findViewById(R.id.rbYes);
        final TextView orderNo = dialogView.findViewById(R.id.tv_order);
        final LinearLayout llOrder = dialogView.findViewById(R.id.ll_order);

        // Checking the yes option reveals the order picker row; any other choice hides it again.
        rg.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.rbYes) {
                llOrder.setVisibility(View.VISIBLE);
            } else {
                llOrder.setVisibility(View.GONE);
            }
        });

        // Tapping the order row calls the caller's listener, which is expected to fill the order
        // number text view used by the checks below.
        llOrder.setOnClickListener(orderListener);
        // Cancel passes the order number TextView to the listener, not the button, so the caller
        // can read or clear the picked order.
        cancelBtn.setOnClickListener(v -> {
            mDialog.dismiss();
            cancelListener.onClick(orderNo);
        });

        // Confirm stays open and shows a toast when yes is checked but no order has been picked;
        // in every other case it dismisses and reports.
        sureBtn.setOnClickListener(v -> {
            // Empty order text only blocks confirmation when linking is chosen; with the no option
            // an empty order is accepted.
            if (TextUtils.isEmpty(orderNo.getText().toString()) && rbYes.isChecked()) {
                ToastUtil.showShort("请选择关联工单");
                return;
            }
            mDialog.dismiss();
            // The boolean tells the caller whether the user chose to link an order.
            confirmListener.onClick(v, rbYes.isChecked());
        });
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        return mDialog;
    }


    /***
     * 添加家电dialog
     * @param context
     * @param orderListener
     * @param cancelListener
     * @param confirmListener
     * @return
     */
    public static AlertDialog showAddAppliancesDialog(final Context context, View.OnClickListener orderListener, final View.OnClickListener cancelListener, final OnOrderClickListener confirmListener) {
        // Same layout and rules as showMembershipCardDialog; only the title text differs.
        AlertDialog mDialog = new AlertDialog.Builder(context).create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.buy_membership_card_dialog, null);
        mDialog.setView(dialogView);

        //sure
        Button sureBtn = dialogView.findViewById(R.id.btn_sure);
        //cancel btn
        Button cancelBtn = dialogView.findViewById(R.id.btn_cancel);

        RadioGroup rg = dialogView.findViewById(R.id.rg);
        RadioButton rbYes = dialogView.findViewById(R.id.rbYes);
        final TextView orderNo = dialogView.findViewById(R.id.tv_order);
        final LinearLayout llOrder = dialogView.findViewById(R.id.ll_order);

        // Overwrites the shared layout's title so the same dialog serves this second purpose.
        TextView titleTv = dialogView.findViewById(R.id.title);
        titleTv.setText("添加家电");

        rg.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.rbYes) {
                llOrder.setVisibility(View.VISIBLE);
            } else {
                llOrder.setVisibility(View.GONE);
            }
        });

        llOrder.setOnClickListener(orderListener);
        cancelBtn.setOnClickListener(v -> {
            mDialog.dismiss();
            cancelListener.onClick(orderNo);
        });

        sureBtn.setOnClickListener(v -> {
            if (TextUtils.isEmpty(orderNo.getText().toString()) && rbYes.isChecked()) {
                ToastUtil.showShort("请选择关联工单");
                return;
            }
            mDialog.dismiss();
            confirmListener.onClick(v, rbYes.isChecked());
        });
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        return mDialog;
    }


    /**********
     * 提示dialog
     *
     * @param context
     * @param content
     * @param defaultText
     * @param confirmListener
     * @return
     */
    public static AlertDialog showEditDialog(Context context, String content, String defaultText, final OnClickListener confirmListener) {
        // Text-input dialog prefilled with a default value; confirm hands the EditText to the
        // listener so the caller reads the entered text.
        AlertDialog mDialog = new AlertDialog.Builder(context).create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.edit_dialog, null);
        mDialog.setView(dialogView);
        //yes btn
        Button ensureBtn = dialogView.findViewById(R.id.ensure);
        //cancel btn
        Button cancelBtn = dialogView.findViewById(R.id.cancel);
        //div content
        TextView content_tip = dialogView.findViewById(R.id.content);

        EditText editText = dialogView.findViewById(R.id.et_sort);
        // A null default leaves the field empty.
        editText.setText(defaultText);
        cancelBtn.setText("取消");
        ensureBtn.setText("确认");
        content_tip.setText(content);

        cancelBtn.setOnClickListener(v -> mDialog.dismiss());

        // The listener receives the EditText rather than a string and is called after the dialog
        // closes.
        ensureBtn.setOnClickListener(v -> {
            mDialog.dismiss();
            confirmListener.onClick(editText);
        });
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        return mDialog;
    }


    /**
     * Overload without a dismiss action: passes an empty dismiss listener, so with isDismiss true
     * the single dismiss button only closes the dialog.
     */
    public static void showQRDialog(final Context context, String qrUrl, String qrTitle, String qrContent, final OnClickListener confirmListener, boolean isDismiss) {
        showQRDialog(context, qrUrl, qrTitle, qrContent, isDismiss, confirmListener, view -> {
        });
    }

    /**
     * Overload without a confirm action: the given listener becomes the dismiss listener, and
     * confirm only closes the dialog.
     */
    public static void showQRDialog(final Context context, String qrUrl, String qrTitle, String qrContent, boolean isDismiss, final OnClickListener cancelListener) {
        showQRDialog(context, qrUrl, qrTitle, qrContent, isDismiss, view -> {
        }, cancelListener);
    }


    /******
     * 有福门店dialog
     *
     * @param context
     * @param qrUrl
     * @param wxListener
     */
    public static AlertDialog showYoufuStoreDialog(final Context context, String qrUrl,
                                                   final OnClickListener saveListener, final OnClickListener wxListener,
                                                   final OnClickListener pyqListener) {
        // Bottom-anchored share dialog showing an image from the given URL with three action
        // buttons and a close icon.
        AlertDialog mDialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.youfu_share_download_dialog, null);
        mDialog.setView(dialogView);

        ImageView bgImage = dialogView.findViewById(R.id.iv_bg);
        ImageView ivClose = dialogView.findViewById(R.id.iv_close);

        Button btnDownload = dialogView.findViewById(R.id.btn_download);

        ItemView ivWx = dialogView.findViewById(R.id.iv_wx);
        ItemView ivPyq = dialogView.findViewById(R.id.iv_pyq);

        // Loads the image into the background view asynchronously; no placeholder or error image
        // is set here.
        Glide.with(context).load(qrUrl).fitCenter().into(bgImage);

        ivClose.setOnClickListener(v -> mDialog.dismiss());

        // Unlike most dialogs here, each action calls its listener first and dismisses afterwards,
        // so the listener runs while the dialog is still showing.
        ivWx.setOnClickListener(v -> {
            wxListener.onClick(v);
            mDialog.dismiss();
        });

        ivPyq.setOnClickListener(v -> {
            pyqListener.onClick(v);
            mDialog.dismiss();
        });

        btnDownload.setOnClickListener(v -> {
            saveListener.onClick(v);
            mDialog.dismiss();
        });

        // Tapping outside closes this dialog, matching the close icon.
        mDialog.setCanceledOnTouchOutside(true);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        mDialog.show();
        return mDialog;
    }

    /******
     * 技能工单dialog
     *
     * @param context
     * @param actionPic
     */
    public static void showTechnicalDialog(final Context context, String actionPic) {
        // Shows an image from the image server with a button that opens the technical actions
        // screen.
        AlertDialog mDialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.technical_dialog, null);
        mDialog.setView(dialogView);

        Button btnClose = dialogView.findViewById(R.id.btn_close);
        Button btnSee = dialogView.findViewById(R.id.btn_see);

        ImageView tvTitle = dialogView.findViewById(R.id.bg);

        // The image URL is the server base plus the given path with every backslash turned into a
        // forward slash, for example "img\a.png" becomes "img/a.png"; the bundled background image
        // is shown while loading and on error.
        Glide.with(context)
                .load((ServerInfo.imageServer + actionPic).replaceAll("\\\\", "/"))
                .fitCenter()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .placeholder(R.mipmap.technical_bg)
                .dontAnimate()
                .error(R.mipmap.technical_bg)
                .into(tvTitle);

        btnClose.setOnClickListener(v -> {
            mDialog.dismiss();
        });

        // The dialog is dismissed before the new screen starts.
        btnSee.setOnClickListener(v -> {
            mDialog.dismiss();
            TechnicalActionsActivity.start(context);
        });

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /***
     * 公司通知
     * @param context
     * @param content
     * @param url
     * @param onClickListener
     */
    public static void showCompanyNoticeDialog(final Context context, String content, String url, final OnClickListener onClickListener) {
        // Shows notice text with one button that notifies the caller and then opens the given HTML
        // in the web view screen.
        AlertDialog mDialog = new AlertDialog.Builder(context, R.style.MyDialogStyle).create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.company_notice_dialog, null);
        mDialog.setView(dialogView);

        ImageView ivClose = dialogView.findViewById(R.id.iv_close);
        Button btnSee = dialogView.findViewById(R.id.btn_see);
        TextView tvContent = dialogView.findViewById(R.id.tv_content);

        tvContent.setText(content);
        // The read flag comes from the shared preferences file named base.site_set.
        SharedPreferences sharedPreferences = SFApplication.sApplication.getSharedPreferences("base.site_set", Context.MODE_PRIVATE);
        // When the stored flag equals 1 the close icon is hidden; with the dialog also
        // non-cancelable, the view button is then the only way out.
        if (sharedPreferences.getInt("companyNoticeReadFlag", 0) == 1) {
            ivClose.setVisibility(View.GONE);
        }
        ivClose.setOnClickListener(v -> mDialog.dismiss());
        btnSee.setOnClickListener(v -> {
            mDialog.dismiss();
            onClickListener.onClick(v);
            WebViewActivity.loadHtml(context, url, "公司通知");
        });
        // Back key and outside taps cannot close the notice.
        mDialog.setCancelable(false);
        mDialog.show();
        // Window attributes are changed after show because the window's layout is applied when the
        // dialog is shown.
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width is 85 percent of the stored screen width, so 1080 pixels gives 918.
            layoutParams.width = (int) (Constant.mScreenWidth * 0.85f);
            window.setAttributes(layoutParams);
        }
    }

    /***
     * 工程现场处理
     * @param context
     * @param qrContent
     * @param cancelListener
     */
    public static void showOrderProcessQRDialog(final Context context, String qrContent, final OnClickListener cancelListener) {
        // Shows a QR image from the given URL; the close button dismisses and notifies the caller.
        AlertDialog mDialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.qr_process_dialog, null);
        mDialog.setView(dialogView);

        Button btnClose = dialogView.findViewById(R.id.btn_close);
        ImageView imgView = dialogView.findViewById(R.id.iv_qr);

        Glide.with(context).load(qrContent).fitCenter().error(R.mipmap.default_image).placeholder(R.mipmap.default_image).into(imgView);

        // The listener runs only for the close button, not for outside taps.
        btnClose.setOnClickListener(v -> {
            mDialog.dismiss();
            cancelListener.onClick(v);
        });

        // Outside taps also close the dialog, but without calling the listener.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }


    /***
     * 投诉工单详情
     * @param context
     * @param qrContent
     * @param cancelListener
     */
    public static void showTDSQRDialog(final Context context, String qrContent, final OnClickListener cancelListener) {
        // Same behavior as showOrderProcessQRDialog with a different layout.
        AlertDialog mDialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.qr_tds_dialog, null);
        mDialog.setView(dialogView);

        Button btnClose = dialogView.findViewById(R.id.btn_close);
        ImageView imgView = dialogView.findViewById(R.id.iv_qr);

        Glide.with(context).load(qrContent).fitCenter().error(R.mipmap.default_image).placeholder(R.mipmap.default_image).into(imgView);

        btnClose.setOnClickListener(v -> {
            mDialog.dismiss();
            cancelListener.onClick(v);
        });

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    /**********
     * 公众家电拉取列表
     *
     * @param context
     * @param qrContent
     * @param listener
     * @return
     */
    public static AlertDialog showApplianceCardQRDialog(final Context context, String qrContent, DialogInterface.OnCancelListener listener) {
        // QR dialog closed by the back key, reporting that through the caller's cancel listener;
        // it is returned so the caller can dismiss it in code.
        AlertDialog mDialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.qr_appliance_card_dialog, null);
        mDialog.setView(dialogView);
        ImageView imgView = dialogView.findViewById(R.id.iv_qr);
        // The QR image is generated locally from the content string, not downloaded.
        imgView.setImageBitmap(QRUtils.getInstance().createQRCode(qrContent));

        mDialog.setCanceledOnTouchOutside(false);
        // The cancel listener fires when the user backs out; a programmatic dismiss by the caller
        // does not trigger it.
        mDialog.setOnCancelListener(listener);
        mDialog.show();
        return mDialog;
    }

    //家电二维码
    public static void showApplianceQRDialog(final Context context, String qrContent) {
        // Display-only QR dialog with no buttons; the user closes it by tapping outside or
        // pressing back.
        AlertDialog mDialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.qr_appliance_dialog, null);
        mDialog.setView(dialogView);

        ImageView imgView = dialogView.findViewById(R.id.iv_qr);

        Glide.with(context).load(qrContent).fitCenter().error(R.mipmap.default_image).placeholder(R.mipmap.default_image).into(imgView);

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    /*****
     * 信用分
     * @param context
     * @param qrContent
     * @param confirmListener
     */
    public static void showSincerityQRDialog(final Context context, String qrContent, final OnClickListener confirmListener) {
        // QR dialog with confirm, which dismisses and notifies, and cancel, which only dismisses.
        AlertDialog mDialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.qr_sincerity_dialog, null);
        mDialog.setView(dialogView);

        Button confirmBtn = dialogView.findViewById(R.id.btn_confirm);
        Button cancelBtn = dialogView.findViewById(R.id.btn_cancel);

        ImageView imgView = dialogView.findViewById(R.id.iv_qr);

        Glide.with(context).load(qrContent).fitCenter().error(R.mipmap.default_image).placeholder(R.mipmap.default_image).into(imgView);

        // Confirm closes the dialog first, then hands the button view to the listener.
        confirmBtn.setOnClickListener(v -> {
            mDialog.dismiss();
            confirmListener.onClick(v);
        });

        cancelBtn.setOnClickListener(v -> {
            mDialog.dismiss();
        });

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /******
     * 满意度二维码
     * @param context
     * @param qrContent
     * @param confirmListener
     */
    public static void showEvaluateQRDialog(final Context context, String qrContent, final OnClickListener confirmListener) {
        // QR dialog with a single confirm button; outside taps are ignored.
        AlertDialog mDialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.qr_evaluate_dialog, null);
        mDialog.setView(dialogView);
        Button confirmBtn = dialogView.findViewById(R.id.btn_confirm);

        ImageView imgView = dialogView.findViewById(R.id.iv_qr);

        Glide.with(context).load(qrContent).fitCenter().error(R.mipmap.default_image).placeholder(R.mipmap.default_image).into(imgView);

        confirmBtn.setOnClickListener(v -> {
            mDialog.dismiss();
            confirmListener.onClick(v);
        });

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /***
     * 回单二维码
     * @param context
     * @param qrContent
     * @param confirmListener
     */
    public static void showReceiptQRDialog(final Context context, String qrContent, final OnClickListener confirmListener) {
        // Same single-button pattern as showEvaluateQRDialog with its own layout.
        AlertDialog mDialog = new AlertDialog.Builder(context, R.style.common_dialog).create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.qr_receipt_dialog, null);
        mDialog.setView(dialogView);

        Button confirmBtn = dialogView.findViewById(R.id.btn_confirm);
        ImageView imgView = dialogView.findViewById(R.id.iv_qr);

        Glide.with(context).load(qrContent).fitCenter().error(R.mipmap.default_image).placeholder(R.mipmap.default_image).into(imgView);

        confirmBtn.setOnClickListener(v -> {
            mDialog.dismiss();
            confirmListener.onClick(v);
        });

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /*****
     * @param context
     * @param qrUrl
     * @param qrTitle
     * @param qrContent
     * @param isDismiss
     * @param confirmListener
     * @param dismissListener
     */
    public static void showQRDialog(final Context context, String qrUrl, String qrTitle, String qrContent, boolean isDismiss, final OnClickListener confirmListener, final OnClickListener dismissListener) {
        // Full QR dialog: image, title and content, with either an ensure and cancel pair or a
        // single dismiss button, chosen by isDismiss.
        AlertDialog mDialog = new AlertDialog.Builder(context).create();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.qr_dialog, null);
        mDialog.setView(dialogView);
        //yes btn
        Button ensureBtn = dialogView.findViewById(R.id.ensure);
        //cancel btn
        Button cancelBtn = dialogView.findViewById(R.id.cancel);
        //dismiss btn
        Button dismissBtn = dialogView.findViewById(R.id.dismiss);
        //title
        TextView mTitle = dialogView.findViewById(R.id.title);
        //content
        TextView mContent = dialogView.findViewById(R.id.content);
        //qr img
        ImageView mImg = dialogView.findViewById(R.id.iv_qr);

        LinearLayout multipleLayout = dialogView.findViewById(R.id.ll_multiple);

        // The QR image is loaded by URL with the default image as placeholder and error image.
        Glide.with(context).load(qrUrl).fitCenter().error(R.mipmap.default_image).placeholder(R.mipmap.default_image).into(mImg);

        mTitle.setText(qrTitle);

        mContent.setText(qrContent);

        ensureBtn.setOnClickListener(v -> {
            mDialog.dismiss();
            confirmListener.onClick(v);
        });
        // isDismiss true shows only the dismiss button and hides the ll_multiple layout; false
        // does the opposite.
        if (isDismiss) {
            dismissBtn.setVisibility(View.VISIBLE);
            multipleLayout.setVisibility(View.GONE);
        } else {
            dismissBtn.setVisibility(View.GONE);
            multipleLayout.setVisibility(View.VISIBLE);
        }
        // Cancel just closes, with no callback.
        cancelBtn.setOnClickListener(v -> mDialog.dismiss());
        // Dismiss closes the dialog and then calls the dismiss listener.
        dismissBtn.setOnClickListener(v -> {
            mDialog.dismiss();
            dismissListener.onClick(v);
        });


        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Dialog for rejecting an order with a typed reason; a valid confirm shows the progress dialog
     * and sends the rejection request.
     */
    public static void showRefuseDialog(final Context context, final Handler handler, final Order order) {
        final AlertDialog mDialog = BaseHelper.createDialog(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.refuse_order_dialog, null);
        mDialog.setView(dialogView);
        //yes btn
        Button ensureBtn = dialogView.findViewById(R.id.ensure);
        //cancel btn
        Button cancelBtn = dialogView.findViewById(R.id.cancel);
        //div content
        final TextView mContent = dialogView.findViewById(R.id.content);

        cancelBtn.setText("取消");
        ensureBtn.setText("确认");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // The reject dialog is not dismissed here, so it stays open while the request runs.
        ensureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is trimmed, so whitespace-only input counts as empty and only shows a
                // toast.
                String content = mContent.getText().toString().trim();
                if (StringUtil.isNotBlank(content)) {
                    BaseHelper.showProgress(context);
                    // Request parameters: the order's dispatch id, the current employee id and the
                    // trimmed reason.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", order.getDispatchId());
                    params.put("employeId", FusionField.getCurrentEmploye(context).getId());
                    params.put("feedback", mContent.getText().toString().trim());
                    // The handler is passed to the request object, which is created here with the
                    // order reject action URL.
                    new OrderRejectRequest(context, handler, ServerInfo.actionUrl("order.reject"), params);
                } else {
                    // An empty reason leaves the dialog open so the user can type one.
                    BaseHelper.showToast(context, "请输入拒单理由!");
                }
            }
        });

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /***
     * 转派dialog
     * @param context
     * @param isCustomerType
     * @param confirmListener
     */
    public static void showTransferDialog(Context context, boolean isCustomerType, final OnClickListener confirmListener) {
        // Dialog for entering a transfer reason; a non-blank reason goes to the listener as the
        // input view.
        AlertDialog mDialog = BaseHelper.createDialog(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.transfer_dialog, null);
        mDialog.setView(dialogView);
        //yes btn
        Button ensureBtn = dialogView.findViewById(R.id.ensure);
        //cancel btn
        Button cancelBtn = dialogView.findViewById(R.id.cancel);
        //div content
        TextView mContent = dialogView.findViewById(R.id.content);
        //tip
        TextView tvTip = dialogView.findViewById(R.id.tv_tip);
        // The extra tip line is visible only for customer type orders.
        tvTip.setVisibility(isCustomerType ? View.VISIBLE : View.GONE);
        cancelBtn.setText("取消");
        ensureBtn.setText("确认");
        cancelBtn.setOnClickListener(v -> mDialog.dismiss());

        // A valid confirm does not dismiss the dialog; the listener receives the input view and
        // closes nothing.
        ensureBtn.setOnClickListener(v -> {
            String content = mContent.getText().toString().trim();
            if (StringUtil.isNotBlank(content)) {
                confirmListener.onClick(mContent);
            } else {
                ToastUtil.showShort("请输入转派理由!");
            }
        });
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Turns a caller-created dialog into a single-button notice by hiding the cancel button and
     * divider, then shows it.
     */
    public static AlertDialog showCheckDialog(AlertDialog mDialog, String content, final View.OnClickListener ensureListener) {
        View dialogView = LayoutInflater.from(mDialog.getContext()).inflate(R.layout.common_dialog, null);
        //yes btn
        Button ensureBtn = dialogView.findViewById(R.id.ensure);
        //cancel btn
        Button cancelBtn = dialogView.findViewById(R.id.cancel);
        //div content
        TextView mContent = dialogView.findViewById(R.id.content);
        View mDivider = dialogView.findViewById(R.id.divider);
        mContent.setText(content);
        // Hiding the divider together with the cancel button leaves the ensure button alone in the
        // button row.
        mDivider.setVisibility(View.GONE);
        ensureBtn.setOnClickListener(ensureListener);
        // The ensure listener is the only action, so it must dismiss the dialog if that is wanted.
        cancelBtn.setVisibility(View.GONE);
        mDialog.setView(dialogView);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        return mDialog;
    }

    /***
     * 单个title dialog
     * @param mDialog
     * @param title
     * @param content
     * @param gravity
     * @param ensureListener
     * @return
     */
    public static AlertDialog showSingleDialog(AlertDialog mDialog, String title, String content, int gravity, final View.OnClickListener ensureListener) {
        // Fills a caller-created dialog with a title, content at the given gravity and one ensure
        // button.
        View dialogView = LayoutInflater.from(mDialog.getContext()).inflate(R.layout.common_title_dialog, null);
        //yes btn
        Button ensureBtn = dialogView.findViewById(R.id.ensure);
        //title
        TextView tvTitle = dialogView.findViewById(R.id.title);
        //div content
        TextView mContent = dialogView.findViewById(R.id.content);
        View mDivider = dialogView.findViewById(R.id.divider);
        tvTitle.setText(title);
        mContent.setText(content);
        mContent.setGravity(gravity);
        mDivider.setVisibility(View.GONE);
        ensureBtn.setOnClickListener(ensureListener);
        mDialog.setView(dialogView);
        mDialog.setCanceledOnTouchOutside(false);
        // Returned without being shown; the caller must call show itself.
        return mDialog;
    }

    /**
     * Self-closing notice with a title and text; its only button dismisses it.
     */
    public static void showTipDialog(Context context, String title, String content) {
        AlertDialog dialog = BaseHelper.createDialog(context);
        View dialogView = LayoutInflater.from(dialog.getContext()).inflate(R.layout.common_title_dialog, null);
        //yes btn
        Button ensureBtn = dialogView.findViewById(R.id.ensure);
        //title
        TextView tvTitle = dialogView.findViewById(R.id.title);
        //div content
        TextView mContent = dialogView.findViewById(R.id.content);
        View mDivider = dialogView.findViewById(R.id.divider);
        tvTitle.setText(title);
        mContent.setText(content);
        mDivider.setVisibility(View.GONE);
        ensureBtn.setOnClickListener(v -> dialog.dismiss());
        dialog.setView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 消息弹窗
     *
     * @param context
     * @param strTitle
     * @param datas
     * @param listener
     */
    public static void showListDialog(Context context, String strTitle, ArrayList<String> datas, DialogInterface.OnClickListener listener) {
        // Shows the strings in a list with a custom title; tapping a row calls the listener with
        // the row index.
        DialogAdapter adapter = new DialogAdapter(context, datas);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.title, null);
        TextView tvTitle = view.findViewById(R.id.title);
        tvTitle.setText(strTitle);
        builder.setCustomTitle(view);
        // The empty handler is enough: AlertDialog buttons close the dialog on their own.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        // With setAdapter, AlertDialog dismisses after an item tap and passes the item position as
        // the second listener argument.
        builder.setAdapter(adapter, listener);
        builder.create();
        builder.show();
    }


    /**
     * Fills a caller-created dialog with a title and ListView and shows it; item taps go to an
     * AdapterView listener and do not dismiss the dialog.
     */
    public static void showListDialog2(Context context, AlertDialog builder, String strTitle, ArrayList<String> datas, AdapterView.OnItemClickListener listener) {
        // The view is set before the dialog is shown, so it becomes the dialog's content.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_item, null);
        builder.setView(view);
        builder.show();
        TextView tvTitle = view.findViewById(R.id.title);
        ListView lv = view.findViewById(R.id.listView);
        tvTitle.setText(strTitle);
        // Screen height in pixels from the default display, used as the upper bound for the list.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = manager.getDefaultDisplay().getHeight();
        // The measured title height also stands in for each row's height in the estimate below.
        int tvHeight = mesHeight(tvTitle);
        int count = datas.size() * tvHeight;
        // Limit is the screen height minus four row heights. Example: 1920 high with 100 per row
        // gives 1520, and 20 items need 2000, so the list is capped at 1520.
        int height2 = height - (tvHeight * 4);
        // 列表过长时限制高度
        if (count > height2) {
            lv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height2));
        }
        // A fresh DialogAdapter over the same strings feeds the list.
        lv.setAdapter(new DialogAdapter(context, datas));
        //添加事件
        lv.setOnItemClickListener(listener);
    }

    /****
     * get mesure high
     * @param view
     * @return
     */
    public static int mesHeight(View view) {
        // Measuring with UNSPECIFIED width and height gives the view's natural size, free of any
        // parent limit.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // measure updates only getMeasuredHeight; the view is not laid out here.
        view.measure(w, h);
        return view.getMeasuredHeight();
    }

    /*****
     * show select dialog
     * @param context
     * @param mDialog
     * @param content
     * @param ensureListener
     * @param cancelListener
     * @return
     */
    public static AlertDialog showSelectDialog(Context context, AlertDialog mDialog, String content, final View.OnClickListener ensureListener,
                                               final View.OnClickListener cancelListener) {
        // Fills a caller-created dialog with centered text and two buttons and shows it; neither
        // button dismisses on its own.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
        //yes btn
        Button ensureBtn = dialogView.findViewById(R.id.ensure);
        //cancel btn
        Button cancelBtn = dialogView.findViewById(R.id.cancel);
        //div content
        TextView mContent = dialogView.findViewById(R.id.content);
        mContent.setText(content);
        mContent.setGravity(Gravity.CENTER);
        ensureBtn.setOnClickListener(ensureListener);
        cancelBtn.setOnClickListener(cancelListener);
        mDialog.setView(dialogView);
        mDialog.show();
        return mDialog;
    }


    /**
     * Same as the shorter overload, but with caller-supplied labels for both buttons.
     */
    public static AlertDialog showSelectDialog(Context context, AlertDialog mDialog, String content, String ensureName, String cancelName, final View.OnClickListener ensureListener,
                                               final View.OnClickListener cancelListener) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
        //yes btn
        Button ensureBtn = dialogView.findViewById(R.id.ensure);
        //cancel btn
        Button cancelBtn = dialogView.findViewById(R.id.cancel);
        //div content
        TextView mContent = dialogView.findViewById(R.id.content);
        mContent.setText(content);
        cancelBtn.setText(cancelName);
        ensureBtn.setText(ensureName);
        mContent.setGravity(Gravity.CENTER);
        ensureBtn.setOnClickListener(ensureListener);
        cancelBtn.setOnClickListener(cancelListener);
        mDialog.setView(dialogView);
        mDialog.show();
        return mDialog;
    }


    /**
     * Non-cancelable single-button dialog; the ensure listener is the only exit, so the caller
     * must dismiss the returned dialog.
     */
    public static AlertDialog showCloseDialog(Context context, String content, final View.OnClickListener ensureListener) {
        AlertDialog mDialog = BaseHelper.createDialog(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.common_close_dialog, null);
        //yes btn
        Button ensureBtn = dialogView.findViewById(R.id.ensure);

        //div content
        TextView mContent = dialogView.findViewById(R.id.content);
        mContent.setText(content);
        mContent.setGravity(Gravity.CENTER);
        ensureBtn.setOnClickListener(ensureListener);
        // Back key and outside taps are both blocked.
        mDialog.setCancelable(false);
        mDialog.setView(dialogView);
        mDialog.show();
        return mDialog;
    }


    /**
     * Turns a caller-created dialog into a progress bar with centered text and returns it for
     * later dismissal.
     */
    public static AlertDialog showProgressBarDialog(AlertDialog mDialog, String content) {
        // Shown first so the content set next replaces the default AlertDialog layout instead of
        // being overwritten.
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.progressbar_dialog);
        TextView mContent = window.findViewById(R.id.content);
        mContent.setText(content);
        mContent.setGravity(Gravity.CENTER);
        return mDialog;
    }


    /**
     * Calls the single number directly or lets the user pick one of several; an empty list does
     * nothing.
     */
    public static void calCustomerDialog(Activity activity, ArrayList<String> phones) {
        // An empty list returns without showing anything.
        if (phones.size() <= 0) {
            return;
        }
        //只有一个号码直接打点
        if (phones.size() == 1) {
            // One number is dialed at once, without a chooser.
            CommonUtil.call(activity, phones.get(0));
        } else {
            // The tapped row index maps straight back into the phone list.
            BaseHelper.showListDialog(activity, "请选择拨打的号码", phones, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    CommonUtil.call(activity, phones.get(arg1));
                }
            });
        }
    }


    /**
     * Same flow as the two-argument form, first requesting the read call log permission and
     * reporting the chosen number to the optional callback.
     */
    public static void calCustomerDialog(Activity activity, ArrayList<String> phones, CallBack callBack) {
        // The interceptor and description objects shape how the permission request is presented to
        // the user.
        XXPermissions.with(activity)
                .permission(PermissionLists.getReadCallLogPermission())
                .interceptor(new PermissionInterceptor())
                .description(new PermissionDescription())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onResult(List<IPermission> granted, List<IPermission> denied) {
                        // If any permission was denied, nothing happens and the callback is not
                        // called.
                        if (!denied.isEmpty()) {
                            return;
                        }
                        if (phones.size() <= 0) {
                            return;
                        }
                        //只有一个号码直接打点
                        if (phones.size() == 1) {
                            // For one number the callback runs before the call; in the chooser
                            // branch it runs after the call.
                            if (callBack != null) {
                                callBack.onClick(phones.get(0));
                            }
                            CommonUtil.call(activity, phones.get(0));
                        } else {
                            // The chooser passes the tapped row index, which selects the number to
                            // dial.
                            BaseHelper.showListDialog(activity, "请选择拨打的号码", phones, (dialogInterface, which) -> {
                                String phone = phones.get(which);
                                CommonUtil.call(activity, phone);
                                if (callBack != null) {
                                    callBack.onClick(phone);
                                }
                            });
                        }
                    }
                });

    }


    /**
     * Splits the text on newlines and delegates to the list form; text without a newline yields
     * one entry, which is dialed directly.
     */
    public static void calCustomerDialog(Activity activity, String aboutPhones) {
        // Example: "111\n222" gives two entries, so the chooser list is shown.
        String[] phoneArr = aboutPhones.split("\n");
        ArrayList<String> phones = new ArrayList<String>(Arrays.asList(phoneArr));
        calCustomerDialog(activity, phones);
    }


    /**
     * Degrees to radians: 180 becomes π, 90 becomes π/2.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Receives the number that was dialed by calCustomerDialog.
     */
    public interface CallBack {
        void onClick(String phone);
    }

    //获取屏幕的宽高
    public static int[] getScreenWidthAndHeight(Context context) {
        // Returns width then height in pixels of the default display.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int[] size = new int[2];
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        size[0] = outMetrics.widthPixels;
        size[1] = outMetrics.heightPixels;
        return size;
    }

    //获取状态栏高度
    public static int getStatusBarHeight(Context mContext) {
        // Stays 0 if any reflection step below fails, so callers get 0 instead of an exception.
        int statusBarHeight = 0;
        try {
            // Reads the status bar height resource id by reflection on the platform's internal
            // dimen class and converts it to pixels.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = mContext.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }


    /**************
     * 意见反馈记录
     *
     * @param context
     * @param orderFeedbacks
     */
    public static void showFeedbackRecordDialog(Context context, List<OrderFeedback> orderFeedbacks) {
        // If the dialog is already showing, the open list is refreshed with the new data instead
        // of opening a second dialog.
        if (feedbackDialog != null && feedbackDialog.isShowing()) {
            WeakReference<FeedBackRecordsAdapter> reff = feedBackRecordsAdapter;
            // setData refreshes the existing adapter; the first open uses setOrderFeedbackList
            // instead.
            reff.get().setData(orderFeedbacks);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_feedback_list, null);
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.srlRefresh);

        RecyclerView rvRecord = view.findViewById(R.id.rvRecords);
        // A new adapter is wrapped weakly; the RecyclerView keeps the strong reference while the
        // dialog exists.
        feedBackRecordsAdapter = new WeakReference<>(new FeedBackRecordsAdapter(context));
        rvRecord.setAdapter(feedBackRecordsAdapter.get());
        feedBackRecordsAdapter.get().setOrderFeedbackList(orderFeedbacks);
        // Pull-to-refresh is turned off; the layout's refresh container is used only as a wrapper
        // here.
        swipeRefreshLayout.setEnabled(false);
        rvRecord.setLayoutManager(new LinearLayoutManager(context));
        builder.setView(view);
        // Stored statically so the next call can tell whether this dialog is still showing.
        feedbackDialog = builder.create();
        feedbackDialog.show();
        // Size is set after show: 85 percent of the stored width and 70 percent of the height, so
        // 1080 by 1920 gives 918 by 1344.
        WindowManager.LayoutParams params = feedbackDialog.getWindow().getAttributes();
        params.width = (int) (Constant.mScreenWidth * 0.85f);
        params.height = (int) (Constant.mScreenHeight * 0.7f);
        feedbackDialog.getWindow().setAttributes(params);
        // The close text dismisses through the static field, which at that moment refers to this
        // dialog.
        view.findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackDialog.dismiss();
            }
        });

    }


    /**************
     * 点将工单反馈记录
     */
    public static void showDJFeedbackRecordDialog(Context context, List<DJFeedback> feedbacks) {
        // Builds a fresh feedback list dialog on each call; unlike showFeedbackRecordDialog it
        // keeps no static state and uses the default size.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_feedback_list, null);
        view.findViewById(R.id.srlRefresh).setEnabled(false);
        RecyclerView rvRecord = view.findViewById(R.id.rvRecords);
        DJFeedBackRecordsAdapter adapter = new DJFeedBackRecordsAdapter(context);
        rvRecord.setLayoutManager(new LinearLayoutManager(context));
        rvRecord.setAdapter(adapter);
        adapter.setOrderFeedbackList(feedbacks);
        // Built with the view already set, so the inflated layout is the dialog content.
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        dialog.show();
        view.findViewById(R.id.tvClose).setOnClickListener(v -> dialog.dismiss());
    }


    /*****
     * 版本更新弹框
     * @param activity
     * @param apk
     * @param confirmListener
     * @param cancelListener
     */
    public static void showUpdateDialog(Activity activity, APK apk,
                                        OnClickListener confirmListener, OnClickListener cancelListener) {
        // Update prompt shown as a centered PopupWindow over a dimmed activity; a forced update
        // hides the close icon.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_update, null);
        int[] size = getScreenWidthAndHeight(activity);
        // Popup width is 80 percent of the screen width, so 1080 pixels gives 864.
        int screenWidth = (int) (size[0] * 0.8F);
        updateDialog = new PopupWindow(view, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        final PopupWindow popup = updateDialog;
        // A transparent background lets the layout's own shapes show through.
        updateDialog.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, android.R.color.transparent)));
        updateDialog.setOutsideTouchable(false);
        TextView tvContent = view.findViewById(R.id.tvContent);
        tvContent.setText(apk.getContent());
        TextView tvNewVersionTip = view.findViewById(R.id.tvNewVersionTip);
        tvNewVersionTip.setText("有新版本了！\nV" + apk.getVersion());
        TextView tvConfirm = view.findViewById(R.id.tvConfirm);
        // An update flag of 1 hides the close icon, leaving confirm as the only way out; with
        // outside touches off, the popup cannot be closed any other way.
        if (1 == apk.getUpdateFlag()) {
            view.findViewById(R.id.ivClose).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.ivClose).setVisibility(View.VISIBLE);
        }
        // Confirm always closes the popup and notifies the caller.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reference, if it still tracks this popup, is cleared before the callback
                // runs, so the callback sees no popup tracked.
                popup.dismiss();
                if (updateDialog == popup) {
                    updateDialog = null;
                }
                confirmListener.onClick(v);
            }
        });

        // Close only acts while the popup is showing, so a second tap after dismissal does not
        // call the cancel listener again.
        view.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is cleared only if it still refers to this popup, so a newer popup
                // stored there is left alone.
                if (popup.isShowing()) {
                    popup.dismiss();
                    if (updateDialog == popup) {
                        updateDialog = null;
                    }
                    cancelListener.onClick(v);
                }
            }
        });

        // Any dismissal, from either button, restores full activity brightness.
        updateDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {//PopupWindow消失时背景恢复1.0透明度
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });

        // The activity is dimmed to half alpha before the popup appears; the dismiss listener
        // undoes this.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);

        // Anchored to the decor view so the popup centers on the whole window.
        updateDialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /**
     * 消息公告弹窗
     *
     * @param activity
     * @param announcement
     */
    public static void showAnnouncementDialog(Activity activity, Announcement announcement) {
        // Announcement shown as a centered popup with a title, text and one confirm button.
        View view = LayoutInflater.from(activity).inflate(R.layout.announcement, null);
        int[] size = getScreenWidthAndHeight(activity);
        int screenWidth = (int) (size[0] * 0.8F);
        // Stored in the same static field used by showUpdateDialog, replacing any reference held
        // there.
        updateDialog = new PopupWindow(view, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        updateDialog.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, android.R.color.transparent)));
        updateDialog.setOutsideTouchable(false);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvContent = view.findViewById(R.id.tvContent);
        TextView tvConfirm = view.findViewById(R.id.tvConfirm);
        tvTitle.setText(announcement.getTitle());
        tvContent.setText(announcement.getContent());
        // Closing fires the dismiss listener below, which restores the activity's brightness.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });

        // Same brightness restore as the update popup.
        updateDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {//PopupWindow消失时背景恢复1.0透明度
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                activity.getWindow().setAttributes(lp);
            }
        });

        // Dims the activity to half alpha while the announcement is open.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);

        updateDialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /***
     *  MI 6.0 亮起状态栏字体颜色
     * @param dark
     * @param activity
     */
    public static void setStatusBarDarkMode(boolean dark, Activity activity) {
        // 小米
        int sdkInt = Build.VERSION.SDK_INT;
        // Above API 23 the standard light status bar flag is used; API 23 and lower fall through
        // to the reflection path.
        if (sdkInt > 23) {
            if (dark) {
                //修改为亮色，状态栏为亮色，文字颜色改为暗色
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); //状态栏颜色可设置
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);  //状态栏颜色为浅色系统默认黑色为暗

            } else {
                //修改为深色，恢复状态栏,文字颜色改为白色
                int vis = activity.getWindow().getDecorView().getSystemUiVisibility();
                // Clearing only the light status bar bit keeps the other system UI flags
                // unchanged.
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                activity.getWindow().getDecorView().setSystemUiVisibility(vis);
            }
            return;
        }
        // Below API 24 the window's class is searched for an extra-flags method that exists only
        // on some vendor builds.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            // On devices without this class the lookup throws, and the catch below ignores it.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes the value and a mask; dark sets the dark mode bit, otherwise the
            // bit is cleared.
            extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm callback for the order-link dialogs; isAssociateOrder is true when the user chose to
     * link an order.
     */
    public interface OnOrderClickListener {
        void onClick(View view, boolean isAssociateOrder);
    }

    /**
     * The app's own click callback, separate from View.OnClickListener, used by the dialogs that
     * call a listener after dismissing.
     */
    public interface OnClickListener {
        void onClick(View view);
    }
}
