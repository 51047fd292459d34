/*
 * Base activity for the app's screens. onCreate stores the context and requests a translucent
 * status bar. onResume and onPause report to the Umeng analytics agent for every subclass except
 * one whose simple class name is LoginActivity. It also offers Intent-building navigation helpers
 * and a single progress dialog that startProgress and closeProgress create, reshow and drop.
 */
package com.renbeza.employe.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.renbeza.employe.widget.BaseHelper;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {
    /**
     * 上下文
     */
    protected Context mContext;

    /**
     * 加载框
     */
    private AlertDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // 沉浸式状态
        Window window = getWindow();
        // FLAG_TRANSLUCENT_STATUS lets the layout draw behind the status bar, so subclass layouts
        // must leave room for it themselves.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Log.v("<<===BaseActivity===>>", getClass().getSimpleName());
    }

    protected void onResume() {
        super.onResume();
        // The check uses the simple class name, so any subclass named LoginActivity is skipped,
        // whatever its package. onPause uses the same rule, which keeps the resume and pause calls
        // paired.
        if (!"LoginActivity".equals(getClassName())) {
            MobclickAgent.onResume(this);
        }
    }

    protected void onPause() {
        super.onPause();
        if (!"LoginActivity".equals(getClassName())) {
            MobclickAgent.onPause(this);
        }
    }

    /**
     * 页面跳转
     *
     * @param cls         class
     * @param forResult   是否requestCode跳转
     * @param bundle      传递的值
     * @param requestCode 请求码
     * @param finishSelf  跳转后是否关闭当前页面
     */
    public void jumpToPage(Class<?> cls, Bundle bundle, boolean forResult, int requestCode,
                           boolean finishSelf) {
        // A null target is ignored silently, and finishSelf is then not applied either.
        if (cls == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // requestCode is used only when forResult is true. The two shorter overloads always pass
        // false and 0.
        if (forResult) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
        // finish runs after the start call, so the current page closes only once the next one has
        // been requested.
        if (finishSelf) {
            finish();
        }
    }

    /**
     * 页面跳转
     *
     * @param cls        class
     * @param bundle     数据
     * @param finishSelf 跳转后是否关闭当前页面
     */
    protected void jumpToPage(Class<?> cls, Bundle bundle, boolean finishSelf) {
        jumpToPage(cls, bundle, false, 0, finishSelf);
    }

    /**
     * 页面跳转、默认不finish当前页面
     *
     * @param cls 跳转的目标页面
     */
    protected void jumpToPage(Class<?> cls) {
        jumpToPage(cls, null, false, 0, false);
    }

    // 开始菊花
    public void startProgress() {
        // The first call creates the dialog through BaseHelper and makes it ignore touches outside
        // it. Later calls only show it again if it is hidden, so there is at most one dialog per
        // activity.
        if (mProgress == null) {
            mProgress = BaseHelper.showNewProgress(this, "", true);
            mProgress.setCanceledOnTouchOutside(false);
        } else {
            if (!mProgress.isShowing()) {
                mProgress.show();
            }
        }
    }

    // 关闭菊花
    public void closeProgress() {
        if (mProgress != null) {
            // The reference is cleared after dismiss, so the next startProgress builds a new
            // dialog rather than reshowing this one.
            mProgress.dismiss();
            mProgress = null;
        }
    }

    /**
     * 获取class的名字
     */
    protected String getClassName() {
        return getClass().getSimpleName();
    }

}
