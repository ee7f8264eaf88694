/*
 * Carries an upload answer: status, message and the employee's repeat_status after the upload, all
 * null until set.
 */
package com.raldeza.android.handwriting.bean;

public class UploadResponseData {

    private String status;

    private String message;

    private String repeat_status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRepeat_status() {
        return repeat_status;
    }

    public void setRepeat_status(String repeat_status) {
        this.repeat_status = repeat_status;
    }
}
