/*
 * Runs a ten-round memory game. Each round shows the numbers 0 to N-1 in shuffled grid cells for
 * three seconds, then blanks them and asks the player to tap the cell that held a chosen target
 * number. Each tap is scored and the target is revealed, and about two seconds later showDapAn
 * starts the next round through cauHoiMoi. After the tenth round, tinh grades the score, helper
 * stores it, a result dialog shows it, and an interstitial or fallback ad may follow. al is what
 * the grid displays, alMemory keeps the round's shuffled layout, and isDestroy stops rounds from
 * chaining once the activity is gone.
 */
package com.belralix.iq.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/** Tìm số bị mất*/
public class TimSoActivity extends AppCompatActivity {
    private GridView gv;
    /**
     * al backs the grid adapter and gets blanked and rewritten during a round, while alMemory
     * keeps the shuffled numbers so taps can still be checked after the cells are blanked.
     */
    private ArrayList<String> al = new ArrayList<>(), alMemory = new ArrayList<>();
    private ArrayAdapter timSoAdapter;
    private Random rand = new Random();
    /**
     * Level string from the intent, parsed as an int when the result is stored and shown.
     */
    private String LEVER_MODE = "";
    private TextView txtCauHoi, tvDung, tvSai, tvTime, tvCau, tvVong;
    boolean isDestroy = false;
    private InterstitialAd mInterstitialAd;
    private CountDownTimer countDownTimer;
    /**
     * dapAn is the current round's target, always in [0, totalCard), and totalCard is the number
     * of grid cells for the level.
     */
    private int dapAn = 0, totalCard = 5;
    /**
     * cauDaChoi counts calls to cauHoiMoi, including the eleventh call that only ends the game.
     */
    private int dung = 0, sai = 0, cauDaChoi = 0;
    int itemSize = 90;
    private DataBaseHelper helper;
    private BeginSound beginSound;
    private DialogUtil dialogTrueFalse;
    private BeginRating dialogRate;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tim_so);
        itemSize = getWidth();
        beginSound= new BeginSound(this);
        dialogRate = new BeginRating(this);
        dialogTrueFalse = new DialogUtil(this);
        helper = new DataBaseHelper(this);

        tvVong = findViewById(R.id.tvVong);
        String lever_get = getIntent().getStringExtra("lever");
        // A missing extra defaults to level 1. A value other than "1", "2" or "3" keeps totalCard
        // at 5 and leaves tvVong unchanged.
        if(lever_get != null){
            LEVER_MODE = ""+lever_get;
        }else
            LEVER_MODE = "1";
        if(LEVER_MODE.equals("1")) {
            totalCard = 5;
            tvVong.setText(getString(R.string.lever_base));
        }
        else if(LEVER_MODE.equals("2")){
            totalCard = 15;
            tvVong.setText(getString(R.string.lever_master));
        }
        else if(LEVER_MODE.equals("3")){
            totalCard = 25;
            tvVong.setText(getString(R.string.lever_genius));
        }
        gv = findViewById(R.id.gvTimSo);
        txtCauHoi = findViewById(R.id.txtCauHoi);
        tvDung = findViewById(R.id.tvDung);
        tvSai = findViewById(R.id.tvSai);
        tvTime = findViewById(R.id.txtT);
        tvCau = findViewById(R.id.txtCau);
        // The first round starts outside the ad try block, so an exception during ad setup cannot
        // stop the game from starting.
        cauHoiMoi(totalCard);
        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // Preloads an interstitial so one may be ready at game end; if none is, AdsTask shows
            // the DialogAds fallback instead.
            requestNewInterstitial();
            mAdView = findViewById(R.id.adView);

            AdRequest adRequest1 = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest1);
        }catch (Exception e){
            e.printStackTrace();}
    }
    /**
     * Screen width in pixels, read from the default display's metrics.
     */
    public int getWidth(){
        DisplayMetrics dis = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dis);
        return dis.widthPixels;
    }

    /**
     * Loads asynchronously. Success stores the ad in mInterstitialAd, and failure clears it so
     * AdsTask knows to use the fallback.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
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
     * Every call increments cauDaChoi first. Calls one to ten set up a round, and the eleventh
     * ends the game instead. For example, 8 correct and 2 wrong gives a ratio of 0.8, so tinh
     * returns 3, which is saved under "timso" for this level.
     */
    private void cauHoiMoi(int numberBox) {
        try {
        cauDaChoi++;
            // Capped at 10 so the eleventh, results-only call still reads "Round 10 / 10".
            tvCau.setText("Round " + Math.min(cauDaChoi, 10) + " / 10");
            if (cauDaChoi > 10) {
                int result = tinh(dung, sai);
                helper.updateCupByName("timso", Integer.parseInt(LEVER_MODE), result);
                dialogRate.showResult(dung, sai, result, Integer.parseInt(LEVER_MODE));
                // nextInt(3) yields 0, 1 or 2, so the ad task runs about two games out of three.
                if (rand.nextInt(3) != 0) {
                    new AdsTask().execute();
                }
                return;
            }
            // Taps are ignored while the numbers are still visible and only re-enabled in
            // onFinish.
            gv.setEnabled(false);
            txtCauHoi.setVisibility(View.INVISIBLE);
            // Every number from 0 to numberBox-1 is added exactly once, so the target always
            // appears in exactly one cell.
            dapAn = rand.nextInt(numberBox);
            al.clear();
            alMemory.clear();
            for (int i = 0; i < numberBox; i++) {
                al.add("" + i);
            }
            Collections.shuffle(al);
            // The copy is taken after the shuffle, so alMemory records where each number landed.
            for(int i = 0; i<al.size(); i++)
                alMemory.add(al.get(i));
            timSoAdapter = new ArrayAdapter(this, R.layout.item_timso, R.id.tvSo, al);
            gv.setAdapter(timSoAdapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Checked against alMemory because the entries in al are blank by the time a
                    // tap is allowed.
                    if (alMemory.get(position).trim().equals("" + dapAn)) {
                        dung++;
                        tvDung.setText(String.valueOf(dung));
                        // Puts the tapped cell's number back so the player sees what they picked.
                        al.set(position, alMemory.get(position));
                        timSoAdapter.notifyDataSetChanged();
                        dialogTrueFalse.show(true);
                        beginSound.playTrue();
                        // Blocks further taps; the round only advances through the delayed task in
                        // showDapAn.
                        gv.setEnabled(false);
                        showDapAn();
                    } else {
                        sai++;
                        tvSai.setText(String.valueOf(sai));
                        showDapAn();
                        al.set(position, alMemory.get(position));
                        timSoAdapter.notifyDataSetChanged();
                        dialogTrueFalse.show(false);
                        beginSound.playFalse();
                        gv.setEnabled(false);
                    }
                }
            });
            countDownTimer = new  CountDownTimer(3001, 1000) {
                public void onTick(long millisUntilFinished) {
                    // The cast applies to the long before the division, so the label shows whole
                    // seconds left, e.g. 2400 ms shows 2.
                    tvTime.setText(""+  (int)millisUntilFinished / 1000);
                }

                // Enables taps, shows the prompt with the target, and blanks every cell so the
                // player must recall the positions.
                public void onFinish() {
                    gv.setEnabled(true);
                    tvTime.setText("0");
                    txtCauHoi.setVisibility(View.VISIBLE);
                    txtCauHoi.setText(getString(R.string.txt_tim_so)+ " " + dapAn);
                    for (int i = 0; i < numberBox; i++) {
                        al.set(i, "");
                    }
                    timSoAdapter.notifyDataSetChanged();
                }
            }.start();
        }catch (Exception e){
            e.printStackTrace();}
    }

    /**
     * Writes the target back into its cell, then sleeps about two seconds on a background thread.
     * After that it starts the next round from onPostExecute, unless the activity has been
     * destroyed.
     */
    private void showDapAn(){
        for (int i = 0; i < alMemory.size(); i++) {
            if (alMemory.get(i).equals(String.valueOf(dapAn))) {
                al.set(i, String.valueOf(dapAn));
                // Each number appears once, so the first match is the only one.
                break;
            }
        }

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                SystemClock.sleep(2001);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Without this check, a round could start after onDestroy and touch views and the
                // closed database helper.
                if (!isDestroy)
                    cauHoiMoi(totalCard);
                super.onPostExecute(result);
            }
        }.execute();
    }


    /**
     * Waits one second before showing either the loaded interstitial or the DialogAds fallback.
     * Either way it then requests a new interstitial so a later game can have one ready.
     */
    public class AdsTask extends BackgroundTask {

        public AdsTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void doInBackground() {
            SystemClock.sleep(1000);

        }

        @Override
        public void onPostExecute() {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(TimSoActivity.this);
            } else {
                Log.v("Ads", "ko ổn rùi, phải show my ads");
                new DialogAds(TimSoActivity.this).showMyAds();
            }
            requestNewInterstitial();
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
    public void onDestroy() {
        // Set first so a pending showDapAn task won't start another round. The timer is cancelled
        // so onFinish doesn't update views afterwards.
        isDestroy = true;
        if(countDownTimer != null)
            countDownTimer.cancel();
        if (mAdView != null) {
            mAdView.destroy();
        }
        if(helper != null)
            helper.closeDataBase();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }
    /**
     * Ratios above 0.3 and below 0.5 give 1, ratios from 0.5 up to but not including 0.75 give 2,
     * ratios above 0.75 give 3, and anything else gives 0. For example, 6 of 10 correct is 0.6,
     * which gives 2. It is only called after ten answered rounds, so dung + sai is 10 there.
     */
    public int tinh(int dung, int sai){
        if ((float)dung / (dung + sai) <0.5 & (float)dung / (dung + sai) >0.3)
            return 1;
        else if ((float)dung / (dung + sai) >=0.5 & (float)dung / (dung + sai)<0.75)
            return 2;
        else if (((float)dung / (dung + sai) >0.75))
            return 3;
        else
            return 0;
    }

}
