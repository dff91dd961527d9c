// Stand-in for MultiType-FilePicker, which no registry serves: the entity that
// NormalFilePickActivity returns.
package com.indian.filepicker.filter.entity;

public class NormalFile extends BaseFile {
    public static final Creator<NormalFile> CREATOR = creator(NormalFile.class);
}
