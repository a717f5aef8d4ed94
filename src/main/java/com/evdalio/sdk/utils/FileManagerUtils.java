/*
 * Fixes the SDK folders on external storage and writes whole text files as UTF-8, replacing any
 * earlier content.
 */
package com.evdalio.sdk.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * SDK 在外部存储上的文件夹与文件写入
 */
public class FileManagerUtils {
    public static final String BASE_FILE_PATH = Environment.getExternalStorageDirectory() + "/yx_sdk";
    /** 账号截图保存的相册文件夹 */
    public static final String IMG_FILE_PATH = Environment.getExternalStorageDirectory() + "/DCIM";

    public static void writeFile(String path, String content) {
        File file = new File(path);
        // Parent folders are created first. The mkdirs result is not checked, so a failure
        // surfaces when the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
