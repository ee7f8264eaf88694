/*
 * Carries one employee's query answer: number, name, two Base64 image strings and repeat_status,
 * plus the status and message every answer has. All fields start null and have plain getters and
 * setters, with the underscored names kept as they stand.
 */
package com.raldeza.android.handwriting.bean;

public class QueryResponseData {

    private String emp_no;

    private String emp_name;

    /**
     * In the tests this holds the text Base64.encodeBitmapToString produced at upload, the form
     * BitmapUtils.stringToBitmap turns back into a bitmap.
     */
    private String img_base64;

    private String face_base64;

    private String repeat_status;

    private String status;

    private String message;

    public String getEmp_no() {
        return emp_no;
    }

    public void setEmp_no(String emp_no) {
        this.emp_no = emp_no;
    }

    public String getEmp_name() {
        return emp_name;
    }

    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }

    public String getImg_base64() {
        return img_base64;
    }

    public void setImg_base64(String img_base64) {
        this.img_base64 = img_base64;
    }

    public String getFace_base64() {
        return face_base64;
    }

    public void setFace_base64(String face_base64) {
        this.face_base64 = face_base64;
    }

    public String getRepeat_status() {
        return repeat_status;
    }

    public void setRepeat_status(String repeat_status) {
        this.repeat_status = repeat_status;
    }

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
}
