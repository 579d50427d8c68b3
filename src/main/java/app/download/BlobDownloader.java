package app.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import androidx.activity.k_2;
import androidx.activity.q_2;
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

import app.text.StringUtils;

import media.MediaStoreUris;

import io.sentry.android.core.internal.util.j_2;

import timber.log.Timber;

public final class BlobDownloader {
    public ActivityActionTask callback;
    public final Context context;
    public ActivityActionTask permissionDeniedCallback;

    public BlobDownloader(Context context) {
        this.context = context;
    }

    public static void saveDataUrl(Context context, String str, String str2) throws IOException {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        if (!str.startsWith("data:")) {
            throw new IOException("Invalid data URL");
        }
        BlobDownloader blobDownloader = new BlobDownloader(context.getApplicationContext());
        int indexOf = str.indexOf(44);
        if (indexOf == -1) {
            throw new IOException("Invalid data URL");
        }
        String header = str.substring(5, indexOf);
        String payload = str.substring(indexOf + 1);
        String mimeType = "application/octet-stream";
        boolean isBase64 = false;
        if (!header.isEmpty()) {
            String[] parts = header.split(";");
            if (parts.length > 0 && parts[0].contains("/")) {
                mimeType = parts[0];
            }
            for (String part : parts) {
                if ("base64".equalsIgnoreCase(part)) {
                    isBase64 = true;
                    break;
                }
            }
        }
        // A plain (URL-encoded) payload is turned into a base64 data URL first.
        if (!isBase64) {
            String decoded;
            if (Build.VERSION.SDK_INT >= 33) {
                decoded = q_2.s(payload);
            } else {
                decoded = URLDecoder.decode(payload, "UTF-8");
            }
            Objects.requireNonNull(decoded);
            str = StringUtils.concat4("data:", mimeType, ";base64,", Base64.encodeToString(decoded.getBytes(StandardCharsets.UTF_8), 0));
        }
        String extension = mimeToExtension(mimeType);
        String fileName;
        if (str2 != null) {
            fileName = str2.trim();
        } else {
            fileName = null;
        }
        if (fileName != null && !fileName.isEmpty()) {
            int lastIndexOf = fileName.lastIndexOf(46);
            String currentExtension;
            if (lastIndexOf != -1) {
                currentExtension = fileName.substring(lastIndexOf).toLowerCase(Locale.ROOT);
            } else {
                currentExtension = "";
            }
            // Generic or missing extensions are replaced by the one matching the MIME type.
            if ((currentExtension.isEmpty() || currentExtension.equals(".bin") || currentExtension.equals(".download") || currentExtension.equals(".tmp") || currentExtension.equals(".dat"))
                    && !extension.equals(".bin")) {
                if (lastIndexOf != -1) {
                    fileName = fileName.substring(0, lastIndexOf);
                }
                fileName = StringUtils.concat(fileName, extension);
            }
        } else {
            fileName = "DownloadedFile_" + System.currentTimeMillis() + extension;
        }
        blobDownloader.saveBlob(str, mimeType, fileName);
    }

