/*
 * Checks the Surah_Fajar screen under Robolectric, starting every test from a fresh
 * Launcher.launch, so each clip lasts one second and time is counted in whole clips. A create
 * listener records each player's shadow in creation order, which lets a test inspect the newest
 * player. Assertions read the two counters, the play label and icon, toasts, and the closing
 * transition, and waitFor moves time between steps.
 */
package com.peldalio.arrahman.surahrahman.surah_fajr;

import static com.peldalio.arrahman.surahrahman.surah_fajr.Launcher.launch;
import static com.peldalio.arrahman.surahrahman.surah_fajr.Launcher.tapRow;
import static com.peldalio.arrahman.surahrahman.surah_fajr.Launcher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.peldalio.arrahman.surahrahman.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurahFajarTest {

    /**
     * Filled in the order players are created, so the last element is always the most recently
     * created player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ActivityController<Surah_Fajar> controller;
    private Surah_Fajar screen;

    @Before
    public void open() throws Exception {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        controller = launch();
        screen = controller.get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void tapPlay() {
        screen.findViewById(R.id.playPause).performClick();
    }

    private int icon() {
        return shadowOf(((ImageView) screen.findViewById(R.id.playPause)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Plays into the middle of ayah 1, whose player then fails on a call in a wrong state as a
     * phone's does.
     */
    private void playIntoAyahOne() {
        tapPlay();
        // 2500 ms is two full clips plus half of the third, so the newest player is mid-clip when
        // the next tap arrives.
        waitFor(2500);
        // EMULATE is set only on the current player, after it exists, so its later calls in a
        // wrong state fail as they would on a device.
        players.get(players.size() - 1).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
    }

    /** Ayah 1 goes on for its last half second before ayah 2 is counted. */
    private void assertAyahOneGoesOn() {
        // The clip has 500 ms left: at 250 ms the count is unchanged, and only at 500 ms does
        // completion raise it from 1 to 2.
        waitFor(250);
        assertEquals("1", text(R.id.tvFull));
        waitFor(250);
        assertEquals("2", text(R.id.tvFull));
    }

    @Test
    public void opensWithZeroCountersThePlayControlAndEightyRows() {
        assertFalse(screen.getSupportActionBar().isShowing());
        assertEquals("0", text(R.id.tvSingle));
        assertEquals("0", text(R.id.tvFull));
        assertEquals("Click to play", text(R.id.playTvDisplay));
        assertEquals(R.drawable.ic_play_circle_outline_black_24dp, icon());
        // Tags 0 to 79 are the eighty rows; tag 80 has none, which the toast test relies on.
        for (int tag = 0; tag < 80; tag++) {
            assertTrue(screen.findViewById(R.id.parentLayout).findViewWithTag(String.valueOf(tag)).isShown());
        }
    }

    @Test
    public void playRecitesClipAfterClipCountingOnlyAyatAndAnotherTapStops() {
        tapPlay();
        assertEquals("Playing...", text(R.id.playTvDisplay));
        assertEquals(R.drawable.ic_pause_circle_outline_black_24dp, icon());
        // After one clip length tvFull is still 0, and by 3000 ms it is 2, so only two of the
        // three clips played are counted.
        waitFor(1000);
        assertEquals("0", text(R.id.tvFull));
        waitFor(2000);
        assertEquals("2", text(R.id.tvFull));
        tapPlay();
        assertEquals("Click to play", text(R.id.playTvDisplay));
        assertEquals(R.drawable.ic_play_circle_outline_black_24dp, icon());
        waitFor(3000);
        assertEquals("2", text(R.id.tvFull));
    }

    @Test
    public void afterTheLastAyahRecitationGoesOnFromTawuzWithoutCounting() {
        tapPlay();
        // Eighty seconds is eighty clips: the count reaches 78, and the newest player holds the
        // tawuz clip.
        waitFor(80000);
        assertEquals("78", text(R.id.tvFull));
        assertEquals(R.raw.tawuz, players.get(players.size() - 1).getSourceResId());
        waitFor(2000);
        assertEquals("79", text(R.id.tvFull));
    }

    @Test
    public void playAgainAfterPauseGoesOnWithTheSameClip() {
        playIntoAyahOne();
        tapPlay();
        tapPlay();
        assertAyahOneGoesOn();
    }

    @Test
    public void rowTapPausesRecitationAndPlaysThatAyahAloneIgnoringTapsUntilItEnds() {
        playIntoAyahOne();
        // Row tag 10 plays ayat09 and shows 9 in tvSingle, while the recitation player stays
        // paused.
        tapRow(screen, "10");
        assertEquals("9", text(R.id.tvSingle));
        ShadowMediaPlayer single = players.get(players.size() - 1);
        assertEquals(R.raw.ayat09, single.getSourceResId());
        assertTrue(single.isReallyPlaying());
        tapRow(screen, "20");
        assertEquals("9", text(R.id.tvSingle));
        // Three seconds later tvFull is still 1, so recitation did not resume by itself after the
        // single clip ended; the next tap on row 20 is then accepted.
        waitFor(3000);
        assertEquals("1", text(R.id.tvFull));
        tapRow(screen, "20");
        assertEquals("19", text(R.id.tvSingle));
        waitFor(1000);
        tapPlay();
        assertAyahOneGoesOn();
    }

    @Test
    public void tagPastTheLastClipShowsAudioNotExistAndPlaysNothing() {
        int created = players.size();
        tapRow(screen, "80");
        assertEquals("Audio not exist", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(R.id.tvSingle));
        // The list of recorded players has not grown, so no player was created for the missing
        // clip.
        assertEquals(created, players.size());
    }

    @Test
    public void countersAreKeptAcrossRestartsAndCountingGoesOn() throws Exception {
        tapPlay();
        waitFor(3000);
        tapRow(screen, "5");
        // tvSingle 4 and tvFull 2 must survive a full destroy and relaunch, after which counting
        // goes on from 2.
        controller.pause().stop().destroy();
        controller = launch();
        screen = controller.get();
        assertEquals("4", text(R.id.tvSingle));
        assertEquals("2", text(R.id.tvFull));
        tapPlay();
        waitFor(2000);
        assertEquals("3", text(R.id.tvFull));
    }

    @Test
    public void backStopsRecitationAndClosesWithTheSlide() {
        tapPlay();
        waitFor(1500);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(R.anim.anim_right_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.anim_left_out, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
        // Two more clip lengths pass after back and tvFull stays 0, so no ayah completed after
        // closing.
        waitFor(2000);
        assertEquals("0", text(R.id.tvFull));
    }
}
