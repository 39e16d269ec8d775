/*
 * A timed color-word game screen: each round shows one of nine color names, and the player must
 * press the button whose index matches that name before the countdown ends. The start button
 * resets the score and calls NgauNhien to pick a name, then ThoiGian to start a timer. Each button
 * click goes through runOnClick. A correct press adds a point and restarts both steps. A wrong
 * press or a timeout ends the run, records a cup through ratingScore and keeps the best score in
 * the "color" preferences file. The isPlaying flag and the single timer field are shared by all
 * these paths.
 */
package com.belralix.iq.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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
import com.belralix.iq.sound.BeginSound;

import java.util.Random;

public class ColorActivity extends AppCompatActivity {

    private TextView tdiem, thoigian, tenmau,hight,tvRound;
    private ImageButton btcam, btdo, btvang, btblue, btgreen, bttrang, btden, btnau, bttim;
    private Button btstart;
    private CountDownTimer timer;

    /**
     * Score of the current run; the round label shows diem + 1, so a score of 4 reads "Round 5".
     */
    private int diem = 0;
    /**
     * Reset to tongTime after each correct answer and decremented on every tick; no shown code
     * reads it.
     */
    private int count = 2;
    /**
     * Seconds allowed per round: 3 for levels "1" and "2", 2 for any other level string.
     */
    private int tongTime = 2;
    /**
     * Level number parsed from the intent, passed to the cup database and the rating dialog.
     */
    private int LEVER_GAME = 1;
    /**
     * These helpers receive the activity during field initialization, before onCreate has run.
     */
    private BeginSound sound = new BeginSound(this);
    /**
     * Gates the color buttons and the start button, and ensures ratingScore runs once per game
     * over.
     */
    private boolean isPlaying = false;
    private BeginRating rating = new BeginRating(this);
    private DataBaseHelper helper = new DataBaseHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent i = getIntent();
        // The level comes from the "lever" extra, or from "levera" when "lever" is absent.
        String lever = i.getStringExtra("lever");
        if (i.getStringExtra("lever") != null) {
            // Integer.parseInt throws on a non-numeric string.
            LEVER_GAME = Integer.parseInt(lever);
            if (lever.equals("1")) {
                tongTime = 3;
            } else if (lever.equals("2")) {
                tongTime = 3;
            } else {
                tongTime = 2;
            }
        } else {
            String levera = i.getStringExtra("levera");
            // If neither extra is present, levera is null and parseInt throws
            // NumberFormatException, so the launcher must supply one of them.
            LEVER_GAME = Integer.parseInt(levera);
            if (levera.equals("1")) {
                tongTime = 3;
            } else if (levera.equals("2")) {
                tongTime = 3;
            } else {
                tongTime = 2;
            }
        }
        tdiem = findViewById(R.id.score);
        thoigian = findViewById(R.id.thoigian);
        tenmau = findViewById(R.id.tenmau);
        hight=findViewById(R.id.txthigh);
        tvRound=findViewById(R.id.tvRound);
        btcam = findViewById(R.id.btcam);
        btdo = findViewById(R.id.btdo);
        btvang = findViewById(R.id.btvang);
        btblue = findViewById(R.id.btblue);
        btgreen = findViewById(R.id.btgreen);
        bttrang = findViewById(R.id.bttrang);
        btden = findViewById(R.id.btden);
        btnau = findViewById(R.id.btnau);
        bttim = findViewById(R.id.bttim);
        btstart = findViewById(R.id.btStart);
        hight.setText("Best: "+restoringPreferences());
        btstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignoring presses during a run stops a second timer from being started alongside
                // the running one.
                if(!isPlaying) {
                    thoigian.setText("Time: " + tongTime);
                    isPlaying = true;
                    diem = 0;
                    tvRound.setText("Round 1");
                    tdiem.setText("Score: " + diem);
                    NgauNhien();
                    ThoiGian();
                    // The buttons are re-enabled because a timeout in ThoiGian disables them.
                    btnau.setEnabled(true);
                    bttim.setEnabled(true);
                    btvang.setEnabled(true);
                    bttrang.setEnabled(true);
                    btdo.setEnabled(true);
                    btblue.setEnabled(true);
                    btgreen.setEnabled(true);
                    btden.setEnabled(true);
                    btcam.setEnabled(true);
                }
            }
        });
        // Each button passes a fixed index, 1 to 8, with btcam as 0 below. runOnClick compares
        // that index with the one chosen by NgauNhien.
        btnau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying)
                    runOnClick(1);
            }
        });
        bttim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying)
                    runOnClick(2);
            }
        });
        btvang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying)
                    runOnClick(3);
            }
        });
        bttrang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying)
                    runOnClick(4);
            }
        });
        btdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying)
                    runOnClick(5);
            }
        });
        btblue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying)
                    runOnClick(6);
            }
        });
        btgreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying)
                    runOnClick(7);
            }
        });
        btden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying)
                    runOnClick(8);
            }
        });
        btcam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlaying)
                    runOnClick(0);
            }
        });
        // Ad setup failures are only printed, so the game still works without the banner.
        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // Gọi Id quảng cáo trong layout
            mAdView = findViewById(R.id.adView);
            // Khởi tạo yêu cầu quảng cáo
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private AdView mAdView;

    /**
     * Index of the current color name, 0 to 8, set by NgauNhien.
     */
    private int ngaunhien;

    /**
     * A match scores, resets the countdown and picks a new name. A mismatch ends the run without
     * disabling the buttons, which are ignored because isPlaying becomes false.
     */
    private void runOnClick(int ngaunhienMau) {
        if (ngaunhien == ngaunhienMau) {
            sound.playTrue();
            diem++;
            tvRound.setText("Round "+(diem+1));
            tdiem.setText("Score: " + diem);
            count = tongTime;
            // The old timer must be cancelled first, or its onFinish would still end the game
            // while the new round runs.
            timer.cancel();
            ThoiGian();
            NgauNhien();
        } else {
            // The guard keeps a late click from rating the same run twice.
            if(isPlaying) {
                ratingScore();
                timer.cancel();
            }
            tenmau.setText("Game Over");
            HienThi("Game Over ! " + "\n Score: " + diem);
            sound.playFalse();
            isPlaying = false;
            // Using >= means an equal score also rewrites the stored best.
            if(diem >= restoringPreferences()){
                savingPreferences(diem + "");
                hight.setText("Best: "+diem);
            }
        }
    }

    /**
     * Picks an index from 0 to 8 and shows the matching string resource. The index decides the
     * correct button, while the text color is set separately for each index. For example, 5 shows
     * mau_do in yellow, and only btdo, which sends 5, scores.
     */
    public void NgauNhien() {
        int mau = new Random().nextInt(9);
        ngaunhien = mau;
        if (mau == 1) {
            tenmau.setText(getString(R.string.mau_nau));
            tenmau.setTextColor(Color.MAGENTA);
        } else if (mau == 2) {
            tenmau.setText(getString(R.string.mau_tim));
            tenmau.setTextColor(Color.argb(250, 239, 195, 42));
        } else if (mau == 3) {
            tenmau.setText(getString(R.string.mau_vang));
            tenmau.setTextColor(Color.RED);
        } else if (mau == 4) {
            tenmau.setText(getString(R.string.mau_trang));
            tenmau.setTextColor(Color.argb(250, 244, 17, 193));
        } else if (mau == 5) {
            tenmau.setText(getString(R.string.mau_do));
            tenmau.setTextColor(Color.YELLOW);
        } else if (mau == 6) {
            tenmau.setText(getString(R.string.mau_xanh));
            tenmau.setTextColor(Color.GREEN);
        } else if (mau == 7) {
            tenmau.setText(getString(R.string.mau_xanhla));
            tenmau.setTextColor(Color.BLUE);
        } else if (mau == 8) {
            tenmau.setText(getString(R.string.mau_den));
            tenmau.setTextColor(Color.argb(250, 121, 62, 4));
        } else {
            tenmau.setText(getString(R.string.mau_cam));
            tenmau.setTextColor(Color.argb(250, 152, 53, 156));
        }
    }

    /**
     * Maps the final score to a cup: 10–20 gives 1, 21–50 gives 2, above 50 gives 3. For example,
     * a score of 25 stores cup 2 for "color" at this level. Below 10, nothing is written and cup
     * stays 0.
     */
    public void ratingScore() {
        int cup = 0;
        if (diem >=10 & diem<=20) {
            helper.updateCupByName("color", LEVER_GAME, 1);
            cup = 1;
        } else if (diem >20 & diem<=50) {
            helper.updateCupByName("color", LEVER_GAME, 2);
            cup = 2;
        } else if (diem >50) {
            helper.updateCupByName("color", LEVER_GAME, 3);
            cup = 3;
        }
        // The result dialog is shown even when no cup was earned.
        rating.showResult(diem, 1, cup, LEVER_GAME);
        try {
            SharePrefer sharePrefer=new SharePrefer(this);
            // Failures here are only printed, so the game-over flow continues.
            sharePrefer.proMax("Color",diem);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void HienThi(String s) {
        // Skips the toast once the activity is finishing.
        if (!isFinishing())
            Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    /**
     * Starts a countdown of tongTime seconds that ticks once per second and replaces the timer
     * field. On expiry it ends the run the same way a wrong answer does, and also disables the
     * buttons.
     */
    public void ThoiGian() {
        try {
            timer = new CountDownTimer(tongTime * 1000, 1000) {

                public void onTick(long millisUntilFinished) {
                    count--;
                    // The remaining time is truncated to whole seconds.
                    thoigian.setText("Time: " + (int) (millisUntilFinished / 1000));

                }

                public void onFinish() {
                    thoigian.setText("Time: " + 0);
                    // isPlaying may already be false if the run ended another way, so the cup is
                    // not recorded again.
                    if(isPlaying)
                        ratingScore();
                    isPlaying=false;
                    tenmau.setText("Game Over ! " + diem);
                    HienThi("Game Over");
                    // Disabling the buttons makes the start button the only way to begin a new
                    // run.
                    btnau.setEnabled(false);
                    bttim.setEnabled(false);
                    btvang.setEnabled(false);
                    bttrang.setEnabled(false);
                    btdo.setEnabled(false);
                    btblue.setEnabled(false);
                    btgreen.setEnabled(false);
                    btden.setEnabled(false);
                    btcam.setEnabled(false);
                    sound.playFalse();
                    // Same best-score rule as a wrong answer: a score equal to the stored best
                    // also replaces it.
                    if(diem >= restoringPreferences()){
                        savingPreferences(diem + "");
                        hight.setText("Best: "+diem);
                    }
                    // ColorActivity.this is needed because plain this here is the timer.
                    SharePrefer sharePrefer=new SharePrefer(ColorActivity.this);
                    sharePrefer.proMax("Color",diem);

                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Stores the best score.
    public void savingPreferences(String setting)
    {
        // Create object of SharedPreferences.
        SharedPreferences sharedPref = getSharedPreferences("color", MODE_PRIVATE);
        // now get Editor
        SharedPreferences.Editor editor = sharedPref.edit();
        // put your value
        editor.putString("user", setting);
        // commit writes synchronously before returning.
        editor.commit();
    }

    // Reads the stored best score, "0" when none is saved.
    public int restoringPreferences()
    {

        // Only savingPreferences writes this key in the code shown, always with an integer string,
        // so parsing succeeds; the default "0" gives 0.
        SharedPreferences pref = getSharedPreferences("color", MODE_PRIVATE);
        String setting = pref.getString("user", "0");
        return Integer.parseInt(setting);
    }
    @Override
    public void onDestroy() {
        // Releases the ad view so it does not outlive the activity.
        if (mAdView != null) {
            mAdView.destroy();
        }
        this.isPlaying = false;
        // Cancelling prevents onFinish from touching views and the database after destruction.
        if (timer != null) timer.cancel();
        // The helper is closed last because a pending timer could otherwise still use it.
        if (helper != null) helper.closeDataBase();
        super.onDestroy();
    }
    /** Called when leaving the activity */
    @Override
    public void onPause() {
        // Pauses the banner while the screen is hidden; the countdown keeps running.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        // The banner resumes after super.onResume, once the activity is active again.
        if (mAdView != null) {
            mAdView.resume();
        }
    }
}
