// Stand-in for MultiType-FilePicker, which no registry serves: the entity that
// ImagePickActivity returns.
package com.indian.filepicker.filter.entity;

public class ImageFile extends BaseFile {
    public static final Creator<ImageFile> CREATOR = creator(ImageFile.class);
}
