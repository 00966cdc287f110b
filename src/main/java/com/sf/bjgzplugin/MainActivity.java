/*
 * Hosts a bottom-navigation screen and, on creation, reads back a payment type and payload stored
 * by OperationFile, turns them into a JSON message and hands it to postMessage. postMessage
 * dispatches that message to the WeChat mini-program launcher, to an Alipay PayTask on a worker
 * thread, or to the UnionPay assistant. Two receivers registered in onCreate react to the
 * WXEntryActivity broadcast action by relaunching another installed app, and to system-dialog
 * dismissal by going to the home screen and ending the process. postMessage is also exposed to
 * JavaScript through @JavascriptInterface. Privacy text is read from assets and shown in a dialog
 * sized relative to the screen.
 */
package com.sf.bjgzplugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sf.bjgzplugin.databinding.ActivityMainBinding;
import com.sf.bjgzplugin.util.Logger;
import com.sf.bjgzplugin.util.MyToast;
import com.sf.bjgzplugin.util.OperationFile;
import com.sf.bjgzplugin.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Log tag used by the navigation listener and by MyHandler, which is static and cannot reach
     * instance state.
     */
    public static final String TAG="bjgx_Plugin ：：：：：：：：：：MainActivity";

    private ActivityMainBinding binding;
    private WebView mWebView;
    /**
     * Holds this instance so the anonymous Runnable and the UnionPay call can pass the Activity
     * without writing MainActivity.this.
     */
    private Activity activity = this;
    private MyHandler handler;

    private BottomNavigationView bottomNavigationView;

    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("**********MainActivity**********", "onCreate");
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        BottomNavigationView navView = findViewById(R.id.nav_view);

        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications)
                .build();
        // The controller comes from the fragment container in the layout, and the three menu IDs
        // are treated as top-level destinations, so the action bar shows no Up arrow on them.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_main);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(binding.navView, navController);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WXEntryActivity.action);
        // Not exported, so only broadcasts from this app or the system reach the receiver.
        ContextCompat.registerReceiver(this, mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter hfilter = new IntentFilter();
        hfilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        ContextCompat.registerReceiver(this, mHomeKeyBroadcastReceiver, hfilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        OperationFile operationFile=new OperationFile();

        // Reads back the values StartPageActivity stored with saveParam before starting this
        // activity.
        String payType = operationFile.getParamForType(MainActivity.this);
        String data = operationFile.getParamForData(MainActivity.this);
        Logger.i("**********payType****data******",payType+data);
        // A null type means nothing was stored, and no payment is dispatched. For example, "2"
        // with WeChat absent shows the install dialog and returns before postMessage. "3" becomes
        // union_pay, and "7" becomes other_pay, which matches no branch in postMessage.
        if (payType!=null){
            String type = "";
            Logger.i("**********payType**********", payType);
            if (payType.equals("1")) {
                pay_type="支付宝";
                type = "ali_pay";
            } else if (payType.equals("2")) {
                pay_type="微信";
                boolean isWeChatInstalled = checkApk("com.tencent.mm");
                if (!isWeChatInstalled) {
                    showNormalDialog();
                    return;
                }
                // The message starts with the Chinese label just set in pay_type, followed by the
                // pay_forward string resource.
                MyToast.toast(MainActivity.this,pay_type+getString(R.string.pay_forward),15);
                type = "wechat_pay";
            } else if (payType.equals("3")) {
                pay_type="银联";
                type = "union_pay";
            }  else {
                pay_type="其他";
                type = "other_pay";
            }

            // Builds the same {"type","data"} shape that a JavaScript caller would send, so native
            // and web launches share one parser.
            JSONObject json = new JSONObject();
            json.put("type",type);
            json.put("data",data);

            postMessage(json.toJSONString());
        }
    }

    /**
     * Returns true for the three known menu items so they show as selected, and false for any
     * other item.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()){
                case R.id.navigation_home:
                    Logger.i(TAG,"******************home");
                    return true;
                case R.id.navigation_dashboard:

                    return true;
                case R.id.navigation_notifications:

                    return true;
            }
            return false;
        }
    };

    /**
     * Keeps only a weak reference to WXEntryActivity so that queued messages do not keep that
     * activity alive. handleMessage starts a fresh WXEntryActivity from the referenced instance.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;
        public MyHandler(WXEntryActivity activity){
            wxEntryActivityWeakReference = new WeakReference<WXEntryActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            try{
                Intent intent = new Intent(wxEntryActivityWeakReference.get(), WXEntryActivity.class);
                wxEntryActivityWeakReference.get().startActivity(intent);
            } catch (com.alibaba.fastjson.JSONException e) {
                Logger.i(TAG,e.getMessage());
            }
        }
    }

    /**
     * Set as the what field of the Message that carries the Alipay result string.
     */
    private final static int SDK_PAY_FLAG = 1;
    private final static int SDK_AUTH_FLAG = 2;
    /**
     * Bound to the main looper, so a message sent from the pay thread is delivered on the UI
     * thread.
     */
    private final Handler myHandler = new Handler(Looper.getMainLooper());

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS arrives when the user presses Home or opens Recents. This
     * receiver then brings up the launcher, finishes the activity and calls System.exit(0), which
     * ends the whole process rather than just this screen.
     */
    protected BroadcastReceiver mHomeKeyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i("**********mHomeKeyBroadcastReceiver**********MainActivity","mHomeKeyBroadcastReceiver");
            String action = intent.getAction();
            Logger.i("**********mHomeKeyBroadcastReceiver**********MainActivity",action.toString());
            if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
                finish();
                System.exit(0);
            }
        }
    };

    String request="";

    String aliData = "app_id=YOUR_ALIPAY_APP_ID&biz_content=%7B%22sub_merchant%22%3A%7B%22merchant_id%22%3A%22YOUR_MERCHANT_ID%22%7D%2C%22time_expire%22%3A%222021-11-15+21%3A15%3A04%22%2C%22out_trade_no%22%3A%22722018080160825884430186510164000532111150000052%22%2C%22total_amount%22%3A%220.01%22%2C%22subject%22%3A%22%E6%B1%9F%E8%8B%8F%E7%9C%81%E9%9D%9E%E7%A8%8E%E6%94%B6%E5%85%A5%E4%B8%80%E8%88%AC%E7%BC%B4%E6%AC%BE%E4%B9%A6%22%2C%22timeout_express%22%3A%2215m%22%2C%22request_org_pid%22%3A%22YOUR_ORG_PID%22%2C%22product_code%22%3A%22QUICK_MSECURITY_PAY%22%2C%22body%22%3A%22%E6%B1%9F%E8%8B%8F%E7%9C%81%E9%9D%9E%E7%A8%8E%E6%94%B6%E5%85%A5%E4%B8%80%E8%88%AC%E7%BC%B4%E6%AC%BE%E4%B9%A6%22%2C%22merchant_order_no%22%3A%22430186510164000532111150000052%22%7D&charset=UTF-8&format=json&method=alipay.trade.app.pay&notify_url=http%3A%2F%2F10.110.162.58%2Fali%2Fnotify%2Fpk%2F29BJ000020211115191324712418%2Futf-8%2FRSA2%2FWlh8aHR0cDovLzE0NC4yNTUuMjM0LjIxMi9pY2JjL2Jvb20vYWxpcGF5Mg%3D%3D%2FrqVnnOK2Fe-ImehMnji6nYKbpmU%3D&sign_type=RSA2&timestamp=2021-11-15+19%3A13%3A24&version=1.0&sign=YOUR_SIGN";

    /**
     * Chinese label of the chosen payment channel, shown in the toast in onCreate.
     */
    private String pay_type="";

    /**
     * When the WXEntryActivity action arrives, launches the app whose package is
     * cn.microvideo.bjgzxt. getLaunchIntentForPackage returns null when that app is not installed,
     * and then nothing happens.
     */
    protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i("**********BroadcastReceiver**********MainActivity","broadcastReceiver");
            String action = intent.getAction();
            Logger.i("**********BroadcastReceiver**********MainActivity",action.toString());
            if (action.equals(WXEntryActivity.action)){
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("cn.microvideo.bjgzxt");
                if (launchIntent!=null) {
                    // FLAG_ACTIVITY_NEW_TASK opens the other app in its own task instead of
                    // stacking it on this one.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                }
            }
        }
    };


    /**
     * Expects JSON holding "type" and "data". For wechat_pay, data is itself a JSON string with a
     * wx_path key. For ali_pay and union_pay, data is passed through unchanged as the order
     * string. Any other type does nothing, and the return value is always the empty string.
     * Malformed input makes fastjson throw its JSONException to the caller.
     */
    @JavascriptInterface
    public String postMessage(String paramStr) throws JSONException {
        Logger.i("***********paramStr*********",paramStr);
        JSONObject paramsJson = JSONObject.parseObject(paramStr);
        String type = paramsJson.getString("type");
        String data = paramsJson.getString("data");
        Logger.i("***********type*********",type);
        if ("wechat_pay".equals(type)){
            JSONObject jsonObject = JSONObject.parseObject(data);
            String wxPath = jsonObject.getString("wx_path");
            Logger.i("***********wxPath*********",wxPath);
            // A new API object is created and registered with the app ID on every call, just
            // before the launch request for the mini-program page at wxPath.
            IWXAPI api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID", true);
            api.registerApp("YOUR_WX_APP_ID");

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID";
            req.path = wxPath;
            Logger.i("***********req********MainActivity*",req.toString()+" --"+System.currentTimeMillis());
            api.sendReq(req);

        }else if ("ali_pay".equals(type)){
            // PayTask.pay blocks until Alipay returns, so it runs on a new thread. true asks the
            // SDK to show its loading indicator. The result string is posted back through
            // myHandler.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    String result = alipay.pay(data, true);
                    Logger.i("ali_pay", result);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    myHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }else if ("union_pay".equals(type)){
            // The payload goes to UnionPay as its transaction argument, together with the mode
            // string "00". Only the integer return code is logged.
            int ret = UPPayAssistEx.startPay(activity, null, null, data, "00");
            Logger.i("union_pay", String.valueOf(ret));
        }

        return "";
    }



    /**
     * Takes a View so it can serve as a click handler. It shows the privacy text stored in the
     * asset privacy.txt.
     */
    public void onClickPrivacy(View view){
        showPrivacy("privacy.txt");
    }

    /**
     * If the asset cannot be read, str is null and the content view shows empty text. The dialog
     * takes 4/5 of the screen width and 1/2 of its height, so a 1080x2340 screen gives 864x1170.
     * The transparent window background lets the inflated layout's own background show.
     */
    public void showPrivacy(String path){
        String str=initAssets(path);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_show, null);
        final TextView tv_title = dialogView.findViewById(R.id.tv_title);
        tv_title.setText("便捷过闸运维监测处理系统隐私政策");
        final TextView tv_content = dialogView.findViewById(R.id.tv_content);
        tv_content.setText(str);

        dialog = new AlertDialog.Builder(this).setView(dialogView).show();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = dm.widthPixels * 4 / 5;
        params.height = dm.heightPixels * 1 / 2;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Returns null when the asset cannot be opened, because the IOException is caught and only
     * printed.
     */
    public String initAssets(String path) {
        InputStream inputStream; //获取资源文件的输入流对象
        String string=null;
        try {
            inputStream = getAssets().open(path);
            string = getString(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Rejoins lines with "\n" after each one, so "a\r\nb" becomes "a\nb\n". A read error stops the
     * loop and returns whatever text was gathered so far.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuilder sb = new StringBuilder("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the WXEntryActivity receiver registered in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onPause(){
        Logger.i("********MainActivity********","onPause");
        super.onPause();
    }
    @Override
    public void onResume(){
        Logger.i("********MainActivity********","onResume");
        isBackground(this);
        super.onResume();
    }

    /**
     * Looks for the process named after this package. It returns true only when that process's
     * importance equals IMPORTANCE_BACKGROUND exactly, and false for any other importance or when
     * no such process is found. It logs which case applied.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    Logger.i("********MainActivity********Background**", appProcess.processName);
                    return true;
                } else {
                    Logger.i("********MainActivity********foreground**", appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * A null or empty name gives false. GET_UNINSTALLED_PACKAGES also matches apps that were
     * uninstalled but kept their data, so those count as installed.
     */
    public boolean checkApk(String pkgName)
    {
        if (pkgName == null || "".equals(pkgName))
            return false;
        try
        {
            getPackageManager().getApplicationInfo(pkgName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Tells the user WeChat is missing. The OK button's listener is empty; clicking it just closes
     * the dialog, and this activity stays open with no payment sent.
     */
    private void showNormalDialog(){
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(MainActivity.this);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("系统监测到微信未安装，请安装后重试！");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        normalDialog.show();
    }
}
