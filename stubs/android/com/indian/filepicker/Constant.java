// Stand-in for MultiType-FilePicker, which no registry serves: the intent extras, request codes
// and result keys that the app's callers pass and read (AddDispute, EditDispute, Comments).
package com.indian.filepicker;

public final class Constant {
    public static final String MAX_NUMBER = "MaxNumber";
    public static final String IS_NEED_FOLDER_LIST = "isNeedFolderList";
    public static final String IS_NEED_CAMERA = "IsNeedCamera";
    public static final String IS_NEED_RECORDER = "IsNeedRecorder";
    public static final String SUFFIX = "Suffix";

    public static final int REQUEST_CODE_PICK_IMAGE = 256;
    public static final int REQUEST_CODE_PICK_VIDEO = 512;
    public static final int REQUEST_CODE_PICK_AUDIO = 768;
    public static final int REQUEST_CODE_PICK_FILE = 1024;

    public static final String RESULT_PICK_IMAGE = "ResultPickImage";
    public static final String RESULT_PICK_VIDEO = "ResultPickVideo";
    public static final String RESULT_PICK_AUDIO = "ResultPickAudio";
    public static final String RESULT_PICK_FILE = "ResultPickFILE";

    private Constant() {
    }
}
