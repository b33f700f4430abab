// Stand-in for the video-conference engine's EnumStrokeKind (not served by any registry): only the value the app uses.
package com.tb.conf.api.enumeration;

public enum EnumStrokeKind {

    StrokeUnkown
}
