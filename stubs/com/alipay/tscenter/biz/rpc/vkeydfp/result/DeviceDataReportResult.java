// Stand-in for the Alipay device-security SDK (not served by any registry): the answer to a device-data report: the device's apdid and a fresh token.
package com.alipay.tscenter.biz.rpc.vkeydfp.result;

public class DeviceDataReportResult {
    public boolean success;
    public String resultCode;
    public String apdid;
    public String token;
}
