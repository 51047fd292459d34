// Stand-in for the Tencent lbssearch web service SDK (an outside service; its API also differs from the versions served): only the members this app calls.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.param.DrivingParam;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * Answers on the main thread, from System properties read at call time:
 * <ul>
 * <li>address2geo: the point stub.geocode.lat / stub.geocode.lng;</li>
 * <li>geo2address: the caller's point, with the texts stub.location.address (required),
 * stub.location.province, .city, .district and .nation;</li>
 * <li>getRoutePlan: the straight-line distance between the caller's points, driven at
 * stub.route.speed km/h.</li>
 * </ul>
 * When a needed property is not set, or the input is missing, the listener's onFailure is called.
 */
public class TencentSearch {
    private static final int STATUS_OK = 0;
    private static final int STATUS_FAILED = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The context is ignored. The real SDK sends each query to the Tencent web service, but this
     * stub makes no network call and answers from System properties.
     */
    public TencentSearch(Context context) {
    }

    public void address2geo(Address2GeoParam param, HttpResponseListener<BaseObject> listener) {
        handler.post(() -> {
            // Any address that is not empty gets the same configured point, whatever it names.
            Double lat = number("stub.geocode.lat");
            Double lng = number("stub.geocode.lng");
            if (param == null || param.getAddress() == null || param.getAddress().isEmpty()) {
                listener.onFailure(STATUS_FAILED, "address is empty", null);
            } else if (lat == null || lng == null) {
                listener.onFailure(STATUS_FAILED,
                        "geocoding unavailable: stub.geocode.lat / stub.geocode.lng not set", null);
            } else {
                Address2GeoResultObject object = new Address2GeoResultObject();
                object.status = STATUS_OK;
                object.message = "query ok";
                object.result = new Address2GeoResultObject.Address2GeoResult();
                object.result.latLng = new LatLng(lat, lng);
                listener.onSuccess(STATUS_OK, object);
            }
        });
    }

    public void geo2address(Geo2AddressParam param, HttpResponseListener<BaseObject> listener) {
        handler.post(() -> {
            String address = System.getProperty("stub.location.address");
            if (param == null || param.getLocation() == null) {
                listener.onFailure(STATUS_FAILED, "location is empty", null);
            } else if (address == null) {
                listener.onFailure(STATUS_FAILED,
                        "reverse geocoding unavailable: stub.location.address not set", null);
            } else {
                Geo2AddressResultObject object = new Geo2AddressResultObject();
                object.status = STATUS_OK;
                object.message = "query ok";
                Geo2AddressResultObject.ReverseAddressResult result =
                        new Geo2AddressResultObject.ReverseAddressResult();
                result.address = address;
                result.ad_info = new Geo2AddressResultObject.AdInfo();
                result.ad_info.nation = System.getProperty("stub.location.nation", "");
                result.ad_info.province = System.getProperty("stub.location.province", "");
                result.ad_info.city = System.getProperty("stub.location.city", "");
                result.ad_info.district = System.getProperty("stub.location.district", "");
                result.ad_info.name = result.ad_info.nation + result.ad_info.province
                        + result.ad_info.city + result.ad_info.district;
                result.ad_info.latLng = new LatLng(param.getLocation());
                result.formatted_addresses = new Geo2AddressResultObject.FormattedAddresses();
                result.formatted_addresses.recommend = address;
                object.result = result;
                listener.onSuccess(STATUS_OK, object);
            }
        });
    }

    public void getRoutePlan(DrivingParam param, HttpResponseListener<DrivingResultObject> listener) {
        handler.post(() -> {
            Double speed = number("stub.route.speed");
            if (param == null || param.getFrom() == null || param.getTo() == null) {
                listener.onFailure(STATUS_FAILED, "from / to is empty", null);
            } else if (speed == null || speed <= 0) {
                listener.onFailure(STATUS_FAILED,
                        "route planning unavailable: stub.route.speed not set", null);
            } else {
                DrivingResultObject.Route route = new DrivingResultObject.Route();
                // The real service plans a road route. Here the distance is the great-circle
                // distance between from and to, and the duration is that distance in km divided by
                // stub.route.speed, in minutes: 30000 m at speed 60 gives 30.
                route.distance = (float) distance(param.getFrom(), param.getTo());
                route.duration = (float) (route.distance / 1000 / speed * 60);
                DrivingResultObject object = new DrivingResultObject();
                object.status = STATUS_OK;
                object.message = "query ok";
                object.result = new DrivingResultObject.Result();
                object.result.routes.add(route);
                listener.onSuccess(STATUS_OK, object);
            }
        });
    }

    private static Double number(String key) {
        String value = System.getProperty(key);
        if (value == null) {
            return null;
        }
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
