/*
 * Builds MainActivity and steps through its bottom navigation. It checks that the home tab's
 * WebView loaded the expected address, that the dashboard tab shows the privacy text, and that the
 * action bar title follows each selected tab.
 */
package com.sf.bjgzplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    @Test
    public void theThreeTabsShowTheirPagesAndTitles() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.webview1);
        // getLastLoadedUrl records the string that loadUrl was given, so this comparison is exact,
        // double slash included.
        assertEquals("http://203.0.113.10:8090//bjgzxt/main/bz", shadowOf(web).getLastLoadedUrl());
        assertEquals("首页", activity.getSupportActionBar().getTitle().toString());

        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.navigation_dashboard);
        // Selecting an item only queues the fragment change; idling the main looper runs it, along
        // with the title update, before the assertions read the views.
        shadowOf(Looper.getMainLooper()).idle();
        TextView policy = activity.findViewById(R.id.text_dashboard);
        assertTrue(policy.getText().toString().contains("一、我们收集的信息"));
        assertEquals("隐私政策", activity.getSupportActionBar().getTitle().toString());

        nav.setSelectedItemId(R.id.navigation_notifications);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the title is checked for the notifications tab, because its binding exposes no
        // named text field.
        assertEquals("通知", activity.getSupportActionBar().getTitle().toString());
    }
}
