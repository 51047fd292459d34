/*
 * Shows the service site that the current employee belongs to. On create it starts progress and
 * requests the site by the employee's site id. The anonymous handler then either fills in the
 * name, mobile, contact and address from the returned Site or shows a toast. Any click routed to
 * onViewClicked closes the screen.
 */
package com.renbeza.employe.ui.my;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.request.GetSiteInfoRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;

import java.util.HashMap;

public class MySiteActivity extends BaseActivity {
    ImageView topLeft;
    TextView topTitle;
        TextView siteName;
        TextView person;
        TextView phone;
        TextView address;


    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_site);
        topLeft = (ImageView) findViewById(R.id.top_left);
        topTitle = (TextView) findViewById(R.id.top_title);
        siteName = (TextView) findViewById(R.id.site_name);
        person = (TextView) findViewById(R.id.person);
        phone = (TextView) findViewById(R.id.phone);
        address = (TextView) findViewById(R.id.address);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        // Must be set before initTopView, which starts the request; the employee lookup and the
        // handler's toasts both use context.
        context = this;
        initTopView();

    }

    private void initTopView() {
        topLeft.setVisibility(View.VISIBLE);
        topTitle.setText("我的服务商");

        startProgress();
        loadSiteData();
    }

    /**
     * Sends the employee's site id as "id"; the handler expects either GET_INFO_OK with a Site or
     * GET_INFO_FAIL with a message.
     */
    void loadSiteData() {
        String url = ServerInfo.actionUrl("site.getById");
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        url = builder.toString();
        HashMap<String, String> pairs = new HashMap<String, String>();
        pairs.put("id", FusionField.getCurrentEmploye(context).getSiteId());
        new GetSiteInfoRequest(context,
                handler, url, pairs);
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    /**
     * Every branch closes the progress started in initTopView, so the spinner ends on any reply;
     * on success the fields are filled before it closes.
     */
    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case FusionCode.ERROR_NETWORK:
			case FusionCode.PARSE_EXCEPTION:
                closeProgress();
				BaseHelper.showToast(context, msg.obj.toString());
				break;

			case FusionCode.GET_INFO_OK: {
                Site site = (Site)msg.obj;
                setInfo(site);
                closeProgress();
                break;
            }

            case FusionCode.GET_INFO_FAIL:
                closeProgress();
                BaseHelper.showToast(context, msg.obj.toString());
                break;

			default:
				closeProgress();
				BaseHelper.showToast(
						context,
						CommonUtil.getResouceStr(context,
								R.string.server_error));
				break;
			}
		}

	};

    /**
     * Only the top-left view is wired to this method, so it ignores which view was clicked and
     * just closes.
     */
    public void onViewClicked(View view) {
        finish();
    }

    /**
     * Name, mobile and contact are shown as returned, but an address that StringUtil considers
     * blank is shown as empty text.
     */
    private void setInfo(Site site) {
        siteName.setText(site.getName());
        phone.setText(site.getMobile());
        person.setText(site.getContacts());
        String addr = "";
        if (StringUtil.isNotBlank(site.getAddress())) {
            addr = site.getAddress();
        }
        address.setText(addr);
    }

}
