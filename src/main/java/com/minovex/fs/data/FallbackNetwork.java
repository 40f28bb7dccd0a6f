/*
 * Resolves host names for the HTTP client and retries with another host when a lookup fails:
 * cxz.to falls back to fs.to, fs.to falls back to brb.to, and a failure for any other host is
 * rethrown. With fallback enabled, cxz.to is replaced by fs.to before the first lookup.
 */
package com.minovex.fs.data;

import com.squareup.okhttp.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class FallbackNetwork implements Dns {

    private boolean fallbackEnabled = false;

    public FallbackNetwork(boolean fallbackEnabled) {
        this.fallbackEnabled = fallbackEnabled;
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        if (fallbackEnabled && host.equalsIgnoreCase("cxz.to"))
            host = "fs.to";
        List<InetAddress> addresses;
        try {
            addresses = Dns.SYSTEM.lookup(host);
        } catch (UnknownHostException e) {
            if ("cxz.to".equals(host)) {
                // Recursion stops at brb.to, which rethrows if its lookup also fails.
                addresses = lookup("fs.to");
            } else if ("fs.to".equals(host)) {
                addresses = lookup("brb.to");
            } else {
                throw e;
            }
        }
        return addresses;
    }
}
