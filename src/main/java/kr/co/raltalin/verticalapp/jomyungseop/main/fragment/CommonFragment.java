/*
 * Shows one main tab either as a web page or as a YouTube search list with an embedded player,
 * depending on the type string given at construction, and puts a banner ad at the bottom in both
 * modes. In list mode the player fragment is initialized first, and only its success callback
 * starts the first search. Each search result refills one list that the adapter shares, then
 * selects and plays the first video. The host, reached through MainFragmentListener, supplies
 * remote config, ad size, progress bar, toasts, the search dialog and app exit.
 */
package kr.co.raltalin.verticalapp.jomyungseop.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragmentX;

import java.util.ArrayList;

import kr.co.raltalin.verticalapp.jomyungseop.R;
import kr.co.raltalin.verticalapp.jomyungseop.common.listener.CustomWebViewListener;
import kr.co.raltalin.verticalapp.jomyungseop.common.view.CustomWebView;
import kr.co.raltalin.verticalapp.jomyungseop.main.adapter.YouTubeRecyclerViewAdapter;
import kr.co.raltalin.verticalapp.jomyungseop.main.listener.MainFragmentListener;
import kr.co.raltalin.verticalapp.jomyungseop.main.listener.YouTubeFragmentListener;
import kr.co.raltalin.verticalapp.jomyungseop.network.APIClient;
import kr.co.raltalin.verticalapp.jomyungseop.network.APIInterface;
import kr.co.raltalin.verticalapp.jomyungseop.network.data.YouTubeSearchResponse;
import kr.co.raltalin.verticalapp.jomyungseop.util.Trace;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click handler for the search row and, through YouTubeFragmentListener, as the
 * selection callback handed to its own list adapter.
 */
public class CommonFragment extends Fragment implements View.OnClickListener, YouTubeFragmentListener {
    /**
     * Set only in the player's success callback, so it stays null until initialization succeeds.
     */
    private YouTubePlayer mYouTubePlayer;
    /**
     * Holds the URL to load in web mode, or the search keyword sent to the search endpoint in list
     * mode.
     */
    private String mParameter;
    /**
     * Any value equal to "webview" (case ignored) selects web mode; any other value selects list
     * mode.
     */
    private String mType;
    /**
     * Keeps "main" when the no-argument constructor is used; isMainHeader reads it.
     */
    private String mHeaderType = "main";
    MainFragmentListener mMainFragmentListener;

    private CustomWebView mWebView;

    private RecyclerView mRecyclerView;
    private YouTubeRecyclerViewAdapter mYouTubeRecyclerViewAdapter;
    /**
     * Its items list is the same instance the adapter renders, so searches mutate it in place
     * rather than replacing it.
     */
    private YouTubeSearchResponse mYouTubeSearchResponse;
    private RelativeLayout mRlAdmob;
    private AdView mAdView;
    private RelativeLayout mRlSearch;
    private TextView mTvSearch;

    public CommonFragment() {
        // Required empty public constructor
    }

