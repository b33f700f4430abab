// Stand-in for the video-conference engine's CAntThumbnail (not served by any registry): holds what is set.
package com.tb.conf.api.struct.ant;

public class CAntThumbnail {

    public int moduleType;
    public int docId;
    public int pageId;
    public int curPageId;
    public byte byteShareType;
    public String name;
    public String filePath;
}
