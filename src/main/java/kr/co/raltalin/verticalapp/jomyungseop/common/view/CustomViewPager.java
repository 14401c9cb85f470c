/*
 * A ViewPager that adds only the code and XML-inflation constructors, so it behaves exactly like
 * the plain ViewPager.
 */
package kr.co.raltalin.verticalapp.jomyungseop.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 메인 화면 탭 페이지용 ViewPager
 */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
