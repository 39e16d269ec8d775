/*
 * Runs a timed memory game: each round a grid briefly marks some cells, then hides them, and the
 * player's taps are counted as right or wrong. onCreate reads the level from the intent to size
 * the grid, then starts a 100-second game clock and the first round. newQuest builds each round
 * and is called again half a second after a fully found set or a single wrong tap. The tap
 * handler, the next rounds and the clock's finish share the counters numberTrue, numberFalse and
 * numberBoxYellow; at the end the clock turns them into a score, a cup level and a stored value
 * before AdsTask shows an ad.
 */
package com.belralix.iq.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.belralix.iq.R;
import com.belralix.iq.activity.perference.SharePrefer;
import com.belralix.iq.adapter.AwakeAdapter;
import com.belralix.iq.ads.DialogAds;
import com.belralix.iq.database.DataBaseHelper;
import com.belralix.iq.dialog.BeginRating;
import com.belralix.iq.dialog.DialogUtil;
import com.belralix.iq.sound.BeginSound;
import com.belralix.iq.util.BackgroundTask;

import java.util.ArrayList;
import java.util.Collections;

public class AwakeActivity extends AppCompatActivity {

    private GridView gridView;
    private TextView txtDung, txtSai, tvRound, txtVong;
    private AwakeAdapter adapter;
    /**
     * timer holds either the current round's preview timer or the half-second wait before the next
     * round; timerFull runs the whole game.
     */
    private CountDownTimer timer, timerFull;
    private DialogUtil dialogUtil;
    private int numberItem = 25;

