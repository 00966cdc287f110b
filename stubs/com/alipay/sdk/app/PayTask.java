// Stand-in for Alipay's PayTask (a billing service that no registry here serves): it takes the
// order and always answers unpaid. Replace it with Alipay's SDK to take real payments.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the real call; answers unpaid for the order, naming the activity that asked. */
    public String pay(String orderInfo, boolean showLoading) {
        // Ignores orderInfo and showLoading, unlike Alipay's SDK.
        return "unpaid: no Alipay service for " + activity.getLocalClassName();
    }
}
