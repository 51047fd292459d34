/*
 * Token contract: upload supplies a token, and setToken supplies the registration id.
 */
package com.fenralio.pushsdk.manager;

import android.content.Context;

public interface ITokenManager {
    void upload(Context context, String token);
    void setToken(Context context, String token);
}
