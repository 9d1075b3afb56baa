package com.sollara.android.mail.view;

import android.view.View;

/**
 * RecyclerView의 아이템 클릭을 전달하는 인터페이스
 */
public interface IOnRecyclerViewItemClickListener {
    /**
     * v is the clicked view and position is the row it belongs to.
     */
    void onItemClick(View v, int position);
}
