/*
 * Runs as WorkManager work that asks a version endpoint for the latest release and, when it is
 * newer than the stored version, downloads the named file into the app's external files folder.
 * The constructor reads the host, app id, token, locale and current version from AppPreferences
 * once per worker. doWork checks only while the stored "update" flag is "0", and a finished
 * download sets that flag to "1", so later runs skip until something resets it. Network and JSON
 * errors end the run as failure.
 */
package com.welnora.app25.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.scope.AppPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CheckUpdateWorker extends Worker {

    public final AppPreferences prefs;
    public final File externalDir;
    public final String checkUrl;
    public final String currentVersion;

    public CheckUpdateWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        prefs = new AppPreferences(context);
        // getExternalFilesDir can return null when shared storage is unavailable; resolveInside
        // then resolves against the working directory.
        externalDir = context.getExternalFilesDir(null);
        // Locale.getDefault() adds its toString form to the query, for example en_US.
        String auth = "?app_id=" + prefs.getString("app_id") + "&token=" + prefs.getString("app_token")
                + "&lng=" + Locale.getDefault();
        checkUrl = prefs.getString("api_current_host") + "/get-version" + auth;
        currentVersion = prefs.getString("version");
    }

    @NonNull
    @Override
    public final Result doWork() {
        // The token is masked before the URL goes to the log
        Timber.tag("CheckUpdateWorker").i("doWork url=%s currentVersion=%s dir=%s",
                checkUrl.replaceAll("token=[^&]*", "token=***"), currentVersion, externalDir);
        try {
            String updateFlag = prefs.getString("update");
            // Only the exact string "0" lets the check run.
            if (!"0".equals(updateFlag)) {
                Timber.tag("CheckUpdateWorker").d("Update flag is %s, skipping", updateFlag);
                return Result.success();
            }

            checkForUpdates();
            return Result.success();
        } catch (IOException | JSONException e) {
            Timber.tag("CheckUpdateWorker").d(e, "checkForUpdates failed");
            return Result.failure();
        }
    }

    public final void checkForUpdates() throws IOException, JSONException {
        // Check version
        JSONObject jsonObject = null;
        try {
            String jsonString = fetchLatestVersion(checkUrl);
            // Only the first response line is parsed, so the JSON has to fit on one line; a null
            // or empty line leaves jsonObject null.
            if (jsonString != null && !jsonString.isEmpty()) jsonObject = new JSONObject(jsonString);
        } catch (JSONException | IOException e) {
            Timber.tag("CheckUpdateWorker").e(e, "getLatestVersion failed");
            throw e;
        }
        if (jsonObject == null || jsonObject.length() == 0) {
            Timber.tag("CheckUpdateWorker").d("Empty config, nothing to update");
            return;
        }

        // A missing "version" key throws JSONException here, which doWork turns into failure.
        String newVersion = jsonObject.getString("version");
        // Dotted versions are compared part by part, missing parts count as 0
        boolean isNewer = false;
        // If either version is empty, isNewer stays false and nothing downloads. Trace: current
        // "1.2" against new "1.10" gives 1=1, then 10>2, so it is newer. "1.2.0" against "1.2" is
        // equal in every part, so it is not newer. A non-numeric part such as "2-beta" makes
        // Integer.parseInt throw NumberFormatException, which neither catch block here or in
        // doWork covers.
        if (currentVersion != null && !currentVersion.isEmpty()
                && newVersion != null && !newVersion.isEmpty()) {
            String[] currentNumbers = currentVersion.split("\\.");
            String[] newNumbers = newVersion.split("\\.");
            int length = Math.max(currentNumbers.length, newNumbers.length);
            for (int i = 0; i < length; i++) {
                int currentNumber = i < currentNumbers.length ? Integer.parseInt(currentNumbers[i]) : 0;
                int newNumber = i < newNumbers.length ? Integer.parseInt(newNumbers[i]) : 0;
                if (newNumber > currentNumber) {
                    isNewer = true;
                    break;
                }
                if (newNumber < currentNumber) {
                    break;
                }
            }
        }
        if (!isNewer) {
            Timber.tag("CheckUpdateWorker").d("Version %s is not newer than current %s", newVersion, currentVersion);
            return;
        }

        // Download update
        String name = jsonObject.getString("name");
        String whatsNew = jsonObject.optString("what_new", "");
        try {
            String downloadUrl = jsonObject.getString("url");
            downloadFile(downloadUrl, name, externalDir);

            // Signalize ready update
            File updateFile = resolveInside(externalDir, name);
            if (!updateFile.exists()) return;

            // Setting "update" to "1" stops later doWork runs from checking again.
            prefs.putString("update", "1");
            prefs.putString("new_version", newVersion);
            prefs.putString("file_name", name);
            prefs.putString("what_new", whatsNew);
            Timber.tag("CheckUpdateWorker").i("Update downloaded name=%s newVersion=%s", name, newVersion);
        } catch (Exception e) {
            Timber.tag("CheckUpdateWorker").d(e, "downloadUpdate failed");
            throw new IOException(e);
        }
    }

    // ---- I/O helpers ----

    private static File resolveInside(File dir, String name) throws IOException {
        // Canonical paths resolve ".." and symlinks. A name like "../x" therefore ends up outside
        // base and is rejected.
        File base = (dir != null ? dir : new File("")).getCanonicalFile();
        File target = new File(dir, name).getCanonicalFile();
        // Appending the separator requires the target to lie strictly below base, so a sibling
        // folder whose path merely begins with the same characters does not match.
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("File name points outside the download folder: " + name);
        }
        return target;
    }

    public static void downloadFile(String downloadUrl, String name, File externalDir) throws IOException {
        // The target is checked before anything is opened or written.
        File target = resolveInside(externalDir, name);
        try (InputStream input = new URL(downloadUrl).openConnection().getInputStream();
             FileOutputStream fos = new FileOutputStream(target)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) > 0) fos.write(buffer, 0, read);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public static String fetchLatestVersion(String checkUrl) throws IOException {
        String result;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(checkUrl).openStream()))) {
            // Only the first line is returned; the rest of the body is not read.
            result = reader.readLine();
        } catch (Exception e) {
            throw new IOException(e);
        }
        Timber.tag("CheckUpdateWorker").d("getLatestVersion resp[0..128]=%s", result);
        return result;
    }
}
