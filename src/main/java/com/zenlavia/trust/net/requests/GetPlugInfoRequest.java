package com.zenlavia.trust.net.requests;

/**
 * Request parameters passed through PlugManager.
 */
public class GetPlugInfoRequest extends GsonStruct {
}
