// Stand-in for MultiType-FilePicker, which no registry serves: the entity that
// AudioPickActivity returns.
package com.indian.filepicker.filter.entity;

import android.os.Parcel;

public class AudioFile extends BaseFile {
    public static final Creator<AudioFile> CREATOR = new Creator<AudioFile>() {
        @Override
        public AudioFile createFromParcel(Parcel in) {
            return new AudioFile(in);
        }

        @Override
        public AudioFile[] newArray(int size) {
            return new AudioFile[size];
        }
    };

    public AudioFile() {
    }

    protected AudioFile(Parcel in) {
        super(in);
    }
}
