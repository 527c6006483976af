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
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListCmdResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class b_2 implements a_2 {
    private static b_2 f = null;
    private Context a_4 = null;
    private w b = null;
    private BugTrackMessageService c = null;
    DeviceDataReportService d = null;
    private AppListCmdService e = null;
    static DeviceDataReportResult g = null;

    private b_2(Context context) {
        this.a_4 = context;
        try {
            aa config = new aa();
            config.a(a.a());
            w rpcFactory = new h(context);
            this.b = rpcFactory;
            this.c = (BugTrackMessageService) rpcFactory.a(BugTrackMessageService.class, config);
            this.d = (DeviceDataReportService) this.b.a(DeviceDataReportService.class, config);
            this.e = (AppListCmdService) this.b.a(AppListCmdService.class, config);
        } catch (Exception e) {
            LOG.logException(e);
        }
    }

    public static synchronized b_2 a(Context context) {
        b_2 instance;
        synchronized (b_2.class) {
            if (f == null) {
                f = new b_2(context);
            }
            instance = f;
        }
        return instance;
    }

    @Override
    public final DeviceDataReportResult a(DeviceDataReportRequest request) {
        if (this.d != null) {
            try {
                g = null;
                new Thread(new c_2(this, request)).start();
                int i = 300000;
                while (g == null && i >= 0) {
                    Thread.sleep(50);
                    i -= 50;
                }
            } catch (Exception e) {
                LOG.logException(e);
            }
        }
        return g;
    }

    @Override
    public final boolean a(String log) {
        if (CommonUtils.isBlank(log)) {
            return false;
        }
        if (this.c != null) {
            String response = null;
            try {
                response = this.c.logCollect(CommonUtils.textCompress(log));
            } catch (Exception e) {
            }
            if (!CommonUtils.isBlank(response)) {
                try {
                    return ((Boolean) new JSONObject(response).get("success")).booleanValue();
                } catch (JSONException e) {
                    LOG.logException(e);
                }
            }
        }
        return false;
    }

    @Override
    public final AppListResult a(String os, String userId, String token, String apdid) {
        AppListCmdResult appListResult = null;
        try {
            AppListCmdRequest appListCmdRequest = new AppListCmdRequest();
            appListCmdRequest.os = os;
            appListCmdRequest.apdid = apdid;
            appListCmdRequest.userId = userId;
            appListCmdRequest.token = token;
            appListResult = this.e.getAppListCmd(appListCmdRequest);
            return appListResult;
        } catch (Exception e) {
            return appListResult;
        }
    }
}
