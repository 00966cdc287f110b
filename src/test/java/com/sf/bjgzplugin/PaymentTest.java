/*
 * Checks how saved or posted payment orders are dispatched by type. Type 1 reaches PayTask, whose
 * answer is logged under ali_pay. Type 2 opens a WeChat mini program, or warns when WeChat is
 * absent. Type 3 calls UPPayAssistEx, whose -1 is logged under union_pay, and other types dispatch
 * nothing. payWith stores consent and the order through OperationFile before MainActivity is
 * built, since the activity acts on them during setup. Answers from pay threads are read back from
 * ShadowLog by polling, and threadFailures collects what those threads throw.
 */
package com.sf.bjgzplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.sf.bjgzplugin.util.OperationFile;
import com.sf.bjgzplugin.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * saveInfo stores consent and saveParam stores the type and data. Both must be written before
     * setup, because MainActivity reads them while starting.
     */
    private ActivityController<MainActivity> payWith(String type, String data) {
        OperationFile operationFile = new OperationFile();
        operationFile.saveInfo(app);
        operationFile.saveParam(app, type, data);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The message that tag logged, waiting for a pay thread; null if none came. */
    private static String logged(String tag) throws InterruptedException {
        // Polls up to 50 times 100 ms, about five seconds, and stops as soon as the tag has any
        // entry. It returns the first entry's message, not the latest.
        for (int i = 0; i < 50 && ShadowLog.getLogsForTag(tag).isEmpty(); i++) {
            Thread.sleep(100);
        }
        return ShadowLog.getLogsForTag(tag).isEmpty() ? null : ShadowLog.getLogsForTag(tag).get(0).msg;
    }

    @Test
    public void weChatMissingShowsTheDialogAndTheScreenClosesCleanly() {
        ActivityController<MainActivity> controller = payWith("2", "{\"wx_path\":\"pages/pay/index\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no WeChat package registered in this test, the app shows the missing-WeChat alert
        // instead of opening a mini program.
        assertEquals("系统监测到微信未安装，请安装后重试！", shadowOf(dialog).getMessage().toString());
        // Tearing the activity down while the alert is still up must complete without throwing.
        controller.pause().stop().destroy();
    }

    @Test
    public void weChatShowsTheToastAndRequestsTheMiniProgramPath() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature("0102")};
        // Registering a WeChat package with a signature makes the app treat WeChat as installed.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        MainActivity activity = payWith("2", "{\"wx_path\":\"pages/pay/index\"}").get();
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom layout, so its text is read from the tvToast child: 微信 followed
        // by the pay_forward string.
        assertEquals("微信" + activity.getString(R.string.pay_forward),
                ((TextView) toast.getView().findViewById(R.id.tvToast)).getText().toString());
        // The wx_path from the order's JSON, pages/pay/index, is what gets logged under this tag.
        assertEquals("pages/pay/index", logged("***********wxPath*********"));
    }

    /** What the threads that pay starts throw, once they have ended. */
    private static List<Throwable> threadFailures(Callable<?> pay) throws Exception {
        // CopyOnWriteArrayList is used because the handler adds from the failing threads while the
        // test thread reads the list.
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        // Only exceptions a thread does not catch itself reach this default handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        pay.call();
        // Joins only threads created during pay whose names start with Thread-, the default name
        // of a plain new Thread. It waits up to five seconds for each.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(5000);
            }
        }
        // The handler is cleared so that later failures do not land in this list.
        Thread.setDefaultUncaughtExceptionHandler(null);
        return failures;
    }

    @Test
    public void alipayRunsOnItsThreadToTheEnd() throws Exception {
        // An empty list means the Alipay thread ended without an uncaught exception. The logged
        // answer names MainActivity, taken from getLocalClassName.
        assertEquals(List.of(), threadFailures(() -> payWith("1", "order")));
        assertEquals("unpaid: no Alipay service for MainActivity", logged("ali_pay"));
    }

    @Test
    public void unionPayLogsTheAnswerAndOtherTypesDispatchNothing() throws Exception {
        payWith("3", "tn-1");
        assertEquals("-1", logged("union_pay"));
        // Clearing the log means the checks below see only what type 9 produced: no UPPayAssistEx
        // line and no WeChat path.
        ShadowLog.clear();
        payWith("9", "tn-1");
        assertTrue(ShadowLog.getLogsForTag("UPPayAssistEx").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("***********wxPath*********").isEmpty());
    }

    @Test
    public void launcherPostMessageDispatchesByTypeAndKeepsTheUrl() throws Exception {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // A message without a type returns an empty string and starts no UnionPay payment, even
        // though data is set.
        assertEquals("", activity.postMessage("{\"data\":\"tn-1\",\"url\":\"u0\"}"));
        assertTrue(ShadowLog.getLogsForTag("union_pay").isEmpty());
        // Posted messages name their type as union_pay, ali_pay or wechat_pay, rather than the
        // digits used for saved orders.
        activity.postMessage("{\"type\":\"union_pay\",\"data\":\"tn-1\"}");
        assertEquals("-1", logged("union_pay"));
        assertEquals(List.of(), threadFailures(() -> activity.postMessage("{\"type\":\"ali_pay\",\"data\":\"order\"}")));
        assertEquals("unpaid: no Alipay service for LauncherActivity", logged("ali_pay"));
        // The Alipay branch leaves the launcher open. The WeChat branch below stores the message's
        // url in the static callback_url and finishes the activity.
        assertFalse(activity.isFinishing());
        activity.postMessage("{\"type\":\"wechat_pay\",\"data\":{\"wx_path\":\"p/a\"},\"url\":\"http://back\"}");
        assertEquals("p/a", logged("***********wxPath*********"));
        assertEquals("http://back", LauncherActivity.callback_url);
        assertTrue(activity.isFinishing());
    }

    private WXEntryActivity answer(int errCode) throws Exception {
        // Builds a mini program response with only errCode set, then serialises it into a bundle
        // the way the WeChat app sends one.
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // This wrapper reports the WeChat package name, so the message appears to come from
        // WeChat. send starts an activity, and Robolectric records that intent instead of
        // delivering it.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        // Idling runs the work the entry activity posted while handling the answer, before the
        // test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void weChatAnswerOpensTheCallerAppOnlyWhenPaid() throws Exception {
        // Registers the caller app's activity with a main and launcher filter, so a launch intent
        // for that package can be resolved.
        ComponentName caller = new ComponentName("cn.microvideo.bjgzxt", "cn.microvideo.bjgzxt.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(caller);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(caller,
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        // An empty type and data store consent with an order that dispatches nothing, before the
        // answers arrive.
        payWith("", "");

        // A cancelled answer closes WXEntryActivity without opening the caller app.
        assertTrue(answer(BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A successful answer also closes it, and the caller's launch intent then becomes the next
        // started activity.
        assertTrue(answer(BaseResp.ErrCode.ERR_OK).isFinishing());
        // The answer has no extMsg; android.util.Log throws on a null message on a device.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg == null));
        assertEquals("cn.microvideo.bjgzxt", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void showToastReusesOneToast() {
        // The second call reuses the first Toast object and only replaces its text.
        LauncherActivity.showToast(app, "a");
        Toast first = ShadowToast.getLatestToast();
        LauncherActivity.showToast(app, "b");
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals("b", ShadowToast.getTextOfLatestToast());
    }
}
