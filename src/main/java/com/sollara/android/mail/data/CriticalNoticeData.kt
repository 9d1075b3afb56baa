/*
 * Holds one critical notice as a process-wide singleton whose fields anyone can read but only
 * setData can write.
 */
package com.sollara.android.mail.data

object CriticalNoticeData {

    // 중요 공지 데이터
    var noticeSeq : String = ""
        private set
    var title : String = ""
        private set
    var content : String = ""
        private set
    var createDate : String = ""
        private set

    /**
     * data setter
     */
    fun setData (
        noticeSeq: String,
        title: String,
        content: String,
        createDate: String
    ){
        // Each call overwrites all four fields of the previous notice together; nothing is merged
        // or checked, so empty strings are stored as given.
        this.noticeSeq  = noticeSeq
        this.title      = title
        this.content    = content
        this.createDate = createDate
    }
}
