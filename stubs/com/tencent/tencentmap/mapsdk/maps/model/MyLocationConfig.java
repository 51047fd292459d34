// Stand-in for the Tencent map SDK (its map engine is native and cannot run on a JVM): only the members this app calls.
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.LocationSource;

public final class MyLocationConfig {
    private final LocationSource locationSource;
    private final boolean myLocationEnabled;

    private MyLocationConfig(Builder builder) {
        locationSource = builder.locationSource;
        myLocationEnabled = builder.myLocationEnabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** A builder that starts from the given config. */
    public static Builder newBuilder(MyLocationConfig config) {
        Builder builder = new Builder();
        if (config != null) {
            builder.locationSource = config.locationSource;
            builder.myLocationEnabled = config.myLocationEnabled;
        }
        return builder;
    }

    public LocationSource getLocationSource() {
        return locationSource;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public static final class Builder {
        private LocationSource locationSource;
        private boolean myLocationEnabled;

        private Builder() {
        }

        public Builder setLocationSource(LocationSource locationSource) {
            this.locationSource = locationSource;
            return this;
        }

        public Builder setMyLocationEnabled(boolean enabled) {
            myLocationEnabled = enabled;
            return this;
        }

        public MyLocationConfig build() {
            return new MyLocationConfig(this);
        }
    }
}
