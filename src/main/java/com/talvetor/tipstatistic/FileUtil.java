package com.talvetor.tipstatistic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * 统计模块使用的文件读写工具
 */
public class FileUtil {

    /**
     * 创建文件，所在文件夹不存在时一并创建
     */
    public static void createFile(String filePath) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
    }

    /**
     * 读出文件全部内容（UTF-8），读取失败时返回空字符串
     */
    public static String readString(String filePath) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * 写入字符串（UTF-8），append为true时接在原内容之后
     */
    public static void writeString(String filePath, String content, boolean append) throws IOException {
        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(filePath, append), "UTF-8");
        try {
            writer.write(content);
        } finally {
            writer.close();
        }
    }
}
