/*
 * Receives callbacks from the WeChat open SDK. onCreate builds an IWXAPI, registers the app id and
 * passes the launching intent to handleIntent, which calls back onReq or onResp on this activity;
 * onNewIntent sends later intents through the same api. A successful mini-program launch response
 * sends a broadcast with the action string, and every response ends by finishing the activity.
 */
package com.sf.bjgzplugin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sf.bjgzplugin.util.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static String TAG = "MicroMsg.WXEntryActivity";
    private IWXAPI api;
    /**
     * Broadcast action sent after a successful mini-program launch; receivers must register for
     * this exact string.
     */
    public static final String action="wx.callback.action";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.i("*******" + TAG + "*******", "WXEntryActivity onCreate()");

        Logger.i("***********WX_APP_ID*********", "YOUR_WX_APP_ID");
        // The same id string is used to create the api and to register the app.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent; the api field was set in
        // onCreate, which runs first.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

        Logger.i("*******" + TAG + "***openId****", req.openId);
        int type = req.getType();
        if (type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            // For a show-message request, the message's media object is cast to the app-extend
            // type to read its extInfo string.
            String extInfo = ((WXAppExtendObject) ((ShowMessageFromWX.Req) req).message.mediaObject).extInfo;



        }
    }

    @Override
    public void onResp(BaseResp resp) {

        Logger.i("*******" + TAG + "*******", "onResp() " + resp.errCode);

        // Only errCode picks the branch; the response type is checked just inside the success
        // case.
        switch (resp.errCode) {


            case BaseResp.ErrCode.ERR_OK:
                Logger.i("*******" + TAG + "*******", "onResp() errCode" + resp.errCode);
                Logger.i("*******" + TAG + "*******", "onResp() errStr" + resp.errStr);
                int respType = resp.getType();
                Logger.i("*******" + TAG + "****getType()***", String.valueOf(respType));

                // The cast to WXLaunchMiniProgram.Resp happens only after the type matches the
                // mini-program launch command.
                if(respType==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    String extMsg = ((WXLaunchMiniProgram.Resp)resp).extMsg;
                    Logger.i("*******" + TAG + "*******", extMsg);
                    Intent intent=new Intent(action);
                    sendBroadcast(intent);
                    finish();
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Logger.i("*******" + TAG + "*******", "onResp() errCode" + resp.errCode);

                break;
            case BaseResp.ErrCode.ERR_COMM:
                Logger.i("*******" + TAG + "*******", "onResp() errCode" + resp.errCode);

                break;
            default:


                break;
        }
        // Runs for every response code, so the activity closes after each callback.
        finish();
    }
}
