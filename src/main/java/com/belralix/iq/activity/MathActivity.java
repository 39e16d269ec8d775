/*
 * Runs a one-minute arithmetic drill at one of three difficulty levels and records the result.
 * onCreate reads the level from the intent, wires the keypad, starts a 60-second CountDownTimer
 * and asks ranDomPhepTinh for the first question. Each question stores its expected result in ans,
 * and each OK press checks the typed digits against it through compareAns before drawing the next
 * one. When the timer ends, the right and wrong counts become a score and a cup tier, which is
 * saved and shown. Sometimes an interstitial is shown afterwards.
 */
package com.belralix.iq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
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

public class MathActivity extends AppCompatActivity implements View.OnClickListener {
    private Button bt0, bt1, bt2, bt3, bt4, bt5, bt6, bt7, bt8, bt9, btX, btOK;
    private TextView txtN1, txtN2, txtDau, txtVong, txtTime, txtDung, txtSai, tvDapAn, txtRound;
    private BeginSound beginSound = new BeginSound(this);
    private DialogUtil util;
    private int pos = 0;
    private AdView adViewGoogle;
    BeginRating beginRating = new BeginRating(this);
    CountDownTimer timer;
    InterstitialAd mInterstitialAd;
    DataBaseHelper myDB = new DataBaseHelper(this);
    /**
     * du counts right answers and sa wrong ones; maxProcess is the game length in milliseconds
     * (1000 * 60 = 60 seconds).
     */
    int du = 0, sa = 0, maxProcess = 1000 * 60;
    /**
     * Upper bound (exclusive) for the addition and subtraction operands; ranDomPhepTinh overwrites
     * it per level before any question reads it.
     */
    private int LeverPlus = 11;
    private Random ran = new Random();
    private int num1, num2, ans;
    private int randomChoice;

