/*
 * Shows a chat-like consultation screen for the current employee: a fixed greeting followed by the
 * employee's past consult messages, with a text box for sending a new one. loadData fetches the
 * whole list and addRecord posts the typed text. Both reply through MyHandler, which rebuilds the
 * shared list and refreshes the adapter. A successful send clears the input and calls loadData
 * again, so the new message appears only after that reload. Pending handler messages are removed
 * in onDestroy.
 */
package com.renbeza.employe.ui.youfuShare;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.sf.common.util.ToastUtil;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.EmpConsultDetail;
import com.renbeza.employe.request.ButlerCardAddConsultRequest;
import com.renbeza.employe.request.ButlerCardConsultListRequest;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.ui.adapter.ConsultAdapter;
import com.renbeza.employe.widget.PermissionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public class ButlerCardConsultActivity extends BaseActivity {

	private static final String TAG = "ButlerCardConsultActivity";
	private static final int REQUEST_RECORD_AUDIO_PERMISSION = 10;
	ImageView topLeft;
	TextView topTitle;
	TextView topRight;
	RecyclerView recyclerView;
	EditText etContent;
	Button btnSend;
	private MyHandler myHandler;
	/**
	 * Backing list the adapter was built with. MyHandler changes it in place and then notifies the
	 * adapter, so it must not be replaced with another object.
	 */
	private final ArrayList<EmpConsultDetail> list = new ArrayList<>();
	private ConsultAdapter adapter;
	private LinearLayoutManager linearLayoutManager;

	private ScheduledExecutorService service;
	private boolean isWaiting;
	private boolean isPress;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_recylcerview_edit);
		topLeft = (ImageView) findViewById(R.id.top_left);
		topTitle = (TextView) findViewById(R.id.top_title);
		topRight = (TextView) findViewById(R.id.top_right);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		etContent = (EditText) findViewById(R.id.et_content);
		btnSend = (Button) findViewById(R.id.btn_send);
		topLeft.setOnClickListener(this::onViewClicked);
		btnSend.setOnClickListener(this::onViewClicked);
		myHandler = new MyHandler(new WeakReference<>(this));
		initView();
		loadData();
	}

	private void initView() {
		topLeft.setVisibility(View.VISIBLE);
		topTitle.setText("在线咨询");
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button is visible only while the box holds text, so clearing the text
				// after a send hides it again.
				btnSend.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});

		adapter = new ConsultAdapter(list);
		linearLayoutManager = new LinearLayoutManager(this);
		// Stacks items from the bottom, as in a chat, so a short conversation sits just above the
		// input.
		linearLayoutManager.setStackFromEnd(true);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getColor(this, R.color.consult_bg), 30));
		recyclerView.setAdapter(adapter);
	}

	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.top_left:
				finish();
				break;
			case R.id.btn_send:
				// Guards against an empty send and shows the box's hint as the toast text.
				if (TextUtils.isEmpty(etContent.getText().toString())) {
					ToastUtil.showShort(etContent.getHint().toString());
				} else {
					addRecord();
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myHandler != null) {
			myHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
			// Shows the voice permission dialog when the result is empty or the first permission
			// was denied.
			if (permissions.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				PermissionUtils.requestVoiceDialog(this);
			}
		}
	}

	/**
	 * Asks for the full consult list in one request, with no paging. It runs on create and after
	 * every successful send.
	 */
	public void loadData() {
		HashMap<String, String> params = new HashMap<>();
		params.put("employeId", FusionField.getCurrentEmploye(this).getId());
		new ButlerCardConsultListRequest(this, myHandler, ServerInfo.actionUrl("butlerCard.getEmpConsultList"), params);
	}

	/**
	 * Sends the text exactly as typed. The box is cleared only when ADD_CONSULT_OK comes back, so
	 * a failed send keeps the text.
	 */
	public void addRecord() {

		Map<String, String> params = new HashMap<>();
		params.put("employeId", FusionField.getCurrentEmploye(this).getId());
		params.put("content", etContent.getText().toString());
		new ButlerCardAddConsultRequest(this, myHandler, ServerInfo.actionUrl("butlerCard.addEmpConsult"), params);
	}

	static class MyHandler extends Handler {
		private final WeakReference<ButlerCardConsultActivity> reference;

		MyHandler(WeakReference<ButlerCardConsultActivity> reference) {
			this.reference = reference;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (reference.get() == null) {
				return;
			}
			switch (msg.what) {
				case FusionCode.GET_CONSULT_LIST_OK:
					ArrayList<EmpConsultDetail> data = (ArrayList<EmpConsultDetail>) msg.obj;
					// The list is cleared and rebuilt on each reply, so repeated loads never
					// duplicate entries. The greeting is always at index 0.
					reference.get().list.clear();
					// greeting shown as the first message
					EmpConsultDetail detail = new EmpConsultDetail();
					detail.setType("1");
					detail.setContent("请问有什么可以帮您？");
					reference.get().list.add(detail);
					reference.get().list.addAll(data);
					reference.get().adapter.notifyDataSetChanged();
					// Scrolls to the last entry, the newest message. For example, a greeting plus
					// 4 messages gives 5 items, so it scrolls to position 4.
					reference.get().linearLayoutManager.scrollToPositionWithOffset(reference.get().adapter.getItemCount() - 1, Integer.MIN_VALUE);
					break;
				// No stored messages leaves only the greeting. No scroll is needed for a single
				// item.
				case FusionCode.GET_CONSULT_LIST_NULL:

					reference.get().list.clear();
					detail = new EmpConsultDetail();
					detail.setType("1");
					detail.setContent("请问有什么可以帮您？");
					reference.get().list.add(detail);
					reference.get().adapter.notifyDataSetChanged();
					break;
				case FusionCode.GET_CONSULT_LIST_FAIL:
				case FusionCode.PARSE_EXCEPTION:
				case FusionCode.ERROR_NETWORK:

					// These replies carry their message text in msg.obj, which is shown as it is.
					ToastUtil.showShort(msg.obj.toString());
					break;
				case FusionCode.ADD_CONSULT_OK:

					// Clearing the box also hides the send button through the text watcher. The
					// reload then shows the sent message from the server.
					reference.get().etContent.setText("");
					reference.get().loadData();
					break;
				// These codes are dropped without any message to the user.
				case FusionCode.ADD_CONSULT_FAIL:
				case 1000:
					break;
				default:
					ToastUtil.showShort(R.string.server_error);
					break;
			}
		}
	}
}
