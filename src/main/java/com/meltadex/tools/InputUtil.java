/*
 * Reads back one object written with Java serialization to a file under the external storage root,
 * returning null instead of throwing when anything goes wrong.
 */
package com.meltadex.tools;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * 读出 OutputUtil 写入 SD 卡的列表
 */
public class InputUtil {

    /** 文件不存在或读取失败时返回 null */
    public Object readListFromSdCard(String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        // A missing path or a directory returns null before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        // The stream is closed on success and on failure alike; any read or class error, such as a
        // truncated file, also gives null.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
