/*
 * Checks on a background IO coroutine whether the app can still open each large file's content
 * uri, then reports the result on the main thread. Each file's access flag is set in place through
 * hasAccess. The same list is handed to the callback together with a single flag that is raised
 * for any hard failure. Files of other types are left untouched.
 */
package com.sollara.android.mail.util

import android.content.Context
import com.sollara.android.mail.data.FileData
import com.sollara.android.mail.data.type.FileType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FileObj {

    fun hasAccessFile(context: Context, fileDatas: MutableList<FileData>, close: (MutableList<FileData>, Boolean) -> Unit){

        CoroutineScope(Dispatchers.IO).launch {

            var hasAccessError = false
            fileDatas.forEach {
                when(it.fileType){
                    FileType.LARGE -> {
                        // only files without a uri, or images and videos, are checked
                        if ( it.uri == null || it.mimeType?.startsWith("image/") == true || it.mimeType?.startsWith("video/") == true) {
                            it.uri?.let { uri ->
                                try {
                                    // A null stream marks the file inaccessible without raising
                                    // the error flag, while a thrown exception or a missing uri
                                    // raises both.
                                    context.contentResolver.openInputStream(uri)?.use { stream ->

                                        it.hasAccess(true)
                                    } ?: run {
                                        it.hasAccess(false)
                                    }

                                } catch (e: Exception) {
                                    hasAccessError = true
                                    it.hasAccess(false)
                                }
                            } ?: run {
                                hasAccessError = true
                                it.hasAccess(false)
                            }
                        }
                    }
                    else -> {}
                }
            }

            // Runs the callback on the main thread only after every file has been checked.
            withContext(Dispatchers.Main){
                close(fileDatas, hasAccessError)
            }
        }
    }
}
