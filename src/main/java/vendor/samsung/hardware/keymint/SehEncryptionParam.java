/*
 * Holds six byte arrays and writes them to a Parcel behind a size header. The header is filled in
 * after the arrays are written, so a reader can tell how many bytes the object spans.
 */
package vendor.samsung.hardware.keymint;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelCreator;

public class SehEncryptionParam implements Parcelable {
    public static final Parcelable.Creator<SehEncryptionParam> CREATOR = new ParcelCreator(16);
    public byte[] aadBlob;
    public byte[] cipherBlob;
    public byte[] extraBlob;
    public byte[] ivBlob;
    public byte[] keyBlob;
    public byte[] tagBlob;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int dataPosition = parcel.dataPosition();
        // placeholder for the parcelable size, patched below
        parcel.writeInt(0);
        // This write order is the wire order, so a reader must read the arrays back in the same
        // sequence.
        parcel.writeByteArray(this.cipherBlob);
        parcel.writeByteArray(this.tagBlob);
        parcel.writeByteArray(this.keyBlob);
        parcel.writeByteArray(this.ivBlob);
        parcel.writeByteArray(this.aadBlob);
        parcel.writeByteArray(this.extraBlob);
        int dataPosition2 = parcel.dataPosition();
        parcel.setDataPosition(dataPosition);
        // The size includes the header itself, so starting at offset 100 and ending at 180 gives
        // 80.
        parcel.writeInt(dataPosition2 - dataPosition);
        parcel.setDataPosition(dataPosition2);
    }
}
