// Stand-in for the Alipay device-security SDK (not served by any registry): the RPC factory: gives a service object for a service interface.
package com.alipay.android.phone.mrpc.core;

public interface w {
    <T> T a(Class<T> service, aa config);
}
