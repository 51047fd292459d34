// Stand-in for the Huawei HMSAgent push helper (needs HMS Core on a Huawei device): only the members this app calls.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rtnCode, Object result);
}
