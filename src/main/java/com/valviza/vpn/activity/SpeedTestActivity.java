package com.valviza.vpn.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.free.unlimited.proxy.fast.vpn.R;
import com.valviza.vpn.base.BaseActivity;
import com.valviza.vpn.utils.FileDownloader;
import com.valviza.vpn.utils.NetworkUtils;
import com.valviza.vpn.view.ArcView;
import com.valviza.vpn.view.DashboardView;

import java.io.File;

/**
 * Speed test: downloads the test file and shows the download speed, measured from how fast the
 * file grows, on the gauge (in MB/s) and as text; when the download ends it shows the average.
 * Leaving the screen stops the download and deletes the file.
 */
public class SpeedTestActivity extends BaseActivity {
    private static final long UPDATE_INTERVAL = 500;
    // With no data for this long the test is reported as failed, since a failed download does
    // not call back.
    private static final long NO_DATA_TIMEOUT_NANOS = 10000L * 1000 * 1000;

    private DashboardView dashboardView;
    private TextView speedText;
    private TextView statusText;
    private FileDownloader fileDownloader;
    private final Handler handler = new Handler(Looper.getMainLooper());

    // Times are System.nanoTime() values. The largest file size seen and when it was seen are
    // written by the watcher thread, which samples often so a short download is still measured.
    private long startNanos;
    private volatile long seenBytes;
    private volatile long seenNanos;
    private long shownBytes;
    private long shownNanos;
    private volatile boolean done;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            long nanos = seenNanos;
            long bytes = seenBytes;
            if (bytes > shownBytes && nanos > shownNanos) {
                showSpeed((long) ((bytes - shownBytes) * 1e9 / (nanos - shownNanos)));
                shownBytes = bytes;
                shownNanos = nanos;
            } else if (System.nanoTime() - nanos >= NO_DATA_TIMEOUT_NANOS) {
                showSpeed(0);
                statusText.setText(R.string.speed_failed);
                return;
            }
            if (!done) {
                handler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test);
        setTitle(R.string.speed_test_title);

        // An ArcView is added here as the info panel's background.
        FrameLayout infoPanel = findViewById(R.id.speed_info_panel);
        infoPanel.addView(new ArcView(this, null, 0), 0,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        dashboardView = findViewById(R.id.speed_dashboard);
        speedText = findViewById(R.id.speed_value);
        statusText = findViewById(R.id.speed_status);
        showNetwork();
        startTest();
    }

    private void showNetwork() {
        TextView networkText = findViewById(R.id.speed_network_type);
        TextView wifiText = findViewById(R.id.speed_wifi_name);
        int type = NetworkUtils.getNetworkType(this);
        if (type == 1) {
            networkText.setText(getString(R.string.speed_network, getString(R.string.speed_network_wifi)));
            String ssid = NetworkUtils.getWifiSsid(this);
            // WifiInfo wraps a known name in quotes.
            if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            wifiText.setText(getString(R.string.speed_wifi_name, TextUtils.isEmpty(ssid) ? getString(R.string.speed_unknown) : ssid));
        } else if (type == 0) {
            networkText.setText(getString(R.string.speed_network, getString(R.string.speed_network_mobile)));
            wifiText.setText(getString(R.string.speed_wifi_name, getString(R.string.speed_none)));
        } else {
            networkText.setText(getString(R.string.speed_network, getString(R.string.speed_network_none)));
            wifiText.setText(getString(R.string.speed_wifi_name, getString(R.string.speed_none)));
        }
    }

    private void startTest() {
        startNanos = System.nanoTime();
        seenNanos = startNanos;
        shownNanos = startNanos;
        showSpeed(0);
        statusText.setText(R.string.speed_testing);
        final File testFile = new File(getFilesDir(), "test.bin");
        fileDownloader = new FileDownloader();
        // A file left by an earlier run would be taken for downloaded data.
        fileDownloader.deleteTestFile(this);
        fileDownloader.downloadFile(this, new FileDownloader.DownloadCallback() {
            @Override
            public void onFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onTestFinished();
                    }
                });
            }
        });
        new Thread() {
            @Override
            public void run() {
                // The downloader deletes the file when it is done, so only growth counts.
                while (!done) {
                    long length = testFile.length();
                    if (length > seenBytes) {
                        seenNanos = System.nanoTime();
                        seenBytes = length;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }.start();
        handler.postDelayed(updater, UPDATE_INTERVAL);
    }

    private void onTestFinished() {
        if (done || isFinishing() || isDestroyed()) {
            return;
        }
        done = true;
        handler.removeCallbacks(updater);
        // The average over the data seen, up to when the last of it was seen.
        long elapsed = seenNanos - startNanos;
        showSpeed(elapsed > 0 ? (long) (seenBytes * 1e9 / elapsed) : 0);
        statusText.setText(R.string.speed_done);
    }

    private void showSpeed(long bytesPerSecond) {
        speedText.setText(NetworkUtils.formatSpeed(bytesPerSecond));
        // The gauge reads MB/s up to 20 and ignores values above, so faster speeds pin at 20.
        dashboardView.setVelocity(Math.min(20f, bytesPerSecond / 1024f / 1024f));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        done = true;
        handler.removeCallbacks(updater);
        fileDownloader.closeStreams();
        fileDownloader.deleteTestFile(this);
    }
}
