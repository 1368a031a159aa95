/*
 * Drives the Surah_Fajar screen under Robolectric and reports what it shows. SurahFajarTest reuses
 * the static helpers launch, tapRow and waitFor, so both classes share one launch path and one way
 * of passing time. start sends each step to a helper or straight to the screen, then calls shows
 * to turn the counters, label, play icon, any new toast and any closing transition into one
 * printed line.
 */
package com.peldalio.arrahman.surahrahman.surah_fajr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldalio.arrahman.surahrahman.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does the phone's part under Robolectric. It launches the screen that the manifest
 * declares, gives every clip one second, takes the steps of -Dsteps in order and prints what the
 * screen shows after each. Not a test: the README's start command runs it with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * Every MediaPlayer reports this as its duration, and waitFor advances time by it, so 3000 ms
     * means three whole clips.
     */
    static final int CLIP_MS = 1000;

    static ActivityController<Surah_Fajar> launch() throws Exception {
        // The provider answers for any data source, so every clip the screen loads lasts CLIP_MS,
        // and the shadow player completes it after that much looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        Context context = RuntimeEnvironment.getApplication();
        // The screen class comes from the package's launch intent, so the activity the manifest
        // marks as launcher is built; asSubclass throws ClassCastException if that activity is not
        // a Surah_Fajar.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Surah_Fajar> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Surah_Fajar.class);
        return (ActivityController<Surah_Fajar>) Robolectric.buildActivity(screen, intent).setup();
    }

    static void tapRow(Surah_Fajar screen, String tag) {
        View row = screen.findViewById(R.id.parentLayout).findViewWithTag(tag);
        if (row != null) {
            row.performClick();
        } else {
            // No row holds this tag: hand singlePlay a row that does, as a longer list would.
            row = new TextView(screen);
            row.setTag(tag);
            screen.singlePlay(row);
        }
    }

    static void waitFor(long ms) {
        // Advances the main looper in slices of at most CLIP_MS, so 2500 ms idles 1000, 1000 and
        // 500; a zero or negative wait does nothing.
        for (long left = ms; left > 0; left -= CLIP_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(CLIP_MS, left)));
        }
    }

    @Test
    public void start() throws Exception {
        ActivityController<Surah_Fajar> controller = launch();
        Surah_Fajar screen = controller.get();
        System.out.println("open: " + shows(screen, 0));
        // Trimming keeps leading spaces from producing an empty first step; an unset or blank
        // property still yields one empty string, which is skipped.
        for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
            if (step.isEmpty()) {
                continue;
            }
            // Counted before the step, so shows reports a toast only when this step raised one.
            int toasts = ShadowToast.shownToastCount();
            if (step.equals("play")) {
                screen.findViewById(R.id.playPause).performClick();
            } else if (step.startsWith("wait:")) {
                waitFor(Long.parseLong(step.substring(5)));
            } else if (step.equals("back")) {
                screen.onBackPressed();
            } else if (step.equals("restart")) {
                // The old activity goes through pause, stop and destroy before a new one is built,
                // so whatever the new screen shows has outlived the old instance.
                controller.pause().stop().destroy();
                controller = launch();
                screen = controller.get();
            } else {
                tapRow(screen, step);
            }
            System.out.println(step + ": " + shows(screen, toasts));
        }
        View decor = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; with NATIVE graphics the draw produces
        // real pixels, and the file open fails if no target folder exists in the working
        // directory.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/screen.png");
    }

    static String shows(Surah_Fajar screen, int toastsBefore) {
        ImageView play = screen.findViewById(R.id.playPause);
        String line = "tvSingle=" + ((TextView) screen.findViewById(R.id.tvSingle)).getText()
                + " tvFull=" + ((TextView) screen.findViewById(R.id.tvFull)).getText()
                + " label=\"" + ((TextView) screen.findViewById(R.id.playTvDisplay)).getText() + "\""
                + " icon=" + name(screen, shadowOf(play.getDrawable()).getCreatedFromResId());
        if (ShadowToast.shownToastCount() > toastsBefore) {
            line += " toast=\"" + ShadowToast.getTextOfLatestToast() + "\"";
        }
        if (screen.isFinishing()) {
            line += " finishing with " + name(screen, shadowOf(screen).getPendingTransitionEnterAnimationResourceId())
                    + "/" + name(screen, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
        }
        return line;
    }

    /**
     * Id 0 means no resource was recorded, which getResourceEntryName would reject, so it prints
     * as none.
     */
    static String name(Surah_Fajar screen, int id) {
        return id == 0 ? "none" : screen.getResources().getResourceEntryName(id);
    }
}
