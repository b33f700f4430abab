// Stand-in for the video-conference engine's EBBgPicAmountsChanged event (not served by any registry): holds what is set.
package com.tb.base.enumeration.eventbus;

import com.tb.conf.api.struct.ant.CAntBgPicInfo;

public class EBBgPicAmountsChanged {

    public int bUpdateType;
    public CAntBgPicInfo mantBgPicinfo;
}
