/*
 * Saves web-page downloads, given as data URLs or base64 blob payloads from page JavaScript, into
 * the device's Downloads folder and then posts a notification that opens the saved file.
 * saveDataUrl parses a data URL, turns a URL-encoded payload into base64 and settles the file name
 * before handing off to saveBlob. The two JavascriptInterface methods reach the same saveBlob.
 * saveBlob writes through a pending MediaStore row on API 29+, falls back to a plain file in the
 * public Downloads directory, clears the pending flag, posts a MultiTask to the main thread and
 * shows the notification. mimeToExtension and extensionToMime are the lookup tables used to name
 * the file and to type the open intent.
 */
package app.download;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Objects;

import app.webview.ActivityActionTask;
import app.webview.MultiTask;

import media.MediaStoreUris;

import timber.log.Timber;

public final class BlobDownloader {
    public ActivityActionTask callback;
    /**
     * Used for the permission check, the content resolver, main-looper handlers and notifications;
     * saveDataUrl always builds its instance on the application context.
     */
    public final Context context;
    /**
     * Posted to the main looper when saveBlob finds WRITE_EXTERNAL_STORAGE missing before API 29;
     * when null, only the thrown IOException reports the denial.
     */
    public ActivityActionTask permissionDeniedCallback;

    public BlobDownloader(Context context) {
        this.context = context;
    }

