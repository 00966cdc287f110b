/*
 * Keeps a check flag and a payment type and data in two private SharedPreferences files. Each
 * getter first checks whether the backing XML file exists on disk and returns false or "" without
 * reading preferences when it does not. Writes use commit, so they reach storage before the method
 * returns. The methods share no instance state.
 */
package com.sf.bjgzplugin.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class OperationFile {
    /**
     * File holding only the isCheck flag.
     */
    private static final String PREFS_NAME = "bjgzplugin_setting";
    /**
     * File holding the type and data strings.
     */
    private static final String PREFS_NAME_PLUGIN = "plugin_setting";

    /**
     * 保存勾选状态的数据
     * @param context
     */
    public void saveInfo(Context context){

        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Always stores true; clearing the flag goes through removeInfo.
        editor.putBoolean("isCheck", true);
        // commit writes synchronously on the calling thread before the success message is logged.
        editor.commit();
        Logger.i("***********************", "保存信息成功");

    }

    /**
     * 保存支付类型与支付信息的参数
     * @param context
     * @param type
     * @param data
     */
    public void saveParam(Context context,String type,String data){

        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME_PLUGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Passing null for type or data removes that key instead of storing it.
        editor.putString("type", type);
        editor.putString("data", data);
        editor.commit();
        Logger.i("***********************", "保存参数信息成功");

    }

    /**
     * 获取勾选状态的数据
     * @return
     */
    public boolean getInfo(Context context){

        SharedPreferences sharedPreferences = null;
        boolean isCheck = false;
        // If the file is absent, for example before any saveInfo, isCheck stays false.
        boolean isFileExist = fileIsExists(context, PREFS_NAME);
        if(isFileExist) {
            sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            isCheck = sharedPreferences.getBoolean("isCheck", false);
            Logger.i("***********isCheck************", String.valueOf(isCheck));
        }
        return isCheck;
    }

    /**
     * 获取支付参数类型
     * @return
     */
    public String getParamForType(Context context){

        SharedPreferences sharedPreferences = null;
        String type = "";
        // Returns "" when the file is absent or the type key was never written.
        boolean isFileExist = fileIsExists(context, PREFS_NAME_PLUGIN);
        if(isFileExist) {
            sharedPreferences = context.getSharedPreferences(PREFS_NAME_PLUGIN, Context.MODE_PRIVATE);
            type = sharedPreferences.getString("type","");
            Logger.i("**********getParamForType*type************", type);
        }
        return type;
    }

    /**
     * 获取支付参数
     * @return
     */
    public String getParamForData(Context context){

        SharedPreferences sharedPreferences = null;
        String data = "";
        // Same existence check as getParamForType but for the data key; "" when absent.
        boolean isFileExist = fileIsExists(context, PREFS_NAME_PLUGIN);
        if(isFileExist) {
            sharedPreferences = context.getSharedPreferences(PREFS_NAME_PLUGIN, Context.MODE_PRIVATE);
            data = sharedPreferences.getString("data","");
            Logger.i("**********getParamForType*data************", data);
        }
        return data;
    }

    /**
     * 清空用户保存的支付参数信息
     * @param context
     */
    public void removeParam(Context context){
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME_PLUGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Removes only data; type stays, so getParamForType still returns the saved type
        // afterwards.
        editor.remove("data");
        Logger.i("***********data is remove ************", "deleted data！！");
        editor.commit();
    }


    /**
     * 移除勾选状态的数据
     * @param context
     */
    public void removeInfo(Context context){
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // After removal the file still exists, so getInfo falls back to its default false.
        editor.remove("isCheck");
        Logger.i("***********isCheck is remove ************", "移除数据");
        editor.commit();

    }

    /**
     * 判断文件是否存在
     * @return 文件是否存在
     */
    private boolean fileIsExists(Context context, String name) {

        // Builds the default SharedPreferences location, e.g. dataDir +
        // "/shared_prefs/plugin_setting.xml" for PREFS_NAME_PLUGIN.
        File file = new File(context.getApplicationInfo().dataDir, "shared_prefs/" + name + ".xml");
        boolean exists = file.exists();
        Logger.i("*****file*****", String.valueOf(exists));
        return exists;
    }
}
