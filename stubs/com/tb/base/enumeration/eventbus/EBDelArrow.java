// Stand-in for the video-conference engine's EBDelArrow event (not served by any registry): carries nothing.
package com.tb.base.enumeration.eventbus;

public class EBDelArrow {
}
