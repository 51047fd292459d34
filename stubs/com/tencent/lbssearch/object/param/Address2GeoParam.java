// Stand-in for the Tencent lbssearch web service SDK (an outside service; its API also differs from the versions served): only the members this app calls.
package com.tencent.lbssearch.object.param;

public class Address2GeoParam {
    private final String address;

    public Address2GeoParam(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