    /**
     * Expects data:[mime][;base64],payload. A null dataUrl fails at startsWith with
     * NullPointerException, while a missing "data:" prefix or missing comma throws IOException
     * before anything is decoded.
     */
    public static void saveDataUrl(Context context, String dataUrl, String suggestedName) throws IOException {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        if (!dataUrl.startsWith("data:")) {
            throw new IOException("Invalid data URL");
        }
        // The instance created here has no callbacks set, so on this path a permission denial is
        // reported only by the exception.
        BlobDownloader blobDownloader = new BlobDownloader(context.getApplicationContext());
        int commaIndex = dataUrl.indexOf(',');
        if (commaIndex == -1) {
            throw new IOException("Invalid data URL");
        }
        // Index 5 skips "data:". For "data:image/png;base64,iVBO..." the header is
        // "image/png;base64" and the payload is everything after the first comma, even if it holds
        // more commas.
        String header = dataUrl.substring(5, commaIndex);
        String payload = dataUrl.substring(commaIndex + 1);
        String mimeType = "application/octet-stream";
        boolean isBase64 = false;
        if (!header.isEmpty()) {
            String[] parts = header.split(";");
            // Only the first segment is taken as the type, and only if it contains a slash.
            // "data:;base64,..." or "data:charset=utf-8,..." therefore keeps
            // application/octet-stream.
            if (parts.length > 0 && parts[0].contains("/")) {
                mimeType = parts[0];
            }
            for (String part : parts) {
                // Any segment equal to "base64", in any case and at any position, marks the
                // payload as base64.
                if ("base64".equalsIgnoreCase(part)) {
                    isBase64 = true;
                    break;
                }
            }
        }
        // A plain (URL-encoded) payload is turned into a base64 data URL first.
        if (!isBase64) {
            String decoded;
            // The Charset overload of URLDecoder.decode is used only on API 33+. The name-based
            // overload can throw UnsupportedEncodingException, which is an IOException and leaves
            // through this method's throws clause.
            if (Build.VERSION.SDK_INT >= 33) {
                decoded = URLDecoder.decode(payload, StandardCharsets.UTF_8);
            } else {
                decoded = URLDecoder.decode(payload, "UTF-8");
            }
            Objects.requireNonNull(decoded);
            // URLDecoder also turns '+' into a space. Example: "data:text/plain,hi%20there"
            // decodes to "hi there" and is rebuilt as "data:text/plain;base64,aGkgdGhlcmU=".
            dataUrl = "data:" + mimeType + ";base64," + Base64.encodeToString(decoded.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        }
        // The result always starts with a dot and falls back to ".bin" for unknown types. The
        // lookup is exact, so "Image/PNG" also gives ".bin".
        String extension = mimeToExtension(mimeType);
        String fileName;
        if (suggestedName != null) {
            fileName = suggestedName.trim();
        } else {
            fileName = null;
        }
        // The suggested name keeps its own extension unless that extension is missing or generic.
        // With application/pdf, "report.tmp" becomes "report.pdf" and "report" becomes
        // "report.pdf", but "report.TXT" stays as it is. With an unknown type the name is left
        // unchanged, so "archive" stays "archive", and saveBlob then replaces it with a generated
        // name because it has no dot.
        if (fileName != null && !fileName.isEmpty()) {
            int dotIndex = fileName.lastIndexOf('.');
            String currentExtension;
            if (dotIndex != -1) {
                currentExtension = fileName.substring(dotIndex).toLowerCase(Locale.ROOT);
            } else {
                currentExtension = "";
            }
            // Generic or missing extensions are replaced by the one matching the MIME type.
            if ((currentExtension.isEmpty() || currentExtension.equals(".bin") || currentExtension.equals(".download") || currentExtension.equals(".tmp") || currentExtension.equals(".dat"))
                    && !extension.equals(".bin")) {
                if (dotIndex != -1) {
                    fileName = fileName.substring(0, dotIndex);
                }
                fileName = fileName + extension;
            }
        } else {
            // A null or blank suggestion becomes "DownloadedFile_<current millis><extension>", for
            // example "DownloadedFile_<millis>.png" for image/png.
            fileName = "DownloadedFile_" + System.currentTimeMillis() + extension;
        }
        // The full data URL is passed on; saveBlob drops everything up to its first comma before
        // decoding.
        blobDownloader.saveBlob(dataUrl, mimeType, fileName);
    }

    public static String extensionToMime(String fileName) {
        if (fileName != null && fileName.contains(".")) {
            String lowerCase = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            String str2 = null;
            switch (lowerCase) {
                case "7z":
                    str2 = "application/x-7z-compressed";
                    break;
                case "gz":
                    str2 = "application/gzip";
                    break;
                case "md":
                case "markdown":
                    str2 = "text/markdown";
                    break;
                case "ts":
                    str2 = "video/mp2t";
                    break;
                case "apk":
                    str2 = "application/vnd.android.package-archive";
                    break;
                case "avi":
                    str2 = "video/x-msvideo";
                    break;
                case "bmp":
                    str2 = "image/bmp";
                    break;
                case "csv":
                    str2 = "text/csv";
                    break;
                case "doc":
                    str2 = "application/msword";
                    break;
                case "gif":
                    str2 = "image/gif";
                    break;
                case "htm":
                case "html":
                    str2 = "text/html";
                    break;
                case "ico":
                    str2 = "image/x-icon";
                    break;
                case "jpg":
                case "jpeg":
                    str2 = "image/jpeg";
                    break;
                case "mkv":
                    str2 = "video/x-matroska";
                    break;
                case "mp3":
                    str2 = "audio/mpeg";
                    break;
                case "mp4":
                    str2 = "video/mp4";
                    break;
                case "mov":
                    str2 = "video/quicktime";
                    break;
                case "ogg":
                    str2 = "audio/ogg";
                    break;
                case "ogv":
                    str2 = "video/ogg";
                    break;
                case "pdf":
                    str2 = "application/pdf";
                    break;
                case "png":
                    str2 = "image/png";
                    break;
                case "ppt":
                    str2 = "application/vnd.ms-powerpoint";
                    break;
                case "psd":
                    str2 = "image/vnd.adobe.photoshop";
                    break;
                case "rar":
                    str2 = "application/vnd.rar";
                    break;
                case "rtf":
                    str2 = "application/rtf";
                    break;
                case "svg":
                    str2 = "image/svg+xml";
                    break;
                case "tar":
                    str2 = "application/x-tar";
                    break;
                case "tif":
                case "tiff":
                    str2 = "image/tiff";
                    break;
                case "txt":
                    str2 = "text/plain";
                    break;
                case "wav":
                    str2 = "audio/wav";
                    break;
                case "xls":
                    str2 = "application/vnd.ms-excel";
                    break;
                case "xml":
                    str2 = "application/xml";
                    break;
                case "zip":
                    str2 = "application/zip";
                    break;
                case "avif":
                    str2 = "image/avif";
                    break;
                case "docx":
                    str2 = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                    break;
                case "epub":
                    str2 = "application/epub+zip";
                    break;
                case "flac":
                    str2 = "audio/flac";
                    break;
                case "heic":
                    str2 = "image/heic";
                    break;
                case "json":
                    str2 = "application/json";
                    break;
                case "m3u8":
                    str2 = "application/vnd.apple.mpegurl";
                    break;
                case "mobi":
                    str2 = "application/x-mobipocket-ebook";
                    break;
                case "opus":
                    str2 = "audio/opus";
                    break;
                case "pptx":
                    str2 = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
                    break;
                case "webm":
                    str2 = "video/webm";
                    break;
                case "webp":
                    str2 = "image/webp";
                    break;
                case "xlsx":
                    str2 = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                    break;
                default:
                    break;
            }
            if (str2 != null) {
                return str2;
            }
        }
        return "*/*";
    }

    /**
     * Inserts a Downloads row under "Download/" and returns its content URI. It returns null when
     * the insert returns null or throws IllegalArgumentException. IS_PENDING=1 keeps the row
     * hidden until saveBlob sets it to 0 after writing. primaryVolume picks
     * MediaStoreUris.downloadsUri() over MediaStore.Downloads.EXTERNAL_CONTENT_URI. Only callable
     * on API 29+, where MediaStore.Downloads exists.
     */
    public static Uri insertDownloadEntry(ContentResolver contentResolver, String displayName, String mimeType, boolean primaryVolume) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.MediaColumns.TITLE, displayName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/");
        Uri uri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        if (primaryVolume) {
            uri = MediaStoreUris.downloadsUri();
        }
        try {
            return contentResolver.insert(uri, contentValues);
        } catch (IllegalArgumentException unused) {
            return null;
        }
    }

