/*
 * Runs the app's main screen. initData reads the remote and common UI configs from preferences,
 * then initLayout builds the screen from them: a tabbed ViewPager of CommonFragment pages, a
 * right-hand drawer with push, contact and terms entries, and a notice or event popup shown on
 * launch. The shared SectionPageAdapter is the hub: page changes, tab reselects, the back key and
 * the YouTube search dialog all reach a fragment through adapter.getItem. Fragments call back
 * through the listener methods to show toasts, time a progress overlay through ActionHandler, open
 * links, or ask to exit with a two-press back confirmation.
 */
package kr.co.raltalin.verticalapp.jomyungseop.main.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belnovex.android.BelnoVexManager;
import com.belnovex.android.NetworkUtility;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.raltalin.verticalapp.jomyungseop.R;
import kr.co.raltalin.verticalapp.jomyungseop.common.Constants;
import kr.co.raltalin.verticalapp.jomyungseop.common.VerticalAppPrefrence;
import kr.co.raltalin.verticalapp.jomyungseop.common.view.CustomViewPager;
import kr.co.raltalin.verticalapp.jomyungseop.main.RecyclerviewHorizontalDecoration;
import kr.co.raltalin.verticalapp.jomyungseop.main.RecyclerviewVerticalDecoration;
import kr.co.raltalin.verticalapp.jomyungseop.main.adapter.RecommendRecyclerViewAdapter;
import kr.co.raltalin.verticalapp.jomyungseop.main.adapter.SNSRecyclerViewAdapter;
import kr.co.raltalin.verticalapp.jomyungseop.main.adapter.SectionPageAdapter;
import kr.co.raltalin.verticalapp.jomyungseop.main.fragment.CommonFragment;
import kr.co.raltalin.verticalapp.jomyungseop.main.listener.MainFragmentListener;
import kr.co.raltalin.verticalapp.jomyungseop.main.listener.MainPopupListener;
import kr.co.raltalin.verticalapp.jomyungseop.main.listener.ProgressbarListener;
import kr.co.raltalin.verticalapp.jomyungseop.network.data.CommonConfigConstructUI;
import kr.co.raltalin.verticalapp.jomyungseop.network.data.RemoteConfigConstructUI;
import kr.co.raltalin.verticalapp.jomyungseop.setting.activity.SettingWebViewActivity;
import kr.co.raltalin.verticalapp.jomyungseop.util.FunctionUtil;
import kr.co.raltalin.verticalapp.jomyungseop.util.Trace;

import org.json.JSONObject;

