/*
 * Runs a retail sale of one fitting record passed in the launching intent. A quantity change
 * recomputes the sale price and received amount, then the employee picks a payment type, attaches
 * proof photos and an optional customer address, and submits. Two handlers bring network replies
 * back to the UI: MyHandler covers the region list, photo uploads, the sale request and the online
 * QR payment flow, while SiteSetHandler refreshes the stored collection QR codes and then calls
 * showQR, which enables the QR image and the aliCode and wxCode rows. For a non-cash sale,
 * MyAsyncTask base64-encodes the photos and uploadFile posts them; the sale is sent once the
 * number of upload replies reaches the number of encoded images, while cash goes straight to
 * sellFittingToDetail. In the online QR mode a Timer polls the payment status every two seconds
 * and, on success, opens the collection detail screen.
 */
package com.renbeza.employe.ui.fitting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sf.common.util.SharePref;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.SFApplication;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.FittingUse;
import com.renbeza.employe.model.FittingUsed;
import com.renbeza.employe.model.PCDInfo;
import com.renbeza.employe.model.Site;
import com.renbeza.employe.model.UploadFileResponse;
import com.renbeza.employe.model.WxOrder;
import com.renbeza.employe.request.CheckWxPayCompleteRequest;
import com.renbeza.employe.request.CommonUploadFileRequest;
import com.renbeza.employe.request.FittingSellToDetailRequest;
import com.renbeza.employe.request.GetPCDListRequest;
import com.renbeza.employe.request.GetSiteInfoRequest;
import com.renbeza.employe.request.WxPayCreateOrderRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.tool.MathUtil;
import com.renbeza.employe.tool.StringUtil;
import com.renbeza.employe.tool.UnitUtil;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.Listener.OnEditChangeListener;
import com.renbeza.employe.ui.order.CollectionDetailActivity;
import com.renbeza.employe.ui.zbar.QRUtils;
import com.renbeza.employe.widget.Arith;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.ListDataSave;
import com.renbeza.employe.widget.MyNumberEditText;
import com.renbeza.employe.widget.PermissionUtils;
import com.renbeza.employe.widget.ReadImgToBinary;
import com.renbeza.employe.widget.commonview.AddPicLayout;
import com.renbeza.employe.widget.commonview.OnPreviewListener;
import com.renbeza.employe.widget.wheel.CityPicker;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * 配件零售
 */
public class SellDialogActivity extends BaseActivity implements OnPreviewListener, OnEditChangeListener {

	/**
	 * Request code shared by the photo picker and the photo pager; onActivityResult treats both
	 * alike and replaces the whole selection with the returned list.
	 */
	public static final int REQUEST_CODE = 8002;

	ImageView topLeft;
	TextView topTitle;
	EditText customerName;
	EditText customerMobile;
	EditText addressDetail;
	LinearLayout layoutShishou;
	ImageView ermCode;
	TextView addImage;
	AddPicLayout addPicLayout;
	LinearLayout llWxPay;
	LinearLayout llImage;

	private Context context;

	EditText number;
	EditText money;
	TextView unit;
	EditText sellPrice;
	Button commit;
	TextView add;
	TextView reduce;
	TextView address;
	ImageView addressIcon;
	TextView suitPrinter;

	ImageView aIcon;
	LinearLayout aLayout;
	ImageView wIcon;
	LinearLayout wLayout;
	ImageView sIcon;
	LinearLayout sLayout;
	ImageView mIcon;
	LinearLayout mLayout;
	ImageView xIcon;
	LinearLayout xLayout;

	/**
	 * Set by the payment row clicks and by showQR, then read by the QR zoom, the commit checks and
	 * sellFittingToDetail, which sends it as a number or, when sp_source is 1, as a display name.
	 */
	private int paymentType = 0;// 支付方式 0：支付宝 1:微信 2：现金 4:美的付 5:苏宁付

	TextView code;
	TextView model;
	TextView name;
	TextView price;

	TextView lackNumber;
	AlertDialog dialog;
	private ListDataSave dataSave;
	private List<PCDInfo> pcdList;
	private MyHandler myHandler;
	private SiteSetHandler siteHandler;
	AlertDialog alertDialog;

	private FittingUse fittingUse;
	/**
	 * Server paths of uploaded images, keyed by the index sent with each upload and echoed back in
	 * arg1; its size against imageUrls tells when every image is in, and keys already present are
	 * skipped when uploadFile runs again.
	 */
	Map<Integer, String> uploadImgUrls = new HashMap<>();
	private String aliCode;
	private String wxCode;
	/**
	 * Comma-joined uploaded image paths sent as payImage; emptied whenever a new photo selection
	 * arrives.
	 */
	private String pzImage;
	ImageView ivWxIcon;
	TextView tvWxTitle;
	ImageView ivQrCoupon;
	TextView tvCreateQr;
	/**
	 * Order returned by the online QR create call; nulled on every change of the received amount,
	 * so the polling task stops checking until a new QR is made.
	 */
	WxOrder wxOrder;
	/**
	 * True unless the openWxPay preference is set; when false, the wx row opens the online QR
	 * panel instead of a stored QR image.
	 */
	private boolean showWxPay = true;
	/**
	 * Upper bound for the add button, taken from the fitting's warning value, which is also what
	 * lackNumber shows as stock.
	 */
	Double maxNum = 0.0;
	/**
	 * Set by the first successful payment check so a second reply already in flight cannot open
	 * the detail screen twice.
	 */
	private boolean haveCheck = false;

