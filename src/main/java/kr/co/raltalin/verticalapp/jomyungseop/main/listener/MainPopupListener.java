/*
 * Single callback for asking the implementer to show a message popup.
 */
package kr.co.raltalin.verticalapp.jomyungseop.main.listener;

public interface MainPopupListener {
    public void showPopup(String message);
}
