// Stand-in for the video-conference engine's EnumMediaDataType (not served by any registry): only the shared-screen type the app uses.
package com.tb.conf.api.enumeration;

public enum EnumMediaDataType {

    MediaDatatype_AS;

    public static int value(EnumMediaDataType type) {
        return type.ordinal();
    }
}
