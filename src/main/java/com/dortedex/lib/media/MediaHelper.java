/*
 * Saves bitmaps as PNG images, and streams or files as MP4 videos, into shared storage, and finds
 * their URIs again by display name, with helpers for building, de-duplicating, cleaning and
 * copying file names and files. Each save first reserves a URI with createUriForNewFile, then
 * writes bytes through the ContentResolver, then calls finishCreatedFile. Below Android Q the URI
 * is a FileProvider URI for a file in an app-named folder at the external storage root, and the
 * finished file is passed to the media scanner; from Q on it is a pending MediaStore row under
 * Movies or Pictures that is published afterwards. Failures are logged and returned as null.
 */
package com.dortedex.lib.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.dortedex.lib.log.AxisLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MediaHelper {

  public static final String VIDEO_EXTENSION_MKV = ".mkv";
  public static final String VIDEO_EXTENSION_MP4 = ".mp4";

  private static final String FOLDER_SEPARATOR = "/";

  private static final String IMAGES_DIRECTORY_SUFFIX = "Images";
  private static final String VIDEOS_DIRECTORY_SUFFIX = "Videos";

  private static final String MIME_TYPE_PNG = "image/png";
  private static final String MIME_TYPE_MP4 = "video/mp4";

  /**
   * Dashes and an underscore replace colons and spaces, so the timestamp contains none of the
   * characters removeDisallowedCharacters strips; Locale.US keeps the digits ASCII whatever the
   * device locale.
   */
  private static SimpleDateFormat filenameDateFormat =
          new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);


  private final String fileProviderAuthority;
  private final String appName;

  public MediaHelper(String fileProviderAuthority, String appName) {
    this.fileProviderAuthority = fileProviderAuthority;
    this.appName = appName;
  }

  /**
   * Returns null if no URI could be reserved or the write throws; PNG is lossless, so the quality
   * argument of 100 is ignored by compress.
   */
  public Uri saveImageToMediaStore(Bitmap bitmap, Context context, String filename) {
    Uri uri = createUriForNewFile(context, fileProviderAuthority, appName, filename, false);
    if (uri == null) {
      return null;
    }
    ContentResolver contentResolver = context.getContentResolver();
    try (OutputStream stream = contentResolver.openOutputStream(uri)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    } catch (IOException e) {
      AxisLog.e("Failed to save image to file with exception: ", e);
      return null;
    }
    return finishCreatedFile(contentResolver, uri, appName, filename);
  }

  /**
   * Copies the stream into the reserved URI; only the output stream is closed here, so the caller
   * keeps ownership of inputStream and must close it.
   */
  public Uri saveVideoToMediaStore(InputStream inputStream, Context context, String filename) {
    Uri uri = createUriForNewFile(context, fileProviderAuthority, appName, filename, true);
    if (uri == null) {
      return null;
    }

    ContentResolver contentResolver = context.getContentResolver();
    try (OutputStream outputStream = contentResolver.openOutputStream(uri)) {
      if (outputStream == null) {
        AxisLog.e("Failed to save video to file");
        return null;
      }
      writeToOutputStream(inputStream, outputStream);
    } catch (IOException e) {
      AxisLog.e("Failed to save video to file with exception: ", e);
      return null;
    }
    return finishCreatedFile(contentResolver, uri, appName, filename);
  }

  /**
   * Opens the file and delegates to saveVideoToMediaStore, closing the input stream afterwards; a
   * missing or unreadable file makes FileInputStream throw, which is logged and gives null.
   */
  public Uri copyVideoFileToMediaStore(Context context, File file, String filename) {
    try (FileInputStream inputStream = new FileInputStream(file)) {
      return saveVideoToMediaStore(inputStream, context, filename);
    } catch (IOException e) {
      AxisLog.e("Failed to copy video to file with exception: ", e);
      return null;
    }
  }

  /**
   * Finds an already saved image by its display name; getExternalFileUri does the work for both
   * images and videos.
   */
  public Uri getExternalImageUri(Context context, String filename) {
    return getExternalFileUri(context, appName, filename, fileProviderAuthority, false);
  }

  public Uri getExternalVideoUri(Context context, String filename) {
    return getExternalFileUri(context, appName, filename, fileProviderAuthority, true);
  }

  /**
   * Builds camName, an underscore and the formatted timestamp, then strips disallowed characters
   * from the whole result, so a camera named Door/Front gives a name starting DoorFront_.
   * DateFormat.format accepts the long as a Number of epoch milliseconds.
   */
  public static String getFilenameForRecording(String camName, long timestamp) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(camName);
    stringBuilder.append("_");
    stringBuilder.append(filenameDateFormat.format(timestamp));
    return removeDisallowedCharacters(stringBuilder.toString());
  }

  /**
   * Appends (1), (2) and so on before the extension until no file of that name exists; e.g. with
   * /x/clip.mp4 and /x/clip(1).mp4 present, base /x/clip and extension .mp4 give /x/clip(2).mp4.
   * The name is only checked, not created or reserved.
   */
  public static String checkIfUniqueFilename(String fileLocationAndName, String fileExtension) {
    File file = new File(fileLocationAndName + fileExtension);
    int i = 0;
    while (file.exists()) {
      i++;
      file = new File(fileLocationAndName + "(" + i + ")" + fileExtension);
    }
    return file.getAbsolutePath();
  }

  /**
   * Returns true only if the file existed and delete succeeded; a missing file gives false, as
   * does a SecurityException, which is also logged.
   */
  public static boolean deleteIfExists(String path) {
    File file = new File(path);
    try {
      if (file.exists()) {
        return file.delete();
      }
    } catch (SecurityException e) {
      AxisLog.w("Failed to delete file on path: " + path);
    }
    return false;
  }

  /**
   * Removes every occurrence of each of the ten listed characters by plain string replacement, not
   * regex, so a:b/c? becomes abc.
   */
  public static String removeDisallowedCharacters(String filename) {
    String[] invalidChars = {"|", "\\", "?", "*", "<", "\"", ":", ">", "/", ";"};
    for (String invalidChar : invalidChars) {
      filename = filename.replace(invalidChar, "");
    }
    return filename;
  }

  /**
   * Returns the text after the last slash, so dir/sub/file.png gives file.png, and a path with no
   * slash is returned unchanged.
   */
  public static String getFileNameFromPath(@NonNull String path) {
    if (path.contains(FOLDER_SEPARATOR)) {
      return path.substring(path.lastIndexOf(FOLDER_SEPARATOR) + 1);
    }

    return path;
  }

  /**
   * Creates destination if absent; an existing destination is reused, and FileOutputStream
   * truncates it before all of source is copied through channels. An IOException from creating or
   * copying gives false.
   */
  public static boolean copyFile(@NonNull File source, @NonNull File destination) {
    try {
      destination.createNewFile();
    } catch (IOException ignored) {
      return false;
    }
    try (FileChannel inChannel = new FileInputStream(source).getChannel();
         FileChannel outChannel = new FileOutputStream(destination).getChannel()) {
      outChannel.transferFrom(inChannel, 0, inChannel.size());
      return true;
    } catch (IOException e) {
      AxisLog.e("Unable to copy file from " + source.getAbsolutePath() +
              " to " + destination.getAbsolutePath(), e);
      return false;
    }
  }

  /**
   * Copies in 1024-byte chunks until read returns -1 at end of stream; neither stream is closed
   * here.
   */
  private static void writeToOutputStream(InputStream inputStream, OutputStream outputStream)
          throws IOException {
    int read;
    byte[] bytes = new byte[1024];
    while ((read = inputStream.read(bytes)) > 0) {
      outputStream.write(bytes, 0, read);
    }
  }

  /**
   * True below Android 10 (API 29), where the MediaStore RELATIVE_PATH and IS_PENDING columns used
   * below are not available.
   */
  private static boolean useLegacyStorage() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
  }

  @Nullable
  private static Uri createUriForNewFile(Context context, String fileProviderAuthority,
                                         String appName, String filename, boolean isVideo) {
    if (useLegacyStorage()) {
      File file = getLegacyExternalFile(appName, filename);
      if (file != null) {
        return FileProvider.getUriForFile(context, fileProviderAuthority, file);
      } else {
        AxisLog.e("Failed to create Uri for file: " + filename);
        return null;
      }
    }

    Uri tableUri;
    String destinationDirectory;
    String directorySuffix;
    String mimeType;

    // Videos go to Movies/<appName> Videos as video/mp4 and images to Pictures/<appName> Images as
    // image/png; e.g. appName Cam gives the relative path Movies/Cam Videos.
    if (isVideo) {
      tableUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
      destinationDirectory = Environment.DIRECTORY_MOVIES;
      directorySuffix = VIDEOS_DIRECTORY_SUFFIX;
      mimeType = MIME_TYPE_MP4;
    } else {
      tableUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
      destinationDirectory = Environment.DIRECTORY_PICTURES;
      directorySuffix = IMAGES_DIRECTORY_SUFFIX;
      mimeType = MIME_TYPE_PNG;
    }

    // Stays pending (hidden from other apps) until finishCreatedFile clears the flag
    ContentValues fileProperties = new ContentValues();
    fileProperties.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
    fileProperties.put(MediaStore.MediaColumns.RELATIVE_PATH,
            destinationDirectory + FOLDER_SEPARATOR + appName + " " + directorySuffix);
    fileProperties.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
    fileProperties.put(MediaStore.MediaColumns.IS_PENDING, 1);

    ContentResolver contentResolver = context.getContentResolver();
    // insert returns null when the row cannot be created, which every caller treats as failure.
    return contentResolver.insert(tableUri, fileProperties);
  }

  private static Uri finishCreatedFile(ContentResolver contentResolver, Uri uri, String appName,
                                       String filename) {
    if (uri == null) {
      return null;
    }
    if (useLegacyStorage()) {
      // The legacy branch rebuilds the file location from appName and filename rather than from
      // uri, and uses ContextProvider's static context, so that provider must already have been
      // created.
      MediaHelper.scanMediaFile(ContextProvider.context, appName, filename);
      return uri;
    }

    ContentValues fileProperties = new ContentValues();
    fileProperties.put(MediaStore.MediaColumns.IS_PENDING, 0);

    // Setting IS_PENDING to 0 publishes the row; any count other than exactly one updated row is
    // reported as null even though the bytes were written.
    int result = contentResolver.update(uri, fileProperties, null, null);
    if (result != 1) {
      return null;
    }
    return uri;
  }

  @Nullable
  private static File getLegacyExternalFile(String appName, String filename) {
    // From Q on there is no direct file path, only MediaStore URIs, so this returns null.
    if (!useLegacyStorage()) {
      return null;
    }
    File sdCard = Environment.getExternalStorageDirectory();
    File axisDirectory = new File(sdCard, appName);
    // Creates the app folder and any missing parent folders on first use.
    if (!axisDirectory.exists()) {
      axisDirectory.mkdirs();
    }
    return new File(axisDirectory, filename);
  }

  private static void scanMediaFile(Context context, String appName, String filename) {
    File axisFile = MediaHelper.getLegacyExternalFile(appName, filename);
    if (axisFile == null) {
      AxisLog.e("Failed to scan file: " + filename);
      return;
    }
    // A null MIME type array and null callback leave the scanner to infer the type and report
    // nothing back.
    MediaScannerConnection.scanFile(context,
            new String[]{axisFile.getAbsolutePath()},
            null,
            null);
  }

  @Nullable
  private static Uri getExternalFileUri(Context context, String appName, String filename,
                                        String fileProviderAuthority, boolean isVideo) {
    if (useLegacyStorage()) {
      File file = getLegacyExternalFile(appName, filename);
      if (file == null) {
        AxisLog.e("Failed to get Uri for file name: " + filename);
        return null;
      }
      return FileProvider.getUriForFile(context, fileProviderAuthority, file);
    }

    String[] projection = {MediaStore.MediaColumns._ID};
    // Matches rows whose display name equals filename exactly through a bound argument; if several
    // rows match, the first one the cursor returns is used.
    String selection = "_display_name == ?";
    String[] selectionArgs = {filename};

    Uri collectionUri;
    if (isVideo) {
      collectionUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    } else {
      collectionUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }
    try (Cursor cursor =
                 context.getContentResolver().query(collectionUri, projection, selection, selectionArgs, null)) {
      // A null cursor or an empty result falls through to the log and null; try-with-resources
      // closes the cursor either way.
      if (cursor != null && cursor.moveToFirst()) {
        int columnId = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
        long id = cursor.getLong(columnId);
        return ContentUris.withAppendedId(collectionUri, id);
      }
    }
    AxisLog.e("Failed to get Uri for file name: " + filename);
    return null;
  }
}
