/*
 * Checks the consent flow around StartPageActivity and LauncherActivity, with OperationFile as the
 * store that the activities and the assertions both read and write. Without consent, the start
 * page saves the incoming type and data and opens LauncherActivity; once consent is stored, it
 * opens MainActivity. LauncherActivity shows the privacy dialog: agreeing stores consent and moves
 * on, while disagreeing removes it and finishes the activity. The last test checks OperationFile's
 * removal rules directly.
 */
package com.sf.bjgzplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sf.bjgzplugin.util.OperationFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartAndConsentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final OperationFile operationFile = new OperationFile();

    private Intent startPage() throws InterruptedException {
        // Type 3 and data tn-1 arrive as extras, as an order from a calling app would.
        // waitForStart returns whichever activity the start page then starts.
        Intent intent = new Intent(app, StartPageActivity.class).putExtra("type", "3").putExtra("data", "tn-1");
        Robolectric.buildActivity(StartPageActivity.class, intent).setup();
        return Launch.waitForStart(app);
    }

    @Test
    public void startPageSavesTheOrderAndAsksForConsentOnlyUntilItIsGiven() throws Exception {
        // With no consent stored yet, the start page opens LauncherActivity, and the extras are
        // already saved when it does.
        assertEquals(LauncherActivity.class.getName(), startPage().getComponent().getClassName());
        operationFile.saveInfo(app);
        assertEquals("3", operationFile.getParamForType(app));
        assertEquals("tn-1", operationFile.getParamForData(app));
        // Once saveInfo has stored consent, the same start opens MainActivity instead.
        assertEquals(MainActivity.class.getName(), startPage().getComponent().getClassName());
    }

    @Test
    public void agreeSavesConsentAndOpensMainActivity() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("便捷过闸运维监测处理系统隐私政策", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains("一、我们收集的信息"));

        // The click handler is called with a null view, which it accepts.
        activity.onClickAgree(null);
        assertFalse(dialog.isShowing());
        assertTrue(operationFile.getInfo(app));
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBox)).isChecked());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeRemovesConsentAndTheLinkAndBackKeepTheScreen() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        CheckBox checkBox = activity.findViewById(R.id.checkBox);
        // The link is taken to be the checkbox's next sibling, index 1 in its parent. Clicking it
        // opens a second dialog over the privacy dialog.
        View link = ((ViewGroup) checkBox.getParent()).getChildAt(1);
        link.performClick();
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // Back is consumed, returning true, and sends a home intent instead of finishing the
        // activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());

        // Consent is stored first, so the getInfo check shows that disagreeing removed it.
        operationFile.saveInfo(app);
        activity.onClickDisagree(null);
        assertFalse(operationFile.getInfo(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removeParamKeepsTheTypeAndRemoveInfoClearsConsent() {
        operationFile.saveParam(app, "1", "order");
        assertEquals("order", operationFile.getParamForData(app));
        // removeParam clears the data to an empty string but leaves the type in place.
        operationFile.removeParam(app);
        assertEquals("1", operationFile.getParamForType(app));
        assertEquals("", operationFile.getParamForData(app));
        operationFile.saveInfo(app);
        operationFile.removeInfo(app);
        assertFalse(operationFile.getInfo(app));
    }
}
