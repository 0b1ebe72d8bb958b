/*
 * Writes a JSON object's text as UTF-8 to one fixed file in the app's private files directory. The
 * context comes from SdkApplication rather than from the caller.
 */
package com.obdetix.sdk.utils;

import android.content.Context;

import com.obdetix.sdk.SdkApplication;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具：把设备（游客）标识保存到应用的文件目录
 */
public class FileUtil {

    private static final String IDENTIFIER_FILE = "ks_identifier.json";

    /**
     * 写入 {"identifier": ...}，覆盖上一次的内容；写入失败只打印
     */
    public static void save(JSONObject jsonObject) {
        Context context = SdkApplication.getContext();
        FileOutputStream out = null;
        try {
            // A FileOutputStream opened without append truncates the file, so only the most
            // recently saved object remains.
            out = new FileOutputStream(new File(context.getFilesDir(), IDENTIFIER_FILE));
            out.write(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Write errors are only printed. The method returns normally, and the caller gets no
            // sign of the failure.
            e.printStackTrace();
        } finally {
            // out stays null when opening the file failed, so there is nothing to close then.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