    /**
     * Level code "1", "2" or "3"; it is later passed to Integer.parseInt, so it has to stay
     * numeric.
     */
    private String LEVER_GAME = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_math2);
        getSupportActionBar().hide();

        Intent intent = getIntent();
        // The level is read from the "lever" extra, or from "levera" when "lever" is missing.
        if (intent.getStringExtra("lever") != null)
            LEVER_GAME = intent.getStringExtra("lever");
        else
            LEVER_GAME = intent.getStringExtra("levera");

        txtN1 = findViewById(R.id.txtN1);
        txtN2 = findViewById(R.id.txtN2);
        txtDau = findViewById(R.id.txtDau);
        txtVong = findViewById(R.id.txtVong);
        txtTime = findViewById(R.id.txtTime);
        txtDung = findViewById(R.id.txtDung);
        txtSai = findViewById(R.id.txtSai);
        tvDapAn = findViewById(R.id.tvDapAn);
        txtRound = findViewById(R.id.tvRound);


        if (LEVER_GAME.equals("1"))
            txtVong.setText(getString(R.string.lever_base));
        else if (LEVER_GAME.equals("2"))
            txtVong.setText(getString(R.string.lever_master));
        else if (LEVER_GAME.equals("3"))
            txtVong.setText(getString(R.string.lever_genius));

        bt0 = findViewById(R.id.bt0);
        bt0.setOnClickListener(this);
        bt1 = findViewById(R.id.bt1);
        bt1.setOnClickListener(this);
        bt2 = findViewById(R.id.bt2);
        bt2.setOnClickListener(this);
        bt3 = findViewById(R.id.bt3);
        bt3.setOnClickListener(this);
        bt4 = findViewById(R.id.bt4);
        bt4.setOnClickListener(this);
        bt5 = findViewById(R.id.bt5);
        bt5.setOnClickListener(this);
        bt6 = findViewById(R.id.bt6);
        bt6.setOnClickListener(this);
        bt7 = findViewById(R.id.bt7);
        bt7.setOnClickListener(this);
        bt8 = findViewById(R.id.bt8);
        bt8.setOnClickListener(this);
        bt9 = findViewById(R.id.bt9);
        bt9.setOnClickListener(this);
        btX = findViewById(R.id.btX);
        btX.setOnClickListener(this);
        btOK = findViewById(R.id.btOk);
        btOK.setOnClickListener(this);
        util = new DialogUtil(this);

        // Ticks once per second over maxProcess, so the counter shows 59 down to 0 and onFinish
        // ends the round.
        timer = new CountDownTimer(maxProcess, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                txtTime.setText((int) millisUntilFinished / 1000 + "");
                int secondsLeft = (int) millisUntilFinished / 1000;
                // Matching only one exact second means the warning sound starts once, when ten
                // seconds remain.
                if (secondsLeft == 10) {
                    beginSound.playTickTick();
                }
            }

            @Override
            public void onFinish() {
                txtTime.setText("0");
                // score: correct answers minus 0.4 per wrong answer
                float point = (float) (du - sa * 0.4);
                // Cup tiers come from the score: 5 to 7 gives 1 cup, above 7 up to 10 gives 2, and
                // above 10 gives 3. For example, du = 8 and sa = 3 gives 8 - 1.2 = 6.8, which is 1
                // cup. A score below 5 gives 0 cups and writes nothing to the database.
                int cup = 0;
                if (point >= 5 & point <= 7) {
                    cup = 1;
                    myDB.updateCupByName("math", Integer.parseInt(LEVER_GAME), 1);
                } else if (point > 7 & point <= 10) {
                    cup = 2;
                    myDB.updateCupByName("math", Integer.parseInt(LEVER_GAME), 2);
                } else if (point > 10) {
                    cup = 3;
                    myDB.updateCupByName("math", Integer.parseInt(LEVER_GAME), 3);
                }
                // The dialog's button calls recreate(), which builds a fresh activity, so round,
                // du, sa and the timer all start over.
                beginRating.showTimeUpResult(du, sa,
                        cup, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                beginRating.cancelDialog();
                                recreate();
                            }
                        },
                        Integer.parseInt(LEVER_GAME));

                // The score is truncated to an int before it is saved, so 6.8 becomes 6; a game
                // with only wrong answers can save a negative score.
                new SharePrefer(MathActivity.this).proMax("Math", (int) point);
                try {
                    // nextInt(2) returns 0 or 1, so the ad task runs after about half of the
                    // games.
                    if (ran.nextInt(2) != 0) {
                        AdsTask adsTask = new AdsTask();
                        adsTask.execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();

        ranDomPhepTinh();

        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            requestNewInterstitial();
            RelativeLayout adViewContainer = findViewById(R.id.adViewContainer);
            try {
                adViewGoogle = new AdView(MathActivity.this);
                adViewGoogle.setAdSize(AdSize.SMART_BANNER);
                adViewGoogle.setAdUnitId(getString(R.string.banner_ad_unit_id));
                AdRequest.Builder builder = new AdRequest.Builder();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Clearing the container first keeps only one banner inside it.
                adViewContainer.removeAllViews();
                adViewContainer.addView(adViewGoogle, params);
                adViewGoogle.loadAd(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads an interstitial asynchronously into mInterstitialAd. The field stays null until
     * loading succeeds and is set back to null on failure, and AdsTask checks it at that point.
     */
    private void requestNewInterstitial() {
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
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
     * Question counter shown as "Round n"; it goes up on every question, whether the previous
     * answer was right or wrong.
     */
    int round = 0;

    /**
     * Picks one of four question types with equal chance, scaled by level. Multiplier and divisor
     * ranges are 0-5, 0-19 and 0-99. The addition and subtraction bounds are 10, 500 and 1000.
     */
    public void ranDomPhepTinh() {
        round += 1;
        txtRound.setText("Round " + round);
        int randOver = 0;
        int randPhepTinh = 0;
        int randDau = 0;
        if (LEVER_GAME.equals("1")) {
            randPhepTinh = ran.nextInt(6);
            randDau = ran.nextInt(6);
            randOver = 6;
            LeverPlus = 10;
        } else if (LEVER_GAME.equals("2")) {
            randPhepTinh = ran.nextInt(20);
            randDau = ran.nextInt(20);
            randOver = 20;
            LeverPlus = 500;
        } else {
            randPhepTinh = ran.nextInt(100);
            randDau = ran.nextInt(100);
            randOver = 100;
            LeverPlus = 1000;
        }
        int randomInt = ran.nextInt(4);
        if (randomInt == 0) {
            newQuestion(randPhepTinh);
        } else if (randomInt == 1) {
            CauHoiPlus();
        } else if (randomInt == 2) {
            CauHoiSub();
        } else {
            // A zero divisor would make every dividend 0, so a 0 divisor is replaced by 5.
            if (randDau != 0)
                newQuestionChia(randDau, randOver);
            else
                newQuestionChia(5, randOver);
        }

    }

    /**
     * An empty entry is ignored. Input too long for an int throws NumberFormatException, which the
     * catch swallows, so neither counter changes.
     */
    private void compareAns(String ansUser) {
        try {
            if (!ansUser.equals("")) {
                int dapAn = Integer.parseInt(ansUser);

                if (dapAn == ans) {
                    du++;
                    beginSound.playTrue();
                    ranDomPhepTinh();
                    txtDung.setText(du + "");
                    util.show(true);
                } else {
                    // The toast reads ans before ranDomPhepTinh replaces it, so the player sees
                    // the correct answer to the question just missed.
                    Toast.makeText(this, ans + "", Toast.LENGTH_SHORT).show();
                    sa++;
                    beginSound.playFalse();
                    ranDomPhepTinh();
                    txtSai.setText(sa + "");
                    util.show(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds "randDau x k" with k in 0-10 and stores the product as ans; for example, 4 and 7 show
     * "4 x 7" and expect 28.
     */
    private void newQuestion(int randDau) {
        txtDau.setText(" x ");
        Random rand = new Random();
        int randomInt = rand.nextInt(11);
        txtN1.setText(randDau + "");
        txtN2.setText(randomInt + "");
        ans = randomInt * randDau;

    }

    /**
     * Builds the dividend from divisor times quotient, so the division always comes out exact. For
     * example, divisor 3 and quotient 4 show "12 : 3" and expect 4.
     */
    private void newQuestionChia(int randDau, int randOver) {
        txtDau.setText(" : ");
        int randomInt = ran.nextInt(randOver);
        txtN2.setText(randDau + "");
        txtN1.setText((randomInt * randDau) + "");
        ans = randomInt;

    }

    /**
     * num2 is drawn below num1, so the difference stays between 1 and num1.
     */
    public void CauHoiSub() {
        txtDau.setText(" - ");
        num1 = ran.nextInt(LeverPlus);
        // nextInt(0) would throw, so a zero num1 retries recursively. The retry writes the num1
        // and num2 fields, and this call then reuses them, so ans still matches what is shown.
        if (num1 != 0) {
            num2 = ran.nextInt(num1);
        } else {
            CauHoiSub();
        }
        randomChoice = ran.nextInt(3);
        txtN1.setText(num1 + "");
        txtN2.setText(num2 + "");
        ans = num1 - num2;
    }

    public void CauHoiPlus() {
        txtDau.setText(" + ");
        num1 = ran.nextInt(LeverPlus);
        if (num1 != 0) {
            // The bound LeverPlus - num1 keeps the sum below LeverPlus. For example, with bound 10
            // and num1 = 7, num2 is 0-2 and the sum is at most 9.
            num2 = ran.nextInt(LeverPlus - num1);
        } else {
            CauHoiPlus();
        }
        randomChoice = ran.nextInt(3);
        txtN1.setText(num1 + "");
        txtN2.setText(num2 + "");
        ans = num1 + num2;
    }

    /**
     * Digit buttons append to the answer field, X clears it, and OK submits it and then clears it
     * for the next question.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt0) {
            tvDapAn.append("0");
        } else if (v.getId() == R.id.bt1) {
            tvDapAn.append("1");
        } else if (v.getId() == R.id.bt2) {
            tvDapAn.append("2");
        } else if (v.getId() == R.id.bt3) {
            tvDapAn.append("3");
        } else if (v.getId() == R.id.bt4) {
            tvDapAn.append("4");
        } else if (v.getId() == R.id.bt5) {
            tvDapAn.append("5");
        } else if (v.getId() == R.id.bt6) {
            tvDapAn.append("6");
        } else if (v.getId() == R.id.bt7) {
            tvDapAn.append("7");
        } else if (v.getId() == R.id.bt8) {
            tvDapAn.append("8");
        } else if (v.getId() == R.id.bt9) {
            tvDapAn.append("9");
        } else if (v.getId() == R.id.btX) {
            tvDapAn.setText("");
        } else if (v.getId() == R.id.btOk) {
            compareAns(tvDapAn.getText().toString());
            tvDapAn.setText("");
        }


    }

    /**
     * Cancelling the timer keeps onFinish from firing, and touching the database or dialogs, after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (myDB != null) {
            myDB.closeDataBase();
        }
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }

        if (adViewGoogle != null)
            adViewGoogle.destroy();

    }

    @Override
    protected void onPause() {
        if (adViewGoogle != null)
            adViewGoogle.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adViewGoogle != null)
            adViewGoogle.resume();
    }

    /**
     * Waits about one second off the main thread after the result dialog, then shows an ad on the
     * main thread.
     */
    public class AdsTask extends BackgroundTask {

        @Override
        public void doInBackground() {
            SystemClock.sleep(1000);
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute() {
            // Shows the loaded interstitial when one is available; otherwise it falls back to the
            // app's own DialogAds.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(MathActivity.this);
            } else {
                /*adx khong ok roi*/
                Log.v("Ads", "ko ổn rùi, phải show my ads");
                new DialogAds(MathActivity.this).showMyAds();
            }
            // A new interstitial is requested after each attempt, so a later show does not reuse
            // the one just displayed.
            requestNewInterstitial();
        }
    }
}
