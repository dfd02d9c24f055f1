package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK class VideoOptions and its Builder, written from this
 * app's callers (Builder.setStartMuted(muted) sets whether video starts muted). The stand-in ads play no
 * video.
 */
public class VideoOptions {
    private final boolean startMuted;

    private VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class Builder {
        private boolean startMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
