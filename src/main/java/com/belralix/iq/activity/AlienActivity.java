/*
 * Runs a timed counting game in which figures walk in and out and the player types how many
 * remain. start() plays one round with a short CountDownTimer. Each step adds or removes a random
 * group of one to six. It then hands over to runTime(), which resumes one overall game clock whose
 * remaining milliseconds carry over between rounds. Every digit key press re-checks the typed text
 * against the running count in compareAnswers(), which scores the round and calls start() again.
 * When the clock runs out, the cup earned is saved, a result dialog offers a replay, and an
 * interstitial or fallback ad may be shown.
 */
package com.belralix.iq.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class AlienActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Chosen in onCreate from the level; level 3 loads a different pair of animation resources
     * from levels 1 and 2.
     */
    private Animation animationIn, animationOut;
    /**
     * Number of steps in a round. It starts from the level and grows by one after each correct
     * answer, so rounds get longer as the score rises.
     */
    private int numberGoIn = 1;
    Random ran = new Random();
    /**
     * currentChildren is the running count the player must report. in and out hold the last random
     * index, 0 to 5, and the group size is the index plus one.
     */
    private int currentChildren = 0, out = 0, in = 0;
    private ImageView ivStudentIn, ivStudentOut, bt0, bt1, bt2, bt3, bt4, bt5, bt6, bt7, bt8, bt9;
    private TextView txtDapAn, txtTime, txtHow, txtVong, txtDung, txtSai, tvRound;
    private LinearLayout llBut;
    private DialogUtil dialogUtil;
    private CountDownTimer timer;
    private CountDownTimer timerLan;
    /**
     * Correct and wrong answer totals; tru also sets the round label and the cup.
     */
    private int tru = 0, fal = 0;
    private int LEVER_GAME = 1;
    /**
     * Step index within the current round; its parity decides whether a step may remove a group.
     */
    private int value = 0;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Milliseconds left on the game clock, 50000 at the start. It is decremented on every tick so
     * a later runTime() resumes where the last round paused.
     */
    private int maxProcess = 50000;
    /**
     * Milliseconds between steps: 2100 by default, raised to 2600 for levels 1 and 2.
     */
    private int motLan = 2100;
    private BeginSound beginSound = new BeginSound(this);
    private DataBaseHelper helper = new DataBaseHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alien);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ivStudentIn = this.findViewById(R.id.ivStudentIn);
        ivStudentOut = this.findViewById(R.id.ivStudentOut);
        txtDapAn = this.findViewById(R.id.txtDapAn);
        txtTime = this.findViewById(R.id.txtTime);
        txtHow = this.findViewById(R.id.textView2);
        llBut = this.findViewById(R.id.llbut);
        txtVong = this.findViewById(R.id.txtVong);
        txtDung = this.findViewById(R.id.txtDung);
        txtSai = this.findViewById(R.id.txtSai);
        tvRound = this.findViewById(R.id.tvRound);
        // get lever game
        Intent intent = getIntent();
        // The "lever" extra takes priority. Without it, "levera" is parsed instead, so one of the
        // two must carry the level as a digit string.
        String lever = intent.getStringExtra("lever");
        if (lever != null) {
            LEVER_GAME = Integer.parseInt(lever);
            if (lever.equals("1")) {
                motLan = 2600;
                animationIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_in_base);
                animationOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.out_right_base);
            } else if (lever.equals("2")) {
                // With the "lever" extra, level 2 starts with two steps per round; with "levera"
                // it starts with three.
                numberGoIn = 2;
                motLan = 2600;
                animationIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_in_base);
                animationOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.out_right_base);
            } else if (lever.equals("3")) {
                // Level 3 keeps the default 2100 ms step interval.
                numberGoIn = 4;
                animationIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_in);
                animationOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.out_right);
            }
        } else {
            String levera = intent.getStringExtra("levera");
            LEVER_GAME = Integer.parseInt(levera);
            if (levera.equals("1")) {
                motLan = 2600;
                animationIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_in_base);
                animationOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.out_right_base);
            } else if (levera.equals("2")) {
                numberGoIn = 3;
                motLan = 2600;
                animationIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_in_base);
                animationOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.out_right_base);
            } else if (levera.equals("3")) {
                numberGoIn = 4;
                animationIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_in);
                animationOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.out_right);
            }
        }
        if (LEVER_GAME == 1)
            txtVong.setText(getString(R.string.lever_base));
        else if (LEVER_GAME == 2)
            txtVong.setText(getString(R.string.lever_master));
        else if (LEVER_GAME == 3)
            txtVong.setText(getString(R.string.lever_genius));
        dialogUtil = new DialogUtil(this);

        bt0 = this.findViewById(R.id.bt0);
        bt1 = this.findViewById(R.id.bt1);
        bt2 = this.findViewById(R.id.bt2);
        bt3 = this.findViewById(R.id.bt3);
        bt4 = this.findViewById(R.id.bt4);
        bt5 = this.findViewById(R.id.bt5);
        bt6 = this.findViewById(R.id.bt6);
        bt7 = this.findViewById(R.id.bt7);
        bt8 = this.findViewById(R.id.bt8);
        bt9 = this.findViewById(R.id.bt9);
        bt0.setOnClickListener(this);
        bt1.setOnClickListener(this);
        bt2.setOnClickListener(this);
        bt3.setOnClickListener(this);
        bt4.setOnClickListener(this);
        bt5.setOnClickListener(this);
        bt6.setOnClickListener(this);
        bt7.setOnClickListener(this);
        bt8.setOnClickListener(this);
        bt9.setOnClickListener(this);

        // The first round starts right away; ad setup below does not hold it back.
        start();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Preloads an interstitial so one is likely ready when the game clock ends.
        requestNewInterstitial();
        // Finding or loading the banner sits in a try block, so a failure here is printed instead
        // of ending onCreate.
        try {
            mAdView = this.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Loads the next interstitial ad
    private void requestNewInterstitial() {
        // Keeps only the latest loaded ad. A failed load clears the field to null, which makes
        // AdsTask fall back to DialogAds.
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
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

    /**
     * Cancels any earlier clock so only one game clock ticks, then builds a new one from
     * maxProcess rather than the full 50 seconds.
     */
    private void runTime() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(maxProcess, 1000) {
            @Override
            public void onTick(long l) {
                // Records the time used. For example, after twelve ticks maxProcess is 38000, so
                // the next round's clock starts near 38 seconds.
                maxProcess -= 1000;
                txtTime.setText((int) (l / 1000) + "");
                // Plays the warning sound on the tick that shows 10 seconds left.
                if ((int) l / 1000 == 10) {
                    beginSound.playTickTick();
                }
            }

            @Override
            public void onFinish() {
                txtTime.setText("0");
                ivStudentOut.setVisibility(View.INVISIBLE);
                ivStudentIn.setVisibility(View.INVISIBLE);
                // Cup thresholds: 0 or 1 correct earns no cup and writes nothing to the database;
                // 2 to 4 earns 1; 5 to 7 earns 2; 8 or more earns 3. For example, tru 6 gives cup
                // 2.
                int cup = 0;
                if (tru >= 2 & tru <= 4) {
                    cup = 1;
                    helper.updateCupByName("alien", LEVER_GAME, 1);
                } else if (tru > 4 & tru <= 7) {
                    cup = 2;
                    helper.updateCupByName("alien", LEVER_GAME, 2);
                } else if (tru > 7) {
                    cup = 3;
                    helper.updateCupByName("alien", LEVER_GAME, 3);
                }

                final BeginRating beginRating = new BeginRating(AlienActivity.this);
                // The replay button recreates the activity from the same intent, so the level is
                // kept while fields such as maxProcess and the scores start fresh.
                beginRating.showTimeUpResult(tru, fal, cup, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        beginRating.cancelDialog();
                        AlienActivity.this.recreate();
                    }
                }, LEVER_GAME);
                new SharePrefer(AlienActivity.this).proMax("AlienInvasion", tru);
                // nextInt(3) yields 0, 1 or 2, so the ad task runs after about two games in three.
                if (ran.nextInt(3) != 0)
                    new AdsTask().execute();
            }
        };
        timer.start();
    }

    /**
     * Cancels the game clock so it stands still while figures animate. It hides the keypad and
     * prompt so no answer can be typed mid-round, and clears the typed text. The count and step
     * index reset, so each round is counted from zero.
     */
    private void start() {
        if (timer != null) {
            timer.cancel();
        }
        txtHow.setVisibility(View.INVISIBLE);
        llBut.setVisibility(View.INVISIBLE);
        txtDapAn.setText("");
        currentChildren = 0;
        value = 0;
        // Round length is motLan times numberGoIn plus 500 ms, ticking once per motLan. For
        // example, level 1's first round lasts 2600 + 500 = 3100 ms.
        timerLan = new CountDownTimer((motLan * (numberGoIn) + 500), motLan) {

            @Override
            public void onTick(long l) {
                // Even steps always add a group. Odd steps remove one only when the count is above
                // 5, so at least 6 minus at most 6 never goes negative. For example: step 0 adds
                // 3, giving 3; step 1 sees 3, not above 5, so it adds 5, giving 8; step 3 can then
                // remove.
                if (value % 2 == 0)
                    getGoIn();
                else {
                    if (currentChildren > 5)
                        getGoOut();
                    else
                        getGoIn();
                }
                value++;
            }

            @Override
            public void onFinish() {
                // The game clock resumes and the keypad appears only after the last step of the
                // round.
                runTime();
                txtHow.setVisibility(View.VISIBLE);
                llBut.setVisibility(View.VISIBLE);
            }
        };
        timerLan.start();
    }

    /**
     * Picks a group of one to six, adds it to the count and shows the matching image, so the
     * picture tells the player how many arrived.
     */
    public void getGoIn() {
        in = ran.nextInt(6);
        currentChildren += (in + 1);
        Log.v("currentChiren1=", "ok " + currentChildren);
        if (in == 0) {
            ivStudentIn.setImageResource(R.drawable.human1);
            ivStudentIn.startAnimation(animationIn);
        } else if (in == 1) {
            ivStudentIn.setImageResource(R.drawable.human2);
            ivStudentIn.startAnimation(animationIn);
        } else if (in == 2) {
            ivStudentIn.setImageResource(R.drawable.human3);
            ivStudentIn.startAnimation(animationIn);
        } else if (in == 3) {
            ivStudentIn.setImageResource(R.drawable.human4);
            ivStudentIn.startAnimation(animationIn);
        } else if (in == 4) {
            ivStudentIn.setImageResource(R.drawable.human5);
            ivStudentIn.startAnimation(animationIn);
        } else if (in == 5) {
            ivStudentIn.setImageResource(R.drawable.human6);
            ivStudentIn.startAnimation(animationIn);
        }
    }

    /**
     * Mirrors getGoIn: removes a group of one to six and shows its image on the leaving side. It
     * is only reached when the count is above 5.
     */
    public void getGoOut() {
        out = ran.nextInt(6);
        currentChildren -= (out + 1);
        Log.v("currentChiren=", "ok " + currentChildren);
        if (out == 0) {
            ivStudentOut.setImageResource(R.drawable.human1);
            ivStudentOut.startAnimation(animationOut);
        } else if (out == 1) {
            ivStudentOut.setImageResource(R.drawable.human2);
            ivStudentOut.startAnimation(animationOut);
        } else if (out == 2) {
            ivStudentOut.setImageResource(R.drawable.human3);
            ivStudentOut.startAnimation(animationOut);
        } else if (out == 3) {
            ivStudentOut.setImageResource(R.drawable.human4);
            ivStudentOut.startAnimation(animationOut);
        } else if (out == 4) {
            ivStudentOut.setImageResource(R.drawable.human5);
            ivStudentOut.startAnimation(animationOut);
        } else if (out == 5) {
            ivStudentOut.setImageResource(R.drawable.human6);
            ivStudentOut.startAnimation(animationOut);
        }
    }

    /**
     * Each key appends its digit and checks the whole typed text at once, so a multi-digit answer
     * is judged after every key press.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt0) {
            txtDapAn.append("0");
            compareAnswers(currentChildren, txtDapAn.getText().toString());
        } else if (view.getId() == R.id.bt1) {
            txtDapAn.append("1");
            compareAnswers(currentChildren, txtDapAn.getText().toString());

        } else if (view.getId() == R.id.bt2) {
            txtDapAn.append("2");
            compareAnswers(currentChildren, txtDapAn.getText().toString());

        } else if (view.getId() == R.id.bt3) {
            txtDapAn.append("3");
            compareAnswers(currentChildren, txtDapAn.getText().toString());
        } else if (view.getId() == R.id.bt4) {
            txtDapAn.append("4");
            compareAnswers(currentChildren, txtDapAn.getText().toString());
        } else if (view.getId() == R.id.bt5) {
            txtDapAn.append("5");
            compareAnswers(currentChildren, txtDapAn.getText().toString());
        } else if (view.getId() == R.id.bt6) {
            txtDapAn.append("6");
            compareAnswers(currentChildren, txtDapAn.getText().toString());
        } else if (view.getId() == R.id.bt7) {
            txtDapAn.append("7");
            compareAnswers(currentChildren, txtDapAn.getText().toString());
        } else if (view.getId() == R.id.bt8) {
            txtDapAn.append("8");
            compareAnswers(currentChildren, txtDapAn.getText().toString());
        } else if (view.getId() == R.id.bt9) {
            txtDapAn.append("9");
            compareAnswers(currentChildren, txtDapAn.getText().toString());
        }
    }

    /**
     * answer is the current count and answerUser the text typed so far; kyTu is the first digit of
     * the count.
     */
    public void compareAnswers(int answer, String answerUser) {
        String st = "" + answer;
        String ch = "" + answer;
        char kiTu = ch.charAt(0);
        String kyTu = String.valueOf(kiTu);
        Log.v("ks tự ok", "ok" + kyTu);
        // For a one-digit count, any typed text other than an exact match is wrong straight away.
        if (st.length() == 1) {
            if (answerUser.equals(st)) {
                tru += 1;
                // The round label is correct answers plus one, so wrong answers do not advance it.
                tvRound.setText("Round " + (tru + 1));
                txtDung.setText(tru + "");
                beginSound.playTreCon();
                Log.v("ok", "ok " + st + " và " + answerUser);
                dialogUtil.show(true);
                // A correct answer makes the next round one step longer.
                numberGoIn++;
                start();
            } else {
                // The toast reveals the true count. numberGoIn is left unchanged, so the next
                // round is the same length.
                Toast.makeText(this, "" + answer, Toast.LENGTH_SHORT).show();
                fal += 1;
                txtSai.setText(fal + "");
                beginSound.playFalse();
                dialogUtil.show(false);
                start();
            }

        } else {
            // For a count of two or more digits, for example 14: typing "1" waits for more input,
            // "14" is correct, and "2" or "13" is wrong.
            if (st.equals(answerUser)) {
                tru += 1;
                tvRound.setText("Round " + (tru + 1));
                txtDung.setText(tru + "");
                beginSound.playTreCon();
                Log.v("ok 1", "ok1 " + st + " và " + answerUser);
                dialogUtil.show(true);
                numberGoIn += 1;
                // start() also clears the typed answer, ready for the next round.
                start();
            } else if (kyTu.equals(answerUser) && answerUser.length() == 1) {
                // first digit of a two-digit answer is right, wait for the next one
                Log.v("ok", "đúng 1 phần rồi");

            } else {
                Toast.makeText(this, "" + answer, Toast.LENGTH_SHORT).show();
                fal += 1;
                txtSai.setText(fal + "");
                dialogUtil.show(false);
                beginSound.playFalse();
                start();
            }
        }
    }

    /**
     * Cancels both timers so pending ticks, or a clock onFinish showing the result dialog, cannot
     * run against a destroyed screen. It also closes the database helper.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerLan != null) {
            timerLan.cancel();
        }
        if (helper != null) {
            helper.closeDataBase();
        }
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }

    /**
     * Pauses the banner along with the activity.
     */
    @Override
    protected void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Resumes the banner paused in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Waits by sleeping one second in doInBackground, then shows the loaded interstitial or the
     * DialogAds fallback.
     */
    public class AdsTask extends BackgroundTask {
        @Override
        public void doInBackground() {
            SystemClock.sleep(1000);
        }

        @Override
        public void onPostExecute() {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(AlienActivity.this);
            } else {
                Log.v("Ads", "ko ổn rùi, phải show my ads");
                new DialogAds(AlienActivity.this).showMyAds();
            }
            // Starts loading a fresh interstitial, since the one just shown cannot be reused and a
            // replay may need another.
            requestNewInterstitial();
        }

        @Override
        public void onPreExecute() {
        }
    }
}
