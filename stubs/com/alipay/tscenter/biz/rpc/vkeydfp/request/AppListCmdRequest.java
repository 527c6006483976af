// Stand-in for the Alipay device-security SDK (not served by any registry): an app-list command request.
package com.alipay.tscenter.biz.rpc.vkeydfp.request;

public class AppListCmdRequest {
    public String os;
    public String userId;
    public String token;
    public String apdid;
}
