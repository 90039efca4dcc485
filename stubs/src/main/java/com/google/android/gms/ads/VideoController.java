// Stand-in for Google AdMob's VideoController: no ad here holds a video.
package com.google.android.gms.ads;

public final class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
