// Stand-in for the Tencent location SDK (it needs its native library and a network service, neither available on a JVM): only the members this app calls.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Delivers fixes to each registered listener on its looper: the first at once, then one per
 * request interval until removeUpdates. A fix comes from the System properties
 * stub.location.lat and stub.location.lng (read at delivery time), with the texts from
 * stub.location.address, .name, .province, .city, .district, .town, .village, .street and the
 * accuracy in metres from stub.location.accuracy. With no coordinates set, the listener gets
 * ERROR_UNKNOWN and a reason.
 */
public final class TencentLocationManager {
    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;

    private static TencentLocationManager instance;

    private final Map<TencentLocationListener, Registration> registrations = new HashMap<>();
    private int coordinateType = COORDINATE_TYPE_GCJ02;

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /**
     * The body is empty. The real SDK needs the user's privacy consent before it will locate, but
     * this stub delivers fixes either way.
     */
    public static void setUserAgreePrivacy(boolean agree) {
    }

    public void setCoordinateType(int coordinateType) {
        // The type is stored but never applied. Fixes are the stub.location.lat and lng values as
        // given, not converted to this coordinate type as the real SDK does.
        this.coordinateType = coordinateType;
    }

    public void triggerCodeGuarder(boolean enable) {
    }

    /** Returns 0: the listener is registered. */
    public int requestLocationUpdates(TencentLocationRequest request,
                                      TencentLocationListener listener, Looper looper) {
        // Nothing is checked, such as location permission, so this always returns 0, where the
        // real SDK gives a non-zero code when it cannot start.
        removeUpdates(listener);
        Registration registration = new Registration(request, listener,
                new Handler(looper != null ? looper : Looper.getMainLooper()));
        registrations.put(listener, registration);
        registration.handler.post(registration);
        return 0;
    }

    /** Stops the given listener's updates; null stops every listener's. */
    public void removeUpdates(TencentLocationListener listener) {
        if (listener == null) {
            for (Registration registration : registrations.values()) {
                registration.handler.removeCallbacks(registration);
            }
            registrations.clear();
            return;
        }
        Registration registration = registrations.remove(listener);
        if (registration != null) {
            registration.handler.removeCallbacks(registration);
        }
    }

    private final class Registration implements Runnable {
        final TencentLocationRequest request;
        final TencentLocationListener listener;
        final Handler handler;

        Registration(TencentLocationRequest request, TencentLocationListener listener,
                     Handler handler) {
            this.request = request;
            this.listener = listener;
            this.handler = handler;
        }

        @Override
        public void run() {
            if (registrations.get(listener) != this) {
                return;
            }
            // The fix comes from System properties, not from device positioning as in the real
            // SDK.
            String lat = System.getProperty("stub.location.lat");
            String lng = System.getProperty("stub.location.lng");
            StubLocation location = new StubLocation();
            int error = TencentLocation.ERROR_OK;
            String reason = "OK";
            try {
                if (lat == null || lng == null) {
                    throw new NumberFormatException();
                }
                location.latitude = Double.parseDouble(lat.trim());
                location.longitude = Double.parseDouble(lng.trim());
                location.accuracy = Float.parseFloat(
                        System.getProperty("stub.location.accuracy", "0").trim());
                location.address = text("address");
                location.name = text("name");
                location.province = text("province");
                location.city = text("city");
                location.district = text("district");
                location.town = text("town");
                location.village = text("village");
                location.street = text("street");
            } catch (NumberFormatException e) {
                location = new StubLocation();
                error = TencentLocation.ERROR_UNKNOWN;
                reason = "no location: stub.location.lat / stub.location.lng not set";
            }
            listener.onLocationChanged(location, error, reason);
            if (registrations.get(listener) == this) {
                handler.postDelayed(this,
                        Math.max(1000, request != null ? request.getInterval() : 10000));
            }
        }

        private String text(String key) {
            return System.getProperty("stub.location." + key, "");
        }
    }

    private static final class StubLocation implements TencentLocation {
        double latitude;
        double longitude;
        float accuracy;
        String name = "";
        String address = "";
        String province = "";
        String city = "";
        String district = "";
        String town = "";
        String village = "";
        String street = "";

        @Override
        public String getProvider() {
            return "network";
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public float getAccuracy() {
            return accuracy;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAddress() {
            return address;
        }

        @Override
        public String getProvince() {
            return province;
        }

        @Override
        public String getCity() {
            return city;
        }

        @Override
        public String getDistrict() {
            return district;
        }

        @Override
        public String getTown() {
            return town;
        }

        @Override
        public String getVillage() {
            return village;
        }

        @Override
        public String getStreet() {
            return street;
        }
    }
}
