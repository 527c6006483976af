package com.alipay.security.mobile.module.a;

import com.alipay.security.mobile.module.commonutils.LOG;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

/**
 * Runs one device-data report for DeviceSecurityRpcClient and stores its result in
 * DeviceSecurityRpcClient.reportResult, which the client waits for.
 * A failed call stores a failed result, so the client stops waiting.
 */
final class DeviceDataReportTask implements Runnable {
    private final DeviceSecurityRpcClient client;
    private final DeviceDataReportRequest request;

    DeviceDataReportTask(DeviceSecurityRpcClient client, DeviceDataReportRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public final void run() {
        try {
            DeviceSecurityRpcClient.reportResult = this.client.deviceDataReportService.reportData(this.request);
        } catch (Throwable t) {
            LOG.logException(t);
            DeviceDataReportResult failed = new DeviceDataReportResult();
            failed.success = false;
            failed.resultCode = "rpc error: " + t;
            DeviceSecurityRpcClient.reportResult = failed;
        }
    }
}
