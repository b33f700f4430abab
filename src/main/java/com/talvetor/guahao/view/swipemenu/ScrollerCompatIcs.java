/*
 * Reads the current fling velocity from an object that must be an OverScroller.
 */
package com.talvetor.guahao.view.swipemenu;

import android.widget.OverScroller;

class ScrollerCompatIcs {

 public static float getCurrVelocity(Object scroller) {
     return ((OverScroller) scroller).getCurrVelocity();
 }
}
