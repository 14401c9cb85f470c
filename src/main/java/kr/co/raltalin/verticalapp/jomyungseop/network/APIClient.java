package kr.co.raltalin.verticalapp.jomyungseop.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import kr.co.raltalin.verticalapp.jomyungseop.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the YouTube search backend; its base URL is the search_backend_url setting.
 */
public class APIClient {
    private static Retrofit mGoogleClient;

    public static synchronized Retrofit getGoogleClient(Context context) {
        if (mGoogleClient == null) {
            mGoogleClient = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.search_backend_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    // Retrofit only picks its main-thread executor on a Dalvik VM, so set it here.
                    .callbackExecutor(r -> new Handler(Looper.getMainLooper()).post(r))
                    .build();
        }
        return mGoogleClient;
    }
}
