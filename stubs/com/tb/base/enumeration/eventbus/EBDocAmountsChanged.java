// Stand-in for the video-conference engine's EBDocAmountsChanged event (not served by any registry): holds what is set.
package com.tb.base.enumeration.eventbus;

public class EBDocAmountsChanged {

    public int bUpdateType;
    public byte module;
    public int docId;
}
