/*
 * Plays a list of bundled audio clips on one Android screen, either as one continuous run or one
 * clip per tapped row, and keeps two counters shown as text. playPauseFunction switches between
 * startPlaying and stopPlaying. startPlaying finds the row whose tag equals currentRaw, highlights
 * it and starts mainMedia; on completion it moves currentRaw on, may bump fullCount, builds a new
 * player and calls itself again. singlePlay plays the tapped row's clip in a separate player and
 * pauses the main one first. Both counters are saved as text in onStop and read back in onCreate,
 * and the remaining helpers handle scrolling and clickability.
 */
package com.peldalio.arrahman.surahrahman.surah_fajr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.peldalio.arrahman.surahrahman.R;

public class Surah_Fajar extends AppCompatActivity

{

    /**
     * Set to this in onCreate and used for MediaPlayer.create, Toasts and color lookups.
     */
    private Context context;
    private Intent intent;
    /**
     * Filled from the launching intent's "filename" and "ap" extras in onCreate.
     */
    private String fileName, ap;
    private LinearLayout linearLayout;
    private View view;
    private ScrollView scrollView;
    private boolean isChecked = true;
    private RelativeLayout parentLayout;
    /**
     * Eighty entries: two opening clips at indexes 0 and 1, then the numbered clips at 2 to 79.
     * Row views carry their index into this array as a string tag, and startPlaying and singlePlay
     * both look clips up by that index.
     */
    private int[] raws = {R.raw.tawuz, R.raw.tasmiya, R.raw.ayat01, R.raw.ayat02
            , R.raw.ayat03, R.raw.ayat04, R.raw.ayat05, R.raw.ayat06,
            R.raw.ayat07, R.raw.ayat08, R.raw.ayat09, R.raw.ayat10,
            R.raw.ayat11, R.raw.ayat12, R.raw.ayat13, R.raw.ayat14, R.raw.ayat15,
            R.raw.ayat16, R.raw.ayat17, R.raw.ayat18, R.raw.ayat19, R.raw.ayat20,
            R.raw.ayat21, R.raw.ayat22, R.raw.ayat23, R.raw.ayat24, R.raw.ayat25,
            R.raw.ayat26, R.raw.ayat27, R.raw.ayat28, R.raw.ayat29, R.raw.ayat30,
            R.raw.ayat31, R.raw.ayat32, R.raw.ayat33, R.raw.ayat34, R.raw.ayat35,
            R.raw.ayat36, R.raw.ayat37, R.raw.ayat38, R.raw.ayat39, R.raw.ayat40,
            R.raw.ayat41, R.raw.ayat42, R.raw.ayat43, R.raw.ayat44, R.raw.ayat45,
            R.raw.ayat46, R.raw.ayat47, R.raw.ayat48, R.raw.ayat49, R.raw.ayat50,
            R.raw.ayat51, R.raw.ayat52, R.raw.ayat53, R.raw.ayat54, R.raw.ayat55,
            R.raw.ayat56, R.raw.ayat57, R.raw.ayat58, R.raw.ayat59, R.raw.ayat60,
            R.raw.ayat61, R.raw.ayat62, R.raw.ayat63, R.raw.ayat64, R.raw.ayat65,
            R.raw.ayat66, R.raw.ayat67, R.raw.ayat68, R.raw.ayat69, R.raw.ayat70,
            R.raw.ayat71, R.raw.ayat72, R.raw.ayat73, R.raw.ayat74, R.raw.ayat75,
            R.raw.ayat76, R.raw.ayat77, R.raw.ayat78};
    /**
     * Index into raws for continuous playback; it wraps to 0 after the last entry.
     */
    private int currentRaw = 0;
    /**
     * Created lazily in startPlaying and replaced by a fresh player after each clip completes.
     */
    private MediaPlayer mainMedia;
    /**
     * isPlaying gates the main completion listener, so clearing it stops the chain.
     * isPlayingSingle blocks new taps while a single clip sounds.
     */
    private boolean isPlaying = false, isPlayingSingle = false;
    private MediaPlayer singleMedia;
    int singleCount = 0;
    /**
     * Loaded in onCreate from the restored tvFull text, so counting goes on from the saved count.
     */
    private int fullCount = 0;
    private TextView tvSingle, tvFull;
    /**
     * SETTINGS names the preferences file, and SINGLE and FULL are the keys for the two counters'
     * text.
     */
    public static final String SETTINGS = "SETTINGS";
    public static final String SINGLE = "SINGLE";
    public static final String FULL = "FULL";
    int fullCountMin = -1;

