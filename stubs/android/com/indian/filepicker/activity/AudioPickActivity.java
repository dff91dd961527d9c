// Stand-in for MultiType-FilePicker, which no registry serves: lists the audio files on the external
// storage and returns the chosen ones as AudioFile under "ResultPickAudio".
package com.indian.filepicker.activity;

import com.indian.filepicker.filter.entity.AudioFile;

public class AudioPickActivity extends BaseFilePickActivity<AudioFile> {
    public AudioPickActivity() {
        super(AudioFile.class, "ResultPickAudio", "mp3", "m4a", "aac", "wav", "ogg", "amr", "flac");
    }
}
