// Stand-in for the Qiyu SDK's audio player: plays a file on a MediaPlayer on the stream start() names.
package com.qiyukf.nimlib.sdk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class AudioPlayer {
    private final Context context;
    private String path;
    private MediaPlayer mp;
    private OnPlayListener listener;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public void setDataSource(String path) {
        this.path = path;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    /**
     * This stub never calls onPlaying, while the NIM SDK's player reports the playback position
     * through it as it plays.
     */
    public void start(int streamType) {
        release();
        mp = new MediaPlayer();
        mp.setAudioStreamType(streamType);
        mp.setOnPreparedListener(p -> {
            p.start();
            if (listener != null) {
                listener.onPrepared();
            }
        });
        mp.setOnCompletionListener(p -> {
            release();
            if (listener != null) {
                listener.onCompletion();
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            release();
            if (listener != null) {
                listener.onError("MediaPlayer error " + what);
            }
            return true;
        });
        try {
            mp.setDataSource(context, Uri.parse(path));
            mp.prepareAsync();
        } catch (IOException e) {
            release();
            listener.onError(e.toString());
        }
    }

    public void stop() {
        if (mp != null) {
            release();
            listener.onInterrupt();
        }
    }

    public void seekTo(int position) {
        mp.seekTo(position);
    }

    public boolean isPlaying() {
        return mp != null && mp.isPlaying();
    }

    public long getCurrentPosition() {
        return mp.getCurrentPosition();
    }

    private void release() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }
}
