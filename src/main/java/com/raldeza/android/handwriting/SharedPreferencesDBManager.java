/*
 * Stores a single string under the key "ip" in a private SharedPreferences file. writeData saves
 * it, and readData returns the saved value or a built-in default URL when nothing has been saved
 * yet.
 */
package com.raldeza.android.handwriting;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesDBManager {


    /* 存储储存的Key文件内容*/
    private static final String PRIVATE_FILE_KEY = "com.raldeza.signiobnumber.PREFRENCE_FILE_KEY";

    private SharedPreferences mSharedPreferences;

    //保存上下文
    private Context mContext;

    /**
     * SharedPreferencesDBManager构造函数
     */
    public SharedPreferencesDBManager(Context context) {
        this.mContext = context;
        // The file is opened once per instance, and both methods share that handle.
        mSharedPreferences = mContext.getSharedPreferences(PRIVATE_FILE_KEY, Context.MODE_PRIVATE);
    }

    /**
     * 将ip地址持久化到xml文件
     */
    public void writeData(String ip) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("ip", ip);
        // commit writes to storage on the calling thread and blocks until the write finishes; its
        // boolean result is ignored.
        editor.commit();
    }

    /**
     * 从xml文件中读取ip地址
     */
    public String readData() {
        // The default value is returned only when the "ip" key is absent. A saved empty string is
        // returned as it is.
        return mSharedPreferences.getString("ip", "http://203.0.113.10:8080/signapp/upload/uploadHandwriting.action");
    }
}
