package com.sollara.android.mail.view.list;

import com.sollara.android.mail.data.MailItemsAction;

/**
 * 메일 목록 데이터가 Update 되었을 때 동작을 정의하는 Class
 * */
class DataChangeListener implements MailItemsAction.MailListDataChangeListener {
    MailListActivity mailListActivity;
    DataChangeListener(MailListActivity mailListActivity) {
        this.mailListActivity = mailListActivity;
    }

    @Override
    public void isChange(final int requestType) {
        int currentCount = mailListActivity.mailListView.getCount();
        // When there is no list data, the request is never reported as finished, either succeeded
        // or failed.
        if(MailListActivity.mailListData == null) {
            return;
        }

        // 표시된 메일이 6개 미만이고 더 받아올 메일이 있으면 먼저 추가로 불러온 뒤 완료 처리
        if(currentCount < 6 && MailListActivity.mailListData.getMoreMessageCount() > 0) {
            // Completion is handed to loadMoreData as a callback, so success is reported from
            // there rather than here.
            mailListActivity.loadMoreData(() -> mailListActivity.onMailDataRequestFinished(requestType, true));
        } else {
            mailListActivity.onMailDataRequestFinished(requestType, true);
        }
    }

    @Override
    public void onFail(final int requestType) {
        mailListActivity.onMailDataRequestFinished(requestType, false);
    }

    @Override
    public void updateTitle(final String unreadCnt, final boolean inited) {
        mailListActivity.updateUnseenInfo(unreadCnt, inited);
    }
}
