// Stand-in for the video-conference engine's EBGHWDsPicDotContainer event (not served by any registry): holds what is set.
package com.tb.base.enumeration.eventbus.ghw;

public class EBGHWDsPicDotContainer {

    public boolean show;

    public EBGHWDsPicDotContainer(boolean show) {
        this.show = show;
    }
}
