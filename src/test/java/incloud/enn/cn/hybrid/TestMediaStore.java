/*
 * Serves pictures to MediaStore queries in Robolectric tests: install registers the provider under
 * MediaStore.AUTHORITY, put writes a solid blue bitmap to external storage and records a row for
 * it, and query returns the matching rows. Rows live only in this instance's list, so a picture
 * shows up in queries only if it was put through the instance install returned.
 */
package incloud.enn.cn.hybrid;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The device's media store in tests: pictures written to the external storage and listed for MediaStore.Images
 * queries (rows whose MIME type is among the selection arguments, sorted by date modified).
 */
public class TestMediaStore extends ContentProvider {
    /**
     * Each row is {absolute path, MIME type, Long modified}, in the column order query declares,
     * kept in the order put was called.
     */
    private final List<Object[]> rows = new ArrayList<>();

    public static TestMediaStore install() {
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Writes a w x h picture (JPEG, or PNG for a .png name) to folder/name on the external storage. */
    public File put(String folder, String name, int w, int h, long modified) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // The result of mkdirs is not checked, so an existing folder is fine.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Only a lower-case .png ending picks PNG; any other name, such as shot.PNG, is written as
        // JPEG.
        boolean png = name.endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The modified time is boxed to a Long here, and the sort in query casts to Long.
        rows.add(new Object[]{file.getAbsolutePath(), png ? "image/png" : "image/jpeg", modified});
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_MODIFIED});
        // Sorting a copy leaves rows in put order. The sort is ascending, so modified 100 comes
        // before 200, and since List.sort is stable, equal times keep put order.
        List<Object[]> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingLong(row -> (Long) row[2]));
        for (Object[] row : sorted) {
            // The uri, projection, selection text and sortOrder are ignored. A row is kept when
            // its MIME type equals one of the args, so args {"image/png"} drops every JPEG. Null
            // args throw, because Arrays.asList rejects a null array.
            if (Arrays.asList(args).contains(row[1])) cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
