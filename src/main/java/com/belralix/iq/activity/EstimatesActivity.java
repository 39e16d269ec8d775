/*
 * Runs an estimation game in which a progress bar is filled to a random percentage and the player
 * types a guess on a digit keypad. onCreate reads the level from the intent to set the allowed
 * error saiSo, wires every key to onClick and asks the first question through cauHoi. Pressing OK
 * runs checkDapAn, which scores the guess against dapAn. nextCauHoi then waits, shows the true
 * value in a dialog and calls cauHoi again when the dialog is dismissed. On its tenth call cauHoi
 * computes a cup from dung and sai, saves it, shows the result and runs AdsTask.
 */
package com.belralix.iq.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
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
import com.belralix.iq.util.ConstUtil;

import java.util.Random;

public class EstimatesActivity extends AppCompatActivity implements
        View.OnClickListener{

    private Button bt1,bt2,bt3,bt4,bt5,bt6,bt7,bt8,bt9,bt0,btX,btOK;
    private TextView tvDapAn,tvCau,tvMode;
    private Random ran=new Random();
    /**
     * Current target percentage, 6..95, also shown as the bar's progress.
     */
    private int dapAn =0;
    /**
     * Number of cauHoi calls so far; the game ends when it reaches 10.
     */
    private int cauDaChoi=0;
    private BeginRating beginRating;
    private BeginSound beginSound;
    private DialogUtil dialogUtil;
    /**
     * Largest allowed distance between guess and answer: 5, 2 or 1 by level.
     */
    private int saiSo=5;
    /**
     * Last submitted text, kept so the delayed dialog can show it after the input field has been
     * cleared.
     */
    private String yourAns="";
    private int dung=0;
    private int sai=0;
    private ProgressBar progressBar;
    private DataBaseHelper dataBaseHelper;
    private InterstitialAd mInterstitialAd;
    private int LEVER_GAME=1;
    /**
     * Set in onDestroy so the delayed step does not open a dialog on a finished activity.
     */
    private boolean isDestroy=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estimates);

        tvDapAn=findViewById(R.id.tvDapAn);
        tvCau =findViewById(R.id.txtCau);
        tvMode =findViewById(R.id.txtMode);


        beginRating=new BeginRating(this);
        beginSound=new BeginSound(this);
        dialogUtil=new DialogUtil(this);
        dataBaseHelper=new DataBaseHelper(this);
        Intent intent=getIntent();

        // The "levera" extra takes precedence over "lever"; if neither parses as an int, including
        // when both are missing, the catch sets level 1.
        try {
            String ck=intent.getStringExtra("levera");
            if(ck!=null){
                LEVER_GAME=Integer.parseInt(ck);
            }else{
                LEVER_GAME=Integer.parseInt(intent.getStringExtra("lever"));
            }
        }catch (Exception e){
            LEVER_GAME=1;
            e.printStackTrace();
        }


        // A level outside 1..3 keeps saiSo at 5 and leaves tvMode unchanged.
        if(LEVER_GAME==1){
            saiSo=5;
            tvMode.setText(getString(R.string.lever_base));
        }else if(LEVER_GAME==2){
            saiSo=2;
            tvMode.setText(getString(R.string.lever_master));
        }else if(LEVER_GAME==3){
            saiSo=1;
            tvMode.setText(getString(R.string.lever_genius));
        }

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

        progressBar=findViewById(R.id.progressBar3);
        // With a maximum of 100, the bar's progress reads directly as dapAn percent.
        progressBar.setMax(100);

        cauHoi();





        //ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        requestNewInterstitial();

    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();


        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("Ads", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("Ads", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * The call that reaches 10 ends the game without drawing a target, so only rounds 1..9 have a
     * target to guess.
     */
    private void cauHoi(){
        cauDaChoi++;
        tvCau.setText("Round " + cauDaChoi + " of 10");
        if(cauDaChoi==10){
            int cup=ConstUtil.getCup(dung,sai);

            dataBaseHelper.updateCupByName("estimates",LEVER_GAME,cup);
            beginRating.showResult(dung,sai,cup,LEVER_GAME);
            new AdsTask().execute();
        }else {
            dapAn = ran.nextInt(90) + 6;//6->95;
            progressBar.setProgress(dapAn);
        }

    }


    /**
     * Digit keys append to the entry; X clears it and OK submits it.
     */
    @Override
    public void onClick(View view) {
        if ( view.getId() == R.id.bt0 ){
            tvDapAn.append("0");
        }
        else if ( view.getId() == R.id.bt1 ){
            tvDapAn.append("1");
        }
        else if ( view.getId() == R.id.bt2 ){
            tvDapAn.append("2");
        }
        else if ( view.getId() == R.id.bt3 ){
            tvDapAn.append("3");
        }
        else if ( view.getId() == R.id.bt4 ){
            tvDapAn.append("4");
        }
        else if ( view.getId() == R.id.bt5 ){
            tvDapAn.append("5");
        }
        else if ( view.getId() == R.id.bt6 ){
            tvDapAn.append("6");
        }
        else if ( view.getId() == R.id.bt7 ){
            tvDapAn.append("7");
        }
        else if ( view.getId() == R.id.bt8 ){
            tvDapAn.append("8");
        }
        else if ( view.getId() == R.id.bt9 ){
            tvDapAn.append("9");
        }
        else if ( view.getId() == R.id.btX ){
            tvDapAn.setText("");
        }else if ( view.getId() == R.id.btOk ){
            checkDapAn();
        }
    }

    private void checkDapAn(){//so sanh dap an va cau hoi
        yourAns=tvDapAn.getText().toString();
        // An empty entry is ignored, so pressing OK with nothing typed neither scores nor
        // advances.
        if(yourAns.length()>0) {
            int ya;
            try {
                ya = Integer.parseInt(yourAns.trim());
            }catch (Exception e){
                e.printStackTrace();
                // Text too long for an int, such as eleven nines, fails to parse; 500 is farther
                // than any saiSo from every target up to 95, so it scores as wrong.
                ya=500;
            }

            // For example, a target of 42 at level 2 accepts 40 to 44, while 45 is wrong.
            if (Math.abs(ya - dapAn) <=  saiSo) {
                Log.v("ok", "đúng, da= " + dapAn);
                dung++;
                beginSound.playTrue();
                dialogUtil.show(true);
                nextCauHoi();//tạo câu hỏi tiếp theo
            } else {
                Log.v("ok", "sai " + dapAn);
                sai++;
                beginSound.playFalse();
                dialogUtil.show(false);
                nextCauHoi();
            }
            // The entry is cleared at once, while yourAns keeps the value for the dialog shown
            // later.
            tvDapAn.setText("");
        }
    }
    /**
     * Pauses 1.5 seconds on a background thread, then shows a non-cancelable dialog with the guess
     * and the answer; only its Ok button calls cauHoi, so the next round waits for the player.
     */
    private void nextCauHoi(){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                SystemClock.sleep(1500);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if(isDestroy){

                }else {
                    // A strict less-than against saiSo+1 matches the <= saiSo test for whole
                    // numbers.
                    AlertDialog alertDialog = new AlertDialog.Builder(EstimatesActivity.this)
                            .setMessage(getString(R.string.txt_you) + ": " + yourAns + "%\n" + getString(R.string.txt_dapan) + ": " + dapAn + "%."
                                    +"\n\nThe difference < "+(saiSo+1)+"%")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    cauHoi();
                                }
                            }).setCancelable(false).show();
                }
                super.onPostExecute(aVoid);
            }
        }.execute();
    }


    @Override
    public void onDestroy() {
        // The flag is set before the activity is torn down, so a pending nextCauHoi sees it and
        // skips its dialog.
        isDestroy=true;
        if (dataBaseHelper!=null){
            dataBaseHelper.closeDataBase();
        }
        super.onDestroy();
    }

    /**
     * After a one-second pause, shows the loaded interstitial or, when none has loaded, the app's
     * own ad dialog, then starts loading another.
     */
    public class AdsTask extends BackgroundTask{

        @Override
        public void doInBackground() {
            SystemClock.sleep(1000);
        }

        @Override
        public void onPostExecute() {
            if (mInterstitialAd!=null){
                mInterstitialAd.show(EstimatesActivity.this);
            }else {
                Log.v("Ads","ko ổn rùi, phải show my ads");
                new DialogAds(EstimatesActivity.this).showMyAds();
            }
            requestNewInterstitial();
        }

        @Override
        public void onPreExecute() {

        }
    }
}
