package com.pelnotec.xinstall.internal.net;

/**
 * 服务端地址. This build points it at this machine.
 */
public final class ApiHost {
    public static String host = "http://localhost";

    private ApiHost() {}

    public static String getHost() {
        return host;
    }
}
