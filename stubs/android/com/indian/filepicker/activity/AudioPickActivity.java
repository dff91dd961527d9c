// Stand-in for MultiType-FilePicker, which no registry serves: lists the audio files on the
// external storage and returns the chosen ones as AudioFile under "ResultPickAudio".
package com.indian.filepicker.activity;

import com.indian.filepicker.Constant;
import com.indian.filepicker.filter.entity.AudioFile;

public class AudioPickActivity extends BaseFilePickActivity<AudioFile> {
    @Override
    protected boolean accepts(String lowerName) {
        return endsWithAny(lowerName, "mp3", "m4a", "aac", "wav", "ogg", "amr", "flac");
    }

    @Override
    protected AudioFile newEntity() {
        return new AudioFile();
    }

    @Override
    protected String resultKey() {
        return Constant.RESULT_PICK_AUDIO;
    }
}
