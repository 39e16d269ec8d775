/*
 * Runs a timed memory round: a row of random pictures appears in a grid, then is hidden behind
 * placeholder squares while one button per distinct picture appears below. loadQuestion starts one
 * AnimalTask per box. The task that fills the row copies it into al2, builds the buttons and hides
 * the grid. checkRight compares each tap with al2 in order and calls reload after a full match or
 * a miss, which starts the next round. A countdown timer ends the session, stores a cup from the
 * count of solved rounds and may show an ad.
 */
package com.belralix.iq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.belralix.iq.adapter.FarmAdapter;
import com.belralix.iq.ads.DialogAds;
import com.belralix.iq.database.DataBaseHelper;
import com.belralix.iq.dialog.BeginRating;
import com.belralix.iq.dialog.DialogUtil;
import com.belralix.iq.sound.BeginSound;
import com.belralix.iq.util.BackgroundTask;

import java.util.ArrayList;
import java.util.Random;

public class OnTheFarmActivity extends AppCompatActivity {
    private TextView txtTime,txtVong,txtDung,txtSai,tvHelp;
    private LinearLayout llBut1,llBut2;
    private GridView grid;
    private FarmAdapter adapter;
    private DataBaseHelper helper;

    private BeginSound beginSound;
    /**
     * numberBoxAnimal is the current sequence length and grows after each solved round up to
     * maxNumberBoxAnimal. numberAnimal limits which animalArr entries can be drawn. currentAns
     * indexes the next expected picture in al2.
     */
    private int numberAnimal =5,currentAns=0,numberBoxAnimal=2,maxNumberBoxAnimal=4;
    /**
     * Indexes are drawn from 0 up to numberAnimal - 1, so only the first numberAnimal drawables
     * are used.
     */
    private int [] animalArr = new int[]{R.drawable.ic_dog,R.drawable.ic_pig,
            R.drawable.ic_sheep,R.drawable.ic_bo,R.drawable.ic_de,R.drawable.ic_tomato,R.drawable.ic_orange,
            R.drawable.ic_catim,R.drawable.ic_banana,R.drawable.ic_apple};
    /**
     * alAns holds each distinct picture once and drives the buttons. al backs the grid and holds
     * pictures, placeholders or taps. al2 is the answer sequence copied from al.
     */
    private ArrayList<Integer> alAns= new ArrayList<>();
    private ArrayList<Integer> al= new ArrayList<>();
    private ArrayList<Integer> al2= new ArrayList<>();
    private CountDownTimer timer;
    private int j =0;
    int tru=0,fal=0;
    int LEVER_GAME=1;
    private Animation animation;
    /**
     * Grid slot that the next tap fills; reset to 0 each round.
     */
    int positionPlaying=0;
    /**
     * Session length in milliseconds; onTick also lowers it by 1000 per tick for display.
     */
    private int maxProcess=70000;
    private BeginRating beginRating;
    private DialogUtil dialogUtil;
    int itemSize =90;
    private InterstitialAd mInterstitialAd;
    public OnTheFarmActivity() {
        beginRating = new BeginRating(this);
        beginSound=new BeginSound(this);
        helper = new DataBaseHelper(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_the_farm);
        txtTime = findViewById(R.id.txtTime);
        txtVong = findViewById(R.id.txtVong);
        txtDung=findViewById(R.id.txtDung);
        txtSai=findViewById(R.id.txtSai);
        tvHelp=findViewById(R.id.tvHelp);
        animation= AnimationUtils.loadAnimation(this,R.anim.on_the_farm_click);
        getSupportActionBar().hide();
        itemSize=getWidth();
        dialogUtil = new DialogUtil(this);

        // A non-numeric extra makes parseInt throw. When both "lever" and "levera" are present,
        // the second block runs last and its values win. Level 1 keeps the 70000 ms default, level
        // 2 uses 90000, and any other number uses 120000 with up to 20 boxes.
        Intent inte = getIntent();
        String lever= inte.getStringExtra("lever");
        if(lever!=null){
            LEVER_GAME= Integer.parseInt(lever);
            if(LEVER_GAME==1){
                numberBoxAnimal=2;
                maxNumberBoxAnimal=5;
                numberAnimal=5;

            }else if(LEVER_GAME==2){
                maxProcess=90000;
                numberBoxAnimal=3;
                maxNumberBoxAnimal=7;
                numberAnimal=7;

            }else {
                maxProcess=120000;
                numberBoxAnimal=3;
                maxNumberBoxAnimal=20;
                numberAnimal=8;
            }
        }
        String levera= inte.getStringExtra("levera");
        if(levera!=null){
            LEVER_GAME= Integer.parseInt(levera);
            if(LEVER_GAME==1){
                numberBoxAnimal=2;
                maxNumberBoxAnimal=5;
                numberAnimal=5;
            }else if(LEVER_GAME==2){
                maxProcess=90000;
                numberBoxAnimal=3;
                maxNumberBoxAnimal=7;
                numberAnimal=7;
            }else {
                maxProcess=120000;
                numberBoxAnimal=3;
                maxNumberBoxAnimal=20;
                numberAnimal=8;
            }
        }

        // Only levels 1 to 3 set a label.
        if(LEVER_GAME==1){
            txtVong.setText(getString(R.string.lever_base));
        }else if(LEVER_GAME==2){
            txtVong.setText(getString(R.string.lever_master));
        }else
            if(LEVER_GAME==3){
            txtVong.setText(getString(R.string.lever_genius));
        }
        llBut1=findViewById(R.id.llBut1);
        llBut2=findViewById(R.id.llBut2);
        grid = findViewById(R.id.gridView);
        // The adapter is bound to al itself, so changes to al show after notifyDataSetChanged.
        adapter = new FarmAdapter(this, R.layout.item_farm, al, itemSize);
        grid.setAdapter(adapter);
        loadQuestion();
        adapter.notifyDataSetChanged();
        // The displayed seconds come from maxProcess rather than millisUntilFinished.
        timer = new CountDownTimer(maxProcess, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (maxProcess > 0) {
                    maxProcess = (maxProcess-1000);
                }
                txtTime.setText(""+maxProcess/1000);
                // The tick sound plays when ten whole seconds remain.
                if ((int) millisUntilFinished / 1000 == 10) {
                    beginSound.playTickTick();
                }

            }
            @Override
            public void onFinish() {
                txtTime.setText("0");
                // Cups: 3 to 5 solved rounds give 1, 6 or 7 give 2, and 8 or more give 3. Below 3
                // gives none and stores nothing; for example tru = 6 stores 2 for "farm" at this
                // level.
                int cup = 0;
                if ((tru>=3) & (tru<=5)) {
                    helper.updateCupByName("farm",LEVER_GAME,1);
                    cup = 1;
                } else if ((tru > 5) & (tru <= 7)) {
                    helper.updateCupByName("farm",LEVER_GAME,2);
                    cup = 2;
                } else if (tru > 7) {
                    helper.updateCupByName("farm",LEVER_GAME,3);
                    cup = 3;
                }

                // The dialog button closes it and recreates the activity, restarting with the same
                // intent extras.
                beginRating.showTimeUpResult(tru, fal, cup, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        beginRating.cancelDialog();
                        recreate();
                    }
                },LEVER_GAME);
                grid.setVisibility(View.INVISIBLE);
                timer.cancel();
                SharePrefer sharePrefer= new SharePrefer(OnTheFarmActivity.this);
                sharePrefer.proMax("OnTheFarm",tru);
                // nextInt(3) is non-zero for 1 and 2, so an ad is attempted in about two of three
                // sessions.
                if(new Random().nextInt(3)!=0){
                    new AdsTask().execute();
                }
            }
        }.start();
        // The first interstitial is requested here; AdsTask shows it later and requests the next.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        requestNewInterstitial();
    }
    /**
     * Hides both button rows and resets the tap slot before starting one task per box.
     */
    public void loadQuestion(){
        llBut1.setVisibility(View.INVISIBLE);
        llBut2.setVisibility(View.INVISIBLE);
        positionPlaying=0;
        for (int i=0;i<numberBoxAnimal;i++){
            new AnimalTask().execute();
        }

    }
    /**
     * Cancelling the timer stops onFinish from storing results or showing dialogs after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        if(timer!=null){
            timer.cancel();
        }
        if(helper!=null){
            helper.closeDataBase();
        }
        super.onDestroy();

    }

    private class AnimalTask extends BackgroundTask {
        /**
         * The picture index is drawn when the task is constructed in loadQuestion's loop.
         */
        int rananimal=getRandom(numberAnimal);
        @Override
        public void onPreExecute() {
        }

        @Override
        public void doInBackground() {
            SystemClock.sleep(500);

        }

        @Override
        public void onPostExecute() {
            // al may hold duplicates, but alAns keeps one entry per picture, so each button
            // appears once.
            al.add(animalArr[rananimal]);
            if(!alAns.contains(animalArr[rananimal])){
                alAns.add(animalArr[rananimal]);
            }
            adapter.notifyDataSetChanged();
            // Only the addition that fills al to numberBoxAnimal builds buttons and starts the
            // hide timer.
            if(al.size()==numberBoxAnimal) {
                for (int i = 0; i < al.size(); i++) {
                    al2.add(al.get(i));
                }
                for (int i=0;i<al2.size();i++)
                    Log.v("al2","al "+i+" là "+al2.get(i));
                for (j=0;j<alAns.size();j++){
                    final ImageView img = new ImageView(OnTheFarmActivity.this);
                    img.setLayoutParams(new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.animal_size), (int) getResources().getDimension(R.dimen.animal_size)));
                    img.setImageResource(alAns.get(j));
                    // The id is the drawable resource id, so the click passes the picture identity
                    // to checkRight for comparison with al2.
                    img.setId(alAns.get(j));
                    img.setOnClickListener(v -> {
                        img.startAnimation(animation);
                        Log.v("anh click","id="+img.getId());
                        checkRight(img.getId());
                    });
                    // The first row takes up to five buttons; for example 7 distinct pictures give
                    // 5 on llBut1 and 2 on llBut2.
                    if (alAns.size() < 5) {
                        llBut1.addView(img);
                    }else {
                        if (llBut1.getChildCount() < 5) {
                            llBut1.addView(img);

                        } else {
                            llBut2.addView(img);

                        }
                    }
                }

                // After 1.5 s the grid shows placeholder squares and the buttons appear, so the
                // player answers from memory.
                CountDownTimer countDownTimer = new CountDownTimer(1500, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        al.clear();
                        for(int k=0;k<numberBoxAnimal;k++) {
                            al.add (R.drawable.ic_ovuong);
                        }
                        adapter.notifyDataSetChanged();
                        llBut1.setVisibility(View.VISIBLE);
                        llBut2.setVisibility(View.VISIBLE);
                    }
                };
                countDownTimer.start();
            }
        }
    }


    /**
     * Writes the tap into the next grid slot and compares it with the expected al2 entry. A match
     * advances currentAns. Matching the last entry counts a solved round, lengthens the next
     * sequence and reloads. A mismatch counts a failure and reloads at once.
     */
    public void checkRight(int imageId){
        // An index outside al throws and is only logged, so the tap is still checked.
        try{
            al.set(positionPlaying,imageId);
        }catch (Exception e){
            e.printStackTrace();
        }

        positionPlaying++;
        adapter.notifyDataSetChanged();
        if(imageId==al2.get(currentAns)){
            beginSound.playTrue();
            if(currentAns<al2.size()-1) {
                currentAns++;
            }else{
                beginSound.playTreCon();
                tru++;
                dialogUtil.show(true);
                // Example: at level 1, solving 2 boxes makes the next round 3, stopping at 5.
                if(numberBoxAnimal<maxNumberBoxAnimal) {
                    numberBoxAnimal++;
                }
                reload();
                txtDung.setText(""+tru);
            }

        }else {
            dialogUtil.show(false);

            Log.v("sai", "ok dap an la: " + al2.get(currentAns));
            beginSound.playFalse();
            reload();
            fal++;
            txtSai.setText(""+fal);

        }
    }
    /**
     * Clears the grid, the answer and both rows; numberBoxAnimal keeps any increase made by
     * checkRight.
     */
    public void reload(){
        al.clear();
        al2.clear();
        currentAns=0;
        llBut1.removeAllViews();
        llBut2.removeAllViews();
        adapter.notifyDataSetChanged();
        loadQuestion();
    }
    /**
     * Returns 0 to max - 1; nextInt throws if max is not positive.
     */
    public int getRandom(int max){
        Random r = new Random();
        return r.nextInt(max);
    }

    /**
     * Loads asynchronously; on failure mInterstitialAd is null, so AdsTask falls back to
     * DialogAds.
     */
    private void requestNewInterstitial() {
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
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
    public int getWidth() {
        int screenWidth = 0;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        return screenWidth;
    }
    /**
     * Waits one second, shows the interstitial or the app's own ad dialog, then requests a fresh
     * interstitial either way.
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
            if (mInterstitialAd != null) {
                mInterstitialAd.show(OnTheFarmActivity.this);
            } else {
                Log.v("Ads", "ko ổn rùi, phải show my ads");
                new DialogAds(OnTheFarmActivity.this).showMyAds();

            }
            requestNewInterstitial();
        }
    }
}