    /**
     * Images for each cell while the player answers; all start plain, and a tapped cell is
     * switched to the marked image.
     */
    private ArrayList<Integer> al = new ArrayList<>();
    /**
     * Positions of the marked cells for the current round, drawn by getArrayListRandom.
     */
    private ArrayList<Integer> al2 = new ArrayList<>();
    /**
     * Images shown during the preview, marked where the position is in al2.
     */
    private ArrayList<Integer> al3 = new ArrayList<>();
    /**
     * Grows by one for each newly found marked cell; the round is won when its size reaches the
     * size of al2.
     */
    private ArrayList<Integer> al4 = new ArrayList<>();
    /**
     * Marked positions already tapped this round, so a repeated tap is ignored instead of counted
     * again.
     */
    private ArrayList<Integer> alCheck = new ArrayList<>();
    /**
     * Number of marked cells per round; starts at one and grows after each fully solved round
     * while isIncreaseBoxYellow allows it, while wrong taps leave it unchanged.
     */
    private int numberBoxYellow = 1;
    /**
     * Game length in milliseconds, so 100000 gives 100 seconds; it is read when timerFull is
     * built.
     */
    private int maxProcess = 100000;
    private int numberTrue = 0;
    private int numberFalse;
    /**
     * Level from the intent; it picks the label, the grid size in getLever and the cup row written
     * to the database.
     */
    private int LEVER_GAME = 1;
    private RelativeLayout llCon;
    private BeginSound beginSound = new BeginSound(this);
    private DataBaseHelper helper = new DataBaseHelper(this);
    /**
     * Round counter shown as "Round n"; every newQuest increments it, including the one after a
     * wrong tap.
     */
    int round = 0;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awake);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        gridView = findViewById(R.id.grAwake);
        txtDung = findViewById(R.id.txtDung);
        txtSai = findViewById(R.id.txtSai);
        tvRound = findViewById(R.id.tvRound);
        txtVong = findViewById(R.id.txtVong);
        llCon = findViewById(R.id.llCon);
        dialogUtil = new DialogUtil(this);
        // The game clock ticks once per second to show the seconds left, and its finish ends the
        // game whatever round is in progress.
        timerFull = new CountDownTimer(maxProcess,1000) {
            @Override
            public void onTick(long l) {
                if (maxProcess > 0) {
                    maxProcess = maxProcess - 1000;
                }
                TextView txtT = findViewById(R.id.txtTime);
                // The cast happens before the division, so a remaining time of 9500 ms shows 9.
                txtT.setText("" + ((int) l / 1000));
                // The tick-tick sound starts when the display reads 10 seconds.
                if ((((int) l / 1000) == 10)) {
                    beginSound.playTickTick();
                }
            }

            @Override
            public void onFinish() {
                // Each wrong tap costs a fifth of a correct round: 8 right and 5 wrong give 8 -
                // 1.0 = 7.0, which falls in the band above 5 up to 10 and earns cup 2. A score
                // under 3 leaves state 0 and writes no cup.
                float score = (float) (numberTrue - numberFalse * 0.2);
                int state = 0;
                if (score >= 3 & score <= 5) {
                    helper.updateCupByName("awake", LEVER_GAME, 1);
                    state = 1;
                } else if (score > 5 & score <= 10) {
                    helper.updateCupByName("awake", LEVER_GAME, 2);
                    state = 2;
                } else if (score > 10) {
                    helper.updateCupByName("awake", LEVER_GAME, 3);
                    state = 3;
                }
                final BeginRating beginRating = new BeginRating(AwakeActivity.this);
                // The result dialog's button restarts the activity with the same intent, so the
                // new game keeps the level.
                beginRating.showTimeUpResult(numberTrue, numberFalse, state, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        beginRating.cancelDialog();
                        recreate();
                    }
                },LEVER_GAME);
                SharePrefer sharePrefer = new SharePrefer(AwakeActivity.this);
                // The stored value is the score truncated to an int, so 7.8 is passed as 7.
                sharePrefer.proMax("StillAwake",(int) score);
                new AdsTask().execute();
            }
        };
        timerFull.start();
        // "lever" is read first and "levera", when present, overrides it; both must run before
        // newQuest because numberItem sets how many cells a round draws from.
        getLever("lever");

        if (getIntent().getStringExtra("levera") != null) {
            getLever("levera");
        }
        // Only levels 1 and 2 centre the layout; any other level number leaves the gravity as the
        // layout sets it.
        if (LEVER_GAME == 1){
            txtVong.setText(getString(R.string.lever_base));
            llCon.setGravity(Gravity.CENTER);
        } else if (LEVER_GAME == 2){
            txtVong.setText(getString(R.string.lever_master));
            llCon.setGravity(Gravity.CENTER);
        } else if (LEVER_GAME == 3){
            txtVong.setText(getString(R.string.lever_genius));
        }

        newQuest();

        // The interstitial is requested right after this call, without waiting for initialization
        // to complete.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; until onAdLoaded runs, mInterstitialAd stays null and AdsTask
        // falls back to DialogAds.
        InterstitialAd.load(AwakeActivity.this, "ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("Ads", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("Ads", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Builds one round: resets all lists, marks numberBoxYellow random cells in al3 for the
     * preview, and after 1.5 seconds swaps the adapter to the plain al so the player must tap from
     * memory. The click listener is attached at that point and reads the shared lists, which the
     * next newQuest clears again.
     */
    public void newQuest() {
        round++;
        tvRound.setText("Round " + round);
        gridView.setEnabled(true);
        Animation animation = AnimationUtils.loadAnimation(this,
                android.R.anim.slide_in_left);
        gridView.startAnimation(animation);
        al.clear();
        al2.clear();
        al3.clear();
        al4.clear();
        alCheck.clear();

        // Every cell starts plain; with 15 cells and 3 marked, al2 might hold 4, 9 and 12, and al3
        // then shows exactly those three cells marked.
        for (int i = 0; i < numberItem; i++) {
            al.add(R.drawable.ovuong);
        }
        al2 = getArrayListRandom(numberBoxYellow);
        for (int j = 0; j < numberItem; j++) {
            if (al2.contains(j)) {
                al3.add(R.drawable.ovuong2);
            } else {
                al3.add(R.drawable.ovuong);
            }
        }
        adapter = new AwakeAdapter(this, R.layout.item_awake, al3);
        gridView.setAdapter(adapter);

        // Show the yellow boxes briefly, then hide them and wait for the player's picks
        timer = new CountDownTimer(1500, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                adapter = new AwakeAdapter(AwakeActivity.this, R.layout.item_awake, al);
                gridView.setAdapter(adapter);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The tapped cell is shown as marked before the check, so a wrong pick is
                        // revealed too.
                        al.set(i, R.drawable.ovuong2);
                        adapter.notifyDataSetChanged();
                        if (al2.contains(i)) {
                            // A repeated tap on an already found cell returns here with no sound
                            // and no score.
                            if (!alCheck.contains(i)) {
                                alCheck.add(i);
                                beginSound.playTrue();
                            } else {
                                return;
                            }
                            if (!al4.contains(i)) {
                                al4.add(al3.get(i));

                                // The round counts once every marked position has been found; with
                                // 3 marked cells, the third distinct correct tap reaches this
                                // point.
                                if (al4.size() == al2.size()) {
                                    numberTrue++;
                                    Log.v("ok", "dung tat roi");
                                    dialogUtil.show(true);
                                    txtDung.setText("" + numberTrue);

                                    // Called with the count before it is incremented, so with 15
                                    // cells a count of 8 still grows to 9 and a count of 9 stops.
                                    if (isIncreaseBoxYellow(numberBoxYellow, numberItem)) {
                                        numberBoxYellow++;
                                    }
                                    beginSound.playTreCon();
                                    // No more taps count until newQuest re-enables the grid.
                                    gridView.setEnabled(false);

                                    CountDownTimer timer1 = new CountDownTimer(500,1000) {
                                        @Override
                                        public void onTick(long l) {

                                        }

                                        @Override
                                        public void onFinish() {
                                            newQuest();
                                        }
                                    };
                                    // Keeping the wait in timer lets onDestroy cancel it.
                                    timer = timer1;
                                    timer1.start();
                                    return;
                                }
                            }
                        } else {
                            // One wrong tap ends the round at once: it is counted, the grid is
                            // disabled, and a new round with the same number of marked cells
                            // starts after half a second.
                            gridView.setEnabled(false);
                            numberFalse++;
                            txtSai.setText("" + numberFalse);
                            dialogUtil.show(false);
                            beginSound.playFalse();
                            CountDownTimer timer2 = new CountDownTimer(500,1000) {
                                @Override
                                public void onTick(long l) {

                                }

                                @Override
                                public void onFinish() {
                                    newQuest();
                                }
                            };
                            timer = timer2;
                            timer2.start();
                            return;
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Sets LEVER_GAME and the cell count from the intent extra named key: "1" gives 15 cells, "2"
     * gives 25 and "3" gives 35, while a missing extra or any other number gives 15, always in
     * five columns. A non-numeric value makes Integer.parseInt throw NumberFormatException, and a
     * number such as "4" still becomes LEVER_GAME while using 15 cells.
     */
    public void getLever(String key) {
        String lever = getIntent().getStringExtra(key);
        if (lever != null) {
            LEVER_GAME = Integer.parseInt(lever);
            if (lever.equalsIgnoreCase("1")) {
                gridView.setNumColumns(5);
                numberItem = 15;
            } else if (lever.equalsIgnoreCase("2")) {
                gridView.setNumColumns(5);
                numberItem = 25;
            } else if (lever.equalsIgnoreCase("3")) {
                gridView.setNumColumns(5);
                numberItem = 35;
            } else {
                gridView.setNumColumns(5);
                numberItem = 15;
            }
        } else {
            gridView.setNumColumns(5);
            numberItem = 15;
        }
    }

    /**
     * With 15 cells and a request of 2, the list 0 to 14 is shuffled and its first two entries,
     * say 7 and 3, are returned.
     */
    public ArrayList<Integer> getArrayListRandom(int soPhanTuCanLay) {
        ArrayList<Integer> mang = new ArrayList<Integer>();
        ArrayList<Integer> arlNew = new ArrayList<>();
        for (int k = 0; k < numberItem; k++) {
            mang.add(new Integer(k));
        }
        Collections.shuffle(mang);
        // Takes the first soPhanTuCanLay of the shuffled values, so the picked positions are
        // distinct. soPhanTuCanLay must not exceed numberItem, or get(i) throws.
        for (int i = 0; i < soPhanTuCanLay; i++) {
            System.out.println("giaitri=" + mang.get(i) + "\n");
            arlNew.add(mang.get(i));
        }
        return arlNew;
    }

    /**
     * Both arguments are floats, so the ratio is not integer division: 1 marked cell out of 15
     * gives about 0.067 rather than 0.
     */
    public boolean isIncreaseBoxYellow(float vang, float tong) {
        float x = vang / tong;
        Log.v("ok", "vàng chia tổng=" + x);
        // The yellow count only grows while yellow/total is at most 0.55. With 15 cells: 8/15 =
        // 0.53 allows a 9th, then 9/15 = 0.6 stops, so the cap is 9. With 25 cells the cap is 14,
        // and with 35 it is 20. This keeps the count well under the numberItem values that
        // getArrayListRandom can draw from.
        return ((x <= 0.55) ? true : false);
    }

    @Override
    protected void onDestroy() {
        // Cancels the round (or next-round wait) and game timers so their callbacks cannot touch
        // views after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        if (timerFull != null) {
            timerFull.cancel();
        }
        if (helper != null){
            helper.closeDataBase();
        }
        super.onDestroy();
    }

    /**
     * The one-second sleep in doInBackground is its only work; onPostExecute shows the loaded
     * interstitial, or the app's own DialogAds when none is loaded, and then requests another
     * interstitial.
     */
    public class AdsTask extends BackgroundTask{

        @Override
        public void onPreExecute() {

        }

        @Override
        public void doInBackground() {
            SystemClock.sleep(1000);
        }

        @Override
        public void onPostExecute() {
            if(mInterstitialAd != null){
                mInterstitialAd.show(AwakeActivity.this);
            } else{
                Log.v("Ads", "ko ổn rùi, phải show my ads");
                DialogAds ads = new DialogAds(AwakeActivity.this);
                ads.showMyAds();
            }
            // A new interstitial is requested whether or not one was shown, since a shown
            // interstitial cannot be shown again.
            requestNewInterstitial();
        }
    }
}
