/*
 * Subclasses supply only a label and the route request; everything else happens here. The activity
 * registers itself as listener on the shared navigation instance, so the engine's init callback
 * triggers calculateRoute, and route success shows length and time before starting GPS navigation.
 * Each lifecycle call is passed on to the navigation view. onDestroy stops navigation and removes
 * the listener, so the shared instance stops calling this activity.
 */
package com.renbeza.employe.ui.mapGps;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.renbeza.employe.R;
import com.renbeza.employe.ui.BaseActivity;
import com.renbeza.employe.widget.map.AMapUtil;
import com.sf.common.util.ToastUtil;

/**
 * 导航页面公共部分: MapActivity 传入 "array"(起点纬度, 起点经度, 终点纬度, 终点经度),
 * 导航引擎初始化成功后由子类规划路径, 规划成功后开始GPS导航
 */
public abstract class NaviBaseActivity extends BaseActivity implements AMapNaviListener {

    protected AMapNavi mAMapNavi;
    protected NaviLatLng mStartLatlng;
    protected NaviLatLng mEndLatlng;
    private AMapNaviView mAMapNaviView;
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navi_activity);
        // Must be non-null with at least four values; a missing extra or a shorter array throws
        // here, before the engine is touched.
        double[] array = getIntent().getDoubleArrayExtra("array");
        mStartLatlng = new NaviLatLng(array[0], array[1]);
        mEndLatlng = new NaviLatLng(array[2], array[3]);
        ((TextView) findViewById(R.id.top_title)).setText(getNaviName() + "导航");
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        content = (TextView) findViewById(R.id.content);
        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        // The map view needs the saved state here and, further down, each resume, pause and
        // destroy call passed on.
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        // Registered at the end of onCreate, so onInitNaviSuccess, and through it calculateRoute,
        // only ever reaches a fully set-up activity.
        mAMapNavi.addAMapNaviListener(this);
    }

    /**
     * 出行方式名称
     */
    protected abstract String getNaviName();

    /**
     * 按出行方式规划路径
     */
    protected abstract void calculateRoute();

    @Override
    public void onInitNaviSuccess() {
        calculateRoute();
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
        // Read from the engine after success; length and time go through AMapUtil for display.
        AMapNaviPath path = mAMapNavi.getNaviPath();
        content.setText(getNaviName() + ":距离" + AMapUtil.getFriendlyLength(path.getAllLength())
                + ",用时约" + AMapUtil.getFriendlyTime(path.getAllTime()));
        mAMapNavi.startNavi(NaviType.GPS);
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        ToastUtil.showShort("路径规划失败:" + errorCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAMapNaviView.onDestroy();
        mAMapNavi.stopNavi();
        mAMapNavi.removeAMapNaviListener(this);
    }
}
