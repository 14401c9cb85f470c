/*
 * Gson model for a config JSON whose single "common" object holds notice text, event image and
 * link settings. Every value, flag-like ones included, is kept as a raw String, so callers compare
 * or parse them themselves.
 */
package kr.co.raltalin.verticalapp.jomyungseop.network.data;

import com.google.gson.annotations.SerializedName;

public class CommonConfigConstructUI {
    @SerializedName("common")
    public Common common;

    public static class Common {
        @SerializedName("linkUrl")
        public String linkUrl;

        @SerializedName("isEventShow")
        public String isEventShow;

        @SerializedName("imageUrl")
        public String imageUrl;

        @SerializedName("isSBSAppLink")
        public String isSBSAppLink;

        @SerializedName("noticeTextEn")
        public String noticeTextEn;

        @SerializedName("noticeText")
        public String noticeText;

        @SerializedName("isNoticeShow")
        public String isNoticeShow;
    }
}
