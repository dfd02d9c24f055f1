/*
 * Downloads a file over HTTP on a background thread into test.bin in the app's files directory,
 * then deletes it and reports completion through a callback, so only the transfer itself has an
 * effect. The streams are kept in fields so that closeStreams can close them from another thread.
 * A read or write then throws, the catch prints the error, and onFinish is not called.
 */
package com.valviza.vpn.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    /**
     * Shared between the download thread and closeStreams; each call to downloadFile replaces
     * both.
     */
    private InputStream inputStream = null;
    private OutputStream outputStream = null;

    /**
     * Opening the input stream sends the request; a 4xx or 5xx reply makes getInputStream throw
     * IOException.
     */
    private InputStream openUrlStream(String urlPath) throws IOException {
        URL url = new URL(urlPath);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        InputStream inputStream = connection.getInputStream();
        return inputStream;
    }

    /**
     * Removes a test.bin left behind, for example by a download that was stopped before its own
     * delete ran.
     */
    public void deleteTestFile(Context context) {
        File file = new File(context.getFilesDir(), "test.bin");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns immediately. onFinish runs on the download thread, not the main thread, and only
     * after the whole body has been read; it is not called on any error.
     */
    public void downloadFile(Context context, FileDownloader.DownloadCallback downloadCallback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    inputStream = openUrlStream(AppUtils.endpointUrl("https://download.example/files/archive.7z"));
                    File file = new File(context.getFilesDir(), "test.bin");
                    if (file.exists()) {
                        file.delete();
                    }
                    outputStream = new FileOutputStream(file);
                    // Each write sends only the bytes the read returned.
                    byte[] content = new byte[1024 * 4];
                    int count;
                    while ((count = inputStream.read(content)) != -1) {
                        outputStream.write(content, 0, count);
                    }
                    outputStream.flush();
                    // The file is removed as soon as it is complete, so nothing stays on disk
                    // after a successful run.
                    file.delete();
                    if (downloadCallback != null) {
                        downloadCallback.onFinish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        inputStream.close();
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

    /**
     * Closes the streams on a new thread so the caller does not block on the close.
     */
    public void closeStreams() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    inputStream.close();
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public interface DownloadCallback {
        void onFinish();
    }
}
