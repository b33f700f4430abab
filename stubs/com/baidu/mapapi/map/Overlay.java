// Stand-in for the Baidu map SDK's Overlay (not served by any registry): holds the options it was added with.
package com.baidu.mapapi.map;

public class Overlay {

    final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }
}
