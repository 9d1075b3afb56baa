/*
 * Holds one notice's sequence id, title, creation date and critical flag.
 */
package com.sollara.android.mail.data

data class NoticeData (
    var noticeSeq: String = "",
    var title: String = "",
    var createDate: String = "",
    var isCritical: Boolean = false
)
