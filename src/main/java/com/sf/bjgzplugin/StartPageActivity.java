/*
 * Splash entry that stores the incoming "type" and "data" extras through OperationFile and then
 * waits one second. It then starts MainActivity, which reads those values back, when getInfo
 * returns true, or LauncherActivity otherwise, and finishes itself.
 */
package com.sf.bjgzplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sf.bjgzplugin.util.Logger;
import com.sf.bjgzplugin.util.OperationFile;

public class StartPageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String payType = intent.getStringExtra("type");
        String data = intent.getStringExtra("data");
        Logger.i("*****StartPageActivity*****payType****data******",payType+data);
        OperationFile operationFile=new OperationFile();
        // Missing extras arrive as null and are stored as they are. Whether MainActivity
        // dispatches a payment depends on them.
        operationFile.saveParam(StartPageActivity.this,payType,data);

        boolean isChecked = operationFile.getInfo(StartPageActivity.this);

        // The one-second delay runs on a plain thread so the UI thread stays free. If anything
        // throws here, the exception is only printed, and the splash stays open with no activity
        // started.
        new Thread(){
            @Override
            public void run() {
                try{
                    sleep(1000);
                    if (isChecked){
                        Intent intent = new Intent(StartPageActivity.this, MainActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(StartPageActivity.this, LauncherActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
