// Stand-in for the video-conference engine's CTBAntObj (not served by any registry): holds the stroke's points.
package com.tb.conf.api.struct.ant;

import android.graphics.Point;

import java.util.List;

public class CTBAntObj {

    public List<Point> pointList;
}
