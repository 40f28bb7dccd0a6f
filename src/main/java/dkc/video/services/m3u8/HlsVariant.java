/*
 * Holds one variant stream of an HLS master playlist: its URI plus the bandwidth and resolution
 * taken from the lowercase attribute map of its stream-info tag. It turns these into a sort order
 * and a display label.
 */
package dkc.video.services.m3u8;

import android.text.TextUtils;

import java.util.HashMap;

public class HlsVariant implements Comparable {

    private String url;
    private int bandwidth = -1;
    private String resolution = null;

    @Override
    public int compareTo(Object another) {
        return compareByBandwidth((HlsVariant)another);
    }

    public HlsVariant(String url, HashMap<String, String> attribs) {
        this.url = url;
        if(attribs == null)
            return;
        if(attribs.containsKey("bandwidth"))
            this.bandwidth = Integer.parseInt(attribs.get("bandwidth").trim());
        if(attribs.containsKey("resolution"))
            this.resolution = attribs.get("resolution").trim();
    }

    public String getUrl() { return url; }

    public int getBandwidth() { return bandwidth; }

    /**
     * Sorts by descending bandwidth. If the other variant has 800000 and this one has 500000, the
     * result is positive, so this one sorts after it. Variants without a bandwidth keep -1 and go
     * last.
     */
    public int compareByBandwidth(HlsVariant v) { return v.getBandwidth() - this.getBandwidth(); }

    /**
     * For example, bandwidth 7396785 and resolution 1920x800 give "800p 7396kbps". With only a
     * bandwidth the label is "7396kbps", and with neither value it is empty.
     */
    public String getQualityLabel() {
        String res = "";
        if (bandwidth > 0) {
            res = String.format("%dkbps", bandwidth / 1000);
        }
        if (!TextUtils.isEmpty(resolution)) {
            int ind = resolution.indexOf("x");
            if (ind > 0) {
                if (res.length() > 0) res = " " + res;
                res = resolution.substring(ind + 1) + "p" + res;
            }
        }
        return res;
    }
}
