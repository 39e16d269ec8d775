/*
 * Runs a timed quiz where each question shows a word and four letter strings, and the player must
 * pick the one made of exactly that word's letters. onCreate reads the level from the intent to
 * set the countdown length, fills al from the word list and builds the first question with cauHoi.
 * compareAns scores each click and at once builds the next question, so dung, sai and dapAnDung
 * are state shared across questions. When the countdown ends, the net score picks a cup tier,
 * which is saved through DataBaseHelper and SharePrefer, and the result dialog can restart the
 * activity.
 */
package com.belralix.iq.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.belralix.iq.R;
import com.belralix.iq.activity.perference.SharePrefer;
import com.belralix.iq.database.DataBaseHelper;
import com.belralix.iq.dialog.BeginRating;
import com.belralix.iq.dialog.DialogUtil;
import com.belralix.iq.sound.BeginSound;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class LetterInWordActivity extends AppCompatActivity {
    private TextView txtDa1, txtDa2, txtDa3, txtDa4;
    private TextView txtWord ;
    private TextView txtDung,txtSai, txtMode, txtTime;
    private RelativeLayout btDa1, btDa2, btDa3, btDa4;
    /**
     * Entries such as "video" and "fact" appear twice, so once copied into al they are drawn twice
     * as often as other words.
     */
    private String[] word = {"be","have","do","say","get","make","go","see","know","take","think","come","give","look","use","find","want","tell","put","mean","become","work","need","ask","show","try","begin","like","help","start","write","read","speak","listen","run","set","move","play","pay","hear","allow","believe","live","stand",
            "lead","happen","talk","sit","offer","let","continue","lose","add","change","fall","buy","stop","send","receive","decide","win","describe","develop","agree","open","build","spend","return","draw","die","hope","walk","sell","wait","pass","lie",
            "watch","apply","beak","learn","grow","cut","form","stay","people","history","world","art","way","infomation","map","one","two","three","four","five","six","ten","seven","family","health","system","computer","year","meat","thanks","music",
            "person","method","data","food","law","bird","software","control","power","love","internet","television","fact","product","idea","area","activity","story","hi","hello","thing","quality","player","language","video","security","country","video","exam","apple","vietnam","join",
            "wish","seek","fact","choose","fail","end"

    };

    /**
     * Filled once by putDataIntoArrayList; cauHoi draws from it with replacement, so the same word
     * can come up in consecutive questions.
     */
    private List<String> al = new ArrayList<String>();
    private Random ran = new Random();
    /**
     * Exact text of the correct option; compareAns matches the clicked label against it, so cauHoi
     * sets it before placing the labels.
     */
    private String dapAnDung ="";
    private BeginSound sound  = new BeginSound(this);

    /**
     * Counts of right and wrong clicks; onFinish turns them into a net score.
     */
    private int dung =0, sai =0;

    private CountDownTimer timer;
    private int LEVER_GAME =1 ;
    /**
     * Countdown length in milliseconds; this default of 80000 only survives when the level is
     * outside 1 to 3.
     */
    private int maxTime = 80000 ;

    //Ads
    private AdView mAdView;
    private DialogUtil dialogUtil;

    private DataBaseHelper helper = new DataBaseHelper(this);

    private String da1="", da2="", da3="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter_in_word);
        getSupportActionBar().hide();

        //control
        txtDa1 = findViewById(R.id.txtDa1);
        txtDa2 = findViewById(R.id.txtDa2);
        txtDa3 = findViewById(R.id.txtDa3);
        txtDa4 = findViewById(R.id.txtDa4);
        txtWord = findViewById(R.id.txtWord);

        txtDung = findViewById(R.id.txtDung);
        txtSai = findViewById(R.id.txtSai);
        txtMode = findViewById(R.id.txtVong);
        txtTime = findViewById(R.id.txtTime);
        dialogUtil = new DialogUtil(this);
        btDa1 = findViewById(R.id.btDa1);
        btDa2 = findViewById(R.id.btDa2);
        btDa3 = findViewById(R.id.btDa3);
        btDa4 = findViewById(R.id.btDa4);

        // Each button reads its own label at click time, so it compares whatever cauHoi last
        // placed in that slot.
        btDa1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compareAns(txtDa1.getText().toString());
            }
        });
        btDa2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compareAns(txtDa2.getText().toString());
            }
        });
        btDa3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compareAns(txtDa3.getText().toString());
            }
        });
        btDa4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compareAns(txtDa4.getText().toString());
            }
        });

        // Falls back to the "levera" extra; if both extras are missing, Integer.parseInt gets null
        // and throws NumberFormatException, and a non-numeric value throws the same way.
        String lever = getIntent().getStringExtra("lever");
        if(lever!=null){
            LEVER_GAME = Integer.parseInt(lever);
        }else{
            LEVER_GAME = Integer.parseInt(getIntent().getStringExtra("levera"));
        }
        if(LEVER_GAME == 1){
            maxTime = 100000 ;
            txtMode.setText(getString(R.string.lever_base));
        }
        else if(LEVER_GAME ==2){
            maxTime = 80000 ;
            txtMode.setText(getString(R.string.lever_master));
        }
        else if(LEVER_GAME == 3) {
            maxTime = 60000;
            txtMode.setText(getString(R.string.lever_genius));
        }

        // al must be filled before cauHoi runs, because on an empty list ran.nextInt(0) throws
        // IllegalArgumentException.
        putDataIntoArrayList();
        cauHoi();

        timer = new CountDownTimer(maxTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds remaining, truncated, so 9500 ms left displays 9.
                txtTime.setText("" + millisUntilFinished / 1000);
                int secondsLeft = (int) millisUntilFinished/1000;
                // The tick sound starts once, when the truncated remaining time reaches 10
                // seconds.
                if(secondsLeft ==10){
                    sound.playTickTick();
                }
            }

            @Override
            public void onFinish() {
                //Xếp Hạng

                float result = (float) (dung - (sai*0.2));

                // Each wrong click costs a fifth of a right one: 12 right and 5 wrong give 11.0,
                // tier 2; 10 right and 3 wrong give 9.4, which is above 9, so also tier 2;
                // anything below 4 leaves tier 0 and records no cup.
                int RANK = 0 ;
                if (result >= 4 & result <= 9) {
                    helper.updateCupByName("character", LEVER_GAME, 1);
                    RANK = 1 ;
                } else if (result > 9 & result <= 15) {
                    helper.updateCupByName("character", LEVER_GAME, 2);
                    RANK = 2 ;
                } else if (result > 15) {
                    helper.updateCupByName("character", LEVER_GAME, 3);
                    RANK = 3 ;

                }

                final BeginRating beginRating = new BeginRating(LetterInWordActivity.this);
                // The restart button closes the dialog and calls recreate(), which destroys this
                // instance (running onDestroy) and builds a new one with zeroed counts and a new
                // timer.
                beginRating.showTimeUpResult(dung, sai, RANK, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        beginRating.cancelDialog();
                        recreate();
                    }
                }, LEVER_GAME);

                SharePrefer sharePrefer = new SharePrefer(LetterInWordActivity.this) ;
                // The cast truncates toward zero, so 9.4 is stored as 9 and -0.6 as 0.
                sharePrefer.proMax("Character", (int) result);


            }
        }.start();



        //Google Ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }



    /**
     * Letters of the current word, rebuilt on every call to cauHoi and then changed step by step
     * to derive each wrong option.
     */
    List<String> character = new ArrayList<String>();
    private void cauHoi() {
        dapAnDung = ""  ;
        da1 = "" ;
        da2 = "" ;
        da3 = "" ;

        String word = al.get(ran.nextInt(al.size()));
        txtWord.setText(word);
        // split("") yields one string per character, so "go" becomes ["g","o"].
        character = new ArrayList<String>(Arrays.asList(word.split("")));
        // The correct answer is a shuffled permutation of the word, so it often differs from the
        // word shown in txtWord.
        Collections.shuffle(character);
        for (int i = 0; i < character.size(); i++) {
            dapAnDung += character.get(i);
        }

        // A second shuffle keeps the wrong options from sharing the correct option's letter order.
        Collections.shuffle(character) ;

        // In two-letter words such as "be", index 1 exists but index 2 does not. The later get(2)
        // then throws and is caught, so da2 is only a reshuffle of da1's letters.
        try {
            // Replaces one letter; because layKyTuKhac can return the same letter, da1 can end up
            // with exactly the word's letters.
            character.set(1, layKyTuKhac(character.get(1))) ;
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0; i < character.size(); i++) {
            da1 += character.get(i);
        }

        // Works on the list already changed for da1, so da2 can differ from the word in up to two
        // letters before it is reshuffled.
        try {
            character.set(2, layKyTuKhac(character.get(2))) ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.shuffle(character);

        for (int i = 0; i < character.size(); i++) {
            da2 += character.get(i);
        }
        String kitayhu[] = {"a","b","c","d","e","f","g","h","j","j","o","p","t","u","x"} ;
        String kyTuthem = kitayhu[ran.nextInt(kitayhu.length)];
        // The appended letter makes da3 one character longer than the word, so it can never equal
        // dapAnDung.
        character.add(kyTuthem) ;
        Collections.shuffle(character);

        for (int i = 0; i < character.size(); i++) {
            da3 += character.get(i);
        }

        // rd picks the slot for the correct answer and the others follow a fixed pattern; for
        // example, rd 2 puts dapAnDung in slot 3, da1 in slot 2, da2 in slot 1 and da3 in slot 4.
        int rd = ran.nextInt(4);
        if(rd==0){
            txtDa1.setText(dapAnDung);
            txtDa2.setText(da1);
            txtDa3.setText(da2);
            txtDa4.setText(da3);
        }else if(rd==1){
            txtDa2.setText(dapAnDung);
            txtDa1.setText(da1);
            txtDa3.setText(da2);
            txtDa4.setText(da3);
        }else if(rd ==2){
            txtDa3.setText(dapAnDung);
            txtDa2.setText(da1);
            txtDa1.setText(da2);
            txtDa4.setText(da3);
        }else if(rd ==3 ){
            txtDa4.setText(dapAnDung);
            txtDa2.setText(da1);
            txtDa3.setText(da2);
            txtDa1.setText(da3);
        }
    }

    /**
     * Both branches move to a new question, so a wrong click gives no second try at the same word.
     */
    public void compareAns(String dapAn) {
        if (dapAn.equals(dapAnDung)) {
            dialogUtil.show(true);

            sound.playTrue();
            dung += 1;
            txtDung.setText("" + dung);
            cauHoi();
        } else {
            dialogUtil.show(false);

            sound.playFalse();
            sai += 1;
            txtSai.setText("" + sai);
            cauHoi();
        }
    }

    /**
     * Draws a random letter and redraws only once if it matches kyTu, so the result can still
     * equal kyTu; "j" is listed twice, giving it a 2 in 15 chance per draw.
     */
    private String layKyTuKhac(String kyTu) {
        String kitayhu[] = {"a","b","c","d","e","f","g","h","j","j","o","p","t","u","x"} ;
        int ngauNhien = ran.nextInt(kitayhu.length);
        String kyTu2 = kitayhu[ngauNhien];
        if (kyTu2.equals(kyTu)) {
            kyTu2 = kitayhu[ran.nextInt(kitayhu.length)];
        }
        return kyTu2;
    }

    private void putDataIntoArrayList() {
        for (int i = 0; i < word.length; i++) {
            al.add(word[i]);
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before the database is closed, so a pending onFinish cannot call
        // helper after closeDataBase.
        if(timer!=null){
            timer.cancel();
        }
        if(helper != null){
            helper.closeDataBase();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        // The banner is paused while the activity is not in the foreground and resumed in
        // onResume.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }
}
