/*
 * Builds XML requests for the signing server, DES-encrypts and Base64-encodes them with transform,
 * posts them through ApiService, and turns each reply back into a response bean for a callback.
 * The network call runs on the RxJava io scheduler, and results arrive on the Android main thread.
 * A reply goes the reverse path: Base64 decode, DES decrypt, then XmlParseUtils. Transport errors
 * and decode or parse exceptions reach the callback as a bean with status "-1" and the exception
 * message. Login, confirm and resetPassword store the user name in preferences, and queryByEmpNo
 * reads it back.
 */
package com.raldeza.android.handwriting.request;

import android.content.Context;

import com.raldeza.android.handwriting.bean.ConfirmResponseData;
import com.raldeza.android.handwriting.bean.LoginResponseData;
import com.raldeza.android.handwriting.bean.QueryResponseData;
import com.raldeza.android.handwriting.bean.UploadResponseData;
import com.raldeza.android.handwriting.util.Base64;
import com.raldeza.android.handwriting.util.DesCryptUtils;
import com.raldeza.android.handwriting.util.PreferenceUtil;
import com.raldeza.android.handwriting.util.XmlParseUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;

import javax.crypto.Cipher;

public class RequestManager {

    // DES key shared with the server for request and response payloads
    private static final String DES_KEY = "YOUR_KEY";

