/*
 * Runs a word-memory quiz: a shuffled pool of words is cut into ten-word groups that are shown in
 * timed dialogs, then single words are shown one by one and the player answers whether each was
 * among them. putData fixes which words count as seen and which as unseen. showDialogWord chains
 * the memorize dialogs, and its dismiss listener starts the quiz. Each button press goes through
 * whenTrue or whenFalse back into cauHoi, which shows the next word and, once curentQuest reaches
 * totalQuestion, scores the game and awards a cup. The level read in onCreate sets the number of
 * groups, the question count and the cup bands, so it must be set before putData runs. A banner ad
 * loads with the screen, and an interstitial is preloaded for some game ends.
 */
package com.belralix.iq.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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
import com.belralix.iq.activity.perference.SharePrefer;
import com.belralix.iq.ads.DialogAds;
import com.belralix.iq.database.DataBaseHelper;
import com.belralix.iq.dialog.BeginRating;
import com.belralix.iq.dialog.DialogUtil;
import com.belralix.iq.sound.BeginSound;
import com.belralix.iq.util.BackgroundTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MemoryWordActivity extends AppCompatActivity {
    private TextView txtWord, txtDung, txtSai, txtMode, txtNumberQuest;
    private RelativeLayout btDung, btSai;
    /**
     * list1 to list3 are the groups shown in the memorize dialogs. listDapAn holds the words that
     * count as seen, and listKhongDapAn holds the unseen distractors. All five are subList views
     * over allWords, so they share its shuffled order.
     */
    private List<String> list1, list2, list3, listDapAn, listKhongDapAn;
    /**
     * Word pool copied into allWords by putData. The level 3 split reads up to index 80 of the
     * shuffled copy, so the pool must hold at least 80 words or subList throws.
     */
    private String[] word = {"be", "have", "do", "say", "get", "make", "go", "see", "know",
            "take", "think", "come", "give", "look", "use", "find", "want", "tell", "put", "mean", "become", "work", "need", "ask", "show", "try",
            "begin", "like", "help", "start", "write", "read", "speak", "listen", "run", "set", "move", "play", "pay", "hear", "allow", "believe", "live", "stand", "lead",
            "happen", "talk", "sit", "offer", "let", "continue", "lose", "add", "change", "fall", "buy", "stop", "send", "receive", "decide", "win", "describe",
            "develop", "agree", "open", "build", "spend", "return", "draw", "die", "hope", "walk", "sell", "wait", "pass", "lie", "watch", "apply", "beak", "learn", "grow",
            "cut", "form", "stay", "people", "history", "world", "art", "way", "infomation", "map", "one", "two", "three", "four", "five", "six", "ten", "seven", "family", "health", "system", "computer",
            "year", "meat", "thanks", "music", "person", "method", "data", "food", "law", "bird", "software", "control", "power", "love", "internet", "television", "fact", "product", "idea", "area",
            "activity", "story", "hi", "hello", "thing", "quality", "player", "language", "video", "security", "country", "exam", "apple", "vietnam",
            "join", "wish", "seek", "choose", "fail", "end"
    };
    private List<String> allWords = new ArrayList<>();
    /**
     * True when the word on screen came from listDapAn, so btDung is the right answer; false means
     * btSai is right.
     */
    private boolean trueFalse;
    /**
     * Level from the intent. The values 1, 2 and 3 pick the question count, the number of memorize
     * dialogs and the cup bands.
     */
    private int LEVER_GAME = 1;
    /**
     * Count of memorize dialogs closed so far, whether by timer or by close button. It decides
     * which group is shown next and when the quiz starts.
     */
    private int numberShowed = 0;
    /**
     * Next unread index in listDapAn and listKhongDapAn. They only increase, so each word is shown
     * at most once per game.
     */
    private int possionListDapAn = 0, possionListKhongDapAn = 0;
    /**
     * curentQuest counts answered questions and is raised before cauHoi runs, so the game ends
     * inside the cauHoi call made by the last answer.
     */
    private int numTrue = 0, numFalse = 0, curentQuest = 0;

    private Random ran = new Random();
    private DialogUtil dialogUtil;
    private BeginSound sound = new BeginSound(this);
    private DataBaseHelper helper = new DataBaseHelper(this);

    private int totalQuestion = 25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_word);

        getSupportActionBar().hide();

        txtWord = findViewById(R.id.txtWord);
        txtDung = findViewById(R.id.txtDung);
        txtSai = findViewById(R.id.txtSai);
        txtMode = findViewById(R.id.txtMode);
        txtNumberQuest = findViewById(R.id.txtNumberQuest);
        btDung = findViewById(R.id.btDung);
        btSai = findViewById(R.id.btSai);

        dialogUtil = new DialogUtil(this);

        // btDung means the player says the word was shown, so it scores as correct exactly when
        // trueFalse is true.
        btDung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trueFalse) {
                    whenTrue();
                } else {
                    whenFalse();
                }
            }
        });

        // btSai is the mirror case: it is correct only when the word came from the unseen list.
        btSai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!trueFalse) {
                    whenTrue();
                } else {
                    whenFalse();
                }
            }
        });

        // The level arrives as a string under "lever" or, failing that, "levera". Integer.parseInt
        // throws NumberFormatException if neither extra is present or the text is not a number.
        String lever = getIntent().getStringExtra("lever");
        if (lever != null) {
            LEVER_GAME = Integer.parseInt(lever);
        } else {
            LEVER_GAME = Integer.parseInt(getIntent().getStringExtra("levera"));
        }

        // Levels outside 1 to 3 leave the mode text unchanged and keep 25 questions, while putData
        // treats them like level 3 and the cup code awards nothing.
        if (LEVER_GAME == 1) {
            txtMode.setText(getString(R.string.lever_base));
            totalQuestion = 25;
        } else if (LEVER_GAME == 2) {
            txtMode.setText(getString(R.string.lever_master));
            totalQuestion = 35;
        } else if (LEVER_GAME == 3) {
            txtMode.setText(getString(R.string.lever_genius));
            totalQuestion = 45;
        }

        // putData must run after LEVER_GAME is set, since it picks the answer split by level. The
        // first dialog then shows list1, and no question appears until the dialogs close.
        putData();
        showDialogWord(list1);

        //init ads vaf show
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The banner loads now, and the interstitial is preloaded so AdsTask can show it when the
        // game ends.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        requestNewInterstitial();
    }
    InterstitialAd mInterstitialAd;
    private void requestNewInterstitial() {
        String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        // The callback stores the loaded ad in mInterstitialAd or clears it on failure. AdsTask
        // reads this field to choose between the interstitial and DialogAds.
        InterstitialAd.load(this,adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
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
     * Called once when the dialogs close and again after each answer, so it runs totalQuestion + 1
     * times. For example, level 1 draws 26 of the 40 words in its two lists (10 seen plus 30
     * unseen), level 2 draws 36 of 50 and level 3 draws 46 of 80.
     */
    private void cauHoi() {
        // Shows the answers given so far, so "3/25" appears after three answers.
        txtNumberQuest.setText(curentQuest+"/"+totalQuestion);
        // A coin flip picks seen or unseen, so the two kinds come roughly evenly until one list
        // runs out.
        trueFalse = ran.nextBoolean();
        if (trueFalse) {
            if (possionListDapAn < listDapAn.size()) {
                txtWord.setText(listDapAn.get(possionListDapAn));
                possionListDapAn++;
            } else {
                // The chosen list is used up, so draw again. This ends only while the other list
                // still has words left. The nested call shows the word and does the end check.
                cauHoi();
                return;
            }
        } else {
            if (possionListKhongDapAn < listKhongDapAn.size()) {
                txtWord.setText(listKhongDapAn.get(possionListKhongDapAn));
                possionListKhongDapAn++;
            } else {
                cauHoi();
                return;
            }
        }
        // Checked after the new word is shown, so the final call still draws a word. Disabling
        // both buttons below stops any further answers and calls.
        if (curentQuest == totalQuestion) {
            try {
                dialogUtil.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            float iq = 0;
            // Each wrong answer costs 0.35 of a right one; for example, 17 right and 8 wrong gives
            // 17 - 2.8 = 14.2.
            iq = (float) (numTrue - (numFalse*0.35));
            int cup = 0;
            // Cups 1 to 3 are awarded by level-specific bands. A score below the lowest band gives
            // no cup, so cup stays 0.
            if (LEVER_GAME > 1) {
                if (LEVER_GAME == 2) {
                    // Level 2 bands run 17 to 21 for cup 1, above 21 to 27 for cup 2, and above 27
                    // for cup 3. Each award is also saved with updateCupByName under "word" and
                    // the level.
                    if (iq >= 17 & iq <= 21) {
                        helper.updateCupByName("word", LEVER_GAME, 1);
                        cup = 1;
                    } else if (iq > 21 & iq <= 27) {
                        helper.updateCupByName("word", LEVER_GAME, 2);
                        cup = 2;
                    } else if (iq > 27) {
                        helper.updateCupByName("word", LEVER_GAME, 3);
                        cup = 3;
                    }
                } else if (LEVER_GAME == 3){
                    // Level 3 bands run 22 to 28, above 28 to 37, and above 37.
                    if (iq >= 22 & iq <= 28) {
                        helper.updateCupByName("word", LEVER_GAME, 1);
                        cup = 1;
                    } else if (iq > 28 & iq <= 37) {
                        helper.updateCupByName("word", LEVER_GAME, 2);
                        cup = 2;
                    } else if (iq > 37) {
                        helper.updateCupByName("word", LEVER_GAME, 3);
                        cup = 3;
                    }
                }

            } else {
                // Level 1 bands run 10 to 14 for cup 1, above 14 to 18 for cup 2, and above 18 for
                // cup 3; the 14.2 example earns cup 2.
                if (iq >= 10 & iq <= 14) {
                    helper.updateCupByName("word", LEVER_GAME, 1);
                    cup = 1;
                } else if (iq > 14 & iq <= 18) {
                    helper.updateCupByName("word", LEVER_GAME, 2);
                    cup = 2;
                } else if (iq > 18) {
                    helper.updateCupByName("word", LEVER_GAME, 3);
                    cup = 3;
                }
            }
            new BeginRating(this).showResult(numTrue, numFalse, cup, LEVER_GAME);
            btDung.setEnabled(false);
            btSai.setEnabled(false);
            // The score is cast to int, which truncates toward zero, so 14.2 is passed as 14 and
            // -2.8 as -2.
            new SharePrefer(this).proMax("Word", (int)iq);
            // nextInt(3) returns 0, 1 or 2, so the ad task runs on two of every three game ends on
            // average.
            if (ran.nextInt(3) > 0) {
                new AdsTask().execute();
            }
        }
    }

    /**
     * Counts a right answer, plays the feedback and updates the tally before asking the next
     * question. curentQuest must rise before cauHoi so that its end check sees the new count.
     */
    private void whenTrue() {
        curentQuest++;
        dialogUtil.show(true);
        sound.playTrue();
        numTrue++;
        txtDung.setText(numTrue + "");
        cauHoi();
    }

    /**
     * Same steps as whenTrue, but for a wrong answer.
     */
    private void whenFalse() {
        curentQuest++;
        dialogUtil.show(false);
        sound.playFalse();
        numFalse++;
        txtSai.setText(numFalse + "");
        cauHoi();
    }

    /**
     * Fills allWords once and shuffles it, giving each game a new order. Words 0 to 29 form the
     * three display groups, and the seen list is the part of them that the level shows (10, 20 or
     * 30 words). The unseen list starts at index 30, so it never overlaps a shown word.
     */
    private void putData() {

        for (int i = 0; i < word.length; i++) {
            allWords.add(word[i]);
        }
        Collections.shuffle(allWords);

        list1 = allWords.subList(0, 10);
        list2 = allWords.subList(10, 20);
        list3 = allWords.subList(20, 30);

        //chia du lieu thành 2 phần, đpá án và ko đáp án
        if (LEVER_GAME == 1) {
            listDapAn = allWords.subList(0, 10);
            listKhongDapAn = allWords.subList(30, 60);
        } else if (LEVER_GAME == 2) {
            listDapAn = allWords.subList(0, 20);
            listKhongDapAn = allWords.subList(30, 60);
        } else {
            listDapAn = allWords.subList(0, 30);
            listKhongDapAn = allWords.subList(30, 80);
        }
    }

    /**
     * Shows one group in a grid for 15 seconds. When the timer ends or the close button is
     * pressed, the dialog counts as shown and the next group may open. The dismiss listener starts
     * the quiz once the level's groups are done.
     */
    public void showDialogWord(List<String> list) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_word);
        GridView gridWord = dialog.findViewById(R.id.gridWord);
        final TextView txtTime = dialog.findViewById(R.id.txtTime);
        gridWord.setAdapter(new ArrayAdapter(this, R.layout.item_dialog_word, R.id.txtWord, list));
        Animation ani = AnimationUtils.loadAnimation(this, R.anim.move_left_in);
        gridWord.setAnimation(ani);

        ImageButton btClose = dialog.findViewById(R.id.btClose);

        final CountDownTimer timer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished / 1000 truncates, so 14999 ms left shows as 14.
                txtTime.setText("Time: " + (int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                try {
                    dialog.dismiss();
                    // Same next-group step as the close button: level 2 shows list2 after the
                    // first dialog, and level 3 shows list2 after the first and list3 after the
                    // second. Level 1 shows nothing more.
                    numberShowed = numberShowed + 1;
                    if (LEVER_GAME == 2) {
                        if (numberShowed == 1) {
                            showDialogWord(list2);
                        }
                    } else if (LEVER_GAME == 3) {
                        if (numberShowed == 1) {
                            showDialogWord(list2);
                        }
                        if (numberShowed == 2) {
                            showDialogWord(list3);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Cancelling keeps onFinish from running later for this dialog, which would
                // otherwise count it a second time in numberShowed.
                if (timer != null) {
                    timer.cancel();
                }
                numberShowed = numberShowed + 1;
                if (LEVER_GAME == 2) {
                    if (numberShowed == 1) {
                        showDialogWord(list2);
                    }
                } else if (LEVER_GAME == 3) {
                    if (numberShowed == 1) {
                        showDialogWord(list2);
                    }
                    if (numberShowed == 2) {
                        showDialogWord(list3);
                    }
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The timer is also cancelled here, so a dismissed dialog's countdown never fires
                // afterwards.
                if (timer != null) {
                    timer.cancel();
                }

                // Starts the first question right away for level 1. For level 2 it waits until
                // numberShowed is 1, and for level 3 until it is 2.
                if (LEVER_GAME == 1) {
                    cauHoi();
                } else if (LEVER_GAME == 2) {
                    if (numberShowed == 1) cauHoi();
                } else if (LEVER_GAME == 3) {
                    if (numberShowed == 2) cauHoi();
                }
            }
        });

        // The dialog is not cancelable, so back or an outside tap cannot close it; only the timer
        // or btClose do.
        dialog.setCancelable(false);
        dialog.show();
    }
    private AdView mAdView;
    @Override
    protected void onPause() {
        // Passes the activity's pause and resume through to the banner.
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

    /** Called before the activity is destroyed. */
    @Override
    protected void onDestroy() {
        // Releases the banner and closes the database helper that saved the cups.
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (helper != null) helper.closeDataBase();
        super.onDestroy();
    }

    /**
     * Waits one second, then shows the loaded interstitial or, if none loaded, the app's own
     * DialogAds. Either way it requests a new interstitial for the next game end.
     */
    public class AdsTask extends BackgroundTask {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void doInBackground() {
            // The one-second sleep puts a short gap between the result dialog and the ad.
            SystemClock.sleep(1000);
        }

        @Override
        public void onPostExecute() {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(MemoryWordActivity.this);
            } else {
                Log.v("Ads","ko ổn rùi, phải show my ads");
                new DialogAds(MemoryWordActivity.this).showMyAds();
            }
            // Starts a new load whose callback replaces mInterstitialAd or clears it.
            requestNewInterstitial();
        }
    }
}
