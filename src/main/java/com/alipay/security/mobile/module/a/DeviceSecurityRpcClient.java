/*
 * Process-wide client for three device-security RPC services, created once by getInstance from the
 * first caller's Context. reportData runs its call on a DeviceDataReportTask thread and polls the
 * static reportResult, which that task fills with the service reply or a failed result. logCollect
 * and getAppListCmd call their services directly on the caller's thread. If the constructor leaves
 * a service null, its method returns false, null or the current reportResult.
 */
package com.alipay.security.mobile.module.a;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.aa;
import com.alipay.android.phone.mrpc.core.h;
import com.alipay.android.phone.mrpc.core.w;
import com.alipay.security.mobile.module.a.a.a;
import com.alipay.security.mobile.module.commonutils.CommonUtils;
import com.alipay.security.mobile.module.commonutils.LOG;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.vkeydfp.AppListCmdService;
import com.alipay.tscenter.biz.rpc.vkeydfp.DeviceDataReportService;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.AppListCmdRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceSecurityRpcClient implements DeviceSecurityClient {
    private static DeviceSecurityRpcClient instance = null;
    private Context context = null;
    private w rpcFactory = null;
    private BugTrackMessageService bugTrackMessageService = null;
    DeviceDataReportService deviceDataReportService = null;
    private AppListCmdService appListCmdService = null;
    static DeviceDataReportResult reportResult = null;

    /**
     * All three service proxies come from the same factory and the same aa instance. An exception
     * partway through leaves the later services null, and the methods below check for that or
     * catch it.
     */
    private DeviceSecurityRpcClient(Context context) {
        this.context = context;
        try {
            aa config = new aa();
            config.a(a.a());
            this.rpcFactory = new h(context);
            this.bugTrackMessageService = this.rpcFactory.a(BugTrackMessageService.class, config);
            this.deviceDataReportService = this.rpcFactory.a(DeviceDataReportService.class, config);
            this.appListCmdService = this.rpcFactory.a(AppListCmdService.class, config);
        } catch (Exception e) {
            LOG.logException(e);
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The Context passed on
     * any later call is ignored.
     */
    public static synchronized DeviceSecurityRpcClient getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceSecurityRpcClient(context);
        }
        return instance;
    }

    @Override
    public final DeviceDataReportResult reportData(DeviceDataReportRequest request) {
        if (this.deviceDataReportService != null) {
            try {
                // Cleared before the thread starts so the loop waits for this call's result rather
                // than returning an earlier one.
                reportResult = null;
                new Thread(new DeviceDataReportTask(this, request)).start();
                // Poll budget in milliseconds. With 50 ms steps and the i >= 0 test, the loop
                // sleeps at most 6001 times, about 300 s. After that it returns whatever
                // reportResult holds, which is null if the task has not finished.
                int i = 300000;
                while (reportResult == null && i >= 0) {
                    Thread.sleep(50);
                    i -= 50;
                }
            } catch (Exception e) {
                LOG.logException(e);
            }
        }
        return reportResult;
    }

    @Override
    public final boolean logCollect(String log) {
        if (CommonUtils.isBlank(log)) {
            return false;
        }
        if (this.bugTrackMessageService != null) {
            String response = null;
            try {
                // The log is compressed with CommonUtils.textCompress before it is sent. Any
                // exception leaves response null, so the method returns false.
                response = this.bugTrackMessageService.logCollect(CommonUtils.textCompress(log));
            } catch (Exception e) {
            }
            if (!CommonUtils.isBlank(response)) {
                try {
                    // The reply must be a JSON object whose "success" value is a Boolean. A parse
                    // error is logged and falls through to false.
                    return (Boolean) new JSONObject(response).get("success");
                } catch (JSONException e) {
                    LOG.logException(e);
                }
            }
        }
        return false;
    }

    @Override
    public final AppListResult getAppListCmd(String os, String userId, String token, String apdid) {
        try {
            AppListCmdRequest appListCmdRequest = new AppListCmdRequest();
            appListCmdRequest.os = os;
            appListCmdRequest.apdid = apdid;
            appListCmdRequest.userId = userId;
            appListCmdRequest.token = token;
            // A null appListCmdService throws here. The catch turns that, like any other
            // exception, into a null result.
            return this.appListCmdService.getAppListCmd(appListCmdRequest);
        } catch (Exception e) {
            return null;
        }
    }
}
