package com.renbeza.employe.picker;

/**
 * Both callbacks default to no-ops, so subclasses override only what they need.
 */
public abstract class OnCityItemClickListener {

    /**
     * 完成并已选择需要的省市。
     *
     * @param result 已经拼好的省市字符串结果, 比如 广东广州
     */
    public void onSelected(String result) {

    }

    /**
     * 取消选择。
     */
    public void onCancel() {

    }
}