    public static String extensionToMime(String str) {
        if (str != null && str.contains(".")) {
            String lowerCase = str.substring(str.lastIndexOf(46) + 1).toLowerCase(Locale.ROOT);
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

    public static Uri insertDownloadEntry(ContentResolver contentResolver, String str, String str2, boolean z) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_display_name", str);
        contentValues.put("title", str);
        contentValues.put("mime_type", str2);
        contentValues.put("is_pending", (Integer) 1);
        contentValues.put("relative_path", Environment.DIRECTORY_DOWNLOADS + "/");
        Uri uri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        if (z) {
            uri = MediaStoreUris.downloadsUri();
        }
        try {
            return contentResolver.insert(uri, contentValues);
        } catch (IllegalArgumentException unused) {
            return null;
        }
    }

    @JavascriptInterface
    public void getBase64FromBlobData(String str, String str2) {
        getBase64FromBlobData(str, str2, null);
    }

    @JavascriptInterface
    public void getBase64FromBlobData(String str, String str2, String str3) {
        try {
            saveBlob(str, str2, str3);
        } catch (IOException | RuntimeException e) {
            Timber.tag("Download").d(e, "Failed to save blob data");
            new Handler(this.context.getMainLooper()).post(new k_2(this, 29));
        }
    }

    public static String mimeToExtension(String str) {
        String str2 = null;
        if (str != null) {
            switch (str) {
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
            return ".".concat(str2);
        }
        return ".bin";
    }

    public final void saveBlob(String str, String str2, String str3) throws IOException {
        String str4;
        if (Build.VERSION.SDK_INT < 29 && ContextCompat.checkSelfPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            if (this.permissionDeniedCallback != null) {
                new Handler(this.context.getMainLooper()).post(this.permissionDeniedCallback);
            }
            throw new IOException("WRITE_EXTERNAL_STORAGE permission not granted");
        }
        String str6 = "application/octet-stream";
        if (str2 != null) {
            String trimmed = str2.trim();
            if (!trimmed.isEmpty()) {
                // Drop parameters such as ";base64" or ";charset=..."
                int separatorIndex = trimmed.indexOf(59);
                if (separatorIndex != -1) {
                    trimmed = trimmed.substring(0, separatorIndex);
                }
                if (!trimmed.isEmpty()) {
                    str6 = trimmed;
                }
            }
        }
        String mimeToExtension = mimeToExtension(str6);
        if (str3 == null || str3.trim().isEmpty() || !str3.contains(".")) {
            str4 = "DownloadedFile_" + System.currentTimeMillis() + mimeToExtension;
        } else {
            str4 = new File(str3.trim()).getName();
        }
        int indexOf = str.indexOf(",");
        byte[] decode = Base64.decode(indexOf != -1 ? str.substring(indexOf + 1) : str, 0);
        Uri uri = null;
        OutputStream outputStream = null;
        boolean opened = false;
        if (Build.VERSION.SDK_INT >= 29) {
            ContentResolver contentResolver = this.context.getContentResolver();
            uri = insertDownloadEntry(contentResolver, str4, str6, true);
            if (uri == null) {
                uri = insertDownloadEntry(this.context.getContentResolver(), str4, str6, false);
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
            File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!externalStoragePublicDirectory.exists() && !externalStoragePublicDirectory.mkdirs()) {
                throw new IOException("Failed to create downloads directory: " + externalStoragePublicDirectory);
            }
            File file = new File(externalStoragePublicDirectory, str4);
            uri = Uri.fromFile(file);
            outputStream = new FileOutputStream(file);
        }
        if (outputStream == null) {
            throw new IOException("Failed to open output stream");
        }
        try {
            outputStream.write(decode);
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
        boolean isContentUri = uri != null && "content".equals(uri.getScheme());
        if (Build.VERSION.SDK_INT >= 29 && isContentUri) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("is_pending", (Integer) 0);
            this.context.getContentResolver().update(uri, contentValues, null, null);
        }
        if (!isContentUri && uri != null && "file".equals(uri.getScheme())) {
            uri = FileProvider.getUriForFile(this.context, this.context.getPackageName() + ".provider", new File(uri.getPath()));
        }
        new Handler(this.context.getMainLooper()).post(new MultiTask(4, this, str4));
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(j_2.n());
        }
        String type = this.context.getContentResolver().getType(uri);
        if (type == null) {
            String lastPathSegment = uri.getLastPathSegment();
            type = extensionToMime(lastPathSegment != null ? lastPathSegment : "");
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, type);
        intent.setFlags(268435457);
        PendingIntent activity = PendingIntent.getActivity(this.context, 0, intent, 201326592);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "download_channel");
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setContentTitle("File downloaded");
        builder.setContentText("Click to open");
        builder.setPriority(-1);
        builder.setAutoCancel(true);
        builder.setContentIntent(activity);
        notificationManager.notify(1, builder.build());
    }
}
