// Stand-in for MultiType-FilePicker, which no registry serves: lists the files on the external
// storage whose names end in one of the "Suffix" extensions (every file when none is given) and
// returns the chosen ones as NormalFile under "ResultPickFILE".
package com.indian.filepicker.activity;

import android.os.Bundle;

import com.indian.filepicker.Constant;
import com.indian.filepicker.filter.entity.NormalFile;

public class NormalFilePickActivity extends BaseFilePickActivity<NormalFile> {
    protected String[] suffixes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        suffixes = getIntent().getStringArrayExtra(Constant.SUFFIX);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean accepts(String lowerName) {
        return suffixes == null || suffixes.length == 0 || endsWithAny(lowerName, suffixes);
    }

    @Override
    protected NormalFile newEntity() {
        return new NormalFile();
    }

    @Override
    protected String resultKey() {
        return Constant.RESULT_PICK_FILE;
    }
}
