// Stand-in for MultiType-FilePicker, which no registry serves: the entity that
// ImagePickActivity returns.
package com.indian.filepicker.filter.entity;

import android.os.Parcel;

public class ImageFile extends BaseFile {
    public static final Creator<ImageFile> CREATOR = new Creator<ImageFile>() {
        @Override
        public ImageFile createFromParcel(Parcel in) {
            return new ImageFile(in);
        }

        @Override
        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }
    };

    public ImageFile() {
    }

    protected ImageFile(Parcel in) {
        super(in);
    }
}
