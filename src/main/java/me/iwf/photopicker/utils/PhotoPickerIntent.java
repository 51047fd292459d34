package me.iwf.photopicker.utils;

import android.content.Context;
import android.content.Intent;

import me.iwf.photopicker.PhotoPickerActivity;

/**
 * Intent that opens PhotoPickerActivity. The picked paths come back under
 * PhotoPickerActivity.KEY_SELECTED_PHOTOS; "single", the evaluate type and the JS type set here
 * come back unchanged in the same result.
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    /**
     * 最多可选的图片数
     */
    public void setPhotoCount(int photoCount) {
        this.putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
    }

    /**
     * 是否显示拍照入口
     */
    public void setShowCamera(boolean showCamera) {
        this.putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
    }

    /**
     * 是否列出GIF图片
     */
    public void setShowGif(boolean showGif) {
        this.putExtra(PhotoPickerActivity.EXTRA_SHOW_GIF, showGif);
    }

    /**
     * 拍照时是否使用水印相机
     */
    public void addWaterMark(boolean waterMark) {
        this.putExtra(PhotoPickerActivity.EXTRA_WATER_MARK, waterMark);
    }

    /**
     * 水印上显示的员工姓名
     */
    public void addEmployeName(String employeName) {
        this.putExtra(PhotoPickerActivity.EXTRA_EMPLOYE_NAME, employeName);
    }

    /**
     * 图片分类文字，作为标题显示，并随结果返回
     */
    public void setSingle(String single) {
        this.putExtra(PhotoPickerActivity.EXTRA_SINGLE, single);
    }

    /**
     * 评价图片类型，随结果返回
     */
    public void setEvaluteType(int evaluteType) {
        this.putExtra(PhotoPickerActivity.EXTRA_EVALUATE_TYPE, evaluteType);
    }

    /**
     * 网页选图的类型，随结果返回
     */
    public void setJSType(int jsType) {
        this.putExtra(PhotoPickerActivity.EXTRA_JS_TYPE, jsType);
    }
}
