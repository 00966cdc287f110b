// Stand-in for UnionPay's UPPayAssistEx (a billing service that no registry here serves): it
// never starts a payment. Replace it with UnionPay's SDK to take real payments.
package com.unionpay;

import android.app.Activity;
import android.util.Log;

public class UPPayAssistEx {
    /** Answers -1, unpaid: no UnionPay service is here to take the order tn. */
    public static int startPay(Activity activity, String spId, String sysProvider, String tn,
                               String mode) {
        Log.i("UPPayAssistEx", "unpaid: no UnionPay service for " + activity.getLocalClassName());
        // mode is ignored here; in UnionPay's SDK it picks the test or live server.
        return -1;
    }
}
