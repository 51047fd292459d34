// Stand-in for the Tencent lbssearch web service SDK (an outside service; its API also differs from the versions served): only the members this app calls.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;

import java.util.ArrayList;
import java.util.List;

public class DrivingResultObject extends BaseObject {
    public Result result;

    public static class Result {
        public List<Route> routes = new ArrayList<>();
    }

    public static class Route {
        /** Metres. */
        public float distance;
        /** Minutes. */
        public float duration;
    }
}
