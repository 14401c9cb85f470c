/*
 * Retrofit declaration of the app's YouTube search GET endpoint, sending keyword, result count,
 * sort order and API key as query parameters.
 */
package kr.co.raltalin.verticalapp.jomyungseop.network;

import kr.co.raltalin.verticalapp.jomyungseop.network.data.YouTubeSearchResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIInterface {
    @GET("app/searchYoutube")
    Call<YouTubeSearchResponse> searchYouTube(@Query("keyword") String keyword, @Query("maxResults") int maxResults, @Query("order") String order, @Query("apiKey") String apiKey);
}
