/*
 * Runs a timed arithmetic round: randomly numbered bouncing buttons appear, and the player types
 * their sum on an on-screen keypad. onCreate wires the keypad and picks the number range from the
 * "lever" or "levera" intent extra. It then builds one 30-second CountDownTimer and calls cauHoi
 * to spawn the first two buttons. Each non-empty submission cancels the timer, and checkDapAn
 * compares the typed value with the sum of the labels held in al. cauHoi then restarts the timer
 * and respawns the buttons, adding one more button after a correct answer. When the timer runs
 * out, onFinish scores the session, stores a cup and a best score, and may show an interstitial or
 * fallback ad dialog.
 */
package com.belralix.iq.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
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
import androidx.appcompat.app.AlertDialog;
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
import com.belralix.iq.util.BouncingButton;

import java.util.ArrayList;
import java.util.Random;

public class SumNumberActivity extends AppCompatActivity implements View.OnClickListener {
    private Button bt0, bt1, bt2, bt3, bt4, bt5, bt6, bt7, bt8, bt9, btX, btOk, btOK, btHoi;
    private TextView etNhap;
    private RelativeLayout llContent;
    private TextView tvTime;
    Random ran = new Random();
    /**
     * Exclusive upper bound for button labels; onCreate always replaces this default according to
     * the level.
     */
    private int MAX_RANDOM = 100;
    /**
     * Buttons of the current round; checkDapAn sums their labels, so cauHoi clears this list
     * together with llContent before each round.
     */
    private ArrayList<Button> al = new ArrayList<>();
    private CountDownTimer timer;
    /**
     * Buttons per round; starts at 2 to match the first cauHoi(2) call and grows by one per
     * correct answer, never shrinking.
     */
    private int currentBall = 2;

    /**
     * Session-wide counts of correct and wrong submissions, read by onFinish to compute the
     * rating.
     */
    private int dung = 0, sai = 0;

    private BeginSound beginSound = new BeginSound(this);

