/*
 * Shows the registration screen: it inflates the register layout, binds the name, mobile, code and
 * password fields, the code button, the password-visibility box and the submit button, and sets a
 * dark status bar. The code text, its surrounding layout, the visibility box and the submit button
 * all send their clicks to onViewClicked.
 */
package com.renbeza.employe.ui.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renbeza.employe.R;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.BaseHelper;
import com.renbeza.employe.widget.ClearEditText;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity {

    ClearEditText loginName;
    ClearEditText mobile;
    ClearEditText code;
    TextView getCode;
    ClearEditText password;
    CheckBox passwordShow;
    Button register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        loginName = (ClearEditText) findViewById(R.id.login_name);
        mobile = (ClearEditText) findViewById(R.id.mobile);
        code = (ClearEditText) findViewById(R.id.code);
        getCode = (TextView) findViewById(R.id.get_code);
        password = (ClearEditText) findViewById(R.id.password);
        passwordShow = (CheckBox) findViewById(R.id.password_show);
        register = (Button) findViewById(R.id.register);
        // The code area's container and the code text both go to the same handler, so a tap
        // anywhere in that area ends up in the same place.
        findViewById(R.id.layout_get_code).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.password_show).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        findViewById(R.id.get_code).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        // Uses dark status-bar content, the same as the login screen.
        BaseHelper.setStatusBarDarkMode(true, this);
    }

    /**
     * The lifecycle overrides only call the superclass.
     */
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
     * Receives every click wired in onCreate; it reads the id of the clicked view.
     */
    public void onViewClicked(View view) {
        view.getId();
    }

}
