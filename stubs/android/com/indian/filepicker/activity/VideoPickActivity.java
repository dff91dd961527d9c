// Stand-in for MultiType-FilePicker, which no registry serves: lists the videos on the external
// storage and returns the chosen ones as VideoFile under "ResultPickVideo".
package com.indian.filepicker.activity;

import com.indian.filepicker.filter.entity.VideoFile;

public class VideoPickActivity extends BaseFilePickActivity<VideoFile> {
    public VideoPickActivity() {
        super(VideoFile.class, "ResultPickVideo", "mp4", "3gp", "mkv", "webm", "avi", "mov");
    }
}
