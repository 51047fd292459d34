// Stand-in for the Tencent lbssearch web service SDK (an outside service; its API also differs from the versions served): only the members this app calls.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class Geo2AddressResultObject extends BaseObject {
    public ReverseAddressResult result;

    public static class ReverseAddressResult {
        public String address;
        public AdInfo ad_info;
        public FormattedAddresses formatted_addresses;
    }

    public static class AdInfo {
        public String nation;
        public String province;
        public String city;
        public String district;
        public String name;
        public LatLng latLng;
    }

    public static class FormattedAddresses {
        public String recommend;
    }
}
