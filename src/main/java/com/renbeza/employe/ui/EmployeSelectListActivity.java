/*
 * Shows a paged, searchable list of employees for multi-selection and returns the checked ones to
 * the caller. Each load requests the current page number, a page size of 20 and, in search mode,
 * the trimmed search text. Results arrive as messages on SelectHandler, which appends them to the
 * adapter, puts the current employee first on page 1, and advances pageNo. The same handler is
 * given to the adapter, and a CODE_SELECT_EMPLOYE message makes it rebuild the selected-names
 * text. Commit sends back only entries whose check flag is set.
 */
package com.renbeza.employe.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.renbeza.employe.R;
import com.renbeza.employe.fusion.FusionCode;
import com.renbeza.employe.fusion.FusionField;
import com.renbeza.employe.fusion.ServerInfo;
import com.renbeza.employe.model.Employe;
import com.renbeza.employe.request.GetEmployeListRequest;
import com.renbeza.employe.tool.CommonUtil;
import com.renbeza.employe.ui.adapter.EmployeSelectAdapter;
import com.renbeza.employe.widget.BaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmployeSelectListActivity extends BaseActivity {

  /**
   * Message code switched on in SelectHandler beside the FusionCode values; it must stay distinct
   * from them to compile.
   */
  public static final int CODE_SELECT_EMPLOYE = 1000;
  EditText edit;
  Button commit;
  private static final int PAGE_SIZE = 20;
  private Handler handler;
  TextView topRight;
  TextView topTitle;
  ImageView topLeft;
  TextView tvSelected;
  EasyRecyclerView ervList;
  RelativeLayout topItem;

  private EmployeSelectAdapter adapter;
  private ArrayList<Employe> selectedEmployees;
  /**
   * Next page to request. It is reset to 1 by a new search and incremented only when a page
   * arrives with data.
   */
  private int pageNo = 1;
  /**
   * True while the search box is shown; loadData sends the search key only when this is set.
   */
  boolean check = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 设置布局文件
    setContentView(R.layout.employe_select_list);
    // 控件
    topLeft =  findViewById(R.id.top_left);
    topTitle = findViewById(R.id.top_title);
    topRight = findViewById(R.id.top_right);
    ervList = findViewById(R.id.ervList);
    tvSelected = findViewById(R.id.tvSelected);
    edit = findViewById(R.id.edit);
    topItem = findViewById(R.id.top_item);
    commit = findViewById(R.id.commit);
    // All three buttons route to onViewClicked, which dispatches on the view id.
    findViewById(R.id.commit).setOnClickListener((v) -> onViewClicked(v));
    findViewById(R.id.top_left).setOnClickListener((v) -> onViewClicked(v));
    findViewById(R.id.top_right).setOnClickListener((v) -> onViewClicked(v));
    // The handler holds the activity weakly, so messages handled after the activity is collected
    // are dropped.
    handler = new SelectHandler(new WeakReference(this));
    // Pre-selected employees from the caller. The current employee is always appended afterwards,
    // so the list is never empty when initTopView runs.
    selectedEmployees = (ArrayList<Employe>) getIntent().getSerializableExtra("SelectedEmployee");
    if (selectedEmployees == null) {
      selectedEmployees = new ArrayList<>();
    }
    selectedEmployees.add(FusionField.getCurrentEmploye(EmployeSelectListActivity.this));
    // 设置页面标头
    initTopView();
    initView();
  }

  private void initView() {
    // The progress dialog is cancelled by the handler in every result branch except
    // CODE_SELECT_EMPLOYE.
    BaseHelper.showProgress(this, "", false);
    loadData();
    ervList.setLayoutManager(new LinearLayoutManager(this));
    adapter = new EmployeSelectAdapter(this, new ArrayList(), handler);
    adapter.setSelect(selectedEmployees);
    ervList.setAdapterWithProgress(adapter);
    View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_work_order, null);
    TextView kong= emptyView.findViewById(R.id.kong);
    kong.setText("这里什么都没有");
    ervList.setEmptyView(emptyView);

    ervList.getSwipeToRefresh().setColorSchemeResources(R.color.assist_blue, R.color.assist_green,
        R.color.assist_yellow, R.color.assist_red);
    // Reaching the load-more footer requests the page held in pageNo, which the handler already
    // advanced after the previous page.
    adapter.setMore(R.layout.view_load_more, new RecyclerArrayAdapter.OnMoreListener() {
      @Override
      public void onMoreShow() {
        loadData();
      }

      @Override
      public void onMoreClick() {

      }
    });
    adapter.setError(R.layout.view_load_more_error, new RecyclerArrayAdapter.OnErrorListener() {
      @Override
      public void onErrorShow() {

      }

      @Override
      public void onErrorClick() {
        // Tapping the error footer resumes load-more after the handler paused it on a failure.
        adapter.resumeMore();
      }
    });
    edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {//i监听的是回车事件
        // Only the search action runs a query. It restarts at page 1 and clears the list so
        // results are not appended to old rows. Returning false leaves the key event to default
        // handling.
        if(i== EditorInfo.IME_ACTION_SEARCH){
          //执行查询操作
          CommonUtil.hideInputSoft(edit);
          pageNo = 1;
          adapter.removeAll();
          loadData();
        }
        return false;
      }
    });
  }

  private void loadData() {
    String url = ServerInfo.actionUrl("employe.getListByEmpId");
    Uri uri = Uri.parse(url);
    // Round-trips the URL through Uri without adding parameters; the query values go in the params
    // map instead.
    url = uri.buildUpon().toString();
    HashMap params = new HashMap();
    params.put("id", FusionField.getCurrentEmploye(this).getId());
    params.put("pageNo", String.valueOf(pageNo));
    params.put("pageSize", String.valueOf(PAGE_SIZE));
    if(check){
      params.put("key",edit.getText().toString().trim());
    }
    // The request reports back through handler; the handler compares arg1 with 1 to tell the first
    // page from later ones.
    new GetEmployeListRequest(EmployeSelectListActivity.this, handler, url, params);
  }

  private void initTopView() {
    topLeft.setVisibility(View.VISIBLE);
    topTitle.setText("服务工程师");
    topRight.setVisibility(View.VISIBLE);
    // Builds the header text as each name followed by a space.
    if (selectedEmployees.size() != 0) {
    StringBuilder sb = new StringBuilder();
      for (Employe employe : selectedEmployees) {
        sb.append(employe.getName());
        sb.append(" ");
      }
      tvSelected.setText(sb.toString());
    }
  }

  private static class SelectHandler extends Handler {

    private final WeakReference<EmployeSelectListActivity> activity;

    private SelectHandler(WeakReference<EmployeSelectListActivity> activity) {
      this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Drops the message if the activity is gone.
      if (activity.get() == null) {
        return;
      }
      // 取消刷新
      if (activity.get().ervList != null && activity.get().ervList.getSwipeToRefresh().isRefreshing()) {
        activity.get().ervList.getSwipeToRefresh().setRefreshing(false);
      }
      switch (msg.what) {
        case FusionCode.GET_EMPLOYELIST_OK:
          BaseHelper.cancelProgress();
          ArrayList<Employe> objs = (ArrayList<Employe>) msg.obj;
          // On the first page the current employee is inserted at the front; later pages are
          // appended as returned. Example: page 1 with 20 results adds 21 rows and sets pageNo to
          // 2.
          if(msg.arg1 == 1){
            objs.add(0,FusionField.getCurrentEmploye(activity.get()));
            activity.get().adapter.addAll(objs);
          }else if(msg.arg1 > 1){
            activity.get().adapter.addAll(objs);
          }
          activity.get().pageNo += 1;
          break;
        case FusionCode.GET_EMPLOYELIST_NULL:
          BaseHelper.cancelProgress();
          // An empty first page still lists the current employee. An empty later page shows the
          // server's text. Both cases stop load-more, so no further pages are requested.
          if(msg.arg1 == 1){
            activity.get().adapter.add(FusionField.getCurrentEmploye(activity.get()));
          }else if(msg.arg1 > 1){
            BaseHelper.showToast(activity.get(), msg.obj.toString());
          }
          activity.get().adapter.stopMore();
          break;
        case FusionCode.ERROR_NETWORK:
        case FusionCode.PARSE_EXCEPTION:
        case FusionCode.GET_EMPLOYELIST_FAIL:
          BaseHelper.cancelProgress();
          // A failed first page adds the current employee only if the list is still empty, which
          // avoids a duplicate row. Load-more is paused so the error footer can resume it.
          if(msg.arg1 == 1){
            if(activity.get().adapter.getCount() == 0){
              activity.get().adapter.add(FusionField.getCurrentEmploye(activity.get()));
            }
            activity.get().adapter.pauseMore();
          }else if(msg.arg1 > 1){
            BaseHelper.showToast(activity.get(), msg.obj.toString());
            activity.get().adapter.pauseMore();
          }
          break;
        case CODE_SELECT_EMPLOYE:
          // Rebuilt from the adapter's selection rather than the list passed in, so the header
          // follows the user's toggles.
          StringBuilder sb = new StringBuilder();
          List<Employe> employes = activity.get().adapter.getSelectedEmployees();
          for (Employe employe : employes) {
            sb.append(employe.getName() + " ");
          }
          activity.get().tvSelected.setText(sb.toString());
          break;
        // Any unlisted code is treated as a server error.
        default:
          BaseHelper.cancelProgress();
          BaseHelper.showToast(activity.get(), CommonUtil.getResouceStr(activity.get(), R.string.server_error));
          break;
      }
    }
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

  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.commit:
        // 返回选中数据
        List<Employe> employes = adapter.getSelectedEmployees();
        ArrayList<Employe> list = new ArrayList<>();
        for (Employe employe : employes) {
          if (employe.isCheck()) {
            list.add(employe);
          }
        }
        Intent data = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("list", list);
        data.putExtras(b);
        setResult(RESULT_OK, data);
        finish();
        break;
      case R.id.top_left:
        finish();
        break;
      case R.id.top_right:
        // Toggles search mode. Leaving it restores the title and hides the keyboard without
        // reloading the list. Entering it shows and focuses the edit box and toggles the soft
        // keyboard.
        if(check){
          topRight.setText("搜索");
          check = false;
          topTitle.setVisibility(View.VISIBLE);
          edit.setVisibility(View.GONE);
          CommonUtil.hideInputSoft(edit);
        }else{
          topRight.setText("返回");
          check = true;
          topTitle.setVisibility(View.GONE);
          edit.setVisibility(View.VISIBLE);
          edit.setFocusable(true);
          edit.setFocusableInTouchMode(true);
          edit.requestFocus();
          InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        break;
    }
    
  }
}
