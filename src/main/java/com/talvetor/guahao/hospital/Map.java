/*
 * Integer codes for the map modes: navigation point, nearby search and location.
 */
package com.talvetor.guahao.hospital;

public class Map {

    public static final int NAVIGATION_POINT = 0;
    public static final int SEARCH_NEARBY = 1;
    public static final int LOCATION = 2; // 定位模式
}
