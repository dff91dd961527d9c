// Stand-in for MultiType-FilePicker, which no registry serves: the entity that
// AudioPickActivity returns.
package com.indian.filepicker.filter.entity;

public class AudioFile extends BaseFile {
    public static final Creator<AudioFile> CREATOR = creator(AudioFile.class);
}
