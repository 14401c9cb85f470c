/*
 * Gson model for a remote configuration JSON: lists of recommended apps, tabs and SNS links, plus
 * nested objects for ad unit ids, a Google API key with a search count, terms links and app
 * branding. Each nested static class mirrors one JSON object, matched by its @SerializedName keys.
 * Renaming a Java field is therefore harmless, but changing a key string breaks parsing. Any key
 * missing from the JSON leaves its field null, and a missing list is null rather than empty.
 */
package kr.co.raltalin.verticalapp.jomyungseop.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RemoteConfigConstructUI {
    @SerializedName("recommendList")
    public List<RecommendUIItem> recommendList;

    @SerializedName("google")
    public Google google;

    public static class RecommendUIItem {
        @SerializedName("linkUrl")
        public String linkUrl;

        @SerializedName("title")
        public String title;

        @SerializedName("packageName")
        public String packageName;

        @SerializedName("iconUrl")
        public String iconUrl;
    }

    @SerializedName("tabList")
    public List<ConstructUIItem> tabList;

    /**
     * Reuses ConstructUIItem, so tab and SNS entries share the same five keys; an entry without
     * headerType or titleEn simply has that field null.
     */
    @SerializedName("snsList")
    public List<ConstructUIItem> snsList;

    @SerializedName("sbsTerm")
    public SBSTerm sbsTerm;

    @SerializedName("appInformation")
    public AppInformation appInformation;

    @SerializedName("admob")
    public Admob admob;

    public static class ConstructUIItem {
        @SerializedName("linkUrl")
        public String linkUrl;

        @SerializedName("title")
        public String title;

        @SerializedName("titleEn")
        public String titleEn;

        @SerializedName("type")
        public String type;

        @SerializedName("headerType")
        public String headerType;
    }

    public static class Admob {
        @SerializedName("interstitialId")
        public String interstitialId;

        @SerializedName("bannerId")
        public String bannerId;
    }

    public static class Google {
        @SerializedName("googleApiKey")
        public String googleApiKey;

        /**
         * Held as a String, not a number; callers must parse it and handle a null or non-numeric
         * value.
         */
        @SerializedName("searchCount")
        public String searchCount;
    }

    public static class SBSTerm {
        @SerializedName("term")
        public String term;

        @SerializedName("googleTerm")
        public String googleTerm;

        @SerializedName("youtubeTerm")
        public String youtubeTerm;

        @SerializedName("contact")
        public String contact;
    }

    public static class AppInformation {
        @SerializedName("backgroundLink")
        public String backgroundLink;

        @SerializedName("iconLink")
        public String iconLink;

        @SerializedName("appTitle")
        public String appTitle;
    }
}
