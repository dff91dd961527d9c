// Stand-in for MultiType-FilePicker, which no registry serves: a picked file, handed back to the
// caller in the result Intent as a Parcelable; the callers read only getPath().
package com.indian.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;

public abstract class BaseFile implements Parcelable {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    /** The CREATOR of an entity type: the entity is made anew and given the parcelled path. */
    static <T extends BaseFile> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                try {
                    T file = type.newInstance();
                    file.setPath(in.readString());
                    return file;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
