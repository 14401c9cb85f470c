/*
 * Adds an 85-pixel gap to the right of each RecyclerView item except the last, so items are spaced
 * apart with no trailing space after the final one.
 */
package kr.co.raltalin.verticalapp.jomyungseop.main;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

/**
 * RecyclerView ItemDecoration 상속받는 아이템 데코레이션 클래스
 */

public class RecyclerviewHorizontalDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(parent.getChildAdapterPosition(view)  != Objects.requireNonNull(parent.getAdapter()).getItemCount() - 1){
            outRect.right = 85;
        }
    }
}
