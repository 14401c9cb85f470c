/*
 * Keeps the tab fragments and their titles in two parallel lists. addFragment keeps them the same
 * length, so a position gives both a page and its title. getItem returns the stored instance
 * itself.
 */
package kr.co.raltalin.verticalapp.jomyungseop.main.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import kr.co.raltalin.verticalapp.jomyungseop.main.fragment.CommonFragment;

/**
 * 메인 화면 탭 페이지 어댑터
 */
public class SectionPageAdapter extends FragmentPagerAdapter {
    private final List<CommonFragment> mFragmentList = new ArrayList<>();
    private final List<String> mTitleList = new ArrayList<>();

    public SectionPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(CommonFragment fragment, String title) {
        mFragmentList.add(fragment);
        mTitleList.add(title);
    }

    @Override
    public CommonFragment getItem(int position) {
        // A position outside 0 to getCount()-1 throws IndexOutOfBoundsException.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitleList.get(position);
    }
}
