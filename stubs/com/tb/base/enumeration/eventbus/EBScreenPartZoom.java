// Stand-in for the video-conference engine's EBScreenPartZoom event (not served by any registry): holds what is set.
package com.tb.base.enumeration.eventbus;

public class EBScreenPartZoom {

    public int type;

    public EBScreenPartZoom(int type) {
        this.type = type;
    }
}