    private DataBaseHelper helper = new DataBaseHelper(this);
    /**
     * Level string; onFinish passes it to Integer.parseInt, so it must hold digits.
     */
    private String LEVER_GAME = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sum_number);

        getSupportActionBar().hide();

        dialogUtil = new DialogUtil(this);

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

        llContent = findViewById(R.id.llContent);

        btOk = findViewById(R.id.btOk);
        btHoi = findViewById(R.id.btHoi);

        etNhap = findViewById(R.id.editText2);

        tvTime = findViewById(R.id.tvTime);

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry is ignored, so the timer keeps running and no answer is counted.
                if (etNhap.getText().toString().length() > 0) {
                    // Cancelled before checking because cauHoi calls timer.start again, giving the
                    // next question a full 30 seconds.
                    timer.cancel();
                    checkDapAn();
                    etNhap.setText("");
                }
            }
        });
        btHoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(SumNumberActivity.this)
                        .setMessage("What result do you get when you add up all moving numbers?").setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                dialog.show();
            }
        });

        LEVER_GAME = getIntent().getStringExtra("lever");
        if (LEVER_GAME == null) {
            LEVER_GAME = getIntent().getStringExtra("levera");
        }

        // Picks the label range: level "1" gives labels 0 to 10, "2" gives 0 to 49, and any other
        // level gives 0 to 499.
        if (LEVER_GAME.equals("1")) {
            MAX_RANDOM = 11;
        } else if (LEVER_GAME.equals("2")) {
            MAX_RANDOM = 50;
        } else {
            MAX_RANDOM = 500;
        }

        // The same timer object is restarted by every cauHoi call, so onFinish runs only when a
        // single question goes 30 seconds without a submission.
        timer = new CountDownTimer(30000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tvTime.setText("" + millisUntilFinished / 1000);
                // The warning sound plays on the tick whose whole-second value is 10.
                if (millisUntilFinished / 1000 == 10) {
                    beginSound.playTickTick();
                }
            }

            @Override
            public void onFinish() {
                // Each wrong answer costs a tenth of a point; for example, 5 right and 3 wrong
                // gives 4.7, which falls in the second band, so ketqua is 2. A rating below 2
                // leaves ketqua at 0 and writes no cup.
                float rating = (float) (dung - sai * 0.1);
                int ketqua = 0;
                if (rating >= 2 & rating <= 4) {
                    helper.updateCupByName("SumNumber", Integer.parseInt(LEVER_GAME), 1);
                    ketqua = 1;
                } else if (rating > 4 & rating <= 6) {
                    ketqua = 2;
                    helper.updateCupByName("SumNumber", Integer.parseInt(LEVER_GAME), 2);
                } else if (rating > 6) {
                    ketqua = 3;
                    helper.updateCupByName("SumNumber", Integer.parseInt(LEVER_GAME), 3);
                }
                BeginRating beginRating = new BeginRating(SumNumberActivity.this);
                beginRating.showResult(dung, sai, ketqua, Integer.parseInt(LEVER_GAME));

                SharePrefer sharePrefer = new SharePrefer(SumNumberActivity.this);
                // The rating is truncated before saving, so 4.7 is stored as 4.
                sharePrefer.proMax("SumNumber", (int) (rating));
                // nextInt(2) returns 0 or 1, so the ad task runs on roughly half of the finishes.
                if (ran.nextInt(2) != 0) {
                    new AdsTask().execute();
                }
            }
        };


        cauHoi(2);


        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        // Loading is asynchronous; the callbacks set mInterstitialAd to the loaded ad or to null,
        // and AdsTask falls back to its own dialog when it finds null.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("Ads", loadAdError.getMessage());
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i("Ads", "onAdLoaded");
            }
        });
    }

    private void checkDapAn() {
        int dapan;
        try {
            // Input beyond the int range, such as eleven nines, also throws here and lands in the
            // catch.
            dapan = Integer.parseInt(etNhap.getText().toString());
        } catch (Exception er) {
            er.printStackTrace();
            // input that cannot be parsed is treated as 500
            dapan = 500;
        }
        // The correct answer is the sum of the labels of the buttons already added to al by
        // addBalloon.
        int dapan_dung = 0;
        for (int i = 0; i < al.size(); i++) {
            dapan_dung += Integer.parseInt(al.get(i).getText().toString());
        }
        if (dapan_dung == dapan) {
            dialogUtil.show(true);
            dung++;
            // A correct answer raises the button count for the next round; a wrong one keeps the
            // count, but both branches draw fresh random labels.
            currentBall++;
            cauHoi(currentBall);
            beginSound.playTrue();
        } else {
            // The toast reveals the correct sum after a wrong answer.
            Toast.makeText(this, "" + dapan_dung, Toast.LENGTH_SHORT).show();
            dialogUtil.show(false);
            sai++;

            cauHoi(currentBall);
            beginSound.playFalse();
        }
        Log.v("ok", "dapan đúng=" + dapan_dung);
    }

    /**
     * Each of slThread worker threads sleeps 100 ms and then posts addBalloon to the UI thread.
     * All changes to al and llContent therefore happen on the main thread, and the buttons appear
     * shortly after the round starts.
     */
    private void cauHoi(int slThread) {
        timer.start();
        al.clear();
        llContent.removeAllViews();
        for (int i = 0; i < slThread; i++) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(100);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addBalloon();
                        }
                    });
                }
            }).start();
        }
    }

    private void addBalloon() {
        final BouncingButton txtBalloon = new BouncingButton(this);
        // The label is drawn uniformly from 0 to MAX_RANDOM - 1.
        txtBalloon.setText("" + (ran.nextInt(MAX_RANDOM)));
        txtBalloon.setBackgroundResource(R.drawable.ic_tranparent);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        txtBalloon.setTextColor(Color.BLACK);
        txtBalloon.setTextSize((int) getResources().getDimension(R.dimen.balloon_text_size));
        txtBalloon.setTypeface(Typeface.DEFAULT_BOLD);
        txtBalloon.setLayoutParams(params);

        txtBalloon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a button shows its number in a toast, which can help when a moving label
                // is hard to read.
                Toast.makeText(SumNumberActivity.this, txtBalloon.getText().toString(), Toast.LENGTH_SHORT).show();
            }
        });
        llContent.addView(txtBalloon);
        // Adding the button to al here makes it count toward the sum checked by checkDapAn.
        al.add(txtBalloon);
    }

    @Override
    public void onClick(View v) {
        // Keypad digits are appended with no length limit, and btX clears the whole entry.
        if (v.getId() == R.id.bt0) {
            etNhap.append("0");
        } else if (v.getId() == R.id.bt1) {
            etNhap.append("1");
        } else if (v.getId() == R.id.bt2) {
            etNhap.append("2");
        } else if (v.getId() == R.id.bt3) {
            etNhap.append("3");
        } else if (v.getId() == R.id.bt4) {
            etNhap.append("4");
        } else if (v.getId() == R.id.bt5) {
            etNhap.append("5");
        } else if (v.getId() == R.id.bt6) {
            etNhap.append("6");
        } else if (v.getId() == R.id.bt7) {
            etNhap.append("7");
        } else if (v.getId() == R.id.bt8) {
            etNhap.append("8");
        } else if (v.getId() == R.id.bt9) {
            etNhap.append("9");
        } else if (v.getId() == R.id.btX) {
            etNhap.setText("");
        }
    }

    private DialogUtil dialogUtil;

    @Override
    public void onDestroy() {
        // Cancelling prevents onFinish from writing scores or opening dialogs after the activity
        // is destroyed.
        if (timer != null) {
            timer.cancel();
        }

        if (mAdView != null) {
            mAdView.destroy();
        }
        if (helper != null) {
            helper.closeDataBase();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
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

    /**
     * Waits one second in doInBackground, then onPostExecute shows the loaded interstitial, or the
     * app's own ad dialog if none is loaded.
     */
    public class AdsTask extends BackgroundTask {
        @Override
        public void doInBackground() {
            SystemClock.sleep(1000);
        }

        @Override
        public void onPostExecute() {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(SumNumberActivity.this);
            } else {
                Log.v("Ads", "ko ổn rùi, phải show my ads");
                DialogAds dialogAds = new DialogAds(SumNumberActivity.this);
                dialogAds.showMyAds();
            }
            // Requests a replacement ad, which overwrites mInterstitialAd when it loads or sets it
            // to null on failure.
            requestNewInterstitial();
        }

        @Override
        public void onPreExecute() {

        }
    }

    private AdView mAdView;
    /**
     * Written only by the load callbacks in requestNewInterstitial and read by AdsTask.
     */
    InterstitialAd mInterstitialAd;
}