    /**
     * The four-argument form is the one that sets mType and the host listener, which onCreateView
     * and initLayout read right away.
     */
    public CommonFragment(MainFragmentListener mainFragmentListener, String parameter, String type, String headerType) {
        mMainFragmentListener = mainFragmentListener;
        mParameter = parameter;
        mType = type;
        mHeaderType = headerType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = null;

        // The layout must match the mode because initLayout looks up view ids that exist in only
        // one of the two layouts.
        if (mType.equalsIgnoreCase("webview")) {
            viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_common_webview, container, false);
        } else {
            viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_common_youtube, container, false);
        }

        // Must run before initLayout, since the adapter is built from
        // mYouTubeSearchResponse.items.
        initData();
        initLayout(viewGroup);

        return viewGroup;
    }

    private void initData() {
        mYouTubeSearchResponse = new YouTubeSearchResponse();
        mYouTubeSearchResponse.items = new ArrayList<>();
    }


    private void initLayout(ViewGroup viewGroup) {
        if (mType.equalsIgnoreCase("webview")) {
            mRlAdmob = viewGroup.findViewById(R.id.FRAGMENT_RL_ADMOB);
            mWebView = viewGroup.findViewById(R.id.FRAGMENT_WB);
            // Routes the web view's orientation, window and activity requests to the hosting
            // activity; startActivityForResult is left empty here.
            mWebView.setCustomWebViewListener(new CustomWebViewListener() {
                @Override
                public int getRequestedOrientation() {
                    return getActivity().getRequestedOrientation();
                }

                @Override
                public Window getWindow() {
                    return getActivity().getWindow();
                }

                @Override
                public Activity getActivityFromParent() {
                    return getActivity();
                }

                @Override
                public void setRequestedOrientation(int requestedOrientation) {
                    getActivity().setRequestedOrientation(requestedOrientation);
                }

                @Override
                public void startActivityForResult(Intent intent, int requestCode) {

                }
            });
            mWebView.loadUrl(mParameter);
        } else {
            mYouTubeRecyclerViewAdapter = new YouTubeRecyclerViewAdapter(getActivity(), mYouTubeSearchResponse.items, this);
            mRecyclerView = viewGroup.findViewById(R.id.FRAGMENT_YOUTUBE_RV_LIST);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mYouTubeRecyclerViewAdapter);


            // The player fragment is attached as a child of this fragment into the player
            // container before it is initialized.
            YouTubePlayerFragmentX youTubePlayerFragmentX = YouTubePlayerFragmentX.newInstance();

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.FRAGMENT_YOUTUBE_YP_PLAYER, youTubePlayerFragmentX).commit();

            // The API key comes from the host's remote config; initialization reports back through
            // one of the two callbacks below.
            youTubePlayerFragmentX.initialize(mMainFragmentListener.getRemoteConfigConstructUI().google.googleApiKey, new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                    mYouTubePlayer = youTubePlayer;
                    mYouTubePlayer.setShowFullscreenButton(true);
                    // Turning fullscreen on or off from the player's button is passed straight
                    // back to setFullscreen with the same flag.
                    mYouTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                        @Override
                        public void onFullscreen(boolean b) {
                            mYouTubePlayer.setFullscreen(b);
                        }
                    });

                    // The first search runs only after the player exists, so selectItem can load
                    // the first result's video.
                    searchYouTube("relevance");
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                    // On failure no search runs, so the list stays empty and only a toast is
                    // shown.
                    mMainFragmentListener.showToast(getString(R.string.youtube_not_initailized));
                }
            });

            mRlSearch = viewGroup.findViewById(R.id.FRAGMENT_YOUTUBE_RV_SEARCH);
            mRlSearch.setOnClickListener(this);
            mTvSearch = viewGroup.findViewById(R.id.FRAGMENT_YOUTUBE_TV_SEARCH);
            mRlAdmob = viewGroup.findViewById(R.id.FRAGMENT_YOUTUBE_RL_ADMOB);
        }

        // Both modes reach this point, and each branch has already set mRlAdmob from its own
        // layout.
        String advertisementId = mMainFragmentListener.getRemoteConfigConstructUI().admob.bannerId;
        mAdView = new AdView(getActivity());
        mAdView.setAdSize(mMainFragmentListener.getAdSize());
        mAdView.setAdUnitId(advertisementId);
        mRlAdmob.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The ad container starts hidden and is shown only when onAdLoaded fires; if loading fails
        // it stays hidden.
        mRlAdmob.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mRlAdmob.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.FRAGMENT_YOUTUBE_RV_SEARCH) {
            mMainFragmentListener.showSearchDialog();
        }
    }

    /**
     * Handles back navigation: web mode steps back through page history while there is any and
     * exits after that, and list mode always exits.
     */
    public void canGoBack() {
        if (mType.equalsIgnoreCase("webview")) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                mMainFragmentListener.exitApplication();
            }
        } else {
            mMainFragmentListener.exitApplication();
        }
    }

    /**
     * True when the header type equals "main", case ignored, as it does by default.
     */
    public boolean isMainHeader() {
        if (mHeaderType.equalsIgnoreCase("main")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reloads the starting URL in web mode; it does nothing in list mode.
     */
    public void initUrl() {
        if (mType.equalsIgnoreCase("webview")) {
            mWebView.initUrl(mParameter);
        }
    }


    /**
     * Takes a sort order such as "relevance", "date", "viewCount" or "rating", shows its label in
     * the search row, and fetches results for mParameter in that order. Only list mode has
     * mTvSearch and the adapter, so this is for that mode.
     */
    public void searchYouTube(String search) {
        Trace.d(">>> searchYouTube()_search = " + getStringByYouTubeSearType(search));
        mTvSearch.setText(getStringByYouTubeSearType(search));
        // The progress bar is hidden again on both a response and a failure.
        mMainFragmentListener.setProgressbar(true);

        APIInterface apiInterface = APIClient.getGoogleClient(getActivity()).create(APIInterface.class);

        // The result count is parsed from a remote config string, so a non-numeric value throws
        // NumberFormatException before any request is sent.
        apiInterface.searchYouTube(mParameter, Integer.parseInt(mMainFragmentListener.getRemoteConfigConstructUI().google.searchCount), search, mMainFragmentListener.getRemoteConfigConstructUI().google.googleApiKey).enqueue(new Callback<YouTubeSearchResponse>() {
            @Override
            public void onResponse(Call<YouTubeSearchResponse> call, Response<YouTubeSearchResponse> response) {
                mMainFragmentListener.setProgressbar(false);

                // A non-successful HTTP response leaves the current list and selection unchanged.
                if (response.isSuccessful()) {
                    YouTubeSearchResponse youTubeSearchResponse = response.body();
                    // Clearing and refilling the shared list keeps the adapter bound to the same
                    // instance.
                    mYouTubeSearchResponse.items.clear();
                    mYouTubeSearchResponse.items.addAll(youTubeSearchResponse.items);
                    // An empty result only redraws the now-empty list; otherwise item 0 is marked
                    // current, the list is scrolled to the top and its video starts.
                    if (mYouTubeSearchResponse.items.isEmpty()) {
                        mYouTubeRecyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        selectItem(0, true);
                    }
                }

            }

            @Override
            public void onFailure(Call<YouTubeSearchResponse> call, Throwable t) {
                mMainFragmentListener.setProgressbar(false);
            }
        });
    }

    /**
     * Maps a sort order key to its display label, ignoring case, so "VIEWCOUNT" gets the
     * view-count label. Any unknown key falls back to the relevance label.
     */
    private String getStringByYouTubeSearType(String search) {
        if (search.equalsIgnoreCase("relevance")) {
            return getString(R.string.str_youtube_search_relevance);
        } else if (search.equalsIgnoreCase("date")) {
            return getString(R.string.str_youtube_search_date);
        } else if (search.equalsIgnoreCase("viewCount")) {
            return getString(R.string.str_youtube_search_view_count);
        } else if (search.equalsIgnoreCase("rating")) {
            return getString(R.string.str_youtube_search_rating);
        } else {
            return getString(R.string.str_youtube_search_relevance);
        }
    }

    @Override
    public void selectItem(int index, boolean isScroll) {
        // Clearing every flag first leaves exactly one item marked current after the next step.
        for (int i = 0; i < mYouTubeSearchResponse.items.size(); i++) {
            mYouTubeSearchResponse.items.get(i).isCurrent = false;
        }

        mYouTubeSearchResponse.items.get(index).isCurrent = true;
        mYouTubeRecyclerViewAdapter.notifyDataSetChanged();


        // With isScroll set, the list scrolls to position 0 whatever index was chosen.
        if (isScroll) {
            mRecyclerView.smoothScrollToPosition(0);
        }

        // Exceptions from the player, such as a null or released player, are logged and ignored,
        // so the list selection still updates.
        try {
            mYouTubePlayer.loadVideo(mYouTubeSearchResponse.items.get(index).id.videoId);
        } catch (Exception e) {
            Trace.d(">>> selectItem()_youTubePlayer has been released = " + e.getMessage());
        }

    }
}
