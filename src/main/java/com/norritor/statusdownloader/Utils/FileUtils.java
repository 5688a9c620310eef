/*
 * Finds WhatsApp status images and videos on external storage, lists them and the copies saved
 * into the app's folders, and copies or moves files. When the destination is an image, the copy or
 * move writes it as JPEG no larger than 700 pixels a side. Every list method follows the same
 * steps: check that storage is mounted, list the folder, drop files whose getExtension result is
 * not in the matching extension array, and wrap each remaining path in an ImagesVideoModel.
 * getImageFileName and getVideoFileName build destinations through createFolder, so the save
 * folder exists before anything is written into it. CustomComparator orders model lists newest
 * first, and openFile hands a file to a viewer app through a FileProvider URI.
 */
package com.norritor.statusdownloader.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.norritor.statusdownloader.HomeScreen.ImagesVideoModel;
import com.norritor.statusdownloader.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileUtils {

    /**
     * Ends in a slash so a bare file name can be appended. Because of the dot in .Statuses,
     * getExtension on a file in this folder with no dot in its own name returns text starting with
     * 'statuses/', which no extension list contains.
     */
    public static final String WA_STATUS_FOLDER_PATH = Environment.getExternalStorageDirectory().getPath() + "/WhatsApp/Media/.Statuses/";

    /**
     * Entries are lowercase and have no dot, matching what getExtension returns. contains is an
     * exact, case-sensitive match, so 'jpg' passes and '.jpg' or 'JPG' does not.
     */
    private static final String[] extensionsAll = new String[]{"avi", "3gp", "mp4", "jpeg", "jpg", "png"};
    private static final String[] extensionsImage = new String[]{"jpeg", "jpg", "png"};
    private static final String[] extensionsVideo = new String[]{"avi", "3gp", "mp4"};

    public static String PATH_MAIN_FOLDER = "WA Saved Statuses";

    /**
     * Built from PATH_MAIN_FOLDER once, when the class loads, so assigning PATH_MAIN_FOLDER later
     * changes neither this value nor PATH_SAVE_STATUS_VIDEO. Both are relative to the external
     * storage root.
     */
    public static String PATH_SAVE_STATUS_IMAGE = PATH_MAIN_FOLDER + "/Status Picture";//Your folder name for image;
    public static String PATH_SAVE_STATUS_VIDEO = PATH_MAIN_FOLDER + "/Status Video";//Your folder name for video;

    /**
     * The URI comes from a FileProvider whose authority is the package name plus '.provider';
     * getUriForFile throws IllegalArgumentException for a file outside the paths that provider
     * shares. The MIME type comes from substring tests on the lowercased path, tried in order, and
     * the first match wins wherever it sits in the path. For example, '/x/report.pdf.zip' hits
     * '.pdf' before '.zip' and gets application/pdf, and '.png' files get image/jpeg.
     * ActivityNotFoundException from startActivity reaches the caller when no app handles the
     * type.
     */
    public static void openFile(Context context, File url) throws ActivityNotFoundException, IOException {
        Uri uri = FileProvider.getUriForFile(
                context, context.getApplicationContext()
                        .getPackageName() + ".provider", url);

        String lowerCasePath = url.toString()
                .toLowerCase();

        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (lowerCasePath.contains(".doc") || lowerCasePath.contains(".docx")) {
            // Word document
            intent.setDataAndType(uri, "application/msword");
        } else if (lowerCasePath.contains(".pdf")) {
            // PDF file
            intent.setDataAndType(uri, "application/pdf");
        } else if (lowerCasePath.contains(".ppt") || lowerCasePath.contains(".pptx")) {
            // Powerpoint file
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if (lowerCasePath.contains(".xls") || lowerCasePath.contains(".xlsx")) {
            // Excel file
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if (lowerCasePath.contains(".zip") || lowerCasePath.contains(".rar")) {
            // Archive file
            intent.setDataAndType(uri, "application/zip");
        } else if (lowerCasePath.contains(".rtf")) {
            // RTF file
            intent.setDataAndType(uri, "application/rtf");
        } else if (lowerCasePath.contains(".wav") || lowerCasePath.contains(".mp3")) {
            // WAV audio file
            intent.setDataAndType(uri, "audio/*");
        } else if (lowerCasePath.contains(".gif")) {
            // GIF file
            intent.setDataAndType(uri, "image/gif");
        } else if (lowerCasePath.contains(".jpg") || lowerCasePath.contains(".jpeg") || lowerCasePath.contains(".png")) {
            // JPG file
            intent.setDataAndType(uri, "image/jpeg");
        } else if (lowerCasePath.contains(".txt")) {
            // Text file
            intent.setDataAndType(uri, "text/plain");
        } else if (lowerCasePath.contains(".3gp") || lowerCasePath.contains(".mpg") || lowerCasePath.contains(".mpeg")
                || lowerCasePath.contains(".mpe") || lowerCasePath.contains(".mp4") || lowerCasePath.contains(".avi")) {
            // Video files
            intent.setDataAndType(uri, "video/*");
        } else {
            // No known extension, so any app that accepts a generic view intent may be offered.
            intent.setDataAndType(uri, "*/*");
        }

        // The query runs once the type is set, so it finds the activities that can view this
        // file. Each of them gets read and write access to the URI.
        List<ResolveInfo> resInfoList=context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            context.grantUriPermission(resolveInfo.activityInfo.packageName, uri,  Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // Needed when context is not an Activity, such as the application context. Starting an
        // activity from such a context without this flag throws. The read grant goes with the
        // intent to whichever viewer opens it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }


    /**
     * mkdir creates only this one level under the storage root, and its result is ignored. The
     * path, with a trailing separator, is returned whether or not the folder exists afterwards.
     * The folder is named after the app_name string resource.
     */
    public static String createAppFolderPath(Context ctx) {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + ctx.getResources().getString(R.string.app_name) + File.separator);

        if (!file.exists()) {
            file.mkdir();
        }

        return file.getPath() + File.separator;
    }


    /**
     * mkdirs also creates missing parents, so 'WA Saved Statuses/Status Picture' is built in one
     * call. The result is the storage root plus '/' plus folderName, with no trailing separator,
     * and it is returned even if creation failed.
     */
    public static String createFolder(String folderName) {
        String appFolderPath = Environment.getExternalStorageDirectory().getPath() + "/";

        Log.d("", "folderName : " + appFolderPath + folderName);

        File file = new File(appFolderPath + folderName);

        if (!file.exists()) {
            file.mkdirs();
        }
        return appFolderPath + folderName;
    }

    // File in the saved status picture folder
    public static File getImageFileName(String fileName) {

        File file = null;
        // Creates the picture folder if needed before naming the file inside it, so a later write
        // to the returned File has an existing parent.
        String imagesFolder = createFolder(PATH_SAVE_STATUS_IMAGE);
        if (!imagesFolder.equals("")) {
            file = new File(imagesFolder, fileName);
        }
        return file;
    }

    // File in the saved status video folder
    public static File getVideoFileName(String fileName) {

        File file = null;
        // Same as getImageFileName, but under PATH_SAVE_STATUS_VIDEO.
        String videosFolder = createFolder(PATH_SAVE_STATUS_VIDEO);
        if (!videosFolder.equals("")) {
            file = new File(videosFolder, fileName);
        }
        return file;
    }


    /**
     * Copies the bytes unchanged, with no re-encoding. Returns true only when every step finished.
     * Any exception, such as a missing source or a destFile with no parent, prints a stack trace
     * and gives false.
     */
    public static boolean copyFile(File sourceFile, File destFile) {
        try {

            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }

            // Opening the FileOutputStream below creates the file anyway and truncates an existing
            // one, so no old content longer than the source remains.
            if (!destFile.exists()) {
                destFile.createNewFile();
            }

            FileChannel source = null;
            FileChannel destination = null;

            try {
                source = new FileInputStream(sourceFile).getChannel();
                destination = new FileOutputStream(destFile).getChannel();
                destination.transferFrom(source, 0, source.size());
            } finally {
                // Closing in finally releases both channels even when the transfer throws; that
                // exception then reaches the outer catch and the method returns false.
                if (source != null)
                    source.close();
                if (destination != null)
                    destination.close();

            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Whether dst counts as an image depends on dst's extension. Image destinations are decoded
     * from src, reduced to at most 700 pixels a side and written as JPEG at quality 90, so a .png
     * or .gif destination holds JPEG data. Other files are copied byte for byte. dst is opened,
     * and so created or emptied, before any decoding, and errors are only logged, so a failure can
     * leave it empty or partial without the caller knowing.
     */
    public static void copy(File src, File dst) {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            String extension = FileUtils.getExtension(dst.getPath());

            if (extension.equals("jpeg") || extension.equals("jpg") || extension.equals("gif") || extension.equals("png")) {
                // Decodes from the path; this branch never reads the open stream in. If the file
                // cannot be decoded, bitmap is null, getWidth throws, and the last catch logs it.
                Bitmap bitmap = BitmapFactory.decodeFile(src.getPath());

                Logger.d("Bitmap : " + bitmap);

                int widthBitmap = bitmap.getWidth();
                int heightBitmap = bitmap.getHeight();

                int maxBitmapWidth = 700;
                int maxBitmapHeight = 700;

                Bitmap resizedBitmap;

                // A side over 700 is scaled down to 700 and the other side follows, so proportions
                // are kept. For example, 1400x900 becomes 700x450, 1400x500 becomes 700x250, and
                // 600x900 becomes 467x700.
                if (widthBitmap > maxBitmapWidth && heightBitmap > maxBitmapHeight) {
                    float scale = Math.min((float) maxBitmapWidth / widthBitmap, (float) maxBitmapHeight / heightBitmap);
                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(widthBitmap * scale)), Math.max(1, Math.round(heightBitmap * scale)), true);
                } else if (widthBitmap > maxBitmapWidth) {
                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, maxBitmapWidth, Math.max(1, Math.round((float) heightBitmap * maxBitmapWidth / widthBitmap)), true);
                } else if (heightBitmap > maxBitmapHeight) {
                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round((float) widthBitmap * maxBitmapHeight / heightBitmap)), maxBitmapHeight, true);
                } else {
                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, widthBitmap, heightBitmap, true);
                }

                // Every image branch ends here, so even an unscaled PNG is re-encoded as lossy
                // JPEG.
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                Logger.d("File Compressed...");
            } else {
                // Transfer bytes from in to out
                byte[] buf = new byte[4096];
                int len;
                // read returns -1 at end of stream, which ends the loop. Each pass writes only the
                // len bytes just read, not the whole buffer.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }


            // try-with-resources closes both streams again on exit; closing a stream that is
            // already closed has no effect.
            in.close();
            out.close();
        } catch (FileNotFoundException ex) {
            Logger.e("Compressing ERror :  " + ex.getLocalizedMessage());
        } catch (IOException e) {
            Logger.e("Compressing ERror IOE : " + e.getLocalizedMessage());
        } catch (Exception e) {
            Logger.e("Compressing ERror Other: " + e.getLocalizedMessage());
        }
    }

    /**
     * Writes dst the same way copy does, then deletes src only if no exception occurred before the
     * delete, so a failed write keeps the original. Unlike copy, an image over 700 on either side
     * is scaled by one factor, and a smaller image is written from the decoded bitmap unscaled.
     */
    public static void move(File src, File dst) {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            String extension = FileUtils.getExtension(dst.getPath());

            if (extension.equals("jpeg") || extension.equals("jpg") || extension.equals("gif") || extension.equals("png")) {
                Bitmap bitmap = BitmapFactory.decodeFile(src.getPath());

                Logger.d("Bitmap : " + bitmap);

                int widthBitmap = bitmap.getWidth();
                int heightBitmap = bitmap.getHeight();

                int maxBitmapWidth = 700;
                int maxBitmapHeight = 700;

                Bitmap resizedBitmap;

                // As in copy, if either side is over 700 the longer side becomes 700 and the
                // other follows. For example, 1400x500 becomes 700x250. Smaller images keep their
                // size but are still re-encoded.
                if (widthBitmap > maxBitmapWidth || heightBitmap > maxBitmapHeight) {
                    float scale = Math.min((float) maxBitmapWidth / widthBitmap, (float) maxBitmapHeight / heightBitmap);
                    resizedBitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(widthBitmap * scale)), Math.max(1, Math.round(heightBitmap * scale)), true);
                } else {
                    resizedBitmap = bitmap;
                }

                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

                Logger.d("File Compressed...");
            } else {
                // Transfer bytes from in to out
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }


            in.close();
            out.close();

            // The delete result only decides whether the log line is written. If deletion fails,
            // both files remain and the caller is not told.
            if (src.delete()) Logger.d("File Successfully Copied...");

        } catch (FileNotFoundException ex) {
            Logger.e("Compressing ERror :  " + ex.getLocalizedMessage());
        } catch (IOException e) {
            Logger.e("Compressing ERror IOE : " + e.getLocalizedMessage());
        } catch (Exception e) {
            Logger.e("Compressing ERror Other: " + e.getLocalizedMessage());
        }
    }

    /**
     * fileExtension must already be lowercase and without a dot, as getExtension returns it; null
     * gives false.
     */
    public static boolean isValidExtension(String fileExtension) {
        return Arrays.asList(extensionsAll).contains(fileExtension);
    }

    public static boolean isValidExtensionForImage(String fileExtension) {
        return Arrays.asList(extensionsImage).contains(fileExtension);
    }

    public static boolean isValidExtensionForVideo(String fileExtension) {
        return Arrays.asList(extensionsVideo).contains(fileExtension);
    }


    /**
     * Returns an empty list, never null, in any of these cases: storage is not mounted (a short
     * toast is shown), the status folder is missing, or any exception is thrown. listFiles can
     * return null for an unreadable folder, and the exception that follows is caught the same way.
     * Items keep the order listFiles gives, which is unspecified; CustomComparator can sort them.
     */
    public static ArrayList<ImagesVideoModel> getImageListFromFolder(Context context) {
        ArrayList<ImagesVideoModel> listImages = new ArrayList<>();
        try {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Toast.makeText(context, context.getResources().getString(R.string.noSdCardFound),
                        Toast.LENGTH_SHORT).show();
            } else {
                File folder = new File(WA_STATUS_FOLDER_PATH);
                if (folder.isDirectory()) {
                    ArrayList<File> fileArray = new ArrayList<>(Arrays.asList(folder.listFiles()));

                    //Filter array to get only images file with valid extension
                    for (int i = 0; i < fileArray.size(); i++) {
                        if (!FileUtils.isValidExtensionForImage(FileUtils.getExtension(fileArray.get(i).getAbsolutePath()))) {
                            fileArray.remove(i);
                            // Stepping i back after a removal keeps the file that has shifted into
                            // index i from being skipped. With [a.txt, b.txt, c.jpg], removing
                            // a.txt moves b.txt to index 0, and i returns to 0 to test it.
                            i--;
                        }
                    }
                    for (File file : fileArray) {
                        listImages.add(new ImagesVideoModel(file.getAbsolutePath()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listImages;
    }

    /**
     * Same steps as getImageListFromFolder, using the video extension list.
     */
    public static ArrayList<ImagesVideoModel> getVideoListFromFolder(Context context) {
        ArrayList<ImagesVideoModel> listVideos = new ArrayList<>();
        try {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Toast.makeText(context, context.getResources().getString(R.string.noSdCardFound),
                        Toast.LENGTH_SHORT).show();
            } else {
                File folder = new File(WA_STATUS_FOLDER_PATH);
                if (folder.isDirectory()) {
                    ArrayList<File> fileArray = new ArrayList<>(Arrays.asList(folder.listFiles()));

                    //Filter array to get only videos file with valid extension
                    for (int i = 0; i < fileArray.size(); i++) {
                        if (!FileUtils.isValidExtensionForVideo(FileUtils.getExtension(fileArray.get(i).getAbsolutePath()))) {
                            fileArray.remove(i);
                            i--;
                        }
                    }
                    for (File file : fileArray) {
                        listVideos.add(new ImagesVideoModel(file.getAbsolutePath()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listVideos;
    }


    /**
     * Reads the folder that getImageFileName saves into, rebuilt here from the storage root and
     * PATH_SAVE_STATUS_IMAGE, so the two paths must stay in step. The folder is not created here,
     * and a missing one gives an empty list.
     */
    public static ArrayList<ImagesVideoModel> getSavedImagesListFromFolder(Context context) {
        ArrayList<ImagesVideoModel> listImages = new ArrayList<>();
        try {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Toast.makeText(context, context.getResources().getString(R.string.noSdCardFound),
                        Toast.LENGTH_SHORT).show();
            } else {
                File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + PATH_SAVE_STATUS_IMAGE);
                if (folder.isDirectory()) {
                    ArrayList<File> fileArray = new ArrayList<>(Arrays.asList(folder.listFiles()));

                    //Filter array to get only images file with valid extension
                    for (int i = 0; i < fileArray.size(); i++) {
                        if (!FileUtils.isValidExtensionForImage(FileUtils.getExtension(fileArray.get(i).getAbsolutePath()))) {
                            fileArray.remove(i);
                            i--;
                        }
                    }
                    for (File file : fileArray) {
                        listImages.add(new ImagesVideoModel(file.getAbsolutePath()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listImages;
    }

    /**
     * Video counterpart of getSavedImagesListFromFolder, reading the PATH_SAVE_STATUS_VIDEO
     * folder.
     */
    public static ArrayList<ImagesVideoModel> getSavedVideosListFromFolder(Context context) {
        ArrayList<ImagesVideoModel> listVideos = new ArrayList<>();
        try {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Toast.makeText(context, context.getResources().getString(R.string.noSdCardFound),
                        Toast.LENGTH_SHORT).show();
            } else {
                File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + PATH_SAVE_STATUS_VIDEO);
                if (folder.isDirectory()) {
                    ArrayList<File> fileArray = new ArrayList<>(Arrays.asList(folder.listFiles()));

                    //Filter array to get only videos file with valid extension
                    for (int i = 0; i < fileArray.size(); i++) {
                        if (!FileUtils.isValidExtensionForVideo(FileUtils.getExtension(fileArray.get(i).getAbsolutePath()))) {
                            fileArray.remove(i);
                            i--;
                        }
                    }
                    for (File file : fileArray) {
                        listVideos.add(new ImagesVideoModel(file.getAbsolutePath()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listVideos;
    }


    /**
     * Takes everything after the last dot in the whole path and lowercases it. '/a/IMG.JPG' gives
     * 'jpg', 'clip.tar.gz' gives 'gz', and a path with no dot gives an empty string. The last dot
     * may sit in a folder name, so '/a.b/file' gives 'b/file'. A null path throws
     * NullPointerException.
     */
    public static String getExtension(String path) {
        String extension = "";
        if (path.contains(".")) {
            extension = path.substring(path.lastIndexOf(".") + 1);
            extension = extension.toLowerCase();
        }

        return extension;

    }

    /**
     * Orders models by the last-modified time of the file at each path, newest first. lastModified
     * returns 0 for a file that no longer exists, so such entries sort last.
     */
    public static class CustomComparator implements Comparator<ImagesVideoModel> {
        @Override
        public int compare(ImagesVideoModel o1, ImagesVideoModel o2) {

            File file1 = new File(o1.getFilePath());
            File file2 = new File(o2.getFilePath());

            Date lastModDate1 = new Date(file1.lastModified());
            Date lastModDate2 = new Date(file2.lastModified());

            // sort descending
            return lastModDate2.compareTo(lastModDate1);
        }
    }

}
