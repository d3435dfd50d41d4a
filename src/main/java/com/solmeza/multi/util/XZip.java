/*
 * Writes a folder and everything under it into a single zip file, then calls the listener
 * registered through OnZip. Entry names begin with the source folder's own name, so unzipping
 * recreates that folder. A folder named log that holds a.txt gives the entries "log/" and
 * "log/a.txt".
 */
package com.solmeza.multi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Zips a folder into one file and tells the listener when done. */
public class XZip {
    private Zip zip;

    public interface Zip {
        void onFinish();
    }

    public void OnZip(Zip zip) {
        this.zip = zip;
    }

    public void ZipFolder(String srcPath, String zipPath) throws Exception {
        File src = new File(srcPath);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            // The empty prefix makes the source's own name the top-level entry. The stream is
            // closed before onFinish, so the archive is complete when the listener runs.
            add(out, "", src);
        }
        // Reached only on success; an exception propagates to the caller and onFinish is not
        // called.
        if (zip != null) {
            zip.onFinish();
        }
    }

    private static void add(ZipOutputStream out, String prefix, File file) throws IOException {
        String name = prefix + file.getName();
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // Directories get their own entry ending in a slash, so empty folders survive in the
            // archive.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            // listFiles returns null for an unreadable directory, which is treated here as empty.
            for (File f : files == null ? new File[0] : files) {
                add(out, name + "/", f);
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[4096];
            int n;
            // Copies in 4 KB chunks until read reports the end of the file.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        out.closeEntry();
    }
}
