package com.alipay.security.mobile.module.a;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

/**
 * The device-security RPC client: report device data, upload a bug-track log, ask for the app-list command.
 */
public interface DeviceSecurityClient {
    DeviceDataReportResult reportData(DeviceDataReportRequest request);

    boolean logCollect(String log);

    AppListResult getAppListCmd(String os, String userId, String token, String apdid);
}
