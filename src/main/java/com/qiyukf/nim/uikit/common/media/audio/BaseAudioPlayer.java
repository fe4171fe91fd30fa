/*
 * Plays one Playable at a time through a fresh AudioPlayer, using state 0 for none, 1 for a start
 * that is posted but not yet prepared, and 2 for prepared. play stops any active item, creates the
 * player, posts a delayed start at currentOffset and tells listeners it has started. A
 * PlayListener bound to that exact player moves the state to 2 on prepare. On completion,
 * interrupt or error it resets and notifies stop, and it ignores callbacks from a player that has
 * since been replaced. pause and resume restart playback at offset 0 or at startOffset, and the
 * earlier position is restored once the new start is prepared.
 */
package com.qiyukf.nim.uikit.common.media.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import com.qiyukf.basesdk.log.LogUtil;
import com.qiyukf.nimlib.sdk.media.player.AudioPlayer;
import com.qiyukf.nimlib.sdk.media.player.OnPlayListener;
import com.qiyukf.unicorn.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAudioPlayer<T> {

    /**
     * A new MediaPlayer is created for each end tip and released when that tip completes.
     */
    private MediaPlayer tipPlayer = null;

    private boolean tipEnabled = false;

    public Playable currentItem;

    protected AudioPlayer player;

    protected boolean autoPlay = true;

    protected long savedPosition;

    /**
     * isActive treats states 1 and 2 as active. stop branches on whether preparation has happened
     * yet.
     */
    private int state;

    /**
     * currentOffset is the value passed to player.start; startOffset is the value resume returns
     * to and is only updated when play is called with rememberPosition.
     */
    private int currentOffset;
    private int startOffset;

    protected final List<Listener> listeners = new ArrayList<>();

    protected boolean seekPending = false;

    protected Handler handler = new Handler();

    protected Context context;

    private PlayListener playListener = null;

    /**
     * currentOffset is read when the delayed task runs, not when it was posted, so a seek before
     * the delay ends changes where playback starts.
     */
    Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                LogUtil.log("AudioRecorder", "playRunnable run when currentAudioPlayer == null");
                return;
            }

            player.start(currentOffset);
        }
    };


    /**
     * Only while playing does this save the position, restart at the new offset and set
     * seekPending, so onPrepared seeks back to the saved position. For example, pausing at 12,000
     * ms with offset 3 restarts at offset 0 and then seeks to 12,000. When not playing, it just
     * restores currentOffset to startOffset.
     */
    private void seek(int offset) {
        if (player.isPlaying()) {
            savedPosition = player.getCurrentPosition();
            seekPending = true;
            currentOffset = offset;
            player.start(offset);
        } else {
            currentOffset = startOffset;
        }
    }


    public final void playEndTip() {
        if (tipEnabled) {
            tipPlayer = MediaPlayer.create(context, R.raw.ysf_audio_end_tip);
            tipPlayer.setLooping(false);
            tipPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            tipPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases the tip player that finished and clears the field if it still
                    // holds it, so each tip creates a fresh player.
                    mp.release();
                    if (tipPlayer == mp) {
                        tipPlayer = null;
                    }
                }
            });
            tipPlayer.start();
        }
    }


    public BaseAudioPlayer(Context context) {
        this.context = context;
        tipEnabled = true;
    }


    public final void addListener(Listener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }


    protected void attachListener(Playable item) {
        playListener = new PlayListener(player, item);
        player.setOnPlayListener(playListener);
    }


    /**
     * Returns false for an empty path. If something is active it is stopped first, and when it is
     * the same item the call only stops it and returns false, so playing the current item again
     * acts as a toggle.
     */
    protected final boolean play(Playable item, int startOffset, boolean rememberPosition, long delay) {
        String path = item.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (isActive()) {
            stop();
            if (currentItem.isSame(item)) {
                return false;
            }
        }

        state = 0;

        currentItem = item;
        player = new AudioPlayer(context);
        player.setDataSource(path);

        attachListener(currentItem);

        if (rememberPosition) {
            this.startOffset = startOffset;
        }

        // currentOffset always takes the argument, while startOffset keeps its earlier value when
        // rememberPosition is false.
        currentOffset = startOffset;

        handler.postDelayed(playRunnable, delay);
        state = 1;
        // The item is captured before notifying, and listeners are called while the list lock is
        // held.
        Playable playing = currentItem;
        synchronized (listeners) {
            for (Listener listener : listeners) {
                listener.onStart(playing);
            }
        }
        return true;
    }


    public final int getCurrentOffset() {
        return currentOffset;
    }


    public final void removeListener(Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }


    public final void notifyStop(Playable stopping) {
        synchronized (listeners) {
            for (Listener listener : listeners) {
                listener.onStop(stopping);
            }
        }
    }


    /**
     * Detaching the listener before dropping the player means later callbacks from that player no
     * longer reach this instance.
     */
    public final void reset() {
        player.setOnPlayListener(null);
        player = null;
        state = 0;
    }

    
    public final boolean isActive() {
        return player != null && (state == 2 || state == 1);
    }

    
    /**
     * In state 2 this only asks the player to stop and does not reset or notify itself. In state 1
     * the start has not run yet, so the posted task is cancelled and listeners are told at once.
     */
    public void stop() {
        if (state == 2) {
            player.stop();
        } else if (state == 1) {
            handler.removeCallbacks(playRunnable);

            reset();

            notifyStop(currentItem);
        }
    }

    public final boolean pause() {
        boolean changed = false;
        if (isActive()) {
            // Returns true only when the offset was not already 0.
            if (currentOffset != 0) {
                seek(0);
                changed = true;
            }
        }
        return changed;
    }

    
    public final boolean resume() {
        boolean changed = false;
        if (isActive()) {
            if (startOffset != currentOffset) {
                seek(startOffset);
                changed = true;
            }
        }
        return changed;
    }


    protected final void notifyPlaying() {
        synchronized (listeners) {
            for (Listener listener : listeners) {

            }
        }
    }


    public interface Listener {

        void onStart(Playable playing);


        void onStop(Playable paused);

    }


    /**
     * Holds the player it was created for. isCurrent compares it with the outer field, so
     * callbacks from a player replaced by a later play, or cleared by reset, are ignored.
     */
    public class PlayListener implements OnPlayListener {

        protected AudioPlayer player;

        protected Playable item;

        public PlayListener(AudioPlayer player, Playable item) {
            this.player = player;
            this.item = item;
        }

        protected final boolean isCurrent() {
            return BaseAudioPlayer.this.player == player;
        }

        @Override
        public void onPrepared() {
            if (isCurrent()) {
                state = 2;

                // seekPending is set by seek when it restarts playback, so the position saved
                // before the restart is restored once the new start is prepared.
                if (seekPending) {
                    seekPending = false;
                    player.seekTo((int) savedPosition);
                }
            }
        }

        @Override
        public void onCompletion() {
            if (isCurrent()) {
                reset();

                notifyStop(currentItem);
                // The end tip plays only on normal completion, not after an interrupt or error.
                playEndTip();
            }
        }

        @Override
        public void onInterrupt() {
            if (isCurrent()) {
                reset();

                notifyStop(currentItem);
            }
        }

        @Override
        public void onError(String error) {
            if (isCurrent()) {
                reset();

                notifyStop(currentItem);
            }
        }

        @Override
        public void onPlaying(long curPosition) {
            if (isCurrent()) {
                notifyPlaying();
            }
        }
    }
}
