/*
 * Feedback screen: the user types a suggestion and a phone number, both are checked for content,
 * and they are posted with the logged-in employee's name and user id to the "suggest.add" action
 * through FeedbackBaseRequest. The request reports back by sending messages to
 * SuggestionFeedHandler, which closes the progress indicator and either shows a success dialog
 * that finishes the screen or toasts an error. Progress is opened just before the request is sent,
 * and every handler branch closes it, so the two calls must stay paired.
 */
package com.renbeza.employe.ui.my;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.request.FeedbackBaseRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

//意见反馈
public class SuggestFeedActivity extends BaseActivity {

    ImageView topLeft;
    TextView topTitle;
    EditText suggest;
    EditText mobile;

    /**
     * Created in onCreate before any click can reach feedback(), because the request needs it as
     * the target for its result messages.
     */
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.suggest_feed);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        suggest = (EditText) findViewById(R.id.suggest);
        mobile = (EditText) findViewById(R.id.mobile);
        findViewById(R.id.sure).setOnClickListener(this::onViewClicked);
        findViewById(R.id.top_left).setOnClickListener(this::onViewClicked);

        mHandler = new SuggestionFeedHandler(this);

        initTopView();
    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("意见反馈");
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.sure:
                // The suggestion is checked before the phone number, so when both are empty only
                // the suggestion prompt appears.
                if (!StringUtil.isNotBlank(suggest.getText().toString())) {
                    BaseHelper.showToast(this, "请输入您的意见");
                } else if (!StringUtil.isNotBlank(mobile.getText().toString())) {
                    BaseHelper.showToast(this, "请输入你的手机号");
                } else {
                    // Every branch of SuggestionFeedHandler, including the default one, calls
                    // closeProgress, so the indicator opened here is always closed when a result
                    // message arrives.
                    startProgress();
                    feedback();
                }
                break;
        }
    }

    private void feedback() {
        String url;
        url = ServerInfo.actionUrl("suggest.add");

        // Nothing is added to the builder, and the form values go to the request in the map rather
        // than on the URI.
        String buildUrl = Uri.parse(url).buildUpon().toString();

        HashMap<String, String> params = new HashMap<>();
        // Name and user id come from the current employee. The phone number and suggestion are
        // trimmed here, after the blank checks above.
        params.put("customerName", FusionField.getCurrentEmploye(this).getName());
        params.put("customerPhone", mobile.getText().toString().trim());
        params.put("userId", FusionField.getCurrentEmploye(this).getUserId());
        params.put("suggest", suggest.getText().toString().trim());
        new FeedbackBaseRequest(this, mHandler, buildUrl, params);
    }

    /**
     * Tapping the dialog's button cancels the dialog and then finishes the activity, so a
     * successful submit closes the feedback screen.
     */
    private void exitDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        BaseHelper.showCheckDialog(dialog, "您的意见反馈成功，感谢您对我们的关心和支持！", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                finish();
            }
        });
    }

    /**
     * Static and holding only a WeakReference, so a queued result message does not keep a closed
     * activity from being collected.
     */
    private static class SuggestionFeedHandler extends Handler {
        private final WeakReference<SuggestFeedActivity> mActivity;

        SuggestionFeedHandler(SuggestFeedActivity activity) {
            mActivity = new WeakReference<SuggestFeedActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SuggestFeedActivity activity = mActivity.get();
            // Messages are dropped once the activity is gone or finishing, so no toast or dialog
            // is shown for a closing window.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 60000001:
                    activity.closeProgress();
                    activity.exitDialog();
                    break;
                case 60000002:
                    activity.closeProgress();
                    // For code 60000002, msg.obj must be a String, because it is cast before it is
                    // shown. The network and parse branches call toString instead.
                    String err = (String) msg.obj;
                    BaseHelper.showToast(activity, err);
                    break;
                case FusionCode.ERROR_NETWORK:
                    activity.closeProgress();
                    BaseHelper.showToast(activity, msg.obj.toString());
                    break;
                case FusionCode.PARSE_EXCEPTION:
                    activity.closeProgress();
                    BaseHelper.showToast(activity, msg.obj.toString());
                    break;
                // Any code not listed shows the server_error string resource.
                default:
                    activity.closeProgress();
                    BaseHelper.showToast(activity, CommonUtil.getResouceStr(activity,
                            R.string.server_error));
                    break;
            }
        }
    }
}
