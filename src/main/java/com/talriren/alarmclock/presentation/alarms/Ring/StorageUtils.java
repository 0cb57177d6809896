/*
 * Builds and creates folder paths under the external storage root and lists files by extension.
 * resolvePath turns a folder name into an absolute path under getExternalStorageRoot and, when
 * that folder is missing, calls createDirectories to make it level by level.
 */
package com.talriren.alarmclock.presentation.alarms.Ring;

import android.os.Environment;

import java.io.File;

/**
 * @describe:TODO(管理本地录音文件的工具)
 */
public class StorageUtils {


    public static String getExternalStorageRoot() {
        String state = Environment.getExternalStorageState();

        File root = null;
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // We can read and write the media
            root = Environment.getExternalStorageDirectory();
        }

        return root.toString();
    }

    public static String resolvePath(String filePath) {
        String extStoragePath = getExternalStorageRoot();

        // A path not already containing the root gets the root prepended, with a separator added
        // only when needed: "TTclock" becomes root + "/TTclock", while "/TTclock" is appended
        // unchanged.
        if (filePath.indexOf(getExternalStorageRoot()) == -1) {
            StringBuilder buf = new StringBuilder();
            buf.append(extStoragePath);
            buf.append(filePath.indexOf("/") == 0 ? "" : "/");
            buf.append(filePath);
            filePath = buf.toString();
        }

        File dir = new File(filePath);

        if (!dir.exists()) {
            /* Folder directory not exists, create it */
            String resolvedPath = StorageUtils.createDirectories(filePath);
            if (resolvedPath == null) {
                return null;
            } else {
                return resolvedPath;
            }
        } else {
            return filePath;
        }
    }

    public static File[] listFiles(File dir, String fileExtension) {
        // An empty array rather than null is returned when dir is null or is not a directory.
        File[] currFiles = new File[0];

        // Only the entries whose names end with fileExtension are listed
        if (dir != null && dir.isDirectory()) {
            currFiles = dir.listFiles((folder, name) -> name.endsWith(fileExtension));
        }

        return currFiles;
    }

    private static String createDirectories(String path) {
        String baseFolder = getExternalStorageRoot();
        // Strips the root, then rebuilds the path one level at a time: with root "/sdcard" and
        // path "/sdcard/a/b" the pieces are "", "a" and "b"; the empty one is skipped, and
        // "/sdcard/a" and then "/sdcard/a/b" are created if absent. The method returns null as
        // soon as one mkdirs call fails.
        path = path.replace(baseFolder, "");

        String[] folders = path.split("/");
        StringBuffer buffer = new StringBuffer(baseFolder);

        for (String folderName : folders) {
            if ("".equals(folderName) || folderName.equals(baseFolder)) {
                continue;
            }

            buffer.append("/");
            buffer.append(folderName);

            File dir = new File(buffer.toString());

            if (!dir.exists()) {
                /* Folder directory not exists, i.e. create it */
                if (!dir.mkdirs()) {
                    return null;
                }
            }
        }

        return buffer.toString();
    }


}
