/*
 * Single completion callback, passed to showProgressbar together with a duration.
 */
package kr.co.raltalin.verticalapp.jomyungseop.main.listener;

public interface ProgressbarListener {
    public void onComplete();
}
