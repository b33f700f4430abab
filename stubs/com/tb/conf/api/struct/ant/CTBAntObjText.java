// Stand-in for the video-conference engine's CTBAntObjText (not served by any registry): the app only passes it on.
package com.tb.conf.api.struct.ant;

public class CTBAntObjText {
}
