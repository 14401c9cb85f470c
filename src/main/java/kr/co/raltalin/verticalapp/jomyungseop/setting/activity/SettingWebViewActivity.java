/*
 * Screen showing one web page, whose URL arrives in the INTENT_KEY_SETTING_CONTACT extra, in a
 * CustomWebView under a back button and an AdMob banner. onCreate calls initData before initLayout
 * because loading the page needs the URL read first. When recreated from saved state, it finishes
 * and restarts the whole application instead of restoring. The listener given to the web view
 * forwards orientation and window access to this activity.
 */
package kr.co.raltalin.verticalapp.jomyungseop.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import kr.co.raltalin.verticalapp.jomyungseop.R;
import kr.co.raltalin.verticalapp.jomyungseop.common.Constants;
import kr.co.raltalin.verticalapp.jomyungseop.common.listener.CustomWebViewListener;
import kr.co.raltalin.verticalapp.jomyungseop.common.view.CustomWebView;
import kr.co.raltalin.verticalapp.jomyungseop.util.FunctionUtil;

public class SettingWebViewActivity extends AppCompatActivity implements View.OnClickListener {

    private String mContactUrl;

    private ImageView mIvBack;
    private CustomWebView mWebView;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the system rebuilt this activity after it was destroyed. The app
        // is restarted, yet onCreate goes on below and still sets the layout.
        if (savedInstanceState != null) {
            finish();
            FunctionUtil.restartApplication(getApplicationContext());
        }

        setContentView(R.layout.activity_setting_webview);
        initData();
        initLayout();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    private void initData() {
        // Null when the extra is absent; the value is passed straight to loadUrl.
        mContactUrl = getIntent().getStringExtra(Constants.INTENT_KEY_SETTING_CONTACT);
    }

    private void initLayout() {
        mIvBack = findViewById(R.id.SETTING_IV_TITLE_BACK);
        mIvBack.setOnClickListener(this);

        mAdView = findViewById(R.id.SETTING_ADMOB);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A default ad request is built and loaded each time the layout is initialised.
        mAdView.loadAd(adRequest);

        mWebView = findViewById(R.id.SETTING_WB);
        mWebView.setCustomWebViewListener(new CustomWebViewListener() {
            @Override
            public int getRequestedOrientation() {
                return SettingWebViewActivity.this.getRequestedOrientation();
            }

            @Override
            public Window getWindow() {
                return SettingWebViewActivity.this.getWindow();
            }

            @Override
            public Activity getActivityFromParent() {
                return SettingWebViewActivity.this;
            }

            // Left empty, so any request from the web view to start an activity for a result does
            // nothing on this screen.
            @Override
            public void startActivityForResult(Intent intent, int requestCode) {

            }

            @Override
            public void setRequestedOrientation(int requestedOrientation) {
                SettingWebViewActivity.this.setRequestedOrientation(requestedOrientation);
            }
        });
        mWebView.loadUrl(mContactUrl);
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view registered with this listener.
        if (v.getId() == R.id.SETTING_IV_TITLE_BACK) {
            finish();
        }
    }
}
