// Stand-in for the video-conference engine's EnumToastType (not served by any registry): the app only passes it through, so it names no values.
package com.dorraria.conf.ghw;

public enum EnumToastType {
}
