// Stand-in for the Umeng share SDK (not served to this build; sharing needs the WeChat app on a device): only the members this app calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
