// Stand-in for the video-conference engine's TBSyncInfo (not served by any registry): holds the shown page and region; parcelable.
package com.tb.conf.api.struct;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class TBSyncInfo implements Parcelable {

    public int nModuleType = 0;
    public int nDocId = 0;
    public int nPageId = 0;
    public byte byteStepId = 0;
    public Rect showRegion = null;

    public TBSyncInfo() {
    }

    public TBSyncInfo(Parcel source) {
        nModuleType = source.readInt();
        nDocId = source.readInt();
        nPageId = source.readInt();
        byteStepId = source.readByte();
        showRegion = source.readParcelable(Rect.class.getClassLoader());
    }

    // Equal when module, document, page, step and region all match.
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TBSyncInfo)) {
            return false;
        }
        TBSyncInfo other = (TBSyncInfo) o;
        return nModuleType == other.nModuleType && nDocId == other.nDocId
                && nPageId == other.nPageId && byteStepId == other.byteStepId
                && (showRegion == null ? other.showRegion == null
                        : showRegion.equals(other.showRegion));
    }

    @Override
    public int hashCode() {
        return ((nModuleType * 31 + nDocId) * 31 + nPageId) * 31 + byteStepId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nModuleType);
        dest.writeInt(nDocId);
        dest.writeInt(nPageId);
        dest.writeByte(byteStepId);
        dest.writeParcelable(showRegion, flags);
    }

    public static final Parcelable.Creator<TBSyncInfo> CREATOR = new Parcelable.Creator<TBSyncInfo>() {

        @Override
        public TBSyncInfo createFromParcel(Parcel source) {
            return new TBSyncInfo(source);
        }

        @Override
        public TBSyncInfo[] newArray(int size) {
            return new TBSyncInfo[size];
        }
    };
}
