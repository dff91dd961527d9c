// Stand-in for MultiType-FilePicker, which no registry serves: the entity that
// VideoPickActivity returns.
package com.indian.filepicker.filter.entity;

public class VideoFile extends BaseFile {
    public static final Creator<VideoFile> CREATOR = creator(VideoFile.class);
}
