// Stand-in for the Alipay device-security SDK (not served by any registry): the bug-track RPC service; logCollect takes a compressed log and answers JSON {"success": ...}.
package com.alipay.tscenter.biz.rpc.deviceFp;

public interface BugTrackMessageService {
    String logCollect(String compressedLog);
}
