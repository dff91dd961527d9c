// Stand-in for MultiType-FilePicker, which no registry serves: lists the images on the external
// storage and returns the chosen ones as ImageFile under "ResultPickImage".
package com.indian.filepicker.activity;

import com.indian.filepicker.filter.entity.ImageFile;

public class ImagePickActivity extends BaseFilePickActivity<ImageFile> {
    public ImagePickActivity() {
        super(ImageFile.class, "ResultPickImage", "jpg", "jpeg", "png", "gif", "bmp", "webp");
    }
}
