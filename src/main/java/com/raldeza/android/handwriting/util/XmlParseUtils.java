/*
 * Converts decrypted server reply XML into response beans with an Android pull parser. Each method
 * walks the events until END_DOCUMENT, creates its bean on START_DOCUMENT and copies the text of
 * known element names into it. Elements are matched by name alone, at any depth. Any parse error
 * is printed and rethrown as a RuntimeException, which RequestManager catches and reports as
 * status "-1".
 */
package com.raldeza.android.handwriting.util;

import android.util.Xml;

import com.raldeza.android.handwriting.bean.ConfirmResponseData;
import com.raldeza.android.handwriting.bean.LoginResponseData;
import com.raldeza.android.handwriting.bean.QueryResponseData;
import com.raldeza.android.handwriting.bean.UploadResponseData;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class XmlParseUtils {


    /**
     * Reads the seven query fields. An element that appears twice keeps the text of the last one,
     * and elements with other names are skipped.
     */
    public static QueryResponseData parseQueryXml(InputStream is){
        QueryResponseData queryResponseData = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            // The stream is read as UTF-8.
            parser.setInput(is, "utf-8");
            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    // A freshly set parser reports START_DOCUMENT first, so the bean exists before
                    // any START_TAG reaches the setters.
                    case XmlPullParser.START_DOCUMENT://文档开始
                        queryResponseData = new QueryResponseData();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("emp_no".equals(parser.getName())) {
                            // nextText returns the element's text and moves to its end tag. An
                            // element that contains child elements makes it throw, which ends the
                            // parse.
                            queryResponseData.setEmp_no(parser.nextText());
                        } else if ("emp_name".equals(parser.getName())) {
                            queryResponseData.setEmp_name(parser.nextText());
                        } else if ("img_base64".equals(parser.getName())) {
                            queryResponseData.setImg_base64(parser.nextText());
                        } else if ("repeat_status".equals(parser.getName())) {
                            queryResponseData.setRepeat_status(parser.nextText());
                        } else if ("status".equals(parser.getName())) {
                            queryResponseData.setStatus(parser.nextText());
                        } else if ("message".equals(parser.getName())) {
                            queryResponseData.setMessage(parser.nextText());
                        } else if ("face_base64".equals(parser.getName())) {
                            queryResponseData.setFace_base64(parser.nextText());
                        }
                        break;
                    default:
                        break;
                }
                // After nextText, this moves to the event following the consumed end tag.
                eventType = parser.next();
            }
        }catch (Exception e){
            e.printStackTrace();
            // Wrapping keeps checked exceptions out of the signature, and the caller's catch turns
            // the error into a status "-1" bean.
            throw new RuntimeException(e);
        }
        return queryResponseData;
    }

    /**
     * Upload replies are read for message, status and repeat_status; all other elements are
     * ignored.
     */
    public static UploadResponseData parseUploadXml(InputStream is){
        UploadResponseData uploadData = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "utf-8");
            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT://文档开始
                        uploadData = new UploadResponseData();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("message".equals(parser.getName())) {
                            uploadData.setMessage(parser.nextText());
                        } else if ("status".equals(parser.getName())) {
                            uploadData.setStatus(parser.nextText());
                        } else if ("repeat_status".equals(parser.getName())) {
                            uploadData.setRepeat_status(parser.nextText());
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return uploadData;
    }

    /**
     * Login replies are read for message and status only.
     */
    public static LoginResponseData parseLoginXml(InputStream is){
        LoginResponseData loginData = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "utf-8");
            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT://文档开始
                        loginData = new LoginResponseData();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("message".equals(parser.getName())) {
                            loginData.setMessage(parser.nextText());
                        } else if ("status".equals(parser.getName())) {
                            loginData.setStatus(parser.nextText());
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return loginData;
    }

    /**
     * Shared by confirm and resetPassword in RequestManager; it reads message and status the same
     * way as the login parser.
     */
    public static ConfirmResponseData parseConfrimXml(InputStream is){
        ConfirmResponseData confirmData = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "utf-8");
            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT://文档开始
                        confirmData = new ConfirmResponseData();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("message".equals(parser.getName())) {
                            confirmData.setMessage(parser.nextText());
                        } else if ("status".equals(parser.getName())) {
                            confirmData.setStatus(parser.nextText());
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        }catch (Exception e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return confirmData;
    }
}
