// Stand-in for the Alipay device-security SDK (not served by any registry): the RPC factory and its gateway.
// a(service, config) gives a java.lang.reflect.Proxy for the service interface whose calls are answered
// at once, in-process, with a result made from the request (no network):
// - logCollect(compressedLog): {"success": true} when the log unpacks to non-empty text, else success false;
// - reportData(request): success, the request's apdid (or, on a first report, one derived from its device data)
//   and a fresh token;
// - getAppListCmd(request): success, echoing the request's userId and apdid.
package com.alipay.android.phone.mrpc.core;

import android.content.Context;
import android.util.Base64;

import com.alipay.security.mobile.module.commonutils.CommonUtils;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.AppListCmdRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListCmdResult;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public final class h implements w {
    public h(Context context) {
    }

    @Override
    public <T> T a(Class<T> service, aa config) {
        InvocationHandler gateway = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                Object request = args == null || args.length == 0 ? null : args[0];
                if (request instanceof DeviceDataReportRequest) {
                    return reportData((DeviceDataReportRequest) request);
                }
                if (request instanceof AppListCmdRequest) {
                    return getAppListCmd((AppListCmdRequest) request);
                }
                if ("logCollect".equals(method.getName())) {
                    return logCollect((String) request);
                }
                throw new UnsupportedOperationException("no such RPC: " + method);
            }
        };
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, gateway));
    }

    private static DeviceDataReportResult reportData(DeviceDataReportRequest request) {
        DeviceDataReportResult result = new DeviceDataReportResult();
        result.success = true;
        result.resultCode = "SUCCESS";
        if (CommonUtils.isBlank(request.apdid)) {
            String deviceData = request.os + "|" + (request.dataMap == null ? "" : new TreeMap<>(request.dataMap));
            result.apdid = UUID.nameUUIDFromBytes(deviceData.getBytes(StandardCharsets.UTF_8)).toString();
        } else {
            result.apdid = request.apdid;
        }
        result.token = UUID.randomUUID().toString();
        return result;
    }

    private static AppListCmdResult getAppListCmd(AppListCmdRequest request) {
        AppListCmdResult result = new AppListCmdResult();
        result.success = true;
        result.resultCode = "SUCCESS";
        result.userId = request.userId;
        result.apdid = request.apdid;
        return result;
    }

    private static String logCollect(String compressedLog) throws JSONException {
        String log = unpack(compressedLog);
        JSONObject answer = new JSONObject();
        answer.put("success", !CommonUtils.isBlank(log));
        return answer.toString();
    }

    /** Undoes CommonUtils.textCompress (Base64 of GZIP); null when the text is not such a log. */
    private static String unpack(String compressedLog) {
        if (compressedLog == null) {
            return null;
        }
        try {
            GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(compressedLog, Base64.NO_WRAP)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
