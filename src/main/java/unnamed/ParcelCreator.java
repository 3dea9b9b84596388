/*
 * Serves as one Parcelable.Creator for two parcelable classes, choosing the reader and the array
 * type by the kind number fixed at construction. Any other kind fails with IllegalStateException
 * at first use, not at construction. The encryption parameter is read as a size-prefixed block, so
 * extra trailing bytes written inside the block are skipped. The sub-operation is read as a flat
 * sequence with no such prefix.
 */
package unnamed;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.sec.android.diagmonagent.dma.aperf.SubOperation;

import vendor.samsung.hardware.keymint.SehEncryptionParam;

/**
 * The CREATOR of the app's parcelables, one kind number per class: 16 is SehEncryptionParam and
 * 18 is SubOperation. createFromParcel reads the fields back in the order that class's
 * writeToParcel writes them.
 */
@SuppressWarnings("unchecked")
public final class ParcelCreator<T> implements Parcelable.Creator<T> {
    /**
     * Not checked here; only 16 and 18 lead anywhere other than an exception.
     */
    private final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public T createFromParcel(Parcel source) {
        switch (kind) {
            case 16:
                return (T) readEncryptionParam(source);
            case 18:
                return (T) readSubOperation(source);
            default:
                throw new IllegalStateException("Unknown parcel kind " + kind);
        }
    }

    @Override
    public T[] newArray(int size) {
        switch (kind) {
            case 16:
                // The unchecked cast holds only if the creator's T matches the class its kind
                // selects.
                return (T[]) new SehEncryptionParam[size];
            case 18:
                return (T[]) new SubOperation[size];
            default:
                throw new IllegalStateException("Unknown parcel kind " + kind);
        }
    }

    private static SehEncryptionParam readEncryptionParam(Parcel source) {
        SehEncryptionParam param = new SehEncryptionParam();
        // The size prefix counts from its own start, so the reader ends at start + size.
        int start = source.dataPosition();
        int size = source.readInt();
        // A size under 4 cannot even cover the int prefix itself, so the block is rejected.
        if (size < 4) {
            throw new BadParcelableException("Parcelable too small");
        }
        // Each blob is a length-prefixed byte array, and a length of -1 reads back as null. The
        // six reads must follow exactly the writer's order.
        param.cipherBlob = source.createByteArray();
        param.tagBlob = source.createByteArray();
        param.keyBlob = source.createByteArray();
        param.ivBlob = source.createByteArray();
        param.aadBlob = source.createByteArray();
        param.extraBlob = source.createByteArray();
        // Jumps to the end of the block, skipping any bytes the six reads did not consume: with
        // start 100 and size 60, the next read begins at 160 wherever the blobs ended.
        source.setDataPosition(start + size);
        return param;
    }

    private static SubOperation readSubOperation(Parcel source) {
        SubOperation operation = new SubOperation();
        // The order is name, module, startTime, status, duration, count, endTime. Swapping any two
        // reads shifts every later field, because there is no size prefix to resynchronise on.
        operation.name = source.readString();
        operation.module = source.readString();
        operation.startTime = source.readLong();
        operation.status = source.readString();
        operation.duration = source.readLong();
        operation.count = source.readLong();
        operation.endTime = source.readLong();
        return operation;
    }
}
