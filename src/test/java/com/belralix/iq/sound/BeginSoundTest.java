/*
 * Checks BeginSound against the two SharePrefer settings it reads, by watching every media player
 * it creates. setUp registers a create listener that collects each ShadowMediaPlayer in creation
 * order. The tests then look at which players reached STARTED and from which raw resource, and
 * check the shadow vibrator after the wrong-answer call.
 */
package com.belralix.iq.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.belralix.iq.R;
import com.belralix.iq.activity.Play;
import com.belralix.iq.activity.perference.SharePrefer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.List;

/** Sounds follow setting "sound", the wrong answer's buzz follows setting "vibrate". */
@RunWith(RobolectricTestRunner.class)
public class BeginSoundTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void listen() {
        // A ShadowMediaPlayer needs media info for its data source before it can be used, so an
        // empty MediaInfo is supplied for every source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Players are added in the order they are created, which sets the order of playAll's
        // result.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Plays every clip in turn and gives the clips that started. */
    private List<Integer> playAll(String sound, String vibrate) {
        // Both settings are stored before the BeginSound is created and before any clip is played.
        new SharePrefer(context).savingPreferences("sound", "sound", sound);
        new SharePrefer(context).savingPreferences("vibrate", "vibrate", vibrate);
        BeginSound s = new BeginSound(context);
        s.playSmile();
        s.playTickTick();
        s.playTimeUp();
        s.playResult();
        s.playTreCon();
        s.playTrue();
        s.playFalse();
        List<Integer> started = new ArrayList<>();
        for (ShadowMediaPlayer p : players) {
            if (p.getState() == ShadowMediaPlayer.State.STARTED) started.add(p.getSourceResId());
        }
        return started;
    }

    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void soundOnPlaysEachClipAndVibrationOffStaysStill() {
        // The expected ids are compared as a list, so both which clips started and the order in
        // which their players were created matter.
        assertEquals(List.of(R.raw.laugh, R.raw.tick_tick, R.raw.clock_ring, R.raw.timeup, R.raw.dung,
                R.raw.dungrui, R.raw.sairui), playAll("1", "0"));
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void twoTicksWithinSixSecondsBothStopAndAreReleased() throws Exception {
        // A ten-minute duration with no preparation delay means the ticks cannot end by themselves
        // during the test, so reaching END depends on them being stopped and released.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        new SharePrefer(context).savingPreferences("sound", "sound", "1");
        BeginSound s = new BeginSound(context);
        s.playTickTick();
        s.playTickTick();
        assertEquals(2, players.size());
        // The test passes once every collected player is in END, the ShadowMediaPlayer state after
        // release.
        Play.waitFor(() -> players.stream().allMatch(p -> p.getState() == ShadowMediaPlayer.State.END));
    }

    @Test
    public void soundOffPlaysNothingAndVibrationOnBuzzes300ms() {
        // With sound off no player reaches STARTED, but the wrong-answer buzz still runs for 300
        // ms.
        assertEquals(List.of(), playAll("0", "1"));
        assertTrue(vibrator().isVibrating());
        assertEquals(300, vibrator().getMilliseconds());
    }
}
