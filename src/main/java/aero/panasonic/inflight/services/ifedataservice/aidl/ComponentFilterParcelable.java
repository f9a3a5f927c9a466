/*
 * Serializes a list of FileUpload entries field by field so a component request can carry them in
 * a Parcel. writeToParcel writes a count and then nine fields per file. The Parcel constructor
 * reads the count and rebuilds each FileUpload from the same nine fields in the same order.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.crew.services.cmifileupload.FileUpload;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter of a component request: the files to upload, each sent with the fields it is built from.
 */
public class ComponentFilterParcelable implements Parcelable {
    public static final Parcelable.Creator<ComponentFilterParcelable> CREATOR = new ParcelableCreator(32);
    private final List<FileUpload> mFileUploads;

    public ComponentFilterParcelable(Parcel parcel) {
        // A count of -1 marks a null list; Math.max keeps the capacity non-negative and the loop
        // then runs zero times, so a null list arrives as an empty one.
        int count = parcel.readInt();
        this.mFileUploads = new ArrayList<>(Math.max(count, 0));
        for (int i = 0; i < count; i++) {
            // Java evaluates arguments left to right, so these reads follow the write order: five
            // strings, then two longs, then two ints.
            this.mFileUploads.add(new FileUpload(parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(), parcel.readLong(), parcel.readLong(), parcel.readInt(),
                    parcel.readInt()));
        }
    }

    public ComponentFilterParcelable(List<FileUpload> fileUploads) {
        this.mFileUploads = fileUploads;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<FileUpload> getFileUploads() {
        return this.mFileUploads;
    }

    @Override
    public String toString() {
        return "ComponentFilterParcelable [ files=" + (mFileUploads == null ? 0 : mFileUploads.size()) + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (this.mFileUploads == null) {
            // Written in place of a size so the reader sees a count below zero; for example, a
            // null list is written as -1 and is read back as an empty ArrayList.
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(this.mFileUploads.size());
        for (FileUpload file : this.mFileUploads) {
            parcel.writeString(file.fileName);
            parcel.writeString(file.filePath);
            parcel.writeString(file.partNumber);
            parcel.writeString(file.version);
            parcel.writeString(file.operationType);
            parcel.writeLong(file.checksum);
            parcel.writeLong(file.fileSize);
            parcel.writeInt(file.sessionId);
            parcel.writeInt(file.startOffset);
        }
    }
}
