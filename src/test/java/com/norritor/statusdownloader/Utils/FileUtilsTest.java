/*
 * Tests FileUtils.openFile and the picture resizing in copy and move, using PNG files written into
 * FileUtils.WA_STATUS_FOLDER_PATH. Native graphics mode makes Bitmap encoding and decoding real,
 * so the checked sizes are actual pixel sizes. Every expected size scales the longer side down to
 * 700 and the other side in proportion: 1400x900 gives 700x450, 600x1400 gives 300x700 and
 * 1400x500 gives 700x250.
 */
package com.norritor.statusdownloader.Utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norritor.statusdownloader.AppTestBase;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening a saved file in a viewer, and the copy and move that shrink pictures to 700 pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileUtilsTest extends AppTestBase {

    /**
     * The file always holds PNG data, whatever its name says. So photo.jpg gets image/jpeg from
     * its name, not from its content.
     */
    private static File picture(String name, int width, int height) throws Exception {
        File file = new File(FileUtils.WA_STATUS_FOLDER_PATH, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String size(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated. outWidth and outHeight stay -1 if
        // the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outWidth + "x" + options.outHeight;
    }

    @Test
    public void openFileLetsTheViewerReadTheFile() throws Exception {
        FileUtils.openFile(app, picture("photo.jpg", 10, 10));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals("image/jpeg", view.getType());
        // Without the read grant, the viewer app could not open the shared file URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void copyAndMoveShrinkLargePicturesKeepingTheirShape() throws Exception {
        File copied = new File(FileUtils.WA_STATUS_FOLDER_PATH, "copied.jpg");
        FileUtils.copy(picture("wide.png", 1400, 900), copied);
        assertEquals("700x450", size(copied));
        // copied.jpg already exists from the step above, so this copy must overwrite it.
        FileUtils.copy(picture("tall.png", 600, 1400), copied);
        assertEquals("300x700", size(copied));

        File source = picture("moved.png", 1400, 500);
        File moved = new File(FileUtils.WA_STATUS_FOLDER_PATH, "moved.jpg");
        FileUtils.move(source, moved);
        assertEquals("700x250", size(moved));
        // A move must also delete the source file once the shrunk copy is written.
        assertFalse(source.exists());
    }
}
