/*
 * Static file helpers built on java.io for copying, deleting, creating directories, reading,
 * writing, hashing and listing files. copyDirectiory calls copyFile for each file and recurses
 * into subfolders, and getFileContent builds on getFileBytes. The String overloads of delete and
 * getFileMD5 wrap their File versions. No state is shared. Most helpers report failure by
 * returning null or false after printing the exception, while the two copy methods let IOException
 * reach the caller.
 */
package com.velvivex.ksing.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;

public class FileUtils {

    /**
     * 复制整个文件夹内容
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public static void copyDirectiory(String oldPath, String newPath) throws IOException {
        (new File(newPath)).mkdirs(); //如果文件夹不存在 则建立新文件夹
        File oldDir = new File(oldPath);
        File[] file = oldDir.listFiles();
        // Files are copied into newPath under the same name, and subfolders recurse with paths
        // joined by "/", so the whole tree is mirrored.
        for (int i = 0; i < file.length; i++) {
            if (file[i].isFile()) {
                copyFile(file[i], new File((new File(newPath)).getAbsolutePath() + File.separator + (file[i]).getName()));
            }
            if (file[i].isDirectory()) {//如果是子文件夹
                copyDirectiory(oldPath + "/" + file[i].getName(), newPath + "/" + file[i].getName());
            }
        }
    }

    /**
     * Copies sourceFile to targetFile in 5 KB chunks, replacing any existing content; the target's
     * parent folder must already exist. Both streams are closed in finally even when a read or
     * write throws, and the IOException still reaches the caller.
     */
    public static void copyFile(File sourceFile, File targetFile) throws IOException {
        // 新建文件输入流并对它进行缓冲
        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;
        try {
            inBuff = new BufferedInputStream(new FileInputStream(sourceFile));
            // 新建文件输出流并对它进行缓冲
            outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));

            // 缓冲数组
            byte[] b = new byte[1024 * 5];
            int len;
            // read returns -1 at end of file; only the len bytes actually read from the last chunk
            // are written.
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
            // 刷新此缓冲的输出流
            outBuff.flush();
        } finally {
            // 关闭流
            if (inBuff != null)
                inBuff.close();
            if (outBuff != null)
                outBuff.close();
        }
    }


    /**
     * 删除文件夹 或文件
     * 递归删除
     *
     * @param path
     */
    public static void delete(String path) {
        if (TextUtils.isEmpty(path)) return;
        delete(new File(path));
    }

    /**
     * Deletes a file, or deletes a directory by first removing its children depth-first, since
     * File.delete removes only empty directories. The results of delete are ignored, and a path
     * that is neither a file nor a directory, such as a missing one, is left alone.
     */
    public static void delete(File file) {
        if (file == null) return;
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // An empty directory, or one whose listing returns null, is deleted directly.
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            file.delete();
        }
    }

    /**
     * Makes the path exist as a folder: a plain file at that path is deleted first, then any
     * missing folders are created. It returns true unless an exception is thrown; the results of
     * delete and mkdirs are not checked.
     */
    public static boolean ensureDirectory(String directory) {
        try {
            File dir = new File(directory);
            if (dir.exists() && !dir.isDirectory())
                dir.delete();

            if (!dir.exists())
                dir.mkdirs();

            return true;
        } catch (Exception e) {
            Log.e("Utilities", "ensureDirectory - " + e);
            return false;
        }
    }

    /**
     * Reads the whole file into an array sized from file.length(). It returns null for a missing
     * file or on any exception.
     */
    public static byte[] getFileBytes(String filePath) {
        File file = new File(filePath);
        int length;
        try {
            if (file.exists()) {
                length = (int) file.length();
                byte[] buffer = new byte[length];
                BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
                try {
                    int tmpLen;
                    int offset = 0;
                    // One read may return fewer bytes than asked, so the loop continues until the
                    // buffer is full. For example, a 10-byte file read as 6 then 4 bytes ends when
                    // the next read asks for 0 bytes and returns 0.
                    while ((tmpLen = in.read(buffer, offset, length - offset)) > 0) {
                        offset += tmpLen;
                    }
                } finally {
                    in.close();
                }

                return buffer;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String getFileContent(String filePath) {
        byte[] fileBytes = getFileBytes(filePath);
        if (fileBytes != null) {
            // Decodes with the platform default charset.
            return new String(fileBytes);
        } else {
            return null;
        }
    }


    /**
     * Streams the file through MD5 in 1 KB reads and returns the 16-byte digest as 32 lowercase
     * hex characters. It returns null if the file is missing, is not a regular file, or reading
     * fails.
     */
    public static String getFileMD5(File file) {
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }
        byte[] md5Bytes = digest.digest();
        StringBuffer stringBuffer = new StringBuffer(md5Bytes.length * 2);

        for (int i = 0; i < md5Bytes.length; i++) {
            // Each byte gives two hex digits, high nibble first. Masking before the shift avoids
            // sign extension: byte 0xA3 gives "a" from 0xA0 >> 4 = 10, then "3".
            stringBuffer.append(Character.forDigit((md5Bytes[i] & 0xF0) >> 4, 16));
            stringBuffer.append(Character.forDigit(md5Bytes[i] & 0xF, 16));
        }

        return stringBuffer.toString();

    }


    public static String getFileMD5(String filePath) {

        return getFileMD5(new File(filePath));
    }

    /**
     * Writes values to filename, replacing any existing content, and returns true. On any
     * exception it prints it and returns false, and the finally block still closes the stream.
     */
    public static boolean saveByteToFile(byte[] values, String filename) {
        File file = new File(filename);
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(
                    new FileOutputStream(file));
            out.write(values);
            out.close();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Appends the direct children of a directory to fileArrayList and returns that same list
     * without descending into subfolders. For null, a plain file, or an empty or unreadable
     * directory, the list comes back unchanged.
     */
    public static ArrayList<File> getFiles(File file, ArrayList<File> fileArrayList) {
        if (file == null) return fileArrayList;
        if (file.isFile()) {
            return fileArrayList;
        }
        if (file.isDirectory()) {
            File[] list = file.listFiles();
            if (list != null && list.length != 0) {
                for (File l : list) {
                    fileArrayList.add(l);
                }
            }
        }
        return fileArrayList;
    }
}