    /**
     * Page entry point with no file name; passing null makes saveBlob generate a time-stamped
     * name.
     */
    @JavascriptInterface
    public void getBase64FromBlobData(String base64Data, String mimeType) {
        getBase64FromBlobData(base64Data, mimeType, null);
    }

    /**
     * WebView calls JavascriptInterface methods on its own background thread. Every IOException or
     * RuntimeException is caught here: bad base64, a denied permission, a failed directory
     * creation or a missing stream. Each is logged, and SaveFailedToast is posted to the main
     * looper instead of throwing back into the JavaScript bridge.
     */
    @JavascriptInterface
    public void getBase64FromBlobData(String base64Data, String mimeType, String fileName) {
        try {
            saveBlob(base64Data, mimeType, fileName);
        } catch (IOException | RuntimeException e) {
            Timber.tag("Download").d(e, "Failed to save blob data");
            new Handler(this.context.getMainLooper()).post(new SaveFailedToast(this));
        }
    }

    /**
     * Matches the whole MIME string exactly and case-sensitively, so parameters must be removed
     * first; saveBlob cuts at ';' before calling. Examples: image/jpeg gives ".jpg", IMAGE/JPEG
     * gives ".bin", and null gives ".bin".
     */
    public static String mimeToExtension(String mimeType) {
        String str2 = null;
        if (mimeType != null) {
            switch (mimeType) {
                case "application/epub+zip":
                    str2 = "epub";
                    break;
                case "video/mp2t":
                    str2 = "ts";
                    break;
                case "video/webm":
                    str2 = "webm";
                    break;
                case "image/vnd.adobe.photoshop":
                    str2 = "psd";
                    break;
                case "image/avif":
                    str2 = "avif";
                    break;
                case "image/heic":
                    str2 = "heic";
                    break;
                case "image/jpeg":
                    str2 = "jpg";
                    break;
                case "image/tiff":
                    str2 = "tiff";
                    break;
                case "image/webp":
                    str2 = "webp";
                    break;
                case "application/x-tar":
                    str2 = "tar";
                    break;
                case "application/pdf":
                    str2 = "pdf";
                    break;
                case "application/rtf":
                    str2 = "rtf";
                    break;
                case "application/xml":
                case "text/xml":
                    str2 = "xml";
                    break;
                case "application/zip":
                    str2 = "zip";
                    break;
                case "text/html":
                    str2 = "html";
                    break;
                case "video/x-msvideo":
                    str2 = "avi";
                    break;
                case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                    str2 = "pptx";
                    break;
                case "application/vnd.ms-powerpoint":
                    str2 = "ppt";
                    break;
                case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                    str2 = "docx";
                    break;
                case "text/csv":
                    str2 = "csv";
                    break;
                case "application/x-mpegURL":
                case "application/vnd.apple.mpegurl":
                    str2 = "m3u8";
                    break;
                case "image/bmp":
                    str2 = "bmp";
                    break;
                case "image/gif":
                    str2 = "gif";
                    break;
                case "image/png":
                    str2 = "png";
                    break;
                case "text/markdown":
                    str2 = "md";
                    break;
                case "application/vnd.ms-excel":
                    str2 = "xls";
                    break;
                case "image/svg+xml":
                    str2 = "svg";
                    break;
                case "video/quicktime":
                    str2 = "mov";
                    break;
                case "application/gzip":
                    str2 = "gz";
                    break;
                case "application/json":
                    str2 = "json";
                    break;
                case "application/vnd.android.package-archive":
                    str2 = "apk";
                    break;
                case "application/x-mobipocket-ebook":
                    str2 = "mobi";
                    break;
                case "audio/ogg":
                    str2 = "ogg";
                    break;
                case "audio/wav":
                    str2 = "wav";
                    break;
                case "application/x-rar-compressed":
                case "application/vnd.rar":
                    str2 = "rar";
                    break;
                case "text/plain":
                    str2 = "txt";
                    break;
                case "application/msword":
                    str2 = "doc";
                    break;
                case "image/x-icon":
                    str2 = "ico";
                    break;
                case "video/mp4":
                    str2 = "mp4";
                    break;
                case "video/ogg":
                    str2 = "ogv";
                    break;
                case "application/x-7z-compressed":
                    str2 = "7z";
                    break;
                case "audio/flac":
                    str2 = "flac";
                    break;
                case "audio/mpeg":
                    str2 = "mp3";
                    break;
                case "audio/opus":
                    str2 = "opus";
                    break;
                case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                    str2 = "xlsx";
                    break;
                case "video/x-matroska":
                    str2 = "mkv";
                    break;
                default:
                    break;
            }
        }
        if (str2 != null) {
            return "." + str2;
        }
        return ".bin";
    }

