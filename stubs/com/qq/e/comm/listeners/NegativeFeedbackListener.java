// Stand-in for the Tencent GDT (优量汇) ad SDK (not served by any registry): listener for a user's complaint about an ad.
package com.qq.e.comm.listeners;

public interface NegativeFeedbackListener {
    void onComplainSuccess();
}
