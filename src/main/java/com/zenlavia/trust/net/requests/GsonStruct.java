package com.zenlavia.trust.net.requests;

/**
 * Base of the structures that are turned from or into JSON.
 */
public class GsonStruct {
}
