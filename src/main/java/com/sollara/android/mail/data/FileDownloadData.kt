/*
 * Holds one downloadable file's id, name, size and download URL, defaulting to empty values.
 */
package com.sollara.android.mail.data

import kotlin.jvm.JvmField

data class FileDownloadData (
    val fileId: String? = "",
    @JvmField val fileName: String? = "",
    @JvmField val fileSize: Long = 0L,
    @JvmField val downloadUrl: String? = ""
)
