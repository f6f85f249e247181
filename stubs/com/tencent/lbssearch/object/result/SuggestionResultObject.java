// Stand-in for the Tencent place-search SDK's suggestion result: only the suggestion entry the app reads.
package com.tencent.lbssearch.object.result;

public class SuggestionResultObject {
    public static class SuggestionData {
        public String title;
        public String address;
    }
}
