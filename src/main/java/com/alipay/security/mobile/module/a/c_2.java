package com.alipay.security.mobile.module.a;

import com.alipay.security.mobile.module.commonutils.LOG;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

/**
 * Runs one device-data report for b_2 and stores its result in b_2.g, which b_2 waits for.
 * A failed call stores a failed result, so b_2 stops waiting.
 */
final class c_2 implements Runnable {
    private final b_2 a;
    private final DeviceDataReportRequest b;

    c_2(b_2 client, DeviceDataReportRequest request) {
        this.a = client;
        this.b = request;
    }

    @Override
    public final void run() {
        try {
            b_2.g = this.a.d.reportData(this.b);
        } catch (Throwable t) {
            LOG.logException(t);
            DeviceDataReportResult failed = new DeviceDataReportResult();
            failed.success = false;
            failed.resultCode = "rpc error: " + t;
            b_2.g = failed;
        }
    }
}
