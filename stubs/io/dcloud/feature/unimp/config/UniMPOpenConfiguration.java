// Stand-in for the DCloud uniMP SDK (a native uni-app runtime that cannot run on a JVM): only the members this app calls.
package io.dcloud.feature.unimp.config;

import org.json.JSONObject;

public class UniMPOpenConfiguration {
    public String redirectPath;
    public JSONObject extraData = new JSONObject();
}
