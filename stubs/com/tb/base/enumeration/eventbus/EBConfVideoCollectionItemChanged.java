// Stand-in for the video-conference engine's EBConfVideoCollectionItemChanged event (not served by any registry): carries nothing.
package com.tb.base.enumeration.eventbus;

public class EBConfVideoCollectionItemChanged {
}
