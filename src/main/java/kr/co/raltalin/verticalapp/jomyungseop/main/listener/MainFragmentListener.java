/*
 * Callbacks a fragment uses to reach its host: search dialog, exit or finish, toasts, a simple or
 * timed progress bar, remote config and banner ad size.
 */
package kr.co.raltalin.verticalapp.jomyungseop.main.listener;

import com.google.android.gms.ads.AdSize;

import kr.co.raltalin.verticalapp.jomyungseop.network.data.RemoteConfigConstructUI;

public interface MainFragmentListener {
    public void showSearchDialog();
    public void exitApplication();
    public void finish();
    public void showToast(String msg);
    public void setProgressbar(boolean isShow);
    public void showProgressbar(int duration, final ProgressbarListener progressbarListener);
    public RemoteConfigConstructUI getRemoteConfigConstructUI();
    public AdSize getAdSize();
}