	/**
	 * Payment polling timer; replaced on each new order, cancelled on payment success and in
	 * onDestroy.
	 */
	private Timer curTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fitting_sell_dialog);
		topLeft = (ImageView) findViewById(R.id.top_left);
		topTitle = (TextView) findViewById(R.id.top_title);
		code = (TextView) findViewById(R.id.code);
		model = (TextView) findViewById(R.id.model);
		name = (TextView) findViewById(R.id.name);
		price = (TextView) findViewById(R.id.count);
		lackNumber = (TextView) findViewById(R.id.lackNumber);
		commit = (Button) findViewById(R.id.commit);
		number = (EditText) findViewById(R.id.tvRealAmount);
		reduce = (TextView) findViewById(R.id.reduce);
		add = (TextView) findViewById(R.id.add);
		sellPrice = (EditText) findViewById(R.id.sell_price);
		unit = (TextView) findViewById(R.id.unit);
		customerName = (EditText) findViewById(R.id.customer_name);
		customerMobile = (EditText) findViewById(R.id.customer_mobile);
		address = (TextView) findViewById(R.id.address);
		addressIcon = (ImageView) findViewById(R.id.address_icon);
		addressDetail = (EditText) findViewById(R.id.address_detail);
		suitPrinter = (TextView) findViewById(R.id.suit_printer);
		aIcon = (ImageView) findViewById(R.id.a_icon);
		aLayout = (LinearLayout) findViewById(R.id.a_layout);
		wIcon = (ImageView) findViewById(R.id.w_icon);
		wLayout = (LinearLayout) findViewById(R.id.w_layout);
		sIcon = (ImageView) findViewById(R.id.s_icon);
		sLayout = (LinearLayout) findViewById(R.id.s_layout);
		mIcon = (ImageView) findViewById(R.id.m_icon);
		mLayout = (LinearLayout) findViewById(R.id.m_layout);
		xIcon = (ImageView) findViewById(R.id.x_icon);
		xLayout = (LinearLayout) findViewById(R.id.x_layout);
		money = (EditText) findViewById(R.id.money);
		layoutShishou = (LinearLayout) findViewById(R.id.layout_shishou);
		ermCode = (ImageView) findViewById(R.id.erm_code);
		addImage = (TextView) findViewById(R.id.add_image);
		addPicLayout = (AddPicLayout) findViewById(R.id.addPicLayout);
		llWxPay = (LinearLayout) findViewById(R.id.ll_wx_pay);
		llImage = (LinearLayout) findViewById(R.id.ll_image);
		ivWxIcon = (ImageView) findViewById(R.id.iv_wx_icon);
		tvWxTitle = (TextView) findViewById(R.id.tv_wx_title);
		ivQrCoupon = (ImageView) findViewById(R.id.iv_qr_coupon);
		tvCreateQr = (TextView) findViewById(R.id.tv_create_qr);

		// Each listener only forwards to onViewClicked, which dispatches on the view id.
		findViewById(R.id.reduce).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SellDialogActivity.this.onViewClicked(v);
			}
		});
		findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SellDialogActivity.this.onViewClicked(v);
			}
		});
		findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SellDialogActivity.this.onViewClicked(v);
			}
		});
		findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SellDialogActivity.this.onViewClicked(v);
			}
		});
		findViewById(R.id.address_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SellDialogActivity.this.onViewClicked(v);
			}
		});
		findViewById(R.id.address).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SellDialogActivity.this.onViewClicked(v);
			}
		});
		findViewById(R.id.x_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SellDialogActivity.this.onViewClicked(v);
			}
		});
		findViewById(R.id.m_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SellDialogActivity.this.onViewClicked(v);
			}
		});
		findViewById(R.id.s_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SellDialogActivity.this.onViewClicked(v);
			}
		});
		findViewById(R.id.w_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SellDialogActivity.this.onViewClicked(v);
			}
		});
		findViewById(R.id.a_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SellDialogActivity.this.onViewClicked(v);
			}
		});
		findViewById(R.id.erm_code).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SellDialogActivity.this.onViewClicked(v);
			}
		});
		findViewById(R.id.tv_create_qr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SellDialogActivity.this.onViewClicked(v);
			}
		});
		findViewById(R.id.iv_qr_coupon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SellDialogActivity.this.onViewClicked(v);
			}
		});

		// Context must be set before the handlers and requests below use it.
		context = this;
		myHandler = new MyHandler(new WeakReference<>(this));
		siteHandler = new SiteSetHandler(new WeakReference<>(this));
		// Region list cached under base.pcd_info; it is fetched from the server only when the
		// cache is empty, and GET_PCD_OK writes a non-empty reply back.
		dataSave = new ListDataSave(this, "base.pcd_info");
		pcdList = dataSave.getDataList("pcd", new TypeToken<List<PCDInfo>>() {
		}.getType());
		if (pcdList.size() == 0) {
			loadPCD();
		}

		// The flag is inverted: openWxPay true means the online QR flow instead of the static QR
		// image.
		showWxPay = !SharePref.getInstance().getBoolean("openWxPay", false);

		// The site reply ends in showQR, which enables the QR image and the two QR rows that
		// initCollection disables; until then taps on them do nothing.
		loadSiteData();
		initTopView();
		initView();

		initCollection();
	}

	/**
	 * 初始化收款信息
	 */
	private void initCollection() {
		// Rows for payment types 4 and 5 appear only when collectionFlag is 1; with sp_source 1
		// the choice comes from a JSON list of type names, otherwise from two separate per-type
		// flags.
		SharedPreferences sharedPreferences = SFApplication.sApplication.getSharedPreferences("base.site_set", MODE_PRIVATE);
		if (sharedPreferences != null && sharedPreferences.getInt("collectionFlag", 0) == 1) {
			if (SharePref.getInstance().getInt("sp_source") == 1) {
				String collectionTypes = getSharedPreferences("base.site_set", MODE_PRIVATE).getString("collectionTypes", "");
				Gson gson = new Gson();
				ArrayList<String> list = gson.fromJson(collectionTypes, new com.google.gson.reflect.TypeToken<ArrayList<String>>() {
				}.getType());
				// Gson yields null for the empty default string, so a missing collectionTypes
				// shows neither row.
				if (list != null) {
					if (list.contains("美的付")) {
						mLayout.setVisibility(View.VISIBLE);
					}
					if (list.contains("苏宁付")) {
						sLayout.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (sharedPreferences.getInt("collectionMDFlag", 0) == 1) {
					mLayout.setVisibility(View.VISIBLE);
				}
				if (sharedPreferences.getInt("collectionSNFlag", 0) == 1) {
					sLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		money.setEnabled(true);

		addPicLayout.setOnPreviewListener(this);

		// Cached QR codes are used first; sp_source 0 reads the plain keys, any other value the
		// Group keys, matching how SiteSetHandler picks fresh values.
		SharedPreferences sp = getSharedPreferences("base.site_vip", MODE_PRIVATE);
		if (SharePref.getInstance().getInt("sp_source") == 0) {
			wxCode = sp.getString("wxCode", null);
			aliCode = sp.getString("aliCode", null);
		} else {
			wxCode = sp.getString("wxCodeGroup", null);
			aliCode = sp.getString("aliCodeGroup", null);
		}
		// Kept disabled until showQR runs after the site reply, so a tap cannot act on codes that
		// are about to be refreshed.
		ermCode.setEnabled(false);
		aLayout.setEnabled(false);
		wLayout.setEnabled(false);
	}

	private void initView() {
		ivWxIcon.setImageResource(showWxPay ? R.mipmap.wechat_icon : R.mipmap.wx_pay_icon);
		tvWxTitle.setText(showWxPay ? "微信" : "微信线上");
		// Default region comes from the current site; the city picker in setAddress can replace
		// it.
		address.setText(String.format(Locale.CHINA, "%s%s%s", FusionField.getCurrentSite(context).getProvince().trim(), FusionField.getCurrentSite(context).getCity().trim(), FusionField.getCurrentSite(context).getArea().trim()));

		// The launching intent must carry extras; a missing fittingUse disables commit and the
		// quantity buttons below.
		Bundle bundle = getIntent().getExtras();
		Object obj = bundle.get("fittingUse");
		fittingUse = (FittingUse) obj;
		if (fittingUse != null && fittingUse.getFitting() != null) {
			maxNum = fittingUse.getWarning();
			name.setText(fittingUse.getFitting().getName());
			code.setText(fittingUse.getFitting().getCode());
			model.setText(fittingUse.getFitting().getVersion());
			suitPrinter.setText(CommonUtil.getString(fittingUse.getFitting().getSuitPrinter()));
			price.setText(String.format("%s 元", fittingUse.getFitting().getCustomerPrice()));
			lackNumber.setText(UnitUtil.getStocksInfo(fittingUse.getWarning(), fittingUse.getFitting().getUnit(), fittingUse.getFitting().getUnitType()));
			// The unit label is shown only when it is non-blank Chinese text, otherwise left
			// empty.
			if (StringUtil.isNotBlank(fittingUse.getFitting().getUnit()) && StringUtil.isChineseString(fittingUse.getFitting().getUnit())) {
				unit.setText(fittingUse.getFitting().getUnit());
			} else {
				unit.setText("");
			}
			// Resets the quantity to 0, which through setSellPrice writes a zero price and amount;
			// this runs before the money watcher is attached.
			setText("0");

			double warning = 0.0;
			if (fittingUse.getWarning() != null) {
				warning = fittingUse.getWarning().doubleValue();
			}
			String unitType = null;
			if (fittingUse.getFitting() != null) {
				unitType = fittingUse.getFitting().getUnitType();
			}
			// MyNumberEditText watches the quantity field with the unit type and stock, and
			// reports edits back through dataChanged.
			MyNumberEditText myTextView = new MyNumberEditText(context, number, unitType, warning);
			myTextView.setListener(SellDialogActivity.this);
		} else {
			// Without a fitting these stay disabled, since setSellPrice and the sale request both
			// read fittingUse.getFitting().
			commit.setEnabled(false);
			add.setEnabled(false);
			reduce.setEnabled(false);
		}

		money.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 实收金额变化后需重新生成二维码，避免使用错误
				tvCreateQr.setVisibility(View.VISIBLE);
				wxOrder = null;
			}
		});
	}

	/**
	 * Multiplies the customer price by the quantity with Arith and writes the same text into both
	 * price fields, cursor at the end; for example price 12.5 and quantity 3 give 37.5 in both,
	 * and a null quantity counts as 0.
	 */
	void setSellPrice(Double num) {
		if (num == null) {
			num = 0.0;
		}
		double sum = Arith.mul(fittingUse.getFitting().getCustomerPrice(), num);
		sellPrice.setText(MathUtil.remainDecimal(sum));
		sellPrice.setSelection(sellPrice.getText().toString().length());
		money.setText(MathUtil.remainDecimal(sum));
		money.setSelection(money.getText().toString().length());
	}

	/**
	 * Shows progress and requests the region list; MyHandler closes the progress for any reply and
	 * stores the list on GET_PCD_OK.
	 */
	void loadPCD() {
		BaseHelper.showProgress(context);
		String url = ServerInfo.actionUrl("pcd.getList");
		url = Uri.parse(url).buildUpon().toString();
		new GetPCDListRequest(context, myHandler, url, null);
	}

	private void initTopView() {
		topLeft.setVisibility(View.VISIBLE);
		topTitle.setText("零售配件");
	}

    /**
     * Central click dispatcher; the payment rows also toggle which tick icon shows, and which of
     * the commit button, the image area and the online QR panel is visible.
     */
    public void onViewClicked(View view) {
    	switch (view.getId()) {
			case R.id.top_left:
				finish();
				break;
			case R.id.address_icon:
			case R.id.address:
				setAddress();
				break;
			// The area swap happens before the check, but paymentType changes to 0 only when
			// aliCode is non-blank; otherwise a toast appears and the previous type stays.
			case R.id.a_layout:
				commit.setVisibility(View.VISIBLE);
				llImage.setVisibility(View.VISIBLE);
				llWxPay.setVisibility(View.GONE);
				if (StringUtil.isNotBlank(aliCode)) {
					paymentType = 0;
					ermCode.setVisibility(View.VISIBLE);
					Glide.with(context).load(Uri.parse(ServerInfo.imageServer + aliCode)).fitCenter().thumbnail(0.1f).error(R.mipmap.default_image).into(ermCode);
					aIcon.setVisibility(View.VISIBLE);
					wIcon.setVisibility(View.INVISIBLE);
					sIcon.setVisibility(View.INVISIBLE);
					mIcon.setVisibility(View.INVISIBLE);
					xIcon.setVisibility(View.INVISIBLE);
					addImage.setVisibility(View.VISIBLE);
					addPicLayout.setVisibility(View.VISIBLE);
				} else {
					BaseHelper.showToast(context, "尚未维护支付宝收款二维码！");
				}
				break;
			// Zooms only the stored QR for types 0 and 1; other types hide the image.
			case R.id.erm_code:
				if (paymentType == 0) {
					BaseHelper.showZoomInQR(this, ServerInfo.imageServer + aliCode);
				} else if (paymentType == 1) {
					BaseHelper.showZoomInQR(this, ServerInfo.imageServer + wxCode);
				}
				break;

			// Cash hides the QR and the photo area, and commit skips the amount and photo checks
			// for type 2.
			case R.id.x_layout:
				commit.setVisibility(View.VISIBLE);
				llImage.setVisibility(View.VISIBLE);
				llWxPay.setVisibility(View.GONE);
				paymentType = 2;
				ermCode.setVisibility(View.GONE);
				aIcon.setVisibility(View.INVISIBLE);
				wIcon.setVisibility(View.INVISIBLE);
				sIcon.setVisibility(View.INVISIBLE);
				mIcon.setVisibility(View.INVISIBLE);
				xIcon.setVisibility(View.VISIBLE);
				addImage.setVisibility(View.GONE);
				addPicLayout.setVisibility(View.GONE);
				break;
			// Types 5 and 4 show no QR image but keep the photo area, so proof photos can still be
			// required.
			case R.id.s_layout:
				commit.setVisibility(View.VISIBLE);
				llImage.setVisibility(View.VISIBLE);
				llWxPay.setVisibility(View.GONE);
				paymentType = 5;
				ermCode.setVisibility(View.GONE);
				aIcon.setVisibility(View.INVISIBLE);
				wIcon.setVisibility(View.INVISIBLE);
				sIcon.setVisibility(View.VISIBLE);
				mIcon.setVisibility(View.INVISIBLE);
				xIcon.setVisibility(View.INVISIBLE);
				addImage.setVisibility(View.VISIBLE);
				addPicLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.m_layout:
				commit.setVisibility(View.VISIBLE);
				llImage.setVisibility(View.VISIBLE);
				llWxPay.setVisibility(View.GONE);
				paymentType = 4;
				ermCode.setVisibility(View.GONE);
				aIcon.setVisibility(View.INVISIBLE);
				wIcon.setVisibility(View.INVISIBLE);
				sIcon.setVisibility(View.INVISIBLE);
				mIcon.setVisibility(View.VISIBLE);
				xIcon.setVisibility(View.INVISIBLE);
				addImage.setVisibility(View.VISIBLE);
				addPicLayout.setVisibility(View.VISIBLE);
				break;

			// With showWxPay the row behaves like the aliCode row using wxCode and type 1;
			// otherwise commit is hidden and the sale can finish only through the online QR
			// payment, with paymentType left unchanged.
			case R.id.w_layout:
				if (showWxPay) {
					commit.setVisibility(View.VISIBLE);
					llImage.setVisibility(View.VISIBLE);
					llWxPay.setVisibility(View.GONE);
					if (StringUtil.isNotBlank(wxCode)) {
						paymentType = 1;
						ermCode.setVisibility(View.VISIBLE);
						Glide.with(context).load(Uri.parse(ServerInfo.imageServer + wxCode)).fitCenter().thumbnail(0.1f).error(R.mipmap.default_image).into(ermCode);
						aIcon.setVisibility(View.INVISIBLE);
						wIcon.setVisibility(View.VISIBLE);
						sIcon.setVisibility(View.INVISIBLE);
						mIcon.setVisibility(View.INVISIBLE);
						xIcon.setVisibility(View.INVISIBLE);
						addImage.setVisibility(View.VISIBLE);
						addPicLayout.setVisibility(View.VISIBLE);
					} else {
						BaseHelper.showToast(context, "尚未维护微信收款二维码！");
					}
				} else {
					commit.setVisibility(View.GONE);
					llImage.setVisibility(View.GONE);
					llWxPay.setVisibility(View.VISIBLE);
					aIcon.setVisibility(View.INVISIBLE);
					wIcon.setVisibility(View.VISIBLE);
					sIcon.setVisibility(View.INVISIBLE);
					mIcon.setVisibility(View.INVISIBLE);
					xIcon.setVisibility(View.INVISIBLE);
					addImage.setVisibility(View.VISIBLE);
					addPicLayout.setVisibility(View.VISIBLE);
				}

				break;

			// Steps down by 1 and ignores a result below zero, so 2.5 becomes 1.5 while 0.5 stays;
			// blank text resets to 0.
			case R.id.reduce:
				if (number.getText() != null && StringUtil.isNotBlank(number.getText().toString())) {
					double num = Arith.sub(Double.valueOf(number.getText().toString()), 1.0);
					if (num < 0.0) {
						return;
					}
					setText(String.valueOf(num));
				} else {
					setText("0");
				}
				break;
			// Steps up by 1 only up to maxNum: with maxNum 3, a value of 2 becomes 3 but 3 stays;
			// a null maxNum blocks the button.
			case R.id.add:
				if (number.getText() != null && StringUtil.isNotBlank(number.getText().toString())) {
					double num = Arith.add(Double.valueOf(number.getText().toString()), 1.0);
					if (maxNum == null || num > maxNum) {
						return;
					}
					setText(String.valueOf(num));
				} else {
					setText("0");
				}
				break;
			case R.id.commit:
				// Quantity must be non-blank, numeric and above 0; each failed check shows its own
				// toast and stops.
				if (number.getText() == null || !StringUtil.isNotBlank(number.getText().toString())) {
					BaseHelper.showToast(context, "请输入零售数量，且数量必须大于0");
					return;
				}
				try {
					if (Double.parseDouble(number.getText().toString()) <= 0) {
						BaseHelper.showToast(context, "零售数量必须大于0！");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					BaseHelper.showToast(context, "请输入正确的数量，且数量必须大于0");
					return;
				}

				if (!StringUtil.isNotBlank(money.getText().toString())) {
					ToastUtil.showShort("请输入实收金额！");
					return;
				}

				// For non-cash types a negative amount is rejected, and a positive amount needs at
				// least one photo when collectionUpdateImageFlag is 1, its default; an amount of 0
				// skips the photo rule.
				if (paymentType != 2) {
					try {
						double d = Double.parseDouble(money.getText().toString());
						if (d < 0) {
							BaseHelper.showToast(context, "实收金额不能小于0！");
							return;
						}
						if (d > 0) {
							int isUploadImage = SFApplication.sApplication.getSharedPreferences("base.site_set", MODE_PRIVATE).getInt("collectionUpdateImageFlag", 1);
							if (isUploadImage == 1) {
								if (selectedPhotos == null || selectedPhotos.size() == 0) {
									ToastUtil.showShort("请上传支付凭证！");
									return;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showToast(context, "请确认实收金额输入是否正确！");
						return;
					}
				}

				// After confirmation, cash submits at once; other types clear imageUrls so a retry
				// does not append a second encoding of the same photos, then encode and upload in
				// MyAsyncTask.
				final AlertDialog dia = BaseHelper.createDialog(context);
				BaseHelper.showSelectDialog(context, dia, "确认零售？",
						v -> {
							dia.dismiss();
							if (paymentType == 2) {
								startProgress();
								sellFittingToDetail(number.getText().toString());
							} else {
								imageUrls.clear();
								showLoadDialog();
								new MyAsyncTask(new WeakReference<>(this)).execute();
							}
						}, v -> dia.dismiss());
				break;

			case R.id.iv_qr_coupon:
				// Enlarges the URL of the current online order only when a QR has been created.
				if (wxOrder != null && !TextUtils.isEmpty(wxOrder.getUrl())) {
					BaseHelper.showZoomInSpdbPayUrl(this, wxOrder.getUrl());
				}
				break;

			// Validates the same inputs as commit before creating an online order, but the
			// received amount must be strictly above 0 here.
			case R.id.tv_create_qr:
				if (fittingUse == null || fittingUse.getFitting() == null) {
					ToastUtil.showShort("可用配件记录缺失！");
					return;
				}

				if (!StringUtil.isNotBlank(number.getText().toString())) {
					ToastUtil.showShort("请输入零售数量，且数量必须大于0");
					return;
				}
				try {
					if (Double.parseDouble(number.getText().toString()) <= 0) {
						ToastUtil.showShort("零售数量必须大于0！");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showShort("请输入正确的零售数量，且数量必须大于0");
					return;
				}

				if (StringUtil.isNotBlank(sellPrice.getText().toString().trim())) {
					try {
						if (Double.parseDouble(sellPrice.getText().toString()) < 0.0) {
							ToastUtil.showShort("零售价格不能小于0！");
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtil.showShort("请确认零售价格输入是否正确！");
						return;
					}
				}

				if (!StringUtil.isNotBlank(money.getText().toString())) {
					ToastUtil.showShort("请输入实收金额！");
					return;
				}

				try {
					if (Double.parseDouble(money.getText().toString().trim()) <= 0) {
						ToastUtil.showShort("实收金额须大于0！");
						return;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					ToastUtil.showLong("实收金额输入有误，请重新输入！");
					return;
				}

				//输入金额最多2位小数
				try {
					// Rejects more than two digits after the point: for 12.345 the point is at 2
					// and the length is 6, and 6 - 2 = 4 > 3; 12.34 gives 3 and passes.
					String moneyEnd = money.getText().toString();
					int lastIndexOf = moneyEnd.lastIndexOf(".");
					if (lastIndexOf > -1 && moneyEnd.length() - lastIndexOf > 3) {
						ToastUtil.showShort("实收金额最多2位小数!");
						return;
					}
				} catch (Exception e) {
					ToastUtil.showLong("实收金额输入有误，请重新输入！");
					e.printStackTrace();
				}
				wxPayCreateOrder(money.getText().toString().trim());
				break;
    	}
    }

	/**
	 * Builds and sends the sale request; with no current employee the screen closes instead, and a
	 * bad price or amount shows a toast without sending.
	 */
	private void sellFittingToDetail(String value) {
		if (checkLoginMsg()) {
			return;
		}
		String url = ServerInfo.actionUrl("fitting.sellFittingAndCollection");
		url = Uri.parse(url).buildUpon().toString();

		Map<String, String> map = new HashMap<>();
		if (fittingUse == null || fittingUse.getFitting() == null) {
			return;
		}

		// The sell price is optional and sent as collectionMoney; the received amount is sent as
		// realMoney; each is added only when non-blank and not negative.
		if (sellPrice.getText() != null && StringUtil.isNotBlank(sellPrice.getText().toString().trim())) {
			try {
				if (Double.parseDouble(sellPrice.getText().toString()) < 0.0) {
					BaseHelper.showToast(context, "零售价格不能小于0！");
					return;
				}
				map.put("collectionMoney", sellPrice.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
				BaseHelper.showToast(context, "请确认零售价格输入是否正确！");
				return;
			}
		}

		if (money.getText() != null && StringUtil.isNotBlank(money.getText().toString().trim())) {
			try {
				if (Double.parseDouble(money.getText().toString()) < 0.0) {
					BaseHelper.showToast(context, "实收金额不能小于0！");
					return;
				}
				map.put("realMoney", money.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
				BaseHelper.showToast(context, "请确认实收金额输入是否正确！");
				return;
			}
		}

		String payType;
		// sp_source 1 servers get the payment type as a display name, with an empty string for
		// unlisted codes; others get the numeric code as text.
		if (SharePref.getInstance().getInt("sp_source") == 1) {
			if (paymentType == 0) {
				payType = "支付宝";
			} else if (paymentType == 1) {
				payType = "微信";
			} else if (paymentType == 2) {
				payType = "现金";
			} else if (paymentType == 4) {
				payType = "美的付";
			} else if (paymentType == 5) {
				payType = "苏宁付";
			} else {
				payType = "";
			}
		} else {
			payType = String.valueOf(paymentType);
		}
		map.put("paymentType", payType);
		// Proof image paths go with the request only for non-cash types and only once uploads have
		// filled pzImage.
		if (paymentType != 2 && StringUtil.isNotBlank(pzImage)) {
			map.put("payImage", pzImage);
		}

		map.put("fittingId", fittingUse.getFitting().getId());
		map.put("employeId", FusionField.getCurrentEmploye(getApplicationContext()).getId());
		map.put("usedNum", value);

		if (!TextUtils.isEmpty(customerName.getText().toString())) {
			map.put("customerName", customerName.getText().toString());
		}
		if (!TextUtils.isEmpty(customerMobile.getText().toString())) {
			map.put("customerMobile", customerMobile.getText().toString());
		}

		// The region plus detail address is sent when a name or mobile is given, or when the
		// detail field is non-empty; otherwise no address is sent even though the region text is
		// shown.
		if (map.containsKey("customerName") || map.containsKey("customerMobile")) {
			map.put("customerAddress", String.format(Locale.CHINA, "%s%s", address.getText().toString(), addressDetail.getText().toString()));
		} else {
			if (!TextUtils.isEmpty(addressDetail.getText().toString())) {
				map.put("customerAddress", String.format(Locale.CHINA, "%s%s", address.getText().toString(), addressDetail.getText().toString()));
			}
		}
		// The reply comes back to MyHandler as GET_FITTING_SELL_TODETAIL_OK or _FAIL.
		new FittingSellToDetailRequest(context, myHandler, url, map);
	}

	/**
	 * Needs the region list to be loaded, or only a loading toast shows; the dialog is not
	 * cancelable and is closed by MyHandler on the picker's selected or cancel message.
	 */
	private void setAddress() {
		if (pcdList.size() <= 0) {
			BaseHelper.showToast(context, "正在加载中...");
			return;
		}
		dialog = new AlertDialog.Builder(context, R.style.DialogStyle).create();
		dialog.show();
		Window window = dialog.getWindow();
		if (window == null) {
			return;
		}
		window.setContentView(R.layout.city_picker_dialog);
		dialog.setCancelable(false);
		CityPicker picker = (CityPicker) window.findViewById(R.id.citypicker);
		// The picker starts on the current site's province, city and area, and reports through
		// myHandler.
		picker.setaddressinfo(pcdList, FusionField.getCurrentSite(context).getProvince(), FusionField.getCurrentSite(context).getCity(), FusionField.getCurrentSite(context).getArea());
		picker.setHandler(myHandler);
	}

	/**
	 * Drops queued handler messages and stops the payment poll so no further status requests are
	 * made for a closed screen.
	 */
	@Override
	protected void onDestroy() {
		if (myHandler != null) {
			myHandler.removeCallbacksAndMessages(null);
		}
		if (siteHandler != null) {
			siteHandler.removeCallbacksAndMessages(null);
		}
		if (curTimer != null) {
			curTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Returns true, after finishing the screen, when no employee is logged in; callers stop on
	 * true.
	 */
	private boolean checkLoginMsg() {
		if (FusionField.getCurrentEmploye(context) == null) {
			finish();
			return true;
		}
		return false;
	}

	/**
	 * Holds the activity weakly so pending replies do not keep it alive; every message first
	 * closes the progress indicator.
	 */
	static class MyHandler extends Handler {

	    private final WeakReference<SellDialogActivity> reference;

	    MyHandler(WeakReference<SellDialogActivity> reference) {
			this.reference = reference;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Once the activity is gone the message is ignored.
			if (reference.get() == null) return;
			reference.get().closeProgress();
			switch (msg.what) {
				case FusionCode.ERROR_NETWORK:
				case FusionCode.PARSE_EXCEPTION:
					// Network and parse errors also dismiss the upload dialog so the screen is not
					// left blocked.
					ToastUtil.showShort(msg.obj.toString());
					if (reference.get().alertDialog != null) {
						reference.get().alertDialog.dismiss();
					}
					break;

				// 省市区列表
				case FusionCode.GET_PCD_OK:
					// Only a non-empty list is cached, so an empty reply triggers a reload on the
					// next launch.
					reference.get().pcdList = (List<PCDInfo>) msg.obj;
					if (reference.get().pcdList.size() > 0) {
						reference.get().dataSave.setDataList("pcd", reference.get().pcdList);
					}
					break;
				case FusionCode.GET_PCD_FAIL:
				case FusionCode.WX_PAY_CHECK_ORDER_FAIL:
					break;
				case FusionCode.GET_FITTING_SELL_TODETAIL_FAIL:
					ToastUtil.showShort(msg.obj.toString());
					break;
				// 零售成功，跳转到配件使用详情
				case FusionCode.GET_FITTING_SELL_TODETAIL_OK:
					// The detail screen depends on sp_source; finishing here keeps back navigation
					// from returning to the completed sale form.
					if (SharePref.getInstance().getInt("sp_source") == 1) {
						Intent intent = new Intent(reference.get(), FittingUsedDetailSellActivity.class);
						intent.putExtra("FittingUsed", (FittingUsed) msg.obj);
						reference.get().startActivity(intent);
					} else {
						Intent intent = new Intent(reference.get(), FittingUsedDetailActivity.class);
						intent.putExtra("FittingUsed", (FittingUsed) msg.obj);
						reference.get().startActivity(intent);
					}
					reference.get().finish();
					break;
				// 选中地址后关闭选择框
				case CityPicker.MSG_SELECTED:
					// Writes the chosen region and falls through to the cancel case to close the
					// picker.
					PCDInfo obj = (PCDInfo) msg.obj;
					reference.get().address.setText(String.format("%s%s%s", obj.getProvinceName(), obj.getCityName(), obj.getDistrictName()));
					// fall through
				case CityPicker.MSG_CANCEL:
					reference.get().dialog.dismiss();
					break;
				// 图片上传
				case FusionCode.COMMON_UPLOADFILE_OK:
					// arg1 is the index sent with the upload; when the stored count reaches the
					// encoded count, the paths are joined in index order and the sale goes out.
					// For example, with two images, replies for index 1 then 0 give one stored
					// path, then two, and, starting from a blank pzImage, pzImage becomes
					// path0,path1.
					String path = ((UploadFileResponse) msg.obj).getPath();
					reference.get().uploadImgUrls.put(msg.arg1, path);
					if (reference.get().mContent != null) {
                        reference.get().mContent.setText(String.format(Locale.CHINA, "共%d/%d张", reference.get().uploadImgUrls.size(), reference.get().imageUrls.size()));
                    }
					if (reference.get().uploadImgUrls.size() >= reference.get().imageUrls.size()) {
						reference.get().alertDialog.dismiss();
						for (int i = 0; i < reference.get().uploadImgUrls.size(); i++) {
							if (StringUtil.isNotBlank(reference.get().pzImage)) {
								reference.get().pzImage = reference.get().pzImage + "," + reference.get().uploadImgUrls.get(i);
							} else {
								reference.get().pzImage = reference.get().uploadImgUrls.get(i);
							}
						}
						reference.get().startProgress();
						reference.get().sellFittingToDetail(reference.get().number.getText().toString());
					}
					break;
				// On a failed upload, paths already stored stay in uploadImgUrls, so the next
				// confirmation uploads only the indices still missing.
				case FusionCode.COMMON_UPLOADFILE_FAIL:
					reference.get().closeProgress();
					if (reference.get().alertDialog != null) {
						reference.get().alertDialog.dismiss();
					}
					BaseHelper.showToast(reference.get(), msg.obj.toString());
					break;

				// 微信收款码生成后轮询支付结果
				case FusionCode.WX_PAY_CREATE_ORDER_OK:
					// Draws a 400 pixel QR of the order URL, hides the create button and restarts
					// polling: first check after 1 second, then every 2 seconds.
					reference.get().wxOrder = (WxOrder) msg.obj;
					reference.get().tvCreateQr.setVisibility(View.GONE);
					reference.get().ivQrCoupon.setImageBitmap(QRUtils.getInstance().createQRCode(reference.get().wxOrder.getUrl(), 400));

					if (reference.get().curTimer != null) {
						reference.get().curTimer.cancel();
					}
					reference.get().curTimer = new Timer();
					reference.get().curTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Runs on the Timer's own thread; it reads the activity weakly and
							// skips while wxOrder is null or has no order id.
							SellDialogActivity activity = reference.get();
							WxOrder order = activity == null ? null : activity.wxOrder;
							if (order != null && !TextUtils.isEmpty(order.getOrderId())) {
								activity.checkPayComplete(order.getOrderId());
							}
						}
					}, 1000, 2000);
					break;
				case FusionCode.WX_PAY_CREATE_ORDER_FAIL:
					ToastUtil.showShort(msg.obj.toString());
					break;

				// 支付完成
				case FusionCode.WX_PAY_CHECK_ORDER_OK:
					// Stops polling before anything else so no further checks are queued.
					if (reference.get().curTimer != null) {
						reference.get().curTimer.cancel();
						reference.get().curTimer = null;
					}
					if (reference.get().haveCheck) {
						return; //避免重复跳转
					}
					reference.get().haveCheck = true;
					// Vibrates for one second, then opens the collection detail with the returned
					// object and closes this screen.
					Vibrator vibrator = (Vibrator) reference.get().getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(1000);
					Intent intent = new Intent(reference.get(), CollectionDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("Collection", (Serializable) msg.obj);
					intent.putExtras(bundle);
					reference.get().startActivity(intent);
					reference.get().finish();
					break;
				// Any reply code not listed, including ones not handled above, dismisses the
				// upload dialog and shows a generic server error; poll failures and region list
				// failures are silently ignored above.
				default:
					if (reference.get().alertDialog != null) {
						reference.get().alertDialog.dismiss();
					}
					ToastUtil.showShort(R.string.server_error);
					break;
			}
		}
	}


	/**
	 * Callback from MyNumberEditText with the new quantity text, recomputing both price fields.
	 */
	@Override
	public void dataChanged(String number) {
		setSellPrice(Double.valueOf(number));
	}

	/**
	 * Writes the quantity with the cursor at the end; text that does not parse sets both prices to
	 * 0.
	 */
	void setText(String text) {
		number.setText(text);
		number.setSelection(number.getText().toString().length());
		try {
			setSellPrice(Double.parseDouble(text));
		} catch (Exception e) {
			setSellPrice(0.0);
		}
	}

	/**
	 * 刷新二维码
	 */
	private void showQR() {
		ermCode.setEnabled(true);
		aLayout.setEnabled(true);
		wLayout.setEnabled(true);

		if (StringUtil.isNotBlank(aliCode)) {
			paymentType = 0;
			Glide.with(context).load(Uri.parse(ServerInfo.imageServer + aliCode)).fitCenter().thumbnail(0.1f).error(R.mipmap.default_image).into(ermCode);
		} else if (StringUtil.isNotBlank(wxCode) || !showWxPay) {
			if (showWxPay) {
				paymentType = 1;
				aIcon.setVisibility(View.INVISIBLE);
				wIcon.setVisibility(View.VISIBLE);
				Glide.with(context).load(Uri.parse(ServerInfo.imageServer + wxCode)).fitCenter().thumbnail(0.1f).error(R.mipmap.default_image).into(ermCode);
			} else {
				llWxPay.setVisibility(View.VISIBLE);
				llImage.setVisibility(View.GONE);
				aIcon.setVisibility(View.GONE);
				wIcon.setVisibility(View.VISIBLE);
			}
		} else if (xLayout.getVisibility() == View.VISIBLE) {
			paymentType = 2;
			aIcon.setVisibility(View.INVISIBLE);
			xIcon.setVisibility(View.VISIBLE);
			ermCode.setVisibility(View.GONE);
			addImage.setVisibility(View.GONE);
			addPicLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Local paths of the chosen proof photos; commit requires at least one when the site demands
	 * proof for a positive amount.
	 */
	ArrayList<String> selectedPhotos = new ArrayList<>();

	/**
	 * Only a successful result counts; it replaces the selection and clears uploaded paths and
	 * pzImage so paths from an earlier selection are not sent.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case REQUEST_CODE: {
                    ArrayList<String> photos = null;

                    if (data != null) {
                        photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    }
                    selectedPhotos.clear();
                    uploadImgUrls.clear();
					pzImage = "";
                    if(photos!=null) {
                        selectedPhotos.addAll(photos);
                    }
                    addPicLayout.setPaths(selectedPhotos);
                    break;
                }
            }
        }
	}

	/**
	 * Opens the pager on the tapped photo; its result comes back under REQUEST_CODE and replaces
	 * the selection, which is how deletions apply.
	 */
	@Override
	public void onPreview(int currentItem, boolean showDelete) {
		Intent intent = new Intent(this, PhotoPagerActivity.class);
		intent.putExtra("current_item", currentItem);
		intent.putExtra("show_delete", showDelete);
		intent.putExtra("photos", selectedPhotos);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Opens the picker for one photo with camera and without GIFs when the storage permission
	 * check passes; request code 1 is the one handled in onRequestPermissionsResult.
	 */
	@Override
	public void onPick() {

		if (CommonUtil.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)) {
			try {
				PhotoPickerIntent intent = new PhotoPickerIntent(context);
				intent.setPhotoCount(1);
				intent.setShowCamera(true);
				intent.setShowGif(false);
				startActivityForResult(intent, REQUEST_CODE);
			} catch (Exception e) {
				e.printStackTrace();
				BaseHelper.showToast(context, "访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
			}
		}

	}

	/**
	 * On grant, opens the same one-photo picker; on denial, shows the PermissionUtils storage
	 * dialog.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// permission was granted
				try {
					PhotoPickerIntent intent = new PhotoPickerIntent(context);
					intent.setPhotoCount(1);
					intent.setShowCamera(true);
					intent.setShowGif(false);
					startActivityForResult(intent, REQUEST_CODE);
				} catch (Exception e) {
					e.printStackTrace();
					BaseHelper.showToast(context, "访问您设备上的照片、媒体内容和文件失败，请尝试在手机应用权限管理中打开权限");
				}
			} else {
				PermissionUtils.requestStoreDialog(context);
			}
		}
	}

	/**
	 * One "jpg@" plus base64 string per selected photo, in selection order; the list position is
	 * the index sent with the upload.
	 */
	ArrayList<String> imageUrls = new ArrayList<>();

	/**
	 * Encodes photos off the main thread and then starts the upload on the main thread; if
	 * uploadFile posted nothing, because there are no photos or every index is already uploaded,
	 * the sale is sent directly.
	 */
	static class MyAsyncTask extends AsyncTask<Void, Void, Void> {
		private final WeakReference<SellDialogActivity> reference;

		public MyAsyncTask(WeakReference<SellDialogActivity> reference) {
			this.reference = reference;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			SellDialogActivity activity = reference.get();
			if (activity == null) {
				return null;
			}
			for (String path : activity.selectedPhotos) {
				activity.imageUrls.add("jpg@" + ReadImgToBinary.imgToBase64(path));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			SellDialogActivity activity = reference.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			if (!activity.uploadFile()) {
				activity.startProgress();
				activity.sellFittingToDetail(activity.number.getText().toString());
			}
		}
	}

	/**
	 * Posts one upload per encoded image not yet in uploadImgUrls, each carrying the user id, the
	 * file text and its index, and returns whether any were posted. For example, one photo and no
	 * stored paths give one request and true; replies go to MyHandler.
	 */
	private boolean uploadFile() {
		if (imageUrls.size() > 0) {
			showLoadDialog();
			// showLoadDialog has just run, so mContent exists here.
			mContent.setText(String.format(Locale.CHINA, "共%d/%d张", uploadImgUrls.size(), imageUrls.size()));
			boolean post = false;
			for (int i = 0; i < imageUrls.size(); i++) {
				if (!uploadImgUrls.containsKey(i)) {
					Map<String, String> map = new HashMap<>();
					map.put("id", FusionField.getCurrentUser(context).getId());
					map.put("file", imageUrls.get(i));
					map.put("index", String.valueOf(i));
					new CommonUploadFileRequest(context, myHandler, ServerInfo.actionUrl("common.uploadFile"), map);
					post = true;
				}
			}
			return post;
		}
		return false;
	}

	/**
	 * Counter text in the upload dialog; it stays null until showLoadDialog first builds the
	 * dialog, which is why the handler checks it.
	 */
	TextView mContent;

	/**
	 * Builds the progress dialog once and reuses it; the waiting text is set only on the first
	 * build, so later shows keep the last counter text until it is updated.
	 */
	private void showLoadDialog() {
		if (alertDialog != null) {
			alertDialog.show();
		} else {
			View v = LayoutInflater.from(context).inflate(R.layout.progressbar_dialog, null);
			alertDialog = BaseHelper.createDialog(context);
			alertDialog.setCancelable(false);
			alertDialog.setView(v);
			mContent = (TextView) v.findViewById(R.id.content);
			alertDialog.show();
			mContent.setText("正在上传图片，请耐心等待...");
		}
	}

	/**
	 * 加载站点设置
	 */
	void loadSiteData() {

		Map<String, String> map = new HashMap<>();
		map.put("id", FusionField.getCurrentEmploye(context).getSiteId());
		String url = ServerInfo.actionUrl("site.getById");
		new GetSiteInfoRequest(context, siteHandler, url, map);
	}

	/**
	 * Updates aliCode and wxCode only from non-blank values for the current sp_source, but caches
	 * all four raw values; showQR runs for every message, including failures, so the rows are
	 * enabled with whatever codes are held.
	 */
	private static class SiteSetHandler extends Handler {

	    private final WeakReference<SellDialogActivity> reference;

	    private SiteSetHandler(WeakReference<SellDialogActivity> reference) {
			this.reference = reference;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (reference.get() == null) return;
			reference.get().closeProgress();
			switch (msg.what) {
				case FusionCode.GET_INFO_OK:
					Site obj = (Site) msg.obj;
					if (SharePref.getInstance().getInt("sp_source") == 0) {
						if (StringUtil.isNotBlank(obj.getAliCode())) {
							reference.get().aliCode = obj.getAliCode();
						}

						if (StringUtil.isNotBlank(obj.getWxCode())) {
							reference.get().wxCode = obj.getWxCode();
						}
					} else {
						if (StringUtil.isNotBlank(obj.getAliCodeGroup())) {
							reference.get().aliCode = obj.getAliCodeGroup();
						}
						if (StringUtil.isNotBlank(obj.getWxCodeGroup())) {
							reference.get().wxCode = obj.getWxCodeGroup();
						}
					}
					SharedPreferences sp = reference.get().getSharedPreferences("base.site_vip", MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("aliCode", obj.getAliCode());
					edit.putString("wxCode", obj.getWxCode());
					edit.putString("wxCodeGroup", obj.getWxCodeGroup());
					edit.putString("aliCodeGroup", obj.getAliCodeGroup());
					edit.apply();
					break;
			}
			reference.get().showQR();
		}
	}

	/**
	 * Creates the online payment order with the trimmed amount as cost and the fixed version 1 and
	 * type 3; the customer fields are sent even when empty. The reply arrives as
	 * WX_PAY_CREATE_ORDER_OK or _FAIL.
	 */
	private void wxPayCreateOrder(String cost) {
		startProgress();
		Map<String, String> map = new HashMap<>();
		map.put("employeId", FusionField.getCurrentEmploye(this).getId());
		map.put("version", "1");
		map.put("cost", cost);
		map.put("type", "3");

		map.put("collectionMoney", sellPrice.getText().toString());
		map.put("fittingId", fittingUse.getFitting().getId());
		map.put("usedNum", number.getText().toString());
		map.put("customerName", customerName.getText().toString());
		map.put("customerMobile", customerMobile.getText().toString());
		map.put("customerAddress", String.format(Locale.CHINA, "%s%s", address.getText().toString(), addressDetail.getText().toString()));

		new WxPayCreateOrderRequest(this, myHandler, ServerInfo.actionUrl("wxPay.unifiedOrder"), map);
	}

	/**
	 * Called from the polling Timer's thread with the current order id; the result comes back as
	 * WX_PAY_CHECK_ORDER_OK or _FAIL.
	 */
	private void checkPayComplete(String orderId) {
		Map<String, String> map = new HashMap<>();
		map.put("employeId", FusionField.getCurrentEmploye(this).getId());
		map.put("orderId", orderId);

		new CheckWxPayCompleteRequest(this, myHandler, ServerInfo.actionUrl("wxPay.checkOrderPay"), map);
	}
}
