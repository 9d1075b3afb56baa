/*
 * Mutable, Serializable record of a file to upload, holding its source uri, name, size, rtcode and
 * file info.
 */
package com.sollara.android.mail.data

import java.io.Serializable
import kotlin.jvm.JvmField

data class FileUploadData (
    @JvmField var uri: String? = "",
    @JvmField var fileName: String? = "",
    @JvmField var fileSize: Long = 0L,
    @JvmField var rtcode: String? = "",
    @JvmField var fileInfo: String? = ""
): Serializable
