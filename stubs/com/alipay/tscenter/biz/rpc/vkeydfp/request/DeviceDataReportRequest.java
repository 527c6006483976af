// Stand-in for the Alipay device-security SDK (not served by any registry): a device-data report: the device's
// os, its apdid (empty on a first report) and its data.
package com.alipay.tscenter.biz.rpc.vkeydfp.request;

import java.util.Map;

public class DeviceDataReportRequest {
    public String os;
    public String apdid;
    public Map<String, String> dataMap;
}
