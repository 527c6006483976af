// Stand-in for the Alipay device-security SDK (not served by any registry): the answer to an app-list command request, for the device and user it names.
package com.alipay.tscenter.biz.rpc.vkeydfp.result;

public class AppListCmdResult extends AppListResult {
    public String userId;
    public String apdid;
}
