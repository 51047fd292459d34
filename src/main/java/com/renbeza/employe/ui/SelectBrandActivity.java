/*
 * Lets the user pick a brand from an indexable, fast-scrolling list for the category passed in the
 * intent, filtering as the search text changes. The chosen brand's name and id are returned as
 * string extras with RESULT_OK. Loading, refreshing and filtering are delegated to BrandsAdapter,
 * which is built with the category and destroyed in onDestroy.
 */
package com.renbeza.employe.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renbeza.employe.R;
import com.renbeza.employe.model.Brand;
import com.renbeza.employe.ui.adapter.BrandsAdapter;
import com.renbeza.employe.widget.ClearEditText;
import com.renbeza.employe.widget.IndexableListView;

public class SelectBrandActivity extends BaseActivity {

  TextView topTitle;
  TextView topRight;
  IndexableListView brandList;
  private SwipeRefreshLayout swipeRefreshLayout;
  private Context context;
  private String category;
  ClearEditText searchEditText;
  private BrandsAdapter mAdapter;
  ImageView topLeft;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.select_brand);
    topLeft = findViewById(R.id.top_left);
    topTitle = findViewById(R.id.top_title);
    topRight = findViewById(R.id.top_right);
    searchEditText = findViewById(R.id.searchEditText);
    brandList = findViewById(R.id.brandList);
    swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
    // top_right is wired to onViewClicked, but that method has a case only for top_left, so these
    // clicks do nothing.
    findViewById(R.id.top_right).setOnClickListener((v) -> onViewClicked(v));
    findViewById(R.id.top_left).setOnClickListener((v) -> onViewClicked(v));

    context=this;
    initTopView();

    initView();
  }

  private void initView() {
    swipeRefreshLayout.setColorSchemeResources(R.color.assist_blue, R.color.assist_red,
        R.color.assist_yellow, R.color.assist_green);
    swipeRefreshLayout.setOnRefreshListener(() -> {
        // The spinner stops at once; the reload itself is left to the adapter. The null check
        // covers a refresh before initView has created the adapter.
        swipeRefreshLayout.setRefreshing(false);
        if(null!=mAdapter){
          mAdapter.refreshData();
        }


      }
    );

    // register searchEditText
    searchEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override
      public void onTextChanged(CharSequence s, int start, int before,
                                int count) {
        String searchStr = s.toString();
        // Every change passes the whole current text to the adapter's asynchronous filter.
        mAdapter.asyncFilter(searchStr);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });


    // The category extra is handed to the adapter, which decides which brands are listed.
    category = getIntent().getStringExtra("category");
    mAdapter = new BrandsAdapter(context,category);
    brandList.setAdapter(mAdapter);
    brandList.setFastScrollEnabled(true);

    brandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The clicked position is read from the adapter, so it follows the filtered contents. The
        // id is converted to text because the caller reads both extras as strings.
        Brand brand = ((Brand) mAdapter.getItem(i));
        String brandName = brand.getName();
        String brandId = String.valueOf(brand.getId());
        Intent data = new Intent();
        data.putExtra("brandName", brandName);
        data.putExtra("brandId", brandId);
        setResult(RESULT_OK, data);
        finish();
      }
    });

  }
  private void initTopView() {
    topLeft.setVisibility(View.VISIBLE);
    topTitle.setText("选择品牌");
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
    // The adapter is destroyed only if it was created.
    if (mAdapter != null) mAdapter.destroy();
  }

  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.top_left:
        finish();
        break;

    }

    
  }
}