    /**
     * Sends the user name last saved by login, confirm or resetPassword as emp_no and passes the
     * parsed reply to queryResult. The request is asynchronous, so this method returns before any
     * result exists.
     */
    public static void queryByEmpNo(final Context context, final IRequestCallBack callBack){
        PreferenceUtil preferenceUtil = new PreferenceUtil(context);
        String userName = preferenceUtil.getString("user_name");
        // The name is escaped so that characters like & or < stay text inside emp_no instead of
        // becoming markup.
        String pullXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><emp_no>"+escapeXml(userName)+"</emp_no></data>";
        // transform runs here on the calling thread. subscribeOn moves only the HTTP call to an io
        // thread, and observeOn brings the reply back to the main thread so callbacks may touch
        // views.
        ApiHelper.getInstance(context).getApiService().queryByEmpNo(transform(pullXml)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                 try {
                    // This reverses transform: the reply body is Base64 text whose decoded bytes
                    // are DES-decrypted back into XML, then read as a String with the platform
                    // default charset.
                    byte[] target = DesCryptUtils.crypt(Base64.decode(s),Cipher.DECRYPT_MODE,DES_KEY);
                    String xml = new String(target);
                    if(callBack != null) {
                        // The parser reads these bytes as UTF-8, and a RuntimeException thrown by
                        // the parser lands in the catch below.
                        callBack.queryResult(XmlParseUtils.parseQueryXml(new ByteArrayInputStream(xml.getBytes())));
                    }
                }catch (Exception e){
                     e.printStackTrace();
                     // Decrypt and parse failures are reported the same way as network errors:
                     // status "-1" plus the exception text, which may be null.
                     if(callBack != null){
                         QueryResponseData responseData = new QueryResponseData();
                         responseData.setStatus("-1");
                         responseData.setMessage(e.getMessage());
                         callBack.queryResult(responseData);
                     }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) {
                // Transport failures, such as an I/O error or an HTTP error status surfaced by
                // Retrofit, arrive here instead of in the success consumer.
                if(callBack != null){
                    QueryResponseData responseData = new QueryResponseData();
                    responseData.setStatus("-1");
                    responseData.setMessage(throwable.getMessage());
                    callBack.queryResult(responseData);
                }
            }
        });
    }


    /**
     * base64Image and face64Image are inserted without escaping. Base64 text uses no characters
     * that XML treats as markup.
     */
    public static void uploadImgByEmpNo(Context context,String emp_no, String base64Image, String face64Image,final IUploadCallBack callback) {
        // channel_code is fixed to android for every upload.
        String pullXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><emp_no>"
                +escapeXml(emp_no)+"</emp_no><channel_code>android</channel_code><img_base64>"
                +base64Image+"</img_base64><face_base64>"+face64Image+"</face_base64></data>";
        // The whole XML, including both images, is encrypted and encoded on the calling thread
        // before the request is scheduled, so large images take time on the caller.
        ApiHelper.getInstance(context).getApiService().uploadImgByEmpNo(transform(pullXml)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                try {
                    byte[] target = DesCryptUtils.crypt(Base64.decode(s),Cipher.DECRYPT_MODE,DES_KEY);
                    String xml = new String(target);
                    if(callback != null) {
                        // parseUploadXml keeps only message, status and repeat_status from the
                        // reply.
                        callback.uploadCallBack(XmlParseUtils.parseUploadXml(new ByteArrayInputStream(xml.getBytes())));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if(callback != null){
                        UploadResponseData responseData = new UploadResponseData();
                        responseData.setStatus("-1");
                        responseData.setMessage(e.getMessage());
                        callback.uploadCallBack(responseData);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) {
                if(callback != null){
                    UploadResponseData responseData = new UploadResponseData();
                    responseData.setStatus("-1");
                    responseData.setMessage(throwable.getMessage());
                    callback.uploadCallBack(responseData);
                }
            }
        });
    }


    /**
     * Both user name and password are escaped into the XML. On a decoded reply the callback runs
     * first and the user name is saved afterwards, whatever status the server returned.
     */
    public static void login(final Context context, final String userName, String password, final ILoginCallBack callBack) {
        String pullXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><user_name>"
                +escapeXml(userName)+"</user_name><user_password>"
                +escapeXml(password)+"</user_password></data>";
        ApiHelper.getInstance(context).getApiService().login(transform(pullXml)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                try {
                    byte[] target = DesCryptUtils.crypt(Base64.decode(s),Cipher.DECRYPT_MODE,DES_KEY);
                    String xml = new String(target);
                    if(callBack != null) {
                        callBack.callBack(XmlParseUtils.parseLoginXml(new ByteArrayInputStream(xml.getBytes())));
                        // Saving sits inside the callBack != null branch, so a login without a
                        // callback does not record the user for queryByEmpNo.
                        PreferenceUtil preferenceUtil = new PreferenceUtil(context);
                        preferenceUtil.saveString("user_name",userName);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Decrypt or parse failures become a LoginResponseData with status "-1".
                    LoginResponseData responseData = new LoginResponseData();
                    responseData.setStatus("-1");
                    responseData.setMessage(e.getMessage());
                    callBack.callBack(responseData);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) {
                if(callBack != null){
                    LoginResponseData responseData = new LoginResponseData();
                    responseData.setStatus("-1");
                    responseData.setMessage(throwable.getMessage());
                    callBack.callBack(responseData);
                }
            }
        });
    }

    /**
     * Uses the same user_name and user_password layout as login but posts to the modifyPasswd
     * endpoint and reads the reply with the two-field confirm parser.
     */
    public static void confirm(final Context context, final String userName, String password, final IConfirmCallBack callBack) {
        String pullXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><user_name>"
                +escapeXml(userName)+"</user_name><user_password>"
                +escapeXml(password)+"</user_password></data>";
        ApiHelper.getInstance(context).getApiService().modifyPassword(transform(pullXml)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                try {
                    byte[] target = DesCryptUtils.crypt(Base64.decode(s),Cipher.DECRYPT_MODE,DES_KEY);
                    String xml = new String(target);
                    if(callBack != null) {
                        callBack.callBack(XmlParseUtils.parseConfrimXml(new ByteArrayInputStream(xml.getBytes())));
                        PreferenceUtil preferenceUtil = new PreferenceUtil(context);
                        // As in login, the name is stored only after the callback has returned.
                        preferenceUtil.saveString("user_name",userName);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ConfirmResponseData data = new ConfirmResponseData();
                    data.setStatus("-1");
                    data.setMessage(e.getMessage());
                    callBack.callBack(data);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) {
                if(callBack != null){
                    ConfirmResponseData responseData = new ConfirmResponseData();
                    responseData.setStatus("-1");
                    responseData.setMessage(throwable.getMessage());
                    callBack.callBack(responseData);
                }
            }
        });
    }

    /**
     * The password goes in an init_password element rather than user_password. The reply shares
     * the confirm bean and parser with confirm.
     */
    public static void resetPassword(final Context context, final String userName, String password, final IConfirmCallBack callBack) {
        String pullXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><user_name>"
                +escapeXml(userName)+"</user_name><init_password>"
                +escapeXml(password)+"</init_password></data>";
        ApiHelper.getInstance(context).getApiService().resetPassword(transform(pullXml)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String s) throws Exception {
                try {
                    byte[] target = DesCryptUtils.crypt(Base64.decode(s),Cipher.DECRYPT_MODE,DES_KEY);
                    String xml = new String(target);
                    if(callBack != null) {
                        callBack.callBack(XmlParseUtils.parseConfrimXml(new ByteArrayInputStream(xml.getBytes())));
                        PreferenceUtil preferenceUtil = new PreferenceUtil(context);
                        preferenceUtil.saveString("user_name",userName);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ConfirmResponseData data = new ConfirmResponseData();
                    data.setStatus("-1");
                    data.setMessage(e.getMessage());
                    callBack.callBack(data);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) {
                if(callBack != null){
                    ConfirmResponseData responseData = new ConfirmResponseData();
                    responseData.setStatus("-1");
                    responseData.setMessage(throwable.getMessage());
                    callBack.callBack(responseData);
                }
            }
        });
    }


    /**
     * Every ApiService payload comes from here: the request XML is encrypted with DES_KEY and the
     * ciphertext is Base64-encoded so it can travel as the data form field.
     */
    public static String transform(String pullXml) {
        String base64Sign = "";
        try {
            byte[] target = DesCryptUtils.crypt(pullXml.getBytes(),Cipher.ENCRYPT_MODE,DES_KEY);
            base64Sign = new String(Base64.encode(target));
        } catch (Exception e) {
            // The exception is printed rather than thrown, so callers always get a String back and
            // still send the request.
            e.printStackTrace();
        }
        return base64Sign;
    }

    // Escapes user-supplied values before they are placed into the request XML
    private static String escapeXml(String value) {
        // A null value passes through, and the string concatenation in the callers then writes it
        // as the text null.
        if (value == null) {
            return null;
        }
        // & is replaced first so the ampersands added by later replacements are not escaped again;
        // for example a<b becomes a&lt;b, not a&amp;lt;b.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