/**
 * Acts as the host for every CommonFragment and for the SNS adapter. Fragments talk to it only
 * through the MainFragmentListener and MainPopupListener methods, while the view click handling is
 * centralised in onClick.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, MainFragmentListener, MainPopupListener, Animation.AnimationListener {

    /**
     * Holds only the most recent listener passed to showProgressbar. A second call before the
     * first timer fires overwrites it, so the earlier listener is never told to complete.
     */
    private ProgressbarListener mProgressbarListener;
    /**
     * Tab types from the remote config are compared case-insensitively against
     * FRAGMENT_TYPE_WEBVIEW. Any other type, not only "youtube", builds a YouTube page.
     */
    public static final String FRAGMENT_TYPE_YOUTUBE = "youtube";
    public static final String FRAGMENT_TYPE_WEBVIEW = "webview";
    public static final String FRAGMENT_HEARDER_TYPE_MAIN = "main";
    public static final String FRAGMENT_HEARDER_TYPE_SUB = "sub";
    /**
     * The Message.what value that showProgressbar posts with a delay and that actionHandleMessage
     * treats as the end of the timed progress overlay.
     */
    public static final int MODE_PROGRESSBAR = 1002;

    /**
     * Search order keys returned by getYouTubeSearType and handed to the YouTube fragment's
     * searchYouTube.
     */
    public static final String YOUTUBE_SEARCH_TYPE_RELEVANCE = "relevance";
    public static final String YOUTUBE_SEARCH_TYPE_DATE = "date";
    public static final String YOUTUBE_SEARCH_TYPE_VIEW_COUNT = "viewCount";
    public static final String YOUTUBE_SEARCH_TYPE_RATING = "rating";

    private DrawerLayout         mDlMain;
    private View                       mVRightDrawer;
    private RelativeLayout             mRlHeader;
    private RelativeLayout             mRlPush;
    private RelativeLayout             mRlContact;
    private RelativeLayout             mRlContract;
    private RelativeLayout             mRlYoutubeTerm;
    private RelativeLayout             mRlGoogleTerm;
    private RelativeLayout             mRlVersion;
    private RelativeLayout             mRlEmpty;
    private RelativeLayout             mRlSubHeader;
    private RelativeLayout             mRlMainHeader;
    private RelativeLayout             mRlPopup;
    private RelativeLayout             mRlPushOnOff;
    private ImageView mIvPushOff;
    private ImageView mIvPushOn;
    private RecyclerView               mRecyclerView;
    private RecommendRecyclerViewAdapter mRecommendRecyclerViewAdapter;
    private RecyclerView               mSNSRecyclerView;
    private SNSRecyclerViewAdapter       mSNSRecyclerViewAdapter;
    private ActionHandler                mActionHandler;
    private CustomViewPager mViewPager;
    private RelativeLayout mRlProgressbar;

    private RemoteConfigConstructUI remoteConfigConstructUI;
    private CommonConfigConstructUI commonConfigConstructUI;

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first
     * exitApplication call always lands in the toast branch, because the current time is far
     * beyond 0 + 2000.
     */
    private long backKeyPressedTime = 0;
    /**
     * Built during field initialisation with the support FragmentManager. The pager, the tab
     * listener, the back key, the search dialog and the header click all look up fragments by
     * position through this one adapter.
     */
    SectionPageAdapter adapter = new SectionPageAdapter(getSupportFragmentManager());
    private RelativeLayout mRlNotice;
    private RelativeLayout mRlEvent;
    private View mVEvent;
    private TextView mTvNoticeBottomClose;
    private TextView mTvNoticeBottomCheck;
    private TextView mTvEventBottomClose;
    private TextView mTvEventBottomCheck;
    private TextView mTvNotice;
    private ImageView mIvEvent;

    /**
     * Index of the last tab whose type is not "webview". If every tab is a webview it stays 0, and
     * the search dialog then targets tab 0.
     */
    private int mYouTubePageNumber = 0;
    /**
     * Starts at 0 to match the pager's initial page, so the first switch away from page 0 resets
     * page 0's URL.
     */
    private int mLastPageNumber = 0;
    /**
     * Checkbox states for "don't show today" in the notice and event popups. They live only in
     * memory until the matching close button writes them to preferences.
     */
    private boolean mIsCheckNotShowingNotice = false;
    private boolean mIsCheckNotShowingEvent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system recreates the activity with saved state, it is finished and the whole
        // application is restarted through FunctionUtil, instead of restoring the old fragment
        // state.
        if (savedInstanceState != null) {
            finish();
            FunctionUtil.restartApplication(getApplicationContext());
        }
        setContentView(R.layout.activity_main);
        // initData must run first, because initLayout and setupViewPager read
        // remoteConfigConstructUI and commonConfigConstructUI, which would still be null
        // otherwise.
        initData();
        initLayout();
    }

    /**
     * onResume, onDestroy and onConfigurationChanged only delegate to the superclass; no state is
     * saved or released in them.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * @brief 초기 데이터를 설정한다.
     **/
    private void initData() {
        //핸들러 초기화
        mActionHandler = new ActionHandler(this);
        // Both configs come from preferences stored earlier, not from the network at this point.
        remoteConfigConstructUI = VerticalAppPrefrence.getContructUI(this);
        commonConfigConstructUI = VerticalAppPrefrence.getCommonContructUI(this);
    }

    @Override
    public RemoteConfigConstructUI getRemoteConfigConstructUI() {
        return remoteConfigConstructUI;
    }

    @Override
    public void showToast(String message) {
        // Uses the application context so the toast does not depend on this activity's window.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * @return void
     * @brief 화면의 레이아웃을 구성한다.
     **/
    @SuppressLint({"WrongConstant", "InlinedApi"})
    private void initLayout() {
        mDlMain = findViewById(R.id.MAIN_DL);
        mVRightDrawer = findViewById(R.id.MAIN_LL_RIGHT_DRAWER);
        mRlHeader = findViewById(R.id.MAIN_RL_HEADER);
        mRlPush = findViewById(R.id.MAIN_RL_PUSH);
        mRlContact = findViewById(R.id.MAIN_RL_CONTACT);
        mRlContract = findViewById(R.id.MAIN_RL_TERMS);
        mRlYoutubeTerm = findViewById(R.id.MAIN_RL_YOUTUBE_TERMS);
        mRlGoogleTerm = findViewById(R.id.MAIN_RL_GOOGLE_TERMS);
        mRlVersion = findViewById(R.id.MAIN_RL_VERSION);
        mRlEmpty = findViewById(R.id.MAIN_RL_EMPTY);

        mRlHeader.setOnClickListener(this);
        mRlPush.setOnClickListener(this);
        mRlContact.setOnClickListener(this);
        mRlContract.setOnClickListener(this);
        mRlYoutubeTerm.setOnClickListener(this);
        mRlGoogleTerm.setOnClickListener(this);
        mRlVersion.setOnClickListener(this);
        mRlEmpty.setOnClickListener(this);
        mRlSubHeader = findViewById(R.id.MAIN_RL_SUB_TITLE);
        mRlMainHeader = findViewById(R.id.MAIN_RL_MAIN_TITLE);
        mRlSubHeader.setOnClickListener(this);
        mRlMainHeader.setOnClickListener(this);
        ImageView ivSubTitle = findViewById(R.id.MAIN_IV_SUB_TITLE);
        ImageView ivMainTitle = findViewById(R.id.MAIN_IV_MAIN_TITLE);
        ImageView ivMainIcon = findViewById(R.id.MAIN_IV_MAIN_ICON);
        // The same background image fills both the main and the sub header, so switching headers
        // in onPageSelected does not change the backdrop. Only the app icon is circle-cropped.
        Glide.with(ivSubTitle).load(remoteConfigConstructUI.appInformation.backgroundLink).into(ivSubTitle);
        Glide.with(ivMainTitle).load(remoteConfigConstructUI.appInformation.backgroundLink).into(ivMainTitle);
        Glide.with(ivMainIcon).load(remoteConfigConstructUI.appInformation.iconLink).apply(new RequestOptions().circleCrop()).into(ivMainIcon);

        /**
         * PUSH ON/OFF 버튼
         */
        mRlPushOnOff = findViewById(R.id.MAIN_RK_PUSH_AUTO_ONOFF_HORIZONTAL);
        mIvPushOff = findViewById(R.id.MAIN_IV_PUSH_AUTO_ONOFF_LEFT);
        mIvPushOn = findViewById(R.id.MAIN_IV_PUSH_AUTO_ONOFF_RIGHT);
        // Sets the drawer toggle from the saved push preference: on shows the right knob on the on
        // background, off shows the left knob on the off background. onClick flips the same three
        // views.
        if (VerticalAppPrefrence.getPushOnOff(this)) {
            mRlPushOnOff.setBackgroundResource(R.drawable.toggle_on_bg);
            mIvPushOn.setVisibility(View.VISIBLE);
            mIvPushOff.setVisibility(View.GONE);
        } else {
            mRlPushOnOff.setBackgroundResource(R.drawable.toggle_off_bg);
            mIvPushOn.setVisibility(View.GONE);
            mIvPushOff.setVisibility(View.VISIBLE);
        }

        /**
         * Version 정보
         */
        TextView tvVersion = findViewById(R.id.MAIN_TV_VERSION);
        tvVersion.setText(FunctionUtil.getVersionInfo(this));

        /**
         * RecyclerView 구성(권장 프로그램)
         */
        mRecommendRecyclerViewAdapter = new RecommendRecyclerViewAdapter(this, remoteConfigConstructUI.recommendList);
        mRecyclerView = findViewById(R.id.MAIN_RV_RECOMMEND);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRecommendRecyclerViewAdapter);
        RecyclerviewVerticalDecoration rvd = new RecyclerviewVerticalDecoration();
        mRecyclerView.addItemDecoration(rvd);

        /**
         * RecyclerView 구성(SNS 프로그램)
         */
        mSNSRecyclerViewAdapter = new SNSRecyclerViewAdapter(this, remoteConfigConstructUI.snsList, this);
        mSNSRecyclerView = findViewById(R.id.MAIN_RV_SNS);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSNSRecyclerView.setLayoutManager(linearLayoutManager);
        mSNSRecyclerView.setAdapter(mSNSRecyclerViewAdapter);
        RecyclerviewHorizontalDecoration rvh = new RecyclerviewHorizontalDecoration();
        mSNSRecyclerView.addItemDecoration(rvh);

        /**
         * POPUP WEBVIEW
         */
        mRlPopup = findViewById(R.id.MAIN_RL_POPUP_WEBVIEW);
        ImageView ivExit = findViewById(R.id.MAIN_IV_POPUP_EXIT);
        WebView popupWebView = findViewById(R.id.MAIN_WV_POPUP);
        // A plain WebViewClient keeps link navigation inside the popup WebView instead of handing
        // it to an external browser.
        popupWebView.setWebViewClient(new WebViewClient());
        ivExit.setOnClickListener(this);

        /**
         * 메뉴 열기
         */
        ImageView ivMenuMain = findViewById(R.id.MAIN_IV_MAIN_TITLE_MENU);
        ImageView ivMenuSub = findViewById(R.id.MAIN_IV_SUB_TITLE_MENU);
        ivMenuMain.setOnClickListener(this);
        ivMenuSub.setOnClickListener(this);

        TextView mainTitle = findViewById(R.id.MAIN_TV_MAIN_TITLE);
        TextView subTitle = findViewById(R.id.MAIN_TV_SUB_TITLE);
        // Both headers show the same configured title; only their visibility differs per page.
        mainTitle.setText(remoteConfigConstructUI.appInformation.appTitle);
        subTitle.setText(remoteConfigConstructUI.appInformation.appTitle);

        /**
         * TabLayout 구성
         */
        mViewPager = findViewById(R.id.container);
        // The adapter must be filled before setupWithViewPager, because the tabs are created from
        // the adapter's page count and titles.
        setupViewPager(mViewPager);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Trace.d(">>> MainActivity_onTabSelected = " + tabLayout.getSelectedTabPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Trace.d(">>> MainActivity_onTabReselected = " + tab.getPosition());
                // Tapping the already selected tab makes that page reload its starting URL through
                // initUrl.
                adapter.getItem(tab.getPosition()).initUrl();
            }
        });

        /**
         * Progressbar
         */
        mRlProgressbar = findViewById(R.id.MAIN_RL_PROGRESSBAR);

        /**
         * Notice
         */
        mRlNotice = findViewById(R.id.MAIN_RL_NOTICE);
        mRlEvent = findViewById(R.id.MAIN_RL_EVENT);
        mVEvent = findViewById(R.id.MAIN_V_EVENT);
        mTvNoticeBottomClose = findViewById(R.id.NOTICE_TV_BOTTOM_CLOSE);
        mTvNoticeBottomCheck = findViewById(R.id.NOTICE_TV_BOTTOM_CHECK);
        mTvNotice = findViewById(R.id.NOTICE_TV_MESSAGE);
        mTvEventBottomClose = findViewById(R.id.EVENT_TV_BOTTOM_CLOSE);
        mTvEventBottomCheck = findViewById(R.id.EVENT_TV_BOTTOM_CHECK);
        mIvEvent = findViewById(R.id.EVENT_IV_IMAGE);

        mVEvent.setOnClickListener(this);
        mTvNoticeBottomClose.setOnClickListener(this);
        mTvNoticeBottomCheck.setOnClickListener(this);
        mTvEventBottomClose.setOnClickListener(this);
        mTvEventBottomCheck.setOnClickListener(this);
        mIvEvent.setOnClickListener(this);

        // Today's date formatted as yyyy/MM/dd is compared with the date saved when a popup was
        // dismissed with its checkbox on. Suppression therefore lasts only while the saved string
        // equals today's string and ends when the day changes.
        long now = System.currentTimeMillis();
        Date mDate = new Date(now);
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM/dd");
        Trace.d(">>> MainActivity_initLayout_notShowingEvent = " + VerticalAppPrefrence.getNotShowingEvent(this));
        Trace.d(">>> MainActivity_initLayout_currentDate = " + VerticalAppPrefrence.getCurrentDate(this));
        Trace.d(">>> MainActivity_initLayout_commonConfigConstructUI = " + commonConfigConstructUI);

        // At most one popup opens at launch, and the notice takes priority. The notice is skipped
        // when it was suppressed today or isNoticeShow is not "Y" (case-insensitive). Only then is
        // the event checked by the same rule. When the notice does show, the event test runs again
        // when the notice is closed.
        if ((VerticalAppPrefrence.getNotShowingNotice(this) && VerticalAppPrefrence.getNoticeCurrentDate(this).equalsIgnoreCase(simpleDate.format(mDate))) || !commonConfigConstructUI.common.isNoticeShow.equalsIgnoreCase("Y")) {
            if ((VerticalAppPrefrence.getNotShowingEvent(this) && VerticalAppPrefrence.getCurrentDate(this).equalsIgnoreCase(simpleDate.format(mDate))) || !commonConfigConstructUI.common.isEventShow.equalsIgnoreCase("Y")) {

            } else {
                setEventPopup(true);
            }
        } else {
            setNoticePopup(true);
        }
    }

    /**
     * 공지 팝업
     * @param isShow
     */
    private void setNoticePopup(boolean isShow) {
        if (isShow) {
            // The notice text depends on FunctionUtil.isKorean; every other language gets
            // noticeTextEn.
            if (FunctionUtil.isKorean()) {
                mTvNotice.setText(commonConfigConstructUI.common.noticeText);
            } else {
                mTvNotice.setText(commonConfigConstructUI.common.noticeTextEn);
            }
            // mVEvent is toggled together with both the notice and the event layout, so it is
            // hidden whenever either popup is hidden.
            mVEvent.setVisibility(View.VISIBLE);
            mRlNotice.setVisibility(View.VISIBLE);
        } else {
            mVEvent.setVisibility(View.GONE);
            mRlNotice.setVisibility(View.GONE);
        }
    }

    /**
     * 이벤트 팝업
     * @param isShow
     */
    private void setEventPopup(boolean isShow) {
        if (isShow) {
            // The event image is loaded from the config URL each time the popup is shown.
            Glide.with(mIvEvent).load(commonConfigConstructUI.common.imageUrl).into(mIvEvent);
            mVEvent.setVisibility(View.VISIBLE);
            mRlEvent.setVisibility(View.VISIBLE);
        } else {
            mVEvent.setVisibility(View.GONE);
            mRlEvent.setVisibility(View.GONE);
        }
    }

    /**
     * Turns each configured tab into one CommonFragment, in config order. For example, tabs typed
     * webview, youtube, webview give pages 0 to 2 with mYouTubePageNumber = 1. If several tabs are
     * not webviews, the last one wins. Titles use title for Korean and titleEn otherwise.
     */
    public void setupViewPager(ViewPager viewPager) {
        for (int i = 0; i < remoteConfigConstructUI.tabList.size(); i++) {
            if (remoteConfigConstructUI.tabList.get(i).type.equalsIgnoreCase(FRAGMENT_TYPE_WEBVIEW)) {
                adapter.addFragment(new CommonFragment(this, remoteConfigConstructUI.tabList.get(i).linkUrl, FRAGMENT_TYPE_WEBVIEW, remoteConfigConstructUI.tabList.get(i).headerType), FunctionUtil.isKorean() ? remoteConfigConstructUI.tabList.get(i).title : remoteConfigConstructUI.tabList.get(i).titleEn);

            } else {
                mYouTubePageNumber = i;
                adapter.addFragment(new CommonFragment(this, remoteConfigConstructUI.tabList.get(i).linkUrl, FRAGMENT_TYPE_YOUTUBE, remoteConfigConstructUI.tabList.get(i).headerType), FunctionUtil.isKorean() ? remoteConfigConstructUI.tabList.get(i).title : remoteConfigConstructUI.tabList.get(i).titleEn);
            }
        }
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Each page decides which header is visible, through its isMainHeader.
                if (adapter.getItem(i).isMainHeader()) {
                    mRlMainHeader.setVisibility(View.VISIBLE);
                    mRlSubHeader.setVisibility(View.GONE);
                } else {
                    mRlMainHeader.setVisibility(View.GONE);
                    mRlSubHeader.setVisibility(View.VISIBLE);
                }

                // 페이지 변경 시 이전 페이지를 초기 URL로 되돌림
                if (mLastPageNumber != i) {
                    adapter.getItem(mLastPageNumber).initUrl();
                    mLastPageNumber = i;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and forwarded to the current page's canGoBack, so it never
        // reaches the superclass and never finishes the activity directly. Exiting happens only
        // through exitApplication.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_BACK)) {
            adapter.getItem(mViewPager.getCurrentItem()).canGoBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showProgressbar(int time, ProgressbarListener progressbarListener) {
        // The time is in seconds: time = 3 posts MODE_PROGRESSBAR after 3000 ms. Overlapping calls
        // queue separate messages, and the first one to arrive hides the overlay.
        mProgressbarListener = progressbarListener;
        setProgressbar(true);
        mActionHandler.sendEmptyMessageDelayed(MODE_PROGRESSBAR, (time*1000));
    }

    @Override
    public void setProgressbar(boolean isShow) {
        // Posted to the UI thread so callers on other threads can show or hide the overlay without
        // touching views off the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    mRlProgressbar.setVisibility(View.VISIBLE);
                } else {
                    mRlProgressbar.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void exitApplication() {
        // Two calls within 2000 ms finish the activity. For example, a first press at T shows the
        // toast and records T; a press at T+1500 is at most T+2000 and finishes; a press at T+2500
        // shows the toast again and records the new time.
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            showToast(getString(R.string.exit_message));
        } else if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
            finish();
        }
    }

    @Override
    public void showSearchDialog() {
        // The item order only affects display. The choice is mapped back through its label text in
        // getYouTubeSearType, not through its index.
        CharSequence[] items = {
                getString(R.string.str_youtube_search_relevance),
                getString(R.string.str_youtube_search_date),
                getString(R.string.str_youtube_search_view_count),
                getString(R.string.str_youtube_search_rating)
        };
        new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                .setTitle(getString(R.string.youtube_search_comment))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen label becomes a search key and is sent to the page at
                        // mYouTubePageNumber.
                        adapter.getItem(mYouTubePageNumber).searchYouTube(getYouTubeSearType((String) items[which]));
                    }
                })
                .setCancelable(true)
                .show();
    }

    @Override
    public AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The ad width is the screen width in dp, truncated. For example, 1080 px at density 2.625
        // gives 411.4, which becomes 411.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Matches the label case-insensitively against the four string resources. Any text that
     * matches none falls back to relevance.
     */
    private String getYouTubeSearType(String type) {
        if (type.equalsIgnoreCase(getString(R.string.str_youtube_search_relevance))) {
            return YOUTUBE_SEARCH_TYPE_RELEVANCE;
        } else if (type.equalsIgnoreCase(getString(R.string.str_youtube_search_date))) {
            return YOUTUBE_SEARCH_TYPE_DATE;
        } else if (type.equalsIgnoreCase(getString(R.string.str_youtube_search_view_count))) {
            return YOUTUBE_SEARCH_TYPE_VIEW_COUNT;
        } else if (type.equalsIgnoreCase(getString(R.string.str_youtube_search_rating))) {
            return YOUTUBE_SEARCH_TYPE_RATING;
        }
        return YOUTUBE_SEARCH_TYPE_RELEVANCE;
    }

    /**
     * Push 수신처리 함수
     */
    private void setPushEnable(boolean isPush) {
        // The result only goes to the log. The preference and the toggle UI are changed by the
        // caller whether or not this request succeeds.
        BelnoVexManager.getInstance(getApplicationContext()).setPushEnable(isPush, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject json) {
                Trace.d(">>> MainActivity_onComplete = " + code);
                Trace.d(">>> MainActivity_onComplete_message = " + message);
            }

            @Override
            public void onError(String code, String message) {
                Trace.d(">>> MainActivity_onError = " + code);
                Trace.d(">>> MainActivity_onError_message = " + message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.MAIN_RL_MAIN_TITLE:
            case R.id.MAIN_RL_SUB_TITLE:
                // Every page is checked, and each main-header match calls setCurrentItem, so the
                // last page with a main header ends up selected.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).isMainHeader()) {
                        mViewPager.setCurrentItem(i);
                    }
                }
                break;

            case R.id.MAIN_IV_POPUP_EXIT:
                mRlPopup.setVisibility(View.GONE);
                break;

            case R.id.MAIN_IV_MAIN_TITLE_MENU:
            case R.id.MAIN_IV_SUB_TITLE_MENU:
                mDlMain.openDrawer(mVRightDrawer);
                break;

            case R.id.MAIN_RL_PUSH:
                // The preference is flipped first, then the push request is sent, then the toggle
                // views and the toast follow the new value.
                if (VerticalAppPrefrence.getPushOnOff(this)) {
                    VerticalAppPrefrence.setPushOnOff(this, false);
                    setPushEnable(false);
                    mRlPushOnOff.setBackgroundResource(R.drawable.toggle_off_bg);
                    mIvPushOn.setVisibility(View.GONE);
                    mIvPushOff.setVisibility(View.VISIBLE);
                    showToast(getString(R.string.push_off_message));
                } else {
                    VerticalAppPrefrence.setPushOnOff(this, true);
                    setPushEnable(true);
                    mRlPushOnOff.setBackgroundResource(R.drawable.toggle_on_bg);
                    mIvPushOn.setVisibility(View.VISIBLE);
                    mIvPushOff.setVisibility(View.GONE);
                    showToast(getString(R.string.push_on_message));
                }
                break;

            case R.id.MAIN_RL_CONTACT:
                // Contact opens inside the app, in SettingWebViewActivity with the URL as an
                // extra. The terms entries below open outside it through ACTION_VIEW.
                Intent intent = new Intent();
                intent.setClass(this, SettingWebViewActivity.class);
                intent.putExtra(Constants.INTENT_KEY_SETTING_CONTACT, remoteConfigConstructUI.sbsTerm.contact);
                startActivity(intent);
                mDlMain.closeDrawers();
                break;

            case R.id.MAIN_RL_TERMS:
                // The config string is parsed as is, and the view intent lets the system choose
                // the app that handles it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(remoteConfigConstructUI.sbsTerm.term)));
                mDlMain.closeDrawers();
                break;

            case R.id.MAIN_RL_YOUTUBE_TERMS:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(remoteConfigConstructUI.sbsTerm.youtubeTerm)));
                mDlMain.closeDrawers();
                break;

            case R.id.MAIN_RL_GOOGLE_TERMS:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(remoteConfigConstructUI.sbsTerm.googleTerm)));
                mDlMain.closeDrawers();
                break;

            case R.id.NOTICE_TV_BOTTOM_CLOSE:
                long now = System.currentTimeMillis();
                Date mDate = new Date(now);
                SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM/dd");
                // Only a checked box saves today's date with the flag. An unchecked close clears
                // the flag and leaves the saved date untouched.
                if (mIsCheckNotShowingNotice) {
                    VerticalAppPrefrence.setNoticeCurrentDate(this, simpleDate.format(mDate));
                    VerticalAppPrefrence.setNotShowingNotice(this, true);
                } else {
                    VerticalAppPrefrence.setNotShowingNotice(this, false);
                }
                setNoticePopup(false);

                // Same event rule as at launch, applied once the notice is gone, so the event can
                // follow the notice in one session.
                if ((VerticalAppPrefrence.getNotShowingEvent(this) && VerticalAppPrefrence.getCurrentDate(this).equalsIgnoreCase(simpleDate.format(mDate))) || !commonConfigConstructUI.common.isEventShow.equalsIgnoreCase("Y")) {

                } else {
                    setEventPopup(true);
                }
                break;

            case R.id.NOTICE_TV_BOTTOM_CHECK:
                // The selected state both flips the in-memory flag and drives the checkbox
                // appearance.
                if (mIsCheckNotShowingNotice) {
                    mIsCheckNotShowingNotice = false;
                    mTvNoticeBottomCheck.setSelected(false);
                } else {
                    mIsCheckNotShowingNotice = true;
                    mTvNoticeBottomCheck.setSelected(true);
                }
                break;

            case R.id.EVENT_IV_IMAGE:
                // If isSBSAppLink is "Y" and the package named by the constant is installed, that
                // app is launched. In every other case the event's linkUrl opens through
                // ACTION_VIEW.
                if (commonConfigConstructUI.common.isSBSAppLink.equalsIgnoreCase("Y")) {
                    if (FunctionUtil.isInstalledApplication(this, Constants.SBS_APP_PACKAGE_NAME)) {
                        startActivity(getPackageManager().getLaunchIntentForPackage(Constants.SBS_APP_PACKAGE_NAME));
                    } else {
                        Intent eventIntent = new Intent(Intent.ACTION_VIEW);
                        eventIntent.setData(Uri.parse(commonConfigConstructUI.common.linkUrl));
                        startActivity(eventIntent);
                    }
                } else {
                    Intent eventIntent = new Intent(Intent.ACTION_VIEW);
                    eventIntent.setData(Uri.parse(commonConfigConstructUI.common.linkUrl));
                    startActivity(eventIntent);
                }
                break;

            case R.id.EVENT_TV_BOTTOM_CHECK:
                if (mIsCheckNotShowingEvent) {
                    mIsCheckNotShowingEvent = false;
                    mTvEventBottomCheck.setSelected(false);
                } else {
                    mIsCheckNotShowingEvent = true;
                    mTvEventBottomCheck.setSelected(true);
                }
                break;
            case R.id.EVENT_TV_BOTTOM_CLOSE:
                long eventNow = System.currentTimeMillis();
                Date eventDate = new Date(eventNow);
                // Mirrors the notice close: a checked box saves today's date under the event key
                // and sets the flag, and an unchecked box only clears the flag.
                if (mIsCheckNotShowingEvent) {
                    VerticalAppPrefrence.setCurrentDate(this, (new SimpleDateFormat("yyyy/MM/dd")).format(eventDate));
                    VerticalAppPrefrence.setNotShowingEvent(this, true);
                } else {
                    VerticalAppPrefrence.setNotShowingEvent(this, false);
                }
                setEventPopup(false);
                break;
        }
    }

    @Override
    public void showPopup(String url) {
        // Opens the URL outside the app and closes the drawer; the in-layout popup WebView is not
        // used for this.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        mDlMain.closeDrawers();
    }

    /**
     * Class : ActionHandler
     * 핸들러
     */
    private static class ActionHandler extends Handler {
        private WeakReference<MainActivity> mWeakReference;

        private ActionHandler(MainActivity activity) {
            mWeakReference = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity instance = mWeakReference.get();
            if (instance != null) {
                instance.actionHandleMessage(msg);
            }
        }
    }

    /**
     * 핸들러 기능
     * @param msg
     */
    private void actionHandleMessage(Message msg) {
        // Every message is logged by its what value; MODE_PROGRESSBAR also hides the overlay and
        // calls the listener's onComplete.
        if (getApplicationContext() == null) {
            return;
        }

        Trace.d(">>> onHandleMessage()_msg = " + msg.what);
        if (msg.what == MODE_PROGRESSBAR) {
            // Hides the overlay before notifying, so the listener runs with the overlay already
            // gone; the null check covers a message with no listener stored.
            setProgressbar(false);
            if (mProgressbarListener != null) mProgressbarListener.onComplete();
        }
    }

    /**
     * The three animation callbacks are empty and exist only to satisfy
     * Animation.AnimationListener.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