    /**
     * Decodes base64Data, given with or without a data-URL prefix, and stores it in Downloads
     * under a name derived from name and type. It throws IOException when the permission is
     * missing before API 29, when the directory can't be created or when no stream opens.
     * Malformed base64 throws IllegalArgumentException.
     */
    public final void saveBlob(String base64Data, String type, String name) throws IOException {
        String fileName;
        // Below API 29 the public Downloads folder needs WRITE_EXTERNAL_STORAGE. The callback is
        // posted so that it runs on the main thread whatever thread called this.
        if (Build.VERSION.SDK_INT < 29 && ContextCompat.checkSelfPermission(this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (this.permissionDeniedCallback != null) {
                new Handler(this.context.getMainLooper()).post(this.permissionDeniedCallback);
            }
            throw new IOException("WRITE_EXTERNAL_STORAGE permission not granted");
        }
        String mimeType = "application/octet-stream";
        // The type is trimmed and cut at the first ';', so " text/plain;charset=utf-8 " becomes
        // text/plain. If the result is blank, application/octet-stream is kept, which leads to
        // ".bin".
        if (type != null) {
            String trimmed = type.trim();
            if (!trimmed.isEmpty()) {
                // Drop parameters such as ";base64" or ";charset=..."
                int separatorIndex = trimmed.indexOf(';');
                if (separatorIndex != -1) {
                    trimmed = trimmed.substring(0, separatorIndex);
                }
                if (!trimmed.isEmpty()) {
                    mimeType = trimmed;
                }
            }
        }
        String extension = mimeToExtension(mimeType);
        // A name without a dot is replaced, not extended: "report" with application/pdf becomes
        // "DownloadedFile_<millis>.pdf". Otherwise File.getName keeps only the last path segment,
        // so "dir/a.txt" is saved as "a.txt", with its own extension even if it disagrees with the
        // type.
        if (name == null || name.trim().isEmpty() || !name.contains(".")) {
            fileName = "DownloadedFile_" + System.currentTimeMillis() + extension;
        } else {
            fileName = new File(name.trim()).getName();
        }
        // Everything through the first comma is dropped, so "data:...;base64,AAAA" and a bare
        // "AAAA" decode the same. Decoding happens before any row or file is created.
        int commaIndex = base64Data.indexOf(",");
        byte[] bytes = Base64.decode(commaIndex != -1 ? base64Data.substring(commaIndex + 1) : base64Data, Base64.DEFAULT);
        Uri uri = null;
        OutputStream outputStream = null;
        boolean opened = false;
        // On API 29+ the primary-volume collection is tried first, then the general external one.
        // opened stays false when both inserts return null or openOutputStream returns null, and
        // control then falls through to the file path below.
        if (Build.VERSION.SDK_INT >= 29) {
            ContentResolver contentResolver = this.context.getContentResolver();
            uri = insertDownloadEntry(contentResolver, fileName, mimeType, true);
            if (uri == null) {
                uri = insertDownloadEntry(this.context.getContentResolver(), fileName, mimeType, false);
            }
            if (uri != null) {
                outputStream = contentResolver.openOutputStream(uri);
                if (outputStream != null) {
                    opened = true;
                }
            }
        }
        // Without a MediaStore stream, write straight into the public downloads folder.
        if (!opened) {
            // FileOutputStream overwrites an existing file of the same name in this directory.
            File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!externalStoragePublicDirectory.exists() && !externalStoragePublicDirectory.mkdirs()) {
                throw new IOException("Failed to create downloads directory: " + externalStoragePublicDirectory);
            }
            File file = new File(externalStoragePublicDirectory, fileName);
            uri = Uri.fromFile(file);
            outputStream = new FileOutputStream(file);
        }
        if (outputStream == null) {
            throw new IOException("Failed to open output stream");
        }
        // If writing fails, the stream is still closed. Any close error is attached as suppressed
        // to the original error, which is rethrown, so no notification is shown.
        try {
            outputStream.write(bytes);
            outputStream.flush();
        } catch (Throwable th) {
            try {
                outputStream.close();
            } catch (Throwable th2) {
                th.addSuppressed(th2);
            }
            throw th;
        }
        outputStream.close();
        // Only MediaStore content URIs have a pending row. Clearing IS_PENDING after close makes
        // the file visible to other apps.
        boolean isContentUri = uri != null && "content".equals(uri.getScheme());
        if (Build.VERSION.SDK_INT >= 29 && isContentUri) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
            this.context.getContentResolver().update(uri, contentValues, null, null);
        }
        if (!isContentUri && uri != null && "file".equals(uri.getScheme())) {
            uri = FileProvider.getUriForFile(this.context, this.context.getPackageName() + ".provider", new File(uri.getPath()));
        }
        // Posted only after the bytes are written and the row is published; it receives this
        // downloader and the final file name.
        new Handler(this.context.getMainLooper()).post(new MultiTask(4, this, fileName));
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only on API 26+. Creating a channel with an existing id
        // again is allowed and keeps the user's settings for it.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel("download_channel", "Downloads", NotificationManager.IMPORTANCE_DEFAULT));
        }
        String contentType = this.context.getContentResolver().getType(uri);
        if (contentType == null) {
            String lastPathSegment = uri.getLastPathSegment();
            contentType = extensionToMime(lastPathSegment != null ? lastPathSegment : "");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, contentType);
        // FLAG_GRANT_READ_URI_PERMISSION lets the viewing app read the content or FileProvider
        // URI, and FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Request code 0 and notification id 1 never change. Each download therefore replaces the
        // previous notification, and FLAG_UPDATE_CURRENT points the one PendingIntent at the
        // newest file.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "download_channel");
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setContentTitle("File downloaded");
        builder.setContentText("Click to open");
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        notificationManager.notify(1, builder.build());
    }
}
