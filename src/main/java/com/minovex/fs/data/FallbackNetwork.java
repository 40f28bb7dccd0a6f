package com.minovex.fs.data;

import com.squareup.okhttp.internal.Network;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class FallbackNetwork implements Network {

    private boolean fallbackEnabled = false;

    public FallbackNetwork(boolean fallbackEnabled) {
        this.fallbackEnabled = fallbackEnabled;
    }

    @Override
    public InetAddress[] resolveInetAddresses(String host) throws UnknownHostException {
        if (fallbackEnabled && host.equalsIgnoreCase("cxz.to"))
            host = "fs.to";
        InetAddress[] addresses;
        try {
            addresses = Network.DEFAULT.resolveInetAddresses(host);
        } catch (UnknownHostException e) {
            if ("cxz.to".equals(host)) {
                addresses = resolveInetAddresses("fs.to");
            } else if ("fs.to".equals(host)) {
                addresses = resolveInetAddresses("brb.to");
            } else {
                throw e;
            }
        }
        return addresses;
    }
}
