/*
 * Shows the intro screen: a fade-in animation runs, then runtime permissions are requested on
 * Android 6.0 and later, then an app-open ad is offered while a two-second load timer runs. Three
 * flags shared by the ad callback and the timer decide when MainActivity opens: right after the
 * timer if no ad was shown, otherwise after both the timer and the ad's dismissal, whichever comes
 * last. Denying a permission closes the screen without going on, and an exception while getting or
 * showing the ad skips straight to MainActivity.
 */
package kr.co.raltalin.verticalapp.jomyungseop.main.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belnovex.android.BelnoVexManager;
import com.belnovex.android.NetworkUtility;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.List;

import kr.co.raltalin.verticalapp.jomyungseop.Application;
import kr.co.raltalin.verticalapp.jomyungseop.R;
import kr.co.raltalin.verticalapp.jomyungseop.common.AppOpenAdManager;
import kr.co.raltalin.verticalapp.jomyungseop.util.FunctionUtil;
import kr.co.raltalin.verticalapp.jomyungseop.util.Trace;

import org.json.JSONObject;

/**
 * 인트로 액티비티
 */
public class IntroActivity extends AppCompatActivity implements Animation.AnimationListener, View.OnClickListener {
    private Toast mToast;
    private RelativeLayout mRlIntro;

    private boolean isAdShown = false; // 광고가 보여졌는지 체크용
    private boolean isAdDismissed = false; // 광고가 제거되었는지 체크용
    private boolean isLoadCompleted = false; // 앱에 필요한 L/O 끝났는지 체크용

    /**
     * Obtained from the Application object in appOpenAd and null until then.
     */
    AppOpenAdManager appOpenAdManager;
    private CountDownTimer mLoadTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null state means the system is recreating this screen, so it is closed and the
        // whole app restarted instead of resuming mid-intro; the rest of onCreate still runs after
        // finish().
        if(savedInstanceState != null){
            finish();
            FunctionUtil.restartApplication(getApplicationContext());
        }
        setContentView(R.layout.activity_intro);
        setDevice();
        initLayout();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from opening MainActivity after this screen is gone.
        if (mLoadTimer != null) mLoadTimer.cancel();
    }

    /**
     * belnovex  디바이스 정보 전달
     */
    private void setDevice(){
        BelnoVexManager.getInstance(getApplicationContext()).setDevice(new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject hashMapJson) {
                Trace.d(">>> IntroActivity_onComplete_code = " + code);
                Trace.d(">>> IntroActivity_onComplete_message = " + message);
            }

            @Override
            public void onError(String code, String message) {
                Trace.d(">>> IntroActivity_onError_code = " + code);
                Trace.d(">>> IntroActivity_onError_message = " + message);
            }
        });

    }

    /**
     * 레이아웃 초기화
     */
    private void initLayout(){
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeInAnimation.setAnimationListener(this);
        mRlIntro = findViewById(R.id.INTRO_RL_BACKGROUND);
        mRlIntro.startAnimation(fadeInAnimation);
    }

    /**
     * 인트로 animation 끝났을때 리스너.
     * @param animation 인트로 animation
     */
    @Override
    public void onAnimationEnd(Animation animation) {

        // Runtime permission prompts exist from API 23; older versions grant them at install, so
        // the ad step follows directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tedPermission();
        }
        else {
            appOpenAd();
        }

    }

    /**
     * 사용자에게 권한 묻기
     */
    public void tedPermission() {
        PermissionListener permissionListener = new PermissionListener()
        {
            @Override
            public void onPermissionGranted() {
                appOpenAd();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions)
            {
                // Any denied permission ends the intro without opening MainActivity.
                finish();
            }
        };

        TedPermission.with(this).setPermissionListener(permissionListener)
                .setRationaleMessage(getResources().getString(R.string.str_ted_permission_2))
                .setDeniedMessage(getResources().getString(R.string.str_ted_permission_1))
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                .check();
    }

    public void showToast(String strText) {
        mToast = Toast.makeText(getApplicationContext(), strText, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * 앱 오픈 광고 매니저 호출하는 함수
     */
    private void appOpenAd(){
        Trace.d(">>> appOpenAd()");
        try
        {
            appOpenAdManager = ((Application) getApplication()).getAppOpenAdManager();

            // The callback only flips the shared flags; whichever of dismissal or timer finishes
            // second calls startMainActivity.
            appOpenAdManager.showAdIfAvailable(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        isAdShown = true;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        isAdDismissed = true;
                        if (isLoadCompleted) {
                            startMainActivity();
                        }else{
                            Trace.d(">>> Waiting resources to be loaded...");
                        }
                    }
                });

            // The timer starts right after the ad request, so the two-second wait and the ad run
            // at the same time.
            loadResources();
        }
        catch (Exception e)
        {
            // If getting the manager or requesting the ad throws, the timer is never started and
            // MainActivity opens at once.
            Trace.d(">>> showAdIfAvailable_error = " + e);
            startMainActivity();
        }
    }

    /**
     * 리소스 체크하기
     */
    private void loadResources(){
        // onFinish fires once after 2000 ms; the 1000 ms ticks do nothing.
        mLoadTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                isLoadCompleted = true;
                // At timer end: no ad shown means open now; ad shown and already dismissed means
                // open now; ad still on screen means wait, and the dismissal callback then opens
                // MainActivity because isLoadCompleted is now true.
                if(isAdShown) {
                    if(isAdDismissed) {
                        startMainActivity();
                    }
                    else {
                        Trace.d(">>> Waiting for ad to be dismissed...");
                    }
                }
                else {
                    startMainActivity();
                }
            }
        }.start();
    }

    /**
     * MainActivity 실행하는 함수
     */
    public void startMainActivity() {
        // Waits 300 ms, posting to the looper of the thread that calls this method, before
        // switching screens.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent();
                intent.setClass(IntroActivity.this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and
                // removes anything above it rather than stacking a new copy; finish() then drops
                // the intro from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        }, 300);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v) {
    }
}
