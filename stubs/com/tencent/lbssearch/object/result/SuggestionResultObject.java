// Stand-in for the Tencent place-search SDK's suggestion result: the suggested places with their name, address and position.
package com.tencent.lbssearch.object.result;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

public class SuggestionResultObject {
    public List<SuggestionData> data;

    public static class SuggestionData {
        public String title;
        public String address;
        public LatLng latLng;
    }
}
