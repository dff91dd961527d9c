// Stand-in for MultiType-FilePicker, which no registry serves: the entity that
// VideoPickActivity returns.
package com.indian.filepicker.filter.entity;

import android.os.Parcel;

public class VideoFile extends BaseFile {
    public static final Creator<VideoFile> CREATOR = new Creator<VideoFile>() {
        @Override
        public VideoFile createFromParcel(Parcel in) {
            return new VideoFile(in);
        }

        @Override
        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }
    };

    public VideoFile() {
    }

    protected VideoFile(Parcel in) {
        super(in);
    }
}
