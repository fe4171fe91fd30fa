/*
 * Robolectric test of BaseAudioPlayer that observes every ShadowMediaPlayer it creates and a
 * listener logging start and stop with the item's path. Time moves only by idling the main looper.
 * The media info provider first gives every source a 1000 ms duration with no preparation delay,
 * then 1200 ms with a 100 ms delay.
 */
package com.qiyukf.nim.uikit.common.media.audio;

import android.os.Looper;
import com.qiyukf.unicorn.R;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseAudioPlayerTest {
    private final List<ShadowMediaPlayer> made = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final BaseAudioPlayer<Object> audio = new BaseAudioPlayer<>(RuntimeEnvironment.getApplication()) {};

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(shadow));
        audio.addListener(new BaseAudioPlayer.Listener() {
            public void onStart(Playable playing) { events.add("start " + playing.getPath()); }
            public void onStop(Playable paused) { events.add("stop " + paused.getPath()); }
        });
    }

    private static Playable item(String path) {
        return new Playable() {
            public String getPath() { return path; }
            public boolean isSame(Playable other) { return path.equals(other.getPath()); }
        };
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playStartsAfterDelayTogglesStopsPausesResumesAndCompletionPlaysEndTip() {
        // An empty path is refused, and no player is created.
        assertFalse(audio.play(item(""), 3, true, 0));
        assertTrue(audio.play(item("/a"), 3, true, 500));
        // With a 500 ms delay no player exists at 499 ms; one exists and is started at 500 ms.
        idle(499);
        assertTrue(made.isEmpty());
        idle(1);
        assertEquals(State.STARTED, made.get(0).getState());
        // Playing the item that is already playing returns false and, as the event log shows,
        // stops it.
        assertFalse(audio.play(item("/a"), 3, true, 0));
        audio.play(item("/a"), 3, true, 500);
        // stop cancels the pending delayed start, so no second player is made and no event is
        // logged.
        audio.stop();
        idle(1000);
        assertEquals(1, made.size());

        audio.play(item("/a"), 3, true, 0);
        idle(300);
        // Pause and resume each create a new player positioned at 300 ms; the paused one has
        // stream type 0 and the resumed one the requested 3.
        assertTrue(audio.pause());
        idle(0);
        assertEquals(0, made.get(2).getTheAudioStreamType());
        assertEquals(300, made.get(2).getCurrentPositionRaw());
        assertTrue(audio.resume());
        idle(0);
        assertEquals(3, made.get(3).getTheAudioStreamType());
        assertEquals(300, made.get(3).getCurrentPositionRaw());
        // The remaining 700 ms run out, so completion logs stop and a fifth player starts on the
        // end-tip resource.
        idle(1000);
        assertEquals(List.of("start /a", "stop /a", "start /a", "stop /a", "start /a", "stop /a"), events);
        assertEquals(R.raw.ysf_audio_end_tip, made.get(4).getSourceResId());
        assertEquals(State.STARTED, made.get(4).getState());

        // With a 100 ms preparation delay, stopping right after play still logs start and stop for
        // /b, and the 2000 ms idle brings no further events.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1200, 100));
        audio.play(item("/b"), 3, true, 0);
        idle(0);
        audio.stop();
        idle(2000);
        assertEquals(List.of("start /b", "stop /b"), events.subList(6, events.size()));
    }
}
