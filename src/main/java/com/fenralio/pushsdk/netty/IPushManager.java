/*
 * Lifecycle contract for a push connection: init starts it and destroy tears it down.
 */
package com.fenralio.pushsdk.netty;

public interface IPushManager {

    void init();

    void destroy();

}
