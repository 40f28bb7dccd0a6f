/*
 * Test support: under Robolectric, rx's PlatformDependent looks up android.os.Build$VERSION in the JVM's system
 * class loader, where android-all is not instrumented and Build's static init fails on a native call; that leaves
 * RxRingBuffer (merge, flatMap, zip) unusable. This shadow answers the sandbox's own Build.VERSION.SDK_INT instead.
 */
package rx.internal.util;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PlatformDependent.class)
public class ShadowPlatformDependent {
    /**
     * The shadow must keep the rx method's exact name, static modifier and signature, or
     * Robolectric does not apply it.
     */
    @Implementation
    protected static int resolveAndroidApiVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }
}
