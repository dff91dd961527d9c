// Stand-in for MultiType-FilePicker, which no registry serves: lists the files on the external
// storage whose names end in one of the "Suffix" extensions (every file when none is given) and
// returns the chosen ones as NormalFile under "ResultPickFILE".
package com.indian.filepicker.activity;

import android.os.Bundle;

import com.indian.filepicker.filter.entity.NormalFile;

public class NormalFilePickActivity extends BaseFilePickActivity<NormalFile> {
    public NormalFilePickActivity() {
        super(NormalFile.class, "ResultPickFILE");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String[] asked = getIntent().getStringArrayExtra("Suffix");
        if (asked != null) {
            suffixes = asked;
        }
        super.onCreate(savedInstanceState);
    }
}
