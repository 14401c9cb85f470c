/*
 * Gson model for a YouTube Data API search response: paging metadata, a token for the next page,
 * and a list of video items. Each item carries an id holding the videoId and a snippet with title,
 * channel and thumbnail data. VideoItem also holds an isCurrent flag the search API does not send,
 * so it is false after parsing unless the JSON supplies that key.
 */
package kr.co.raltalin.verticalapp.jomyungseop.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YouTubeSearchResponse {
    @SerializedName("kind")
    public String kind;
    @SerializedName("etag")
    public String etag;
    /**
     * Null on the last page; sending it back as the pageToken of the next search request fetches
     * the following results.
     */
    @SerializedName("nextPageToken")
    public String nextPageToken;
    @SerializedName("regionCode")
    public String regionCode;
    @SerializedName("pageInfo")
    public PageInfo pageInfo;
    @SerializedName("items")
    public List<VideoItem> items;

    public static class PageInfo {
        /**
         * Declared as Double, so Gson accepts the JSON integer counts and leaves them null when
         * absent; null-check before calling intValue().
         */
        @SerializedName("totalResults")
        public Double totalResults;
        @SerializedName("resultsPerPage")
        public Double resultsPerPage;
    }

    public static class VideoItem {
        @SerializedName("kind")
        public String kind;
        @SerializedName("etag")
        public String etag;
        @SerializedName("id")
        public CollectionId id;
        @SerializedName("snippet")
        public Snippet snippet;

        /** 현재 선택한 플레이 아이템 */
        @SerializedName("isCurrent")
        public boolean isCurrent;
    }

    public static class CollectionId {
        @SerializedName("kind")
        public String kind;
        @SerializedName("videoId")
        public String videoId;
    }

    public static class Snippet {
        @SerializedName("publishedAt")
        public String publishedAt;
        @SerializedName("channelId")
        public String channelId;
        @SerializedName("title")
        public String title;
        @SerializedName("description")
        public String description;
        @SerializedName("thumbnails")
        public Thumbnails thumbnails;
        @SerializedName("channelTitle")
        public String channelTitle;
        @SerializedName("liveBroadcastContent")
        public String liveBroadcastContent;
        @SerializedName("publishTime")
        public String publishTime;
    }

    /**
     * Only the medium and high sizes are mapped; Gson ignores any other thumbnail keys in the
     * JSON.
     */
    public static class Thumbnails {
        @SerializedName("medium")
        public ThumbnailInfo medium;
        @SerializedName("high")
        public ThumbnailInfo high;
    }

    public static class ThumbnailInfo {
        @SerializedName("url")
        public String url;
        /**
         * Boxed Integer, so a missing width or height stays null instead of 0.
         */
        @SerializedName("width")
        public Integer width;
        @SerializedName("height")
        public Integer height;
    }
}
