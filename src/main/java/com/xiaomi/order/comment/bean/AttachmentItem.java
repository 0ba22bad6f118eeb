/*
 * Serializable record of one image attached to a comment: its key, file path, remote URL and
 * progress flags.
 */
package com.xiaomi.order.comment.bean;

import java.io.Serializable;

public class AttachmentItem implements Serializable {
    public String fileKey;
    public int duration;
    public String filePath;
    public String attachmentUrl;
    int currentRetryTime = 0;
    /**
     * Set by the compression task on the worker thread; comment submission is refused until this
     * is true for every attachment.
     */
    public boolean isCompressFinish = false;
    private volatile boolean isForceStop = false;
    public boolean isUploadSuccess;

    public AttachmentItem(String fileKey, String filePath,
                          String attachmentUrl) {
        this.fileKey = fileKey;
        this.filePath = filePath;
        this.attachmentUrl = attachmentUrl;
        this.isUploadSuccess = false;
    }


}
