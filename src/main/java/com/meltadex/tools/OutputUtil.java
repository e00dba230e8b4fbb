/*
 * Writes a whole list as one serialized object to a file under the external storage root, for
 * InputUtil to read back; failures show in the return value, not as exceptions.
 */
package com.meltadex.tools;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * 把列表序列化写入 SD 卡上的文件 (返利页轮播图缓存)
 */
public class OutputUtil {

    /** 写入成功返回 true */
    public <T> boolean writeListIntoSDcard(String fileName, List<T> list) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        // Creates any missing folders named in fileName so that opening the stream does not fail
        // on them.
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // Every element must be Serializable, or this throws and false is returned.
            out.writeObject(list);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
