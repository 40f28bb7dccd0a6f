/*
 * Checks that M3U8Converter turns a master playlist into streams. The playlist itself comes first,
 * then the variants by bandwidth, with relative urls resolved against the playlist url.
 */
package dkc.video.services.m3u8;

import static org.junit.Assert.assertEquals;

import dkc.video.services.entities.VideoStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import retrofit.mime.TypedByteArray;

@RunWith(RobolectricTestRunner.class)
public class M3U8ConverterTest {
    static final String BASE = "http://cdn.example/hls/a/index.m3u8";

    /**
     * The converter is built with the playlist's own url, which serves both as the first stream
     * and as the base for relative variant urls; the second argument is passed as null.
     */
    static List<VideoStream> parse(String playlist) {
        return new M3U8Converter(BASE).parseStreams(new TypedByteArray("application/x-mpegurl", playlist.getBytes()), null);
    }

    @Test
    public void variantsSortByBandwidthAndResolveAgainstThePlaylist() {
        List<VideoStream> streams = parse("#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=\"avc1.42c01e,mp4a.40.2\"\n360/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2500000\nhttp://other.example/hd.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=100000\naudio.aac\n");
        assertEquals(3, streams.size());
        // The first stream is the master url itself, and the variants follow from the highest
        // bandwidth down: 2500000, then 800000. The 100000 entry, audio.aac, is not among the
        // three.
        assertEquals(BASE, streams.get(0).getUrl());
        assertEquals("http://other.example/hd.m3u8", streams.get(1).getUrl());
        assertEquals("2500kbps", streams.get(1).getQualityLabel());
        // "360/index.m3u8" resolves against the directory of BASE, while the absolute variant url
        // is kept as written.
        assertEquals("http://cdn.example/hls/a/360/index.m3u8", streams.get(2).getUrl());
        // Labels come from the stream info: 800000 bits per second gives 800kbps, and RESOLUTION
        // 640x360 puts 360p in front of it; the entry with no resolution gets only 2500kbps.
        assertEquals("360p 800kbps", streams.get(2).getQualityLabel());
    }

    @Test
    public void singleVariantOrNoHeaderGiveOnlyTheAutoStream() {
        assertEquals(1, parse("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\n360/index.m3u8\n").size());
        // Without #EXTM3U as the first line the variant tags are not used, so only one stream is
        // left, as with a single variant.
        assertEquals(1, parse("360/index.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=1\na.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=2\nb.m3u8\n").size());
    }
}
