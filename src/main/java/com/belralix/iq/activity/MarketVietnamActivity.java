/*
 * Runs a timed market arithmetic quiz: each question shows a random price per kilogram and a
 * random weight, and the player types the total cost with on-screen digit buttons. onCreate reads
 * the level from the intent, wires the buttons and calls cauHoi for the first question, then
 * runTime to start the countdown. Digit clicks build the answer in tvDapAn, and OK hands it to
 * checkDapAn, which updates the dung and sai counters and draws the next question. When time runs
 * out, onFinish turns dung into stars, stores them and shows a result dialog whose button resets
 * the counters and restarts both steps. An interstitial is loaded at start and loaded again after
 * each AdsTask tries to show one.
 */
package com.belralix.iq.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.belralix.iq.ads.DialogAds;
import com.belralix.iq.database.DataBaseHelper;
import com.belralix.iq.dialog.BeginRating;
import com.belralix.iq.dialog.DialogUtil;
import com.belralix.iq.sound.BeginSound;
import com.belralix.iq.util.BackgroundTask;

import java.util.Random;

public class MarketVietnamActivity extends AppCompatActivity implements View.OnClickListener  {

    private TextView tvDapAn,tvGia,tvKg;
    private Random ran = new Random();
    /**
     * Price per kilogram, always a multiple of 100, rebuilt by each cauHoi call.
     */
    int gia=1000;
    int dung=0,sai=0;
    int dapAn=0;
    /**
     * Upper bound for the thousands part of the price; onCreate overwrites it with 10, 50 or 99 by
     * level.
     */
    int maxGia=99;
    private Button bt0, bt1, bt2, bt3, bt4, bt5, bt6, bt7, bt8, bt9, btX, btOK;
    private ImageView imQua;
    private TextView tvMode,tvTime,tvDung,tvSai;
    private RelativeLayout.LayoutParams paramsNho,paramsVua,paramsVua2,paramsTo;
    private Animation animation;
    Animation animationBlink;
    private CountDownTimer timer;
    /**
     * Remaining round time in ms; runTime uses it as the timer length, each tick subtracts 1000,
     * and the replay button resets it to tongTime.
     */
    int maxProcess=70000;
    int tongTime=70000;
    float kg = 5f;
    private DataBaseHelper helper;
    private BeginRating beginRating;
    /**
     * Level 1 to 3 from the intent; level 1 forces whole-thousand prices, and the value is passed
     * to the database and the result dialog.
     */
    int LEVER_GAME=1;
    private DialogUtil dialogUtil;
    private BeginSound beginSound;
    /**
     * thousandsDigit and hundredsDigit are reused in cauHoi, first for the price and then for the
     * weight.
     */
    int thousandsDigit=0;
    int hundredsDigit=0;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_vietnam);



        beginRating = new BeginRating(this);
        beginSound = new BeginSound(this);
        dialogUtil = new DialogUtil(this);
        helper = new DataBaseHelper(this);

        paramsNho = new RelativeLayout.LayoutParams(  (int)this.getResources().getDimension(R.dimen.qua_nho) , (int) this.getResources().getDimension(R.dimen.qua_nho));
        paramsNho.addRule(RelativeLayout.CENTER_HORIZONTAL);

        paramsVua2 = new RelativeLayout.LayoutParams( (int)  this.getResources().getDimension(R.dimen.qua_vua2) , (int) this.getResources().getDimension(R.dimen.qua_vua2));
        paramsVua2.addRule(RelativeLayout.CENTER_HORIZONTAL);

        paramsVua = new RelativeLayout.LayoutParams( (int)  this.getResources().getDimension(R.dimen.qua_vua) , (int) this.getResources().getDimension(R.dimen.qua_vua));
        paramsVua.addRule(RelativeLayout.CENTER_HORIZONTAL);

        paramsTo = new RelativeLayout.LayoutParams((int)  this.getResources().getDimension(R.dimen.qua_to) , (int) this.getResources().getDimension(R.dimen.qua_to));
        paramsTo.addRule(RelativeLayout.CENTER_HORIZONTAL);

        tvMode=findViewById(R.id.txtVong);
        tvTime =findViewById(R.id.txtTime);
        tvDung=findViewById(R.id.txtDung);
        tvSai=findViewById(R.id.txtSai);
        animationBlink = AnimationUtils.loadAnimation(this, R.anim.win_animation);

        // The level comes from the "lever" extra, or from "levera" when that is absent. If neither
        // holds a number, parseInt throws, the catch keeps LEVER_GAME at its default of 1, and the
        // base mode is set. A number other than 1 to 3 is kept in LEVER_GAME, leaving maxGia at 99
        // and the mode label untouched.
        try {
            String lever = getIntent().getStringExtra("lever");
            if (lever != null) {

                LEVER_GAME = Integer.parseInt(lever);
                if (LEVER_GAME == 1) {
                    maxGia = 10;
                    tvMode.setText(getString(R.string.lever_base));
                } else if (LEVER_GAME == 2) {
                    maxGia = 50;
                    tvMode.setText(getString(R.string.lever_master));
                } else if (LEVER_GAME == 3) {
                    maxGia = 99;
                    tvMode.setText(getString(R.string.lever_genius));
                }
            }else {
                lever = getIntent().getStringExtra("levera");
                LEVER_GAME = Integer.parseInt(lever);
                if (LEVER_GAME == 1) {
                    maxGia = 10;
                    tvMode.setText(getString(R.string.lever_base));
                } else if (LEVER_GAME == 2) {
                    maxGia = 50;
                    tvMode.setText(getString(R.string.lever_master));
                } else if (LEVER_GAME == 3) {
                    maxGia = 99;
                    tvMode.setText(getString(R.string.lever_genius));
                }
            }
        }catch (Exception e){
            maxGia = 10;
            tvMode.setText(getString(R.string.lever_base));
            e.printStackTrace();
        }

        bt0=findViewById(R.id.bt0);
        bt0.setOnClickListener(this);
        bt1=findViewById(R.id.bt1);
        bt1.setOnClickListener(this);
        bt2=findViewById(R.id.bt2);
        bt2.setOnClickListener(this);
        bt3=findViewById(R.id.bt3);
        bt3.setOnClickListener(this);
        bt4=findViewById(R.id.bt4);
        bt4.setOnClickListener(this);
        bt5=findViewById(R.id.bt5);
        bt5.setOnClickListener(this);
        bt6=findViewById(R.id.bt6);
        bt6.setOnClickListener(this);
        bt7=findViewById(R.id.bt7);
        bt7.setOnClickListener(this);
        bt8=findViewById(R.id.bt8);
        bt8.setOnClickListener(this);
        bt9=findViewById(R.id.bt9);
        bt9.setOnClickListener(this);
        btX=findViewById(R.id.btX);
        btX.setOnClickListener(this);
        btOK=findViewById(R.id.btOk);
        btOK.setOnClickListener(this);

        tvDapAn=findViewById(R.id.tvDapAn);
        tvGia=findViewById(R.id.tvGia);
        tvKg=findViewById(R.id.tvKg);
        animation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        imQua=findViewById(R.id.imQua);

        // The blink animation is started once on the price and weight labels and is not restarted
        // per question.
        tvGia.startAnimation(animationBlink);
        tvKg.startAnimation(animationBlink);
        // The question is drawn before the timer starts, so the first tick already has a question
        // on screen.
        cauHoi();
        runTime();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The interstitial load starts right away, so one may be ready by the time the first round
        // ends.
        requestNewInterstitial();
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    /**
     * Loads asynchronously. The callback stores the ad, or null on failure, and AdsTask checks
     * that field before showing.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("Ads", "onAdLoaded");
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("Ads", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }
    /**
     * Price: thousands part in 1..maxGia plus hundreds in 0..9, zeroed at level 1. For example, 12
     * and 5 give 12500. Weight: whole part 0..9 plus tenths 1..9, so kg runs from 0.1 to 9.9 and
     * is never whole. For example, 3 and 7 give 3.7, and 12500 × 3.7 gives dapAn 46250. The
     * largest answer, 99900 × 9.9, fits easily in an int.
     */
    private void cauHoi() {
        imQua.startAnimation(animation);
        thousandsDigit=ran.nextInt(maxGia)+1;
        hundredsDigit=ran.nextInt(10);
        // Logged before the level-1 zeroing, so at level 1 b1 may differ from the hundreds digit
        // actually used.
        Log.v("ok","a1="+thousandsDigit+" b1="+hundredsDigit);
        if(LEVER_GAME==1){
            hundredsDigit=0;
        }
        gia=thousandsDigit*1000+hundredsDigit*100;


        thousandsDigit=ran.nextInt(10);//0-9
        hundredsDigit=ran.nextInt(9)+1;//1-9

        kg=(float) ((float) thousandsDigit + hundredsDigit*0.1);
        Log.v("ok","kg="+kg+" gia="+gia+" và a="+thousandsDigit+" b="+hundredsDigit);
        // The product is rounded to the nearest int, since the float product can fall just below
        // the true price (3000 × 1.3 gives 3899.9998, which is 3900). The answer check compares
        // the typed digits with this value as a string, so the player never types a decimal point.
        dapAn=Math.round(gia*kg);
        tvKg.setText(kg+"Kg");
        tvGia.setText("$"+gia+" / Kg");

        // The image size and picture are chosen by weight band: under 1 kg small, 1 to under 3 kg
        // medium, 3 to under 6 kg the second medium size, and 6 kg and up large. Each band then
        // picks a random drawable.
        if(this.kg < 1f){//rau cu
            imQua.setLayoutParams(paramsNho);
            int pick=ran.nextInt(4);
            if(pick==0){
                imQua.setImageResource(R.drawable.market_ca_chua);
            }
            else if(pick==1){
                imQua.setImageResource(R.drawable.market_nho);
            }
            else if(pick==2){
                imQua.setImageResource(R.drawable.market_tao2);
            }
            else if(pick==3){
                imQua.setImageResource((R.drawable.marrket_chuoi));
            }
        }else if (1f <= kg & kg < 3f){//qua it
            imQua.setLayoutParams(paramsVua);
            int pick=ran.nextInt(2);
            if(pick==0){
                imQua.setImageResource(R.drawable.market_dua);
            }
            else if(pick==1){
                imQua.setImageResource(R.drawable.market_dua_hau2);
            }
        }
        else if (3f<=kg & kg<6f){//qua kienh 6
            imQua.setLayoutParams(paramsVua2);
            int pick=ran.nextInt(2);
            if(pick==0){
                imQua.setImageResource(R.drawable.market_dua_hau);
            }
            else if(pick==1){
                imQua.setImageResource(R.drawable.market_tao);
            }
        }
        else {//qua to
            imQua.setLayoutParams(paramsTo);
            int pick=ran.nextInt(2);
            if(pick==0){
                imQua.setImageResource(R.drawable.market_bi_ngo);
            }
            else if(pick==1){
                imQua.setImageResource(R.drawable.market_cam);
            }
        }
    }
    /**
     * Cancels any earlier timer so only one countdown runs, then counts down maxProcess in
     * one-second ticks.
     */
    private void runTime() {
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(maxProcess, 1000L) {
            public void onTick(long millisUntilFinished) {
                maxProcess -= 1000;
                // Integer division truncates, so 9500 ms left shows as 9; the tick sound plays on
                // the tick that reads 10.
                int secondsLeft= (int) (millisUntilFinished / 1000L);
                tvTime.setText(secondsLeft + "");
                if (secondsLeft==10){
                    beginSound.playTickTick();
                }
            }
            public void onFinish() {
                tvTime.setText("0");
                // Stars from correct answers: 0 or 1 gives 0 stars and no database update, 2 to 4
                // gives 1, 5 to 7 gives 2, and 8 or more gives 3. For example, dung = 6 stores 2
                // for "market" at this level.
                int sao = 0;
                if (dung >= 2 & dung<= 4) {
                    sao = 1;
                    helper.updateCupByName("market", LEVER_GAME, 1);
                } else if (dung > 4 & dung<=7) {
                    sao = 2;
                    helper.updateCupByName("market", LEVER_GAME, 2);
                } else if (dung > 7) {
                    sao = 3;
                    helper.updateCupByName("market", LEVER_GAME, 3);
                }


                beginRating.showTimeUpResult(dung, sai, sao, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        beginRating.cancelDialog();
                        // Replay restores the full time before runTime, since maxProcess reached 0
                        // during the round.
                        maxProcess = tongTime;
                        dung = 0;
                        tvDung.setText(dung + "");
                        sai = 0;
                        tvSai.setText(sai + "");
                        cauHoi();
                        runTime();
                    }
                }, LEVER_GAME);

                // nextInt(3) yields 0, 1 or 2, so an ad is attempted on two of three finishes.
                if (ran.nextInt(3) != 0) {
                    new AdsTask().execute();
                }
            }
        }.start();
    }
    /**
     * After a one-second sleep in doInBackground, onPostExecute shows the loaded interstitial, or
     * the app's own DialogAds when none loaded. Either way it starts a fresh load, because an
     * interstitial is shown only once.
     */
    public class AdsTask extends BackgroundTask {
        @Override
        public void doInBackground() {
            SystemClock.sleep(1000L);
        }
        @Override
        public void onPostExecute() {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(MarketVietnamActivity.this);
            } else {
                Log.v("Ads", "ko ổn rùi, phải show my ads");
                DialogAds dialogAds =new DialogAds(MarketVietnamActivity.this);
                dialogAds.showMyAds();
            }
            requestNewInterstitial();
        }
        @Override
        public void onPreExecute() {
        }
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
    @Override
    public void onDestroy() {
        // Cancelling the timer keeps onFinish from later touching views and the database of a
        // destroyed activity.
        if (timer != null) timer.cancel();
        if (mAdView != null) {
            mAdView.destroy();
        }
        if(helper !=null){
            helper.closeDataBase();
        }
        super.onDestroy();
    }
    /**
     * Empty input is ignored without counting a miss. The typed text is compared as a string with
     * dapAn, so long input never needs parsing, and an answer with leading zeros such as 046250
     * counts as wrong.
     */
    private void checkDapAn() {
        String typed=tvDapAn.getText().toString();
        if(typed.length()>0) {
            if (typed.equals(dapAn + "")) {
                Log.v("ok", "đúng, da= " + dapAn);
                dung = dung + 1;
                tvDung.setText(dung + "");
                beginSound.playTrue();
                dialogUtil.show(true);
                cauHoi();
            } else {
                // On a wrong answer the toast shows the correct total. Both branches then draw a
                // new question, and the field is cleared below.
                Toast.makeText(this, "$" + dapAn, Toast.LENGTH_LONG).show();
                Log.v("ok", "sai " + dapAn);
                sai = sai + 1;
                tvSai.setText(sai + "");
                beginSound.playFalse();
                dialogUtil.show(false);
                cauHoi();
            }
            tvDapAn.setText("");
        }
    }
    @Override
    public void onClick(View view) {
        // Digit buttons append to the answer field, btX clears it, and btOk submits it.
        if (view.getId() == R.id.bt0) {
            tvDapAn.append("0");
        } else if (view.getId() == R.id.bt1) {
            tvDapAn.append("1");
        } else if (view.getId() == R.id.bt2) {
            tvDapAn.append("2");
        } else if (view.getId() == R.id.bt3) {
            tvDapAn.append("3");
        } else if (view.getId() == R.id.bt4) {
            tvDapAn.append("4");
        } else if (view.getId() == R.id.bt5) {
            tvDapAn.append("5");
        } else if (view.getId() == R.id.bt6) {
            tvDapAn.append("6");
        } else if (view.getId() == R.id.bt7) {
            tvDapAn.append("7");
        } else if (view.getId() == R.id.bt8) {
            tvDapAn.append("8");
        } else if (view.getId() == R.id.bt9) {
            tvDapAn.append("9");
        } else if (view.getId() == R.id.btX) {
            tvDapAn.setText("");
        } else if (view.getId() == R.id.btOk) {
            checkDapAn();
        }
    }
}
