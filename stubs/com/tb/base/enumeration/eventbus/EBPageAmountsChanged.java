// Stand-in for the video-conference engine's EBPageAmountsChanged event (not served by any registry): holds what is set.
package com.tb.base.enumeration.eventbus;

public class EBPageAmountsChanged {

    public int bUpdateType;
    public byte module;
    public int docId;
    public int pageId;
}
