// Stand-in for MultiType-FilePicker, which no registry serves: a picked file, handed back to the
// caller in the result Intent as a Parcelable; the callers read only getPath().
package com.indian.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public abstract class BaseFile implements Parcelable {
    private String path;

    public BaseFile() {
    }

    protected BaseFile(Parcel in) {
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return new File(path).getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }
}
