// Stand-in for MultiType-FilePicker, which no registry serves: lists the images on the external
// storage and returns the chosen ones as ImageFile under "ResultPickImage".
package com.indian.filepicker.activity;

import com.indian.filepicker.Constant;
import com.indian.filepicker.filter.entity.ImageFile;

public class ImagePickActivity extends BaseFilePickActivity<ImageFile> {
    @Override
    protected boolean accepts(String lowerName) {
        return endsWithAny(lowerName, "jpg", "jpeg", "png", "gif", "bmp", "webp");
    }

    @Override
    protected ImageFile newEntity() {
        return new ImageFile();
    }

    @Override
    protected String resultKey() {
        return Constant.RESULT_PICK_IMAGE;
    }
}
