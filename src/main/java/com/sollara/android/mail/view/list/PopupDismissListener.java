package com.sollara.android.mail.view.list;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

/**
 * 메뉴 팝업이 닫혔을 때 동작을 정의하는 Class
 * */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    private MailListActivity mailListActivity;
    PopupDismissListener(MailListActivity mailListActivity) {
        this.mailListActivity = mailListActivity;
    }

    @Override
    public void onDismiss() {
        // 100ms 후에 팝업 표시 상태를 해제
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                // isMenuPopupShown stays true for 100 ms after dismissal, so checks in that window
                // still see the popup shown.
                mailListActivity.isMenuPopupShown = false;
            }
        }, 100);
    }
}
