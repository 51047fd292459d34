// Stand-in for the Huawei HMSAgent push helper (needs HMS Core on a Huawei device): only the members this app calls.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
