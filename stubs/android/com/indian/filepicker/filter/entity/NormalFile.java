// Stand-in for MultiType-FilePicker, which no registry serves: the entity that
// NormalFilePickActivity returns.
package com.indian.filepicker.filter.entity;

import android.os.Parcel;

public class NormalFile extends BaseFile {
    public static final Creator<NormalFile> CREATOR = new Creator<NormalFile>() {
        @Override
        public NormalFile createFromParcel(Parcel in) {
            return new NormalFile(in);
        }

        @Override
        public NormalFile[] newArray(int size) {
            return new NormalFile[size];
        }
    };

    public NormalFile() {
    }

    protected NormalFile(Parcel in) {
        super(in);
    }
}
