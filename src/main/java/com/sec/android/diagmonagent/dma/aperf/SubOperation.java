/*
 * Holds timing and status data for one named sub-operation of a module and writes it into a
 * Parcel. CREATOR rebuilds instances, so its reads must follow writeToParcel's order.
 */
package com.sec.android.diagmonagent.dma.aperf;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelCreator;

public class SubOperation implements Parcelable {
    public static final Parcelable.Creator<SubOperation> CREATOR = new ParcelCreator(18);
    public long endTime;
    public long duration;
    public String name;
    public long count;
    public String status;
    public long startTime;
    public String module;

    @Override // android.os.Parcelable
    public final int describeContents() {
        // Zero means the written fields contain no file descriptors.
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        // The order is name, module, startTime, status, duration, count, endTime. A mismatched
        // reader would put values into the wrong fields.
        dest.writeString(this.name);
        dest.writeString(this.module);
        dest.writeLong(this.startTime);
        dest.writeString(this.status);
        dest.writeLong(this.duration);
        dest.writeLong(this.count);
        dest.writeLong(this.endTime);
    }
}
