/*
 * A timed counting drill: a randomly chosen image spins, and the player taps one of nine keys
 * whose number must match the value tied to that image. Each correct tap speeds up the next spin,
 * while right and wrong tallies build a score. A 40-second countdown drives the progress bar. When
 * it ends, the score becomes a cup stored per level, a result dialog appears and a high score is
 * recorded. The level comes from the launching intent and sets the starting spin time, and banner
 * and interstitial ads load alongside.
 */
package com.belralix.iq.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.belralix.iq.R;
import com.belralix.iq.activity.perference.SharePrefer;
import com.belralix.iq.ads.DialogAds;
import com.belralix.iq.database.DataBaseHelper;
import com.belralix.iq.dialog.BeginRating;
import com.belralix.iq.dialog.DialogUtil;
import com.belralix.iq.sound.BeginSound;
import com.belralix.iq.util.BackgroundTask;

import java.util.Random;

public class ConstellationActivity extends AppCompatActivity {

    /**
     * One rotation is reused for every question; newQuestion changes only its duration and
     * restarts it on the image.
     */
    private RotateAnimation rotate;
    private ImageView img;
    /**
     * answer is the key just tapped (1 to 9), and traloi is the number expected for the shown
     * image (3 to 9 once a question is set). duration is the spin time in milliseconds, and it
     * stays 6000 when the level is missing or not 1 to 3.
     */
    private int answer = 0, traloi = 100, duration = 6000;
    /**
     * maxProcess is both the timer length and the progress bar's maximum, and it then counts down
     * with each tick. tru and fal count right and wrong answers, and LEVER_GAME is the level used
     * when saving cups.
     */
    int maxProcess = 40000, tru = 0, fal = 0, LEVER_GAME = 1;
    private ProgressBar progressBar;
    CountDownTimer timer;
    private DialogUtil dialogUtil;
    private TextView txtDung, txtSai, txtTime, txtMode, tvRound;
    private ImageView k1, k2, k3, k4, k5, k6, k7, k8, k9;
    AdView mAdView;
    BeginRating beginRating = new BeginRating(this);
    BeginSound am = new BeginSound(this);
    private DataBaseHelper helper = new DataBaseHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_constellation);
        // Spins a full turn about the view's centre at constant speed and repeats forever, so the
        // image keeps turning until a new question restarts it.
        rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        dialogUtil = new DialogUtil(this);
        img = findViewById(R.id.imageView7);
        txtTime = findViewById(R.id.txtTime);
        tvRound = findViewById(R.id.tvRound);
        txtMode = findViewById(R.id.txtVong);
        txtDung = findViewById(R.id.txtDung);
        txtSai = findViewById(R.id.txtSai);
        // Prefers the "lever" extra and falls back to "levera"; txtMode must already be found here
        // because getLever writes the mode label.
        if (getIntent().getStringExtra("lever") != null) {
            getLever("lever");
        } else {
            getLever("levera");
        }
        // The first question uses the duration just set by the level.
        newQuestion(duration);
        k1 = findViewById(R.id.imageView8);
        k2 = findViewById(R.id.imageView9);
        k3 = findViewById(R.id.imageView10);
        k4 = findViewById(R.id.imageView11);
        k5 = findViewById(R.id.imageView12);
        k6 = findViewById(R.id.imageView13);
        k7 = findViewById(R.id.imageView14);
        k8 = findViewById(R.id.imageView15);
        k9 = findViewById(R.id.imageView16);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setMax(maxProcess);
        // Ticks once a second for 40 seconds, and onFinish ends the round.
        timer = new CountDownTimer(maxProcess, 1000) {
            public void onTick(long millisUntilFinished) {
                // time count
                if (maxProcess > 0) {
                    // Lowers the bar by one second per tick, so after the first tick it shows
                    // 39000 of 40000.
                    maxProcess = maxProcess - 1000;
                }
                progressBar.setProgress(maxProcess);
                // The cast binds before the division, giving whole seconds remaining; for example,
                // 15400 ms shows 15.
                txtTime.setText((int) millisUntilFinished / 1000 + "");
                if (((int) millisUntilFinished / 1000) == 10) {
                    // play tick_tick sound
                    am.playTickTick();
                }
            }

            public void onFinish() {
                Log.v("hết giờ", "ok");
                progressBar.setProgress(0);
                // Each wrong answer costs half a point. For example, 10 right and 3 wrong gives
                // 8.5, which earns cup 2. A score below 5 earns no cup, so cup stays 0.
                float pro = (float) (tru - fal * 0.5);

                // view dialog results
                int cup = 0;
                // Boundaries fall to the lower cup: a score of exactly 8 earns cup 1 and exactly
                // 12 earns cup 2. A negative score, such as 2 right and 6 wrong giving -1, earns
                // none.
                if (pro >= 5 & pro <= 8) {
                    helper.updateCupByName("const", LEVER_GAME, 1);
                    cup = 1;
                } else if (pro > 8 & pro <= 12) {
                    helper.updateCupByName("const", LEVER_GAME, 2);
                    cup = 2;
                } else if (pro > 12) {
                    helper.updateCupByName("const", LEVER_GAME, 3);
                    cup = 3;
                }
                // The dialog's button restarts the game by recreating the activity, which builds a
                // fresh instance with all counters and the timer reset.
                beginRating.showTimeUpResult(tru, fal, cup, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cancel dialog
                        beginRating.cancelDialog();
                        // recreate an activity
                        recreate();
                    }
                }, LEVER_GAME);

                // save point to highscore
                new SharePrefer(ConstellationActivity.this).proMax("Constellation", (int) pro);

                // Gives a one-in-three chance of showing an ad after a round.
                if (new Random().nextInt(3) == 0) {
                    // start load ads
                    new AdsTask().execute();
                }

            }
        }.start();

        k1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer = 1;
                compareAns();
            }
        });
        k2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer = 2;
                compareAns();
            }
        });
        k3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer = 3;
                compareAns();
            }
        });
        k4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer = 4;
                compareAns();
            }
        });
        k5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer = 5;
                compareAns();
            }
        });
        k6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer = 6;
                compareAns();
            }
        });
        k7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer = 7;
                compareAns();
            }
        });
        k8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer = 8;
                compareAns();
            }
        });
        k9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer = 9;
                compareAns();
            }
        });

        // loading ads
        try {
            // Ad setup sits in a try block so any exception it throws is printed rather than
            // stopping onCreate; the empty listener ignores the initialization result.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // load banner
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // load interstitial
            requestNewInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an asynchronous interstitial load. The callback stores the loaded ad in
     * mInterstitialAd or clears it on failure, and AdsTask checks it before showing.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("Ads", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.i("Ads", "onAdLoaded");
                    }
                });
    }

    @Override
    public void onPause() {
        // The banner's lifecycle follows the activity: it is paused before super.onPause and
        // resumed after super.onResume.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Cancelling the timer stops onFinish from firing, writing cups and showing a dialog once
        // the activity is gone; the database is closed here too.
        if (timer != null) {
            timer.cancel();
        }
        if (helper != null) {
            helper.closeDataBase();
        }
        super.onDestroy();
    }

    // hàm khởi tạo câu hỏi tiếp theo;
    public void newQuestion(int time) {
        // Picks one of seven images, and the expected answer is always the index plus three; for
        // example, value 2 shows s5 and expects 5.
        int value = new Random().nextInt(7);
        if (value == 0) {
            img.setImageResource(R.drawable.s3);
            traloi = 3;
        } else if (value == 1) {
            img.setImageResource(R.drawable.s4);
            traloi = 4;
        } else if (value == 2) {
            img.setImageResource(R.drawable.s5);
            traloi = 5;
        } else if (value == 3) {
            img.setImageResource(R.drawable.s6);
            traloi = 6;
        } else if (value == 4) {
            img.setImageResource(R.drawable.s7);
            traloi = 7;
        } else if (value == 5) {
            img.setImageResource(R.drawable.s8);
            traloi = 8;
        } else if (value == 6) {
            img.setImageResource(R.drawable.s9);
            traloi = 9;
        }
        // Setting the duration before starting the animation makes the new speed apply to this
        // question.
        rotate.setDuration(time);
        img.startAnimation(rotate);
    }

    // hàm xử lý truong hợp trả lời
    public void compareAns() {
        if (answer == traloi) {
            Log.v("Đúng", "ok");
            dialogUtil.show(true);
            // Each correct answer cuts 210 ms while the duration is above 700, so the floor
            // depends on the start. From 5000, twenty cuts reach 800 and the twenty-first reaches
            // 590, where it stays.
            if (duration > 700) {
                duration = duration - 210;
            }
            newQuestion(duration);
            am.playTrue();
            tru++;
            txtDung.setText(tru + "");
            // The round label shows the next round, one past the number of correct answers.
            tvRound.setText("Round " + (tru + 1));
        } else {
            Log.v("Sai", "ok");
            // A wrong tap shows the expected number, then a new question follows at the unchanged
            // duration.
            Toast.makeText(this, "" + traloi, Toast.LENGTH_SHORT).show();
            dialogUtil.show(false);
            fal++;
            txtSai.setText(fal + "");
            newQuestion(duration);
            am.playFalse();
        }
    }

    public void getLever(String key) {
        // Returns without change when the extra is absent, and Integer.parseInt throws
        // NumberFormatException for a non-numeric value. Any other number, such as "4", is kept as
        // the level but leaves the duration and mode label as they were.
        String lv = getIntent().getStringExtra(key);
        if (lv != null) {
            LEVER_GAME = Integer.parseInt(lv);
            if (lv.equals("1")) {
                duration = 5000;
                txtMode.setText(getText(R.string.lever_base));
            } else if (lv.equals("2")) {
                duration = 4000;
                txtMode.setText(getText(R.string.lever_master));
            } else if (lv.equals("3")) {
                duration = 2000;
                txtMode.setText(getText(R.string.lever_genius));
            }
        }
    }

    /**
     * Null until a load succeeds, and null again after a failed load.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Sleeps one second in doInBackground. onPostExecute then shows the interstitial if one is
     * loaded, or the app's own ad dialog otherwise, and always requests a fresh interstitial for
     * the next round.
     */
    public class AdsTask extends BackgroundTask {

        @Override
        public void doInBackground() {
            SystemClock.sleep(1000);
        }

        @Override
        public void onPostExecute() {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(ConstellationActivity.this);
            } else {
                Log.v("Ads", "ko ổn rùi, phải show my ads");
                new DialogAds(ConstellationActivity.this).showMyAds();
            }
            //reload Ads
            requestNewInterstitial();
        }

        @Override
        public void onPreExecute() {

        }
    }
}
