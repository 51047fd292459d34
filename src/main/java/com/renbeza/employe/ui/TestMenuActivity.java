/*
 * Test screen for a drop-down filter menu with three placeholder titles. DropMenuAdapter is given
 * this activity as its filter listener, and onFilterDone writes the chosen value into that tab's
 * indicator and closes the menu.
 */
package com.renbeza.employe.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.baiiu.filter.DropDownMenu;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.renbeza.employe.R;

public class TestMenuActivity extends BaseActivity implements OnFilterDoneListener {
    DropDownMenu dropDownMenu;
    TextView mFilterContentView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_menu_main);
        dropDownMenu = findViewById(R.id.dropDownMenu);
        mFilterContentView = findViewById(R.id.mFilterContentView);
        initFilterDropDownView();
    }

    private void initFilterDropDownView() {
        String[] titles = new String[]{"第一个", "第二个", "第三个"};
        dropDownMenu.setMenuAdapter(new DropMenuAdapter(this, titles,this));
    }

    @Override
    public void onFilterDone(int position, String positionTitle, String urlValue) {
        // The tab at the given position shows urlValue, not positionTitle.
        dropDownMenu.setPositionIndicatorText(position, urlValue);
        dropDownMenu.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
