// Stand-in for the Alipay device-security SDK (not served by any registry): the app-list command RPC service.
package com.alipay.tscenter.biz.rpc.vkeydfp;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.AppListCmdRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.AppListCmdResult;

public interface AppListCmdService {
    AppListCmdResult getAppListCmd(AppListCmdRequest request);
}