    private static final String TAG = "--myTag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surah__fajr);

        // The counters are stored as text, not numbers.
        SharedPreferences sharedPreferences = getSharedPreferences(SETTINGS, MODE_PRIVATE);

        // getSupportActionBar returns null when the theme has no action bar, so this line needs
        // one.
        getSupportActionBar().hide();
        intent = getIntent();
        fileName = intent.getStringExtra("filename");

        String title = intent.getStringExtra("title");
        Log.i(TAG, "onCreate: " + title);
        Log.i(TAG, "onCreate: " + fileName);
        setTitle(title);
        ap = intent.getStringExtra("ap");
        intent.getDoubleExtra("word_limit", 4);

        context = this;

        parentLayout = findViewById(R.id.parentLayout);
        tvSingle = findViewById(R.id.tvSingle);
        tvFull = findViewById(R.id.tvFull);
        // getString falls back to "" when the key is absent, as on first launch; the checks below
        // turn that into "0".
        String singleNumber = sharedPreferences.getString(SINGLE, "");
        tvSingle.setText(singleNumber);
        String fullNumber = sharedPreferences.getString(FULL, "");
        tvFull.setText(fullNumber);
        // The trim also turns whitespace-only saved text into "0".
        if (tvSingle.getText().toString().trim().equals("")) {
            tvSingle.setText("0");
        }
        if (tvFull.getText().toString().trim().equals("")) {
            tvFull.setText("0");
        }
        // parseInt throws NumberFormatException on non-numeric text. For example, a saved "12"
        // makes the next counted clip show 13.
        fullCount = Integer.parseInt(tvFull.getText().toString().trim());

    }

    @Override
    public void onStop() {
        super.onStop();
        // apply writes asynchronously. Whatever the two TextViews show at this point is what the
        // next onCreate restores.
        getSharedPreferences(SETTINGS, MODE_PRIVATE).edit()
                .putString(SINGLE, tvSingle.getText().toString())
                .putString(FULL, tvFull.getText().toString())
                .apply();
    }

    /**
     * Reads a boolean from a separate preferences file and returns false when the key is missing.
     */
    private boolean getDialogStatus() {
        SharedPreferences reader = getSharedPreferences("Nightur1", MODE_PRIVATE);
        return reader.getBoolean("lessonur1", false);
    }

    /**
     * The clicked view must be an ImageView, because the casts below throw otherwise. The choice
     * between stopping and starting depends only on isPlaying.
     */
    public void playPauseFunction(View view) {
        if (isPlaying) {
            ((ImageView) view).setImageResource(R.drawable.ic_play_circle_outline_black_24dp);
            // stopPlaying clears isPlaying only if the player is actually sounding.
            stopPlaying();
            ((TextView) findViewById(R.id.playTvDisplay)).setText("Click to play");
        } else {
            ((ImageView) view).setImageResource(R.drawable.ic_pause_circle_outline_black_24dp);
            ((TextView) findViewById(R.id.playTvDisplay)).setText("Playing...");
            startPlaying();
        }
    }

    /**
     * Reuses a paused player, so resuming continues mid-clip. When called from the completion
     * listener, mainMedia is already the freshly created player, so no second one is made.
     */
    private void startPlaying() {
        if (mainMedia == null) {
            mainMedia = MediaPlayer.create(context, raws[currentRaw]);
        }

        Log.i(TAG, "startPlaying: called");
        // A row is matched by its string tag; for example, currentRaw 5 finds tag "5". If no view
        // has that tag, the method returns before isPlaying is set, so nothing plays.
        final TextView button = parentLayout.findViewWithTag(String.valueOf(currentRaw));
        if (button == null) {
            Toast.makeText(context, "Button is null", Toast.LENGTH_SHORT).show();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button.getBackground().setColorFilter(R.color.white, PorterDuff.Mode.CLEAR);
        } else {
            Drawable wrappedDrawable = DrawableCompat.wrap(button.getBackground());
            DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, R.color.button_bg));
            button.setBackgroundDrawable(DrawableCompat.unwrap(wrappedDrawable));
        }

        // isPlaying is set before start so the listener below sees it as true when the clip ends.
        isPlaying = true;
        mainMedia.start();
        // A new listener is attached on every call, because each clip gets its own MediaPlayer.
        mainMedia.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (isPlaying) {
                    // Counting starts once the index reaches 2. For example, finishing index 0
                    // moves to 1 with no count, and finishing index 1 moves to 2 and adds one to
                    // fullCount. After index 79 the index wraps to 0 without counting.
                    if (currentRaw < raws.length - 1) {
                        currentRaw++;
                        if (currentRaw >= 2) {
                            fullCount++;
                            tvFull.setText(Integer.toString(fullCount));
                        }
                    } else {
                        currentRaw = 0;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Undoes the highlight before moving on.
                        button.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                    } else {
                        Drawable wrappedDrawable = DrawableCompat.wrap(button.getBackground());
                        DrawableCompat.setTint(wrappedDrawable, Color.WHITE);
                        button.setBackgroundDrawable(DrawableCompat.unwrap(wrappedDrawable));
                    }

                    // The finished player is released before its replacement is built. The
                    // recursive startPlaying then highlights the next row and starts the new
                    // player.
                    mainMedia.release();
                    mainMedia = MediaPlayer.create(context, raws[currentRaw]);
                    startPlaying();
                }
            }

        });
    }

    /**
     * Reached only when isPlaying is true, which startPlaying sets only after creating mainMedia,
     * so mainMedia is non-null here.
     */
    private void stopPlaying() {
        Log.i(TAG, "stopPlaying: called");
        if (mainMedia.isPlaying()) {
            Log.i(TAG, "stopPlaying: stopping");
            // Paused, not stopped: a stopped player cannot start again without being prepared.
            mainMedia.pause();
            isPlaying = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both players so no clip outlives the screen.
        if (mainMedia != null) {
            mainMedia.release();
        }
        if (singleMedia != null) {
            singleMedia.release();
        }
    }


    /**
     * Ignores taps while a single clip is still playing. The tapped view must be a TextView whose
     * tag is a numeric string, since Integer.valueOf throws otherwise.
     */
    public void singlePlay(View view) {
        if (isPlayingSingle) {

            Log.i(TAG, "singlePlay: returning");
            return;
        } else
            Log.i(TAG, "singlePlay: not playing");

        final TextView button = (TextView) view;


        // Pauses continuous playback so the two players never sound together. isPlaying is cleared
        // so the main listener will not advance.
        if (mainMedia != null && mainMedia.isPlaying()) {
            mainMedia.pause();
            isPlaying = false;

        }


        String userInpt = String.valueOf(view.getTag());

        // Tags 0 to 79 pass; a tag of 80 or more shows a Toast and plays nothing.
        if (Integer.valueOf(userInpt) >= raws.length) {
            Toast.makeText(context, "Audio not exist", Toast.LENGTH_SHORT).show();
            return;
        }


        // For tags 2 to 79, tvSingle shows the tag minus one; for example, tag 5 shows "4". Tags 0
        // and 1 leave the text unchanged.
        if (Integer.valueOf(userInpt) == 2) {
            tvSingle.setText("1");
        } else if (Integer.valueOf(userInpt) == 3) {
            tvSingle.setText("2");
        } else if (Integer.valueOf(userInpt) == 4) {
            tvSingle.setText("3");
        } else if (Integer.valueOf(userInpt) == 5) {
            tvSingle.setText("4");
        } else if (Integer.valueOf(userInpt) == 6) {
            tvSingle.setText("5");
        } else if (Integer.valueOf(userInpt) == 7) {
            tvSingle.setText("6");
        } else if (Integer.valueOf(userInpt) == 8) {
            tvSingle.setText("7");
        } else if (Integer.valueOf(userInpt) == 9) {
            tvSingle.setText("8");
        } else if (Integer.valueOf(userInpt) == 10) {
            tvSingle.setText("9");
        } else if (Integer.valueOf(userInpt) == 11) {
            tvSingle.setText("10");
        } else if (Integer.valueOf(userInpt) == 12) {
            tvSingle.setText("11");
        } else if (Integer.valueOf(userInpt) == 13) {
            tvSingle.setText("12");
        } else if (Integer.valueOf(userInpt) == 14) {
            tvSingle.setText("13");
        } else if (Integer.valueOf(userInpt) == 15) {
            tvSingle.setText("14");
        } else if (Integer.valueOf(userInpt) == 16) {
            tvSingle.setText("15");
        } else if (Integer.valueOf(userInpt) == 17) {
            tvSingle.setText("16");
        } else if (Integer.valueOf(userInpt) == 18) {
            tvSingle.setText("17");
        } else if (Integer.valueOf(userInpt) == 19) {
            tvSingle.setText("18");
        } else if (Integer.valueOf(userInpt) == 20) {
            tvSingle.setText("19");
        } else if (Integer.valueOf(userInpt) == 21) {
            tvSingle.setText("20");
        } else if (Integer.valueOf(userInpt) == 22) {
            tvSingle.setText("21");
        } else if (Integer.valueOf(userInpt) == 23) {
            tvSingle.setText("22");
        } else if (Integer.valueOf(userInpt) == 24) {
            tvSingle.setText("23");
        } else if (Integer.valueOf(userInpt) == 25) {
            tvSingle.setText("24");
        } else if (Integer.valueOf(userInpt) == 26) {
            tvSingle.setText("25");
        } else if (Integer.valueOf(userInpt) == 27) {
            tvSingle.setText("26");
        } else if (Integer.valueOf(userInpt) == 28) {
            tvSingle.setText("27");
        } else if (Integer.valueOf(userInpt) == 29) {
            tvSingle.setText("28");
        } else if (Integer.valueOf(userInpt) == 30) {
            tvSingle.setText("29");
        } else if (Integer.valueOf(userInpt) == 31) {
            tvSingle.setText("30");
        } else if (Integer.valueOf(userInpt) == 32) {
            tvSingle.setText("31");
        } else if (Integer.valueOf(userInpt) == 33) {
            tvSingle.setText("32");
        } else if (Integer.valueOf(userInpt) == 34) {
            tvSingle.setText("33");
        } else if (Integer.valueOf(userInpt) == 35) {
            tvSingle.setText("34");
        } else if (Integer.valueOf(userInpt) == 36) {
            tvSingle.setText("35");
        } else if (Integer.valueOf(userInpt) == 37) {
            tvSingle.setText("36");
        } else if (Integer.valueOf(userInpt) == 38) {
            tvSingle.setText("37");
        } else if (Integer.valueOf(userInpt) == 39) {
            tvSingle.setText("38");
        } else if (Integer.valueOf(userInpt) == 40) {
            tvSingle.setText("39");
        } else if (Integer.valueOf(userInpt) == 41) {
            tvSingle.setText("40");
        } else if (Integer.valueOf(userInpt) == 42) {
            tvSingle.setText("41");
        } else if (Integer.valueOf(userInpt) == 43) {
            tvSingle.setText("42");
        } else if (Integer.valueOf(userInpt) == 44) {
            tvSingle.setText("43");
        } else if (Integer.valueOf(userInpt) == 45) {
            tvSingle.setText("44");
        } else if (Integer.valueOf(userInpt) == 46) {
            tvSingle.setText("45");
        } else if (Integer.valueOf(userInpt) == 47) {
            tvSingle.setText("46");
        } else if (Integer.valueOf(userInpt) == 48) {
            tvSingle.setText("47");
        } else if (Integer.valueOf(userInpt) == 49) {
            tvSingle.setText("48");
        } else if (Integer.valueOf(userInpt) == 50) {
            tvSingle.setText("49");
        } else if (Integer.valueOf(userInpt) == 51) {
            tvSingle.setText("50");
        } else if (Integer.valueOf(userInpt) == 52) {
            tvSingle.setText("51");
        } else if (Integer.valueOf(userInpt) == 53) {
            tvSingle.setText("52");
        } else if (Integer.valueOf(userInpt) == 54) {
            tvSingle.setText("53");
        } else if (Integer.valueOf(userInpt) == 55) {
            tvSingle.setText("54");
        } else if (Integer.valueOf(userInpt) == 56) {
            tvSingle.setText("55");
        } else if (Integer.valueOf(userInpt) == 57) {
            tvSingle.setText("56");
        } else if (Integer.valueOf(userInpt) == 58) {
            tvSingle.setText("57");
        } else if (Integer.valueOf(userInpt) == 59) {
            tvSingle.setText("58");
        } else if (Integer.valueOf(userInpt) == 60) {
            tvSingle.setText("59");
        } else if (Integer.valueOf(userInpt) == 61) {
            tvSingle.setText("60");
        } else if (Integer.valueOf(userInpt) == 62) {
            tvSingle.setText("61");
        } else if (Integer.valueOf(userInpt) == 63) {
            tvSingle.setText("62");
        } else if (Integer.valueOf(userInpt) == 64) {
            tvSingle.setText("63");
        } else if (Integer.valueOf(userInpt) == 65) {
            tvSingle.setText("64");
        } else if (Integer.valueOf(userInpt) == 66) {
            tvSingle.setText("65");
        } else if (Integer.valueOf(userInpt) == 67) {
            tvSingle.setText("66");
        } else if (Integer.valueOf(userInpt) == 68) {
            tvSingle.setText("67");
        } else if (Integer.valueOf(userInpt) == 69) {
            tvSingle.setText("68");
        } else if (Integer.valueOf(userInpt) == 70) {
            tvSingle.setText("69");
        } else if (Integer.valueOf(userInpt) == 71) {
            tvSingle.setText("70");
        } else if (Integer.valueOf(userInpt) == 72) {
            tvSingle.setText("71");
        } else if (Integer.valueOf(userInpt) == 73) {
            tvSingle.setText("72");
        } else if (Integer.valueOf(userInpt) == 74) {
            tvSingle.setText("73");
        } else if (Integer.valueOf(userInpt) == 75) {
            tvSingle.setText("74");
        } else if (Integer.valueOf(userInpt) == 76) {
            tvSingle.setText("75");
        } else if (Integer.valueOf(userInpt) == 77) {
            tvSingle.setText("76");
        } else if (Integer.valueOf(userInpt) == 78) {
            tvSingle.setText("77");
        } else if (Integer.valueOf(userInpt) == 79) {
            tvSingle.setText("78");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            button.getBackground().setColorFilter(R.color.white, PorterDuff.Mode.CLEAR);
        } else {
            Drawable wrappedDrawable = DrawableCompat.wrap(button.getBackground());
            DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, R.color.background));
            button.setTextColor(ContextCompat.getColor(context, R.color.white_gray));
            button.setBackgroundDrawable(DrawableCompat.unwrap(wrappedDrawable));

        }

        // A new player is created on each tap; the previous one was released by its own completion
        // listener.
        singleMedia = MediaPlayer.create(this, raws[Integer.parseInt(userInpt)]);

        singleMedia.start();
        // Set after start, and cleared only in the completion listener below.
        isPlayingSingle = true;
        singleMedia.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Releases the player and clears the flag so the next tap is accepted, then
                // restores the row's look.
                singleMedia.release();
                isPlayingSingle = false;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    button.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.OVERLAY);
                } else {
                    Drawable wrappedDrawable = DrawableCompat.wrap(button.getBackground());
                    DrawableCompat.setTint(wrappedDrawable, Color.WHITE);
                    button.setBackgroundDrawable(DrawableCompat.unwrap(wrappedDrawable));
                    button.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
                }

            }
        });
    }

    /**
     * Uses stop rather than pause because the screen is closing. Clearing isPlaying keeps the
     * completion listener from chaining to another clip.
     */
    @Override
    public void onBackPressed() {
        if (mainMedia != null && mainMedia.isPlaying()) {
            mainMedia.stop();
            isPlaying = false;
        }
        super.onBackPressed();
        // Applies the slide animation to the transition that super.onBackPressed starts.
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    /**
     * If the package checked below is installed, opens its conversation activity with a "jid"
     * extra built from the stripped number plus a fixed suffix. Otherwise it shows a Toast and
     * opens the package's store listing through a market: URI.
     */
    private void openWhatsApp() {
        boolean isWhatsappInstalled = whatsappInstalledOrNot("com.whatsapp");
        if (isWhatsappInstalled) {
            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators("920000000000") + "@s.whatsapp.net"); // phone number without "+" prefix

            startActivity(sendIntent);
        } else {
            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(goToMarket);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed.
     */
    private boolean whatsappInstalledOrNot(String packageName) {
        // The GET_ACTIVITIES flag only changes what info is loaded; the lookup succeeding is what
        // marks the package as installed.
        PackageManager packageManager = getPackageManager();
        boolean appInstalled;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    /**
     * Depth first, makes every descendant non-clickable but leaves ll itself unchanged. Only
     * clickability changes, not the enabled state.
     */
    private void disableLL(ViewGroup ll) {
        for (int i = 0; i < ll.getChildCount(); i++) {
            View v = ll.getChildAt(i);
            v.setClickable(false);
            if (v instanceof ViewGroup) {
                disableLL((ViewGroup) v);
            }
        }
    }

    /**
     * Mirrors disableLL and makes every descendant of ll clickable again.
     */
    private void enableLL(ViewGroup ll) {
        for (int i = 0; i < ll.getChildCount(); i++) {
            View v = ll.getChildAt(i);
            v.setClickable(true);
            if (v instanceof ViewGroup) {
                enableLL((ViewGroup) v);
            }
        }

    }

    /**
     * Delayed by 100 ms so layout has settled before the rectangle is measured. getHitRect gives
     * coordinates relative to textViewToShow's parent, so that parent should be scrollToView. The
     * false argument asks for a smooth scroll rather than a jump.
     */
    private void scrollToRow(final ScrollView scrollView, final LinearLayout scrollToView, final TextView textViewToShow) {
        scrollView.postDelayed(new Runnable() {

            @Override
            public void run() {
                Rect rectangle = new Rect();
                textViewToShow.getHitRect(rectangle);
                scrollView.requestChildRectangleOnScreen(scrollToView, rectangle, false);
            }
        }, 100);
    }

    /**
     * Sums the child's offsets up to the ScrollView and scrolls only vertically; the x offset is
     * computed but not used.
     */
    private void scrollToView(ScrollView scrollViewParent, View child) {
        // Scroll to child.
        Point childOffset = new Point();
        getDeepChildOffset(scrollViewParent, child.getParent(), child, childOffset);
        scrollViewParent.smoothScrollTo(0, childOffset.y);
    }

    /**
     * Walks up the parent chain, adding each view's left and top relative to its parent, until the
     * parent is mainParent. For example, a child at top 40 inside a layout at top 300 in the
     * ScrollView gives y = 340. The child must lie under mainParent; otherwise a non-ViewGroup
     * parent reaches the cast and throws ClassCastException.
     */
    private void getDeepChildOffset(ViewGroup mainParent, ViewParent parent, View child, Point accumulatedOffset) {
        ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();
        if (parentGroup.equals(mainParent)) {
            return;
        }
        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }
}
