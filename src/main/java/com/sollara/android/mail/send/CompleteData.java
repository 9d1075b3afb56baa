/*
 * Plain serializable holder for one upload result: a result code, the returned file info and the
 * local file path, read and written only through its accessors.
 */
package com.sollara.android.mail.send;

import java.io.Serializable;

public class CompleteData implements Serializable {
    private String rtcode;
    private String fileInfo;
    private String filePath;

    public String getFileInfo() {
        return fileInfo;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getRtcode() {
        return rtcode;
    }

    public void setFileInfo(String fileInfo) {
        this.fileInfo = fileInfo;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setRtcode(String rtnCode) {
        this.rtcode = rtnCode;
    }
}
