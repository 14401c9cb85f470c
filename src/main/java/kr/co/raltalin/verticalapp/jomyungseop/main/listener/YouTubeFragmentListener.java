/*
 * Selection callback that CommonFragment implements and hands to its list adapter.
 */
package kr.co.raltalin.verticalapp.jomyungseop.main.listener;

public interface YouTubeFragmentListener {
    public void selectItem(int index, boolean isScroll);
}
