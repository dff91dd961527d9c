// Stand-in for MultiType-FilePicker, which no registry serves: lists the videos on the external
// storage and returns the chosen ones as VideoFile under "ResultPickVideo".
package com.indian.filepicker.activity;

import com.indian.filepicker.Constant;
import com.indian.filepicker.filter.entity.VideoFile;

public class VideoPickActivity extends BaseFilePickActivity<VideoFile> {
    @Override
    protected boolean accepts(String lowerName) {
        return endsWithAny(lowerName, "mp4", "3gp", "mkv", "webm", "avi", "mov");
    }

    @Override
    protected VideoFile newEntity() {
        return new VideoFile();
    }

    @Override
    protected String resultKey() {
        return Constant.RESULT_PICK_VIDEO;
    }
}
