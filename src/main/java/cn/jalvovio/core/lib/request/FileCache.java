/*
 * Saves descriptions of failed requests as files under an external storage cache directory and
 * reads them back for retry. cacheRequest builds a name from a timestamp and method suffix, then
 * writeFile prefixes the cache directory and creates missing parents through createFileIfAbsent.
 * listCachedRequests finds files by their "_POST.dat" or "_GET.dat" suffix, readFile returns their
 * text, and deleteFile or deleteDirectory removes them. Read and write errors come back as "" or
 * false instead of exceptions. A single lazily created instance is shared.
 */
package cn.jalvovio.core.lib.request;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileCache {

    /**
     * Created on the first getInstance call, without locking.
     */
    private static FileCache instance;
    private final String tag = getClass().getSimpleName();

    private FileCache() {

    }

    public static FileCache getInstance() {
        if (instance == null)
            instance = new FileCache();
        return instance;
    }

    /**
     * Used in finally blocks; a close failure is printed and swallowed so it never replaces the
     * method's result.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String readFile(String filePath) {

        // A blank path, a missing file and a read error all return "", the same as an empty file.
        if (TextUtils.isEmpty(filePath)) return "";
        FileReader reader = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) return "";
            StringBuffer buffer = new StringBuffer();
            // Reads in chunks of up to 1024 chars; a 2500-char file takes three reads of 1024,
            // 1024 and 452.
            char[] buf = new char[1024];
            int length = -1;
            reader = new FileReader(file);
            while ((length = reader.read(buf)) != -1) {
                buffer.append(buf, 0, length);
            }
            reader.close();
            return buffer.toString();
        } catch (Exception e) {
            return "";
        } finally {
            closeQuietly(reader);
        }

    }

    // Unknown methods are used as the file name unchanged
    public void cacheRequest(String requestJson, String method) {
        // A blank method caches nothing. For example, time 1234 with "POST" gives "1234_POST.dat".
        if (TextUtils.isEmpty(method)) return;
        String fileName = method;
        if (method.equals("POST")) {
            fileName = System.currentTimeMillis() + "_POST.dat";
        } else if (method.equals("GET")) {
            fileName = System.currentTimeMillis() + "_GET.dat";
        }
        // append is false, so an existing file with the same name is overwritten.
        this.writeFile(requestJson, fileName, false);
    }

    public boolean writeFile(String content, String filePath, boolean append) {
        // The given path is treated as relative to the cache directory, which ends with a
        // separator.
        filePath = this.getCacheDirectory() + filePath;
        Log.i(tag, "请求失败缓存url===" + filePath);
        // Empty content writes nothing and returns false.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(content))
            return false;

        FileWriter writer = null;
        try {
            File file = createFileIfAbsent(filePath);
            Log.i(tag, "创建文件==file.exists()==" + filePath + "  " + file.exists());
            // createFileIfAbsent ignores the results of mkdirs and createNewFile, so existence is
            // checked here.
            if (!file.exists()) {
                Log.i(tag, "创建文件失败");
                return false;
            }
            // append false truncates the file, true adds the content at its end.
            writer = new FileWriter(file, append);
            writer.write(content);
            writer.flush();
            writer.close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(writer);
        }
    }

    public File createFileIfAbsent(String filePath) throws IOException {

        if (TextUtils.isEmpty(filePath))
            throw new IOException("文件路径为空");
        File file = new File(filePath);
        // Parent directories are created first, because createNewFile does not create them.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * Returns "" when external storage is not mounted or its root is not writable; otherwise the
     * fixed cache root.
     */
    public String getCacheDirectory() {
        String sdPath = "";
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return sdPath;
        }
        File directory = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath());
        if (!directory.canWrite()) {
            return sdPath;
        }

        return getExternalCacheRoot();
    }

    /**
     * The trailing separator lets callers append a bare file name directly.
     */
    public String getExternalCacheRoot() {
        String sdPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/cn.jalvovio.lib/cache/urls/";
        return sdPath;
    }

    /**
     * Deletes recursively and depth-first. A missing path returns false, and a plain file is
     * deleted directly.
     */
    public boolean deleteDirectory(String dir) {
        if (!dir.endsWith(File.separator)) {
            // The separator is added so the path names the directory itself.
            dir = dir + File.separator;
        }
        boolean isSuccess = true;
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            return false;
        }
        if (!dirFile.isDirectory()) {
            return dirFile.delete();
        }

        File[] files = dirFile.listFiles();
        // listFiles returns null on an I/O error, which counts as failure.
        if (files == null) {
            return false;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                isSuccess = deleteFile(files[i].getAbsolutePath());
                // Stops at the first failed child, leaving later entries in place and keeping the
                // directory.
                if (!isSuccess) {
                    break;
                }
            }// Deleting Directory
            else {
                isSuccess = deleteDirectory(files[i].getAbsolutePath());
                if (!isSuccess) {
                    break;
                }
            }
        }

        if (!isSuccess) {
            return false;
        }
        // Only an emptied directory is removed, so this reports whether the whole tree is gone.
        return dirFile.delete();
    }

    /**
     * Scans only the top level of the cache directory. If the directory is missing, listFiles
     * gives null, the loop throws, and the catch returns whatever has been collected, which is an
     * empty list.
     */
    public List<String> listCachedRequests() {
        String rootFile = getCacheDirectory();
        List<String> cache = new ArrayList<String>();
        try {
            File dir = new File(rootFile);
            File[] fileList = dir.listFiles();
            String tempPath;
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    continue;
                }
                tempPath = fileList[i].getPath();
                // Matches the suffixes cacheRequest gives to GET and POST files; names made from
                // other methods are not listed.
                if (tempPath.trim().endsWith("_POST.dat")
                        || tempPath.trim().endsWith("_GET.dat")) {
                    cache.add(tempPath);
                }
            }
        } catch (Exception e) {
        }
        return cache;
    }

    /**
     * Returns false for directories and missing paths, so deleteDirectory treats them as failures.
     */
    public boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }
}
