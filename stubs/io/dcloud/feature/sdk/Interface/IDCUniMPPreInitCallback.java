// Stand-in for the DCloud uniMP SDK (a native uni-app runtime that cannot run on a JVM): only the members this app calls.
package io.dcloud.feature.sdk.Interface;

public interface IDCUniMPPreInitCallback {
    void onInitFinished(boolean success);
}
