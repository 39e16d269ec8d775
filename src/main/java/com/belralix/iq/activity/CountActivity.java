/*
 * Runs a timed counting game in which each round briefly shows a 36-cell grid holding a random
 * number of apples, then hides it and enables four buttons labelled with the true count and nearby
 * counts. onCreate reads the level from the intent, which sets how long the grid stays up and the
 * range counts are drawn from. It then wires the buttons, asks the first question and starts a
 * one-minute countdown. Each press goes through kiemTra, which scores it and calls themCauHoi and
 * then cauHoi to lay out the next grid. When time runs out, du and sa become a cup that is saved
 * and shown, and an ad may follow.
 */
package com.belralix.iq.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.belralix.iq.sound.BeginSound;
import com.belralix.iq.util.BackgroundTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class CountActivity extends AppCompatActivity {

    private TextView txtDung,txtSai,tvRound;
    /**
     * Holds the 36 grid entries for the current round; cauHoi clears and refills it before each
     * new adapter is built over it.
     */
    private ArrayList<Integer> al=new ArrayList<>();
    private TextView tvTime;
    private GridView gridView;
    /**
     * Number of questions shown so far; themCauHoi reads it to widen and then raise the count
     * range as play goes on.
     */
    private int round=0;
    /**
     * du counts correct presses and sa wrong ones; both feed the score computed in onFinish.
     */
    private int du=0,sa=0;
    private Button btA1,btA2,btA3,btA4;
    private AwakeAdapter adapter;
    /**
     * The correct count as text, compared with the pressed button's label in kiemTra.
     */
    private String dapAnDung="1";
    CountDownTimer timer;
    private String LEVER_GAME="1";
    private TextView txtVong;
    /**
     * Milliseconds the grid stays visible before the buttons appear; these defaults match level 1.
     */
    int sleepTime=1800;
    /**
     * Bounds for the random count; in the middle rounds randomTo is exclusive because nextInt
     * excludes its bound, so level 1 gives 3..10 there.
     */
    int randomFrom=3,randomTo=11;
    DataBaseHelper helper=new DataBaseHelper(this);
    BeginSound beginSound=new BeginSound(this);
    private InterstitialAd mInterstitialAd;
    /**
     * Length of one game in milliseconds, used as the countdown's total.
     */
    int maxProcess=60000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count);
        tvTime=findViewById(R.id.txtTime);
        Intent intent=getIntent();
        // The level may arrive under either of two extra keys, and "lever" wins when both are set.
        if(intent.getStringExtra("lever")!=null){
            LEVER_GAME=intent.getStringExtra("lever");
        }else{
            LEVER_GAME=intent.getStringExtra("levera");
        }

        // Levels 2 and 3 keep the grid up for three seconds and draw larger counts; any other
        // value keeps the level 1 defaults set in the fields.
        if(LEVER_GAME.equals("1")){
            sleepTime=1800;
            randomFrom=3;
            randomTo=11;

        }else if(LEVER_GAME.equals("2")){
            sleepTime=3000;
            randomFrom=8;
            randomTo=16;
        }else if(LEVER_GAME.equals("3")){
            sleepTime=3000;
            randomFrom=15;
            randomTo=32;
        }
        // Hides the action bar and goes full screen so the grid has the whole display.
        getSupportActionBar().hide();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        gridView=findViewById(R.id.grCount);
        txtDung=findViewById(R.id.txtDung);
        txtSai=findViewById(R.id.txtSai);
        tvRound=findViewById(R.id.tvRound);
        txtVong=findViewById(R.id.txtVong);
        if(LEVER_GAME.equals("1")){
            txtVong.setText(getString(R.string.lever_base));
        }else if(LEVER_GAME.equals("2")){
            txtVong.setText(getString(R.string.lever_master));
        }else if(LEVER_GAME.equals("3")){
            txtVong.setText(getString(R.string.lever_genius));
        }

        btA1=findViewById(R.id.btA1);
        btA2=findViewById(R.id.btA2);
        btA3=findViewById(R.id.btA3);
        btA4=findViewById(R.id.btA4);

        // All four buttons go through kiemTra, which reads the pressed button's own label, so a
        // button's meaning comes only from its current text.
        btA1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kiemTra(btA1);
            }
        });

        btA2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kiemTra(btA2);
            }
        });

        btA3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kiemTra(btA3);
            }
        });

        btA4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kiemTra(btA4);
            }
        });


        // Shows the first grid before the countdown starts.
        themCauHoi();

        // Fires once a second for maxProcess milliseconds; the label shows the whole seconds
        // remaining.
        timer= new CountDownTimer(maxProcess,1000) {
            @Override
            public void onTick(long l) {
                tvTime.setText(""+((int)l/1000));
                // The tick sound starts when the displayed value reads 10.
                if((int)l/1000==10){
                    beginSound.playTickTick();
                }
            }

            @Override
            public void onFinish() {
                tvTime.setText("0");
                // Each wrong answer costs 0.3 of a correct one. For example, 8 right and 5 wrong
                // gives 6.5, which earns one cup. The bands are 5..7 for 1 cup, above 7 up to 10
                // for 2, and above 10 for 3. Below 5, cup stays 0 and no cup is written.
                float kq= (float) (du-sa*0.3);
                int cup=0;
                if(kq>=5&&kq<=7){
                    helper.updateCupByName("count", Integer.parseInt(LEVER_GAME),1);
                    cup=1;
                }else if(kq>7&&kq<=10){
                    helper.updateCupByName("count", Integer.parseInt(LEVER_GAME),2);
                    cup=2;
                }else if(kq>10){
                    helper.updateCupByName("count", Integer.parseInt(LEVER_GAME),3);
                    cup=3;
                }

                // The restart action calls recreate, which builds a new activity, so round, du and
                // sa start from zero and a fresh timer runs.
                BeginRating beginRating=new BeginRating(CountActivity.this);
                beginRating.showTimeUpResult( du,  sa,cup, v -> {
                    beginRating.cancelDialog();
                    //restart lai
                    recreate();
                },Integer.parseInt(LEVER_GAME));
                // Passes the score truncated to an int under the key count, so 6.5 is stored as 6.
                new SharePrefer(CountActivity.this).proMax("count",(int)kq);

                 // nextInt(2) yields 0 or 1, so the ad task runs after about half of finished
                 // games.
                 if(new Random().nextInt(2)!=0){
                     new AdsTask().execute();
                 }
            }
        }.start();

        // Starts the ads SDK with a listener that does nothing; the ad request below is issued
        // right away without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        requestNewInterstitial();
    }

    /**
     * Loads one interstitial; the callbacks store it in mInterstitialAd on success or set it to
     * null on failure, and AdsTask checks that field before showing.
     */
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
     * Right or wrong, each press is counted and immediately moves to a new question, so the number
     * of rounds depends on how fast the player answers.
     */
    private void kiemTra(Button btN){
        // Both the button labels and dapAnDung are built by joining an int with an empty string,
        // so equal counts give equal text.
        if(btN.getText().toString().equals(dapAnDung)){

            beginSound.playTrue();
            Toast.makeText(this,"Đúng",Toast.LENGTH_SHORT).show();
            du=du+1;
            txtDung.setText(""+du);
            themCauHoi();

        }else{

            beginSound.playFalse();
            Toast.makeText(this,"Sai",Toast.LENGTH_SHORT).show();
            sa=sa+1;
            txtSai.setText(""+sa);
            themCauHoi();
        }
    }
    /**
     * round counts questions already shown, because cauHoi increments it. At level 1 the first
     * three counts are 3..6 (half the range), the next three are 3..10, and later ones are 4..11
     * because of the 1.6 factor. The late range is cut so that a count never passes the grid's
     * 36 cells (level 3 gives 24..36).
     */
    public void themCauHoi(){
        Random random=new Random();

        // At level 2, (16-8)/2 is 4, so the first three counts are 8..11; the middle rounds give
        // 8..15 and later ones 12..19.
        if(round<3){

            cauHoi(random.nextInt((randomTo-randomFrom)/2)+randomFrom);
        }else if(round>=3&round<6){

            cauHoi(random.nextInt(randomTo-randomFrom)+randomFrom);
        }else if(round>=6){

            cauHoi(random.nextInt(Math.min(randomTo-randomFrom, 37-(int)(randomFrom*1.6)))+(int)(randomFrom*1.6));
        }
    }

    /**
     * cth is the number of apples to show; the buttons are hidden and disabled while the grid is
     * visible so no answer can be given before it disappears.
     */
    private void cauHoi(int cth){
        al.clear();
        dapAnDung=cth+"";
        // round is raised before the label is set, so the first question shows Round 1.
        round=round+1;

        tvRound.setText("Round "+round);



        gridView.setVisibility(View.VISIBLE);
        btA1.setVisibility(View.INVISIBLE);
        btA2.setVisibility(View.INVISIBLE);
        btA3.setVisibility(View.INVISIBLE);
        btA4.setVisibility(View.INVISIBLE);

        btA1.setEnabled(false);
        btA2.setEnabled(false);
        btA3.setEnabled(false);
        btA4.setEnabled(false);


        randomDapAn(cth);
        addDate(cth);
        // A new adapter is built over the refilled list each round.
        adapter=new AwakeAdapter(this, R.layout.item_awake,al);

        gridView.setAdapter(adapter);


        // Sleeps for sleepTime on a background thread, then on the main thread swaps the grid for
        // the four enabled answer buttons.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                SystemClock.sleep(sleepTime);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                gridView.setVisibility(View.INVISIBLE);
                btA1.setVisibility(View.VISIBLE);
                btA2.setVisibility(View.VISIBLE);
                btA3.setVisibility(View.VISIBLE);
                btA4.setVisibility(View.VISIBLE);

                btA1.setEnabled(true);
                btA2.setEnabled(true);
                btA3.setEnabled(true);
                btA4.setEnabled(true);
                super.onPostExecute(aVoid);
            }
        }.execute();



    }
    /**
     * Adds cth apple drawables, pads with 0 up to 36 entries, then shuffles so the apples land in
     * random cells; for example, cth 5 gives 5 apples and 31 zeros.
     */
    private void addDate(int cth){
        for(int i=0;i<cth;i++){
            al.add(R.drawable.apple);

        }
        for(int i=cth;i<36;i++){
            al.add(0);
        }
        Collections.shuffle(al);

    }

    /**
     * rad picks the button that carries the true count; the other three get cth+1, cth-1 and
     * either cth+2 or cth-2, so no other button equals the answer. For cth 5 and rad 2 the buttons
     * read 6, 4, 5 and 3.
     */
    private void randomDapAn(int cth){
        Random random=new Random();
        int rad=random.nextInt(4);
        if(rad==0){
            btA1.setText(""+cth);
            btA2.setText(""+(cth+1));
            btA3.setText(""+(cth-1));
            btA4.setText(""+(cth+2));
        }else if(rad==1){
            btA2.setText(""+cth);
            btA1.setText(""+(cth+1));
            btA3.setText(""+(cth-1));
            btA4.setText(""+(cth-2));
        }else if(rad==2){
            btA3.setText(""+cth);
            btA1.setText(""+(cth+1));
            btA2.setText(""+(cth-1));
            btA4.setText(""+(cth-2));
        }else if(rad==3){
            btA4.setText("" + cth);
            btA1.setText("" + (cth + 1));
            btA3.setText("" + (cth - 1));
            btA2.setText("" + (cth + 2));
        }
    }

    @Override
    protected void onDestroy() {
        if (helper!=null){
            helper.closeDataBase();
        }
        // Cancelling the timer keeps onFinish from running after the activity is gone.
        if (timer!=null){
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs after a game ends: after a one-second pause it shows the loaded interstitial, or the
     * app's own ad dialog when none has loaded.
     */
    public class AdsTask extends BackgroundTask{

        @Override
        public void doInBackground() {
            SystemClock.sleep(1000);
        }

        @Override
        public void onPostExecute() {
            if (mInterstitialAd!=null){
                mInterstitialAd.show(CountActivity.this);
            }else {
                Log.v("Ads","ko ổn rùi, phải show my ads");
                new DialogAds(CountActivity.this).showMyAds();
            }
            // Starts loading another interstitial for the next game.
            requestNewInterstitial();
        }

        @Override
        public void onPreExecute() {

        }
    }
}
