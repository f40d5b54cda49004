package com.dalsaDex.Holy.Quran.offline;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Sets a track as ringtone, notification or alarm sound (extra RINGTONE_TYPE, a RingtoneManager
 * TYPE_*): copies it (from the assets, the audio cache or its web address) to the matching shared
 * folder, adds it to the media store and makes it the default. Answers with the RINGTONE_SET or
 * ERROR broadcast. Live streams are refused.
 */
public class SetRingtoneService extends IntentService {

    private static final String PREFIX = "com.dalsaDex.Holy.Quran.offline.SetRingtoneService.";

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AudioItem item = intent.getParcelableExtra(PREFIX + "AUDIO_ITEM");
        String folder = intent.getStringExtra(PREFIX + "AUDIO_FOLDER");
        int type = intent.getIntExtra(PREFIX + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
        boolean set = false;
        if (item != null && !item.getType().isLiveStream()) {
            try {
                set = setSound(item, folder, type);
            } catch (IOException | RuntimeException e) {
                // For example SecurityException without the WRITE_SETTINGS grant; answered with
                // the ERROR broadcast below.
            }
        }
        Intent result = new Intent(PREFIX + (set ? "RINGTONE_SET" : "ERROR"));
        result.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(result);
    }

    /**
     * From Android 10 the media store places the file itself (RELATIVE_PATH) and takes its bytes
     * through the new entry; before, the file is written to the shared folder and its path added.
     */
    private boolean setSound(AudioItem item, String folder, int type) throws IOException {
        String dirName = type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS
                : type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
                : Environment.DIRECTORY_RINGTONES;
        String name = Uri.parse(item.getUri()).getLastPathSegment();
        String mimeType = URLConnection.guessContentTypeFromName(name);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType != null ? mimeType : "audio/mpeg");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        InputStream in = open(item, folder);
        Uri uri;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, dirName);
                uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    copy(in, getContentResolver().openOutputStream(uri));
                }
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(dirName);
                dir.mkdirs();
                File file = new File(dir, name);
                copy(in, new FileOutputStream(file));
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath()), values);
            }
        } catch (IOException | RuntimeException e) {
            in.close();
            throw e;
        }
        if (uri == null) {
            in.close();
            return false;
        }
        RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
        return true;
    }

    /**
     * An asset from the playlist's folder, else the cached copy, else a download of its address.
     */
    private InputStream open(AudioItem item, String folder) throws IOException {
        if (item.isAsset()) {
            return getAssets().open(folder + "/" + item.getUri());
        }
        String path = new AudioCacheMap().getFilePath(item.getUri());
        if (path != null && path.length() > 0 && new File(path).exists()) {
            return new FileInputStream(path);
        }
        return new URL(item.getUri()).openStream();
    }

    private static void copy(InputStream in, OutputStream to) throws IOException {
        try (InputStream input = in; OutputStream out = to) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
