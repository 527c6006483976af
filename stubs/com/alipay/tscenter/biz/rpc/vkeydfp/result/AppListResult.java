// Stand-in for the Alipay device-security SDK (not served by any registry): the base of the app-list answers.
package com.alipay.tscenter.biz.rpc.vkeydfp.result;

public class AppListResult {
    public boolean success;
    public String resultCode;
}
