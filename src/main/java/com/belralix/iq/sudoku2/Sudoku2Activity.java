package com.belralix.iq.sudoku2;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.belralix.iq.sound.BeginSound;
import com.belralix.iq.util.BackgroundTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

/**
 * Sudoku: one puzzle picked at random from the level's raw file (1 easy, 2 normal, 3 hard). The
 * player selects an empty cell and sets a digit with the keypad (or clears it); given digits are
 * fixed. Check marks the cells that break a row, column or group rule. A full board with no such
 * cell ends the round with a cup graded by the time left and the checks used; running out of time
 * scores 0. Cells are numbered 0..80 row by row.
 */
public class Sudoku2Activity extends AppCompatActivity {

    static final int[] NHOM_IDS = {R.id.cellGroupFragment, R.id.cellGroupFragment2,
            R.id.cellGroupFragment3, R.id.cellGroupFragment4, R.id.cellGroupFragment5,
            R.id.cellGroupFragment6, R.id.cellGroupFragment7, R.id.cellGroupFragment8,
            R.id.cellGroupFragment9};
    static final int[] O_IDS = {R.id.textView1, R.id.textView2, R.id.textView3,
            R.id.textView4, R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView8,
            R.id.textView9};
    static final int[] KEYPAD_IDS = {R.id.keypad_1, R.id.keypad_2, R.id.keypad_3,
            R.id.keypad_4, R.id.keypad_5, R.id.keypad_6, R.id.keypad_7, R.id.keypad_8,
            R.id.keypad_9};

    private String LEVER_GAME = "1";
    private int rawDeBai = R.raw.sudoku_easy;
    private long tongThoiGian = 10 * 60000, conLai;
    /** deBai holds the givens (0 for a blank); bang is the board as the player has filled it. */
    private int[] deBai, bang;
    /** Cells that the last Check found breaking a rule; a mark goes when its cell is changed. */
    private boolean[] danhDau = new boolean[81];
    private TextView[] o = new TextView[81];
    private int oChon = -1, soLanKiemTra = 0;
    private boolean ketThuc = false;
    private TextView txtTime;
    private CountDownTimer countDownTimer;
    private final Random rand = new Random();
    private DataBaseHelper helper;
    private BeginSound beginSound;
    private BeginRating dialogRate;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sudoku2);
        getSupportActionBar().hide();
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        helper = new DataBaseHelper(this);
        beginSound = new BeginSound(this);
        dialogRate = new BeginRating(this);

        // The "lever" extra wins over "levera"; with neither, or another value, level 1 is kept.
        if (getIntent().getStringExtra("lever") != null) {
            LEVER_GAME = getIntent().getStringExtra("lever");
        } else if (getIntent().getStringExtra("levera") != null) {
            LEVER_GAME = getIntent().getStringExtra("levera");
        }
        TextView txtVong = findViewById(R.id.txtVong);
        if (LEVER_GAME.equals("2")) {
            rawDeBai = R.raw.sudoku_normal;
            tongThoiGian = 15 * 60000;
            txtVong.setText(getString(R.string.lever_master));
        } else if (LEVER_GAME.equals("3")) {
            rawDeBai = R.raw.sudoku_hard;
            tongThoiGian = 20 * 60000;
            txtVong.setText(getString(R.string.lever_genius));
        } else {
            txtVong.setText(getString(R.string.lever_base));
        }
        conLai = tongThoiGian;

        try {
            ArrayList<int[]> dsDeBai = docDeBai(getResources().openRawResource(rawDeBai));
            deBai = dsDeBai.get(rand.nextInt(dsDeBai.size()));
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        bang = deBai.clone();

        // Cell k of group g sits at row g/3*3 + k/3 and column g%3*3 + k%3. Cells are made square
        // from the screen width.
        DisplayMetrics dis = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dis);
        int canh = (dis.widthPixels - 8) / 9;
        for (int g = 0; g < 9; g++) {
            View nhom = findViewById(NHOM_IDS[g]);
            for (int k = 0; k < 9; k++) {
                final int viTri = (g / 3 * 3 + k / 3) * 9 + g % 3 * 3 + k % 3;
                o[viTri] = nhom.findViewById(O_IDS[k]);
                o[viTri].getLayoutParams().height = canh;
                if (deBai[viTri] != 0) {
                    o[viTri].setTypeface(Typeface.DEFAULT_BOLD);
                }
                o[viTri].setOnClickListener(v -> chonO(viTri));
            }
        }
        for (int d = 1; d <= 9; d++) {
            final int so = d;
            findViewById(KEYPAD_IDS[d - 1]).setOnClickListener(v -> dienSo(so));
        }
        findViewById(R.id.btX).setOnClickListener(v -> dienSo(0));
        findViewById(R.id.buttonCheckBoard).setOnClickListener(v -> kiemTraBang());
        veLai();

        txtTime = findViewById(R.id.txtTime);
        countDownTimer = new CountDownTimer(tongThoiGian, 1000) {
            @Override
            public void onTick(long l) {
                conLai = l;
                txtTime.setText(String.format(Locale.US, "%d:%02d", l / 60000, l / 1000 % 60));
                if (l / 1000 == 10) {
                    beginSound.playTickTick();
                }
            }

            @Override
            public void onFinish() {
                conLai = 0;
                txtTime.setText("0:00");
                ketThucVong(false);
            }
        }.start();

        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            requestNewInterstitial();
            mAdView = findViewById(R.id.adView);
            mAdView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Given cells cannot be selected, so their digits never change. */
    private void chonO(int viTri) {
        if (ketThuc || deBai[viTri] != 0) {
            return;
        }
        oChon = viTri;
        veLai();
    }

    /** Puts so (0 clears) in the selected cell; a full board that breaks no rule ends the round. */
    private void dienSo(int so) {
        if (ketThuc || oChon < 0) {
            return;
        }
        bang[oChon] = so;
        danhDau[oChon] = false;
        veLai();
        if (daGiai(bang)) {
            ketThucVong(true);
        }
    }

    /** Marks the player's cells that break a rule; each Check counts against the cup. */
    private void kiemTraBang() {
        if (ketThuc) {
            return;
        }
        soLanKiemTra++;
        boolean coSai = false;
        for (int i = 0; i < 81; i++) {
            danhDau[i] = deBai[i] == 0 && viPham(bang, i);
            coSai |= danhDau[i];
        }
        if (coSai) {
            beginSound.playFalse();
        } else {
            beginSound.playTrue();
        }
        veLai();
    }

    private void veLai() {
        for (int i = 0; i < 81; i++) {
            o[i].setText(bang[i] == 0 ? "" : String.valueOf(bang[i]));
            o[i].setTextColor(getResources().getColor(deBai[i] != 0 ? R.color.puzzle_foreground : R.color.puzzle_dark));
            if (i == oChon) {
                o[i].setBackgroundColor(getResources().getColor(R.color.puzzle_selected));
            } else {
                o[i].setBackgroundResource(danhDau[i] ? R.drawable.table_border_cell_unsure : R.drawable.table_border_cell);
            }
        }
    }

    private void ketThucVong(boolean giaiXong) {
        ketThuc = true;
        countDownTimer.cancel();
        int cup = tinhCup(giaiXong ? conLai : 0, tongThoiGian, soLanKiemTra);
        int[] dungSai = demDungSai(deBai, bang);
        int lever = Integer.parseInt(LEVER_GAME);
        if (cup > 0) {
            helper.updateCupByName("sudoku", lever, cup);
        }
        dialogRate.showResult(dungSai[0], dungSai[1], cup, lever);
        // An ad follows about half of the rounds.
        if (rand.nextInt(2) != 0) {
            new AdsTask().execute();
        }
    }

    /** One puzzle a line, 81 digits with 0 for a blank; other lines (such as empty ones) are skipped. */
    static ArrayList<int[]> docDeBai(InputStream in) throws IOException {
        ArrayList<int[]> ds = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String dong;
        while ((dong = reader.readLine()) != null) {
            dong = dong.trim();
            if (dong.length() != 81) {
                continue;
            }
            int[] deBai = new int[81];
            for (int i = 0; i < 81; i++) {
                deBai[i] = dong.charAt(i) - '0';
            }
            ds.add(deBai);
        }
        reader.close();
        return ds;
    }

    /** True when the digit of cell i is repeated elsewhere in its row; an empty cell never is. */
    static boolean trungHang(int[] bang, int i) {
        for (int k = i / 9 * 9; k < i / 9 * 9 + 9; k++) {
            if (k != i && bang[i] != 0 && bang[k] == bang[i]) return true;
        }
        return false;
    }

    static boolean trungCot(int[] bang, int i) {
        for (int k = i % 9; k < 81; k += 9) {
            if (k != i && bang[i] != 0 && bang[k] == bang[i]) return true;
        }
        return false;
    }

    /** The same within the cell's 3 x 3 group. */
    static boolean trungNhom(int[] bang, int i) {
        int dau = i / 27 * 27 + i % 9 / 3 * 3;
        for (int k = 0; k < 9; k++) {
            int j = dau + k / 3 * 9 + k % 3;
            if (j != i && bang[i] != 0 && bang[j] == bang[i]) return true;
        }
        return false;
    }

    static boolean viPham(int[] bang, int i) {
        return trungHang(bang, i) || trungCot(bang, i) || trungNhom(bang, i);
    }

    /** Solved: every cell filled and none breaks a rule. */
    static boolean daGiai(int[] bang) {
        for (int i = 0; i < 81; i++) {
            if (bang[i] == 0 || viPham(bang, i)) return false;
        }
        return true;
    }

    /**
     * Cup for a round: 0 when no time is left, else the share of time left less a tenth for each
     * Check: from 0.5 up gives 3, from 0.25 gives 2, below that 1. Example: a third of the time
     * left after two checks is 0.13, so 1.
     */
    static int tinhCup(long conLai, long tongThoiGian, int soLanKiemTra) {
        if (conLai <= 0) return 0;
        float diem = (float) conLai / tongThoiGian - 0.1f * soLanKiemTra;
        if (diem >= 0.5f) return 3;
        if (diem >= 0.25f) return 2;
        return 1;
    }

    /** Over the blanks of deBai: right is a filled cell breaking no rule, wrong is any other. */
    static int[] demDungSai(int[] deBai, int[] bang) {
        int[] dungSai = new int[2];
        for (int i = 0; i < 81; i++) {
            if (deBai[i] == 0) {
                dungSai[bang[i] != 0 && !viPham(bang, i) ? 0 : 1]++;
            }
        }
        return dungSai;
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest,
                new InterstitialAdLoadCallback() {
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

    /** Waits 1 s, then shows the loaded interstitial, or the app's own ad dialog when none loaded. */
    public class AdsTask extends BackgroundTask {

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
                mInterstitialAd.show(Sudoku2Activity.this);
            } else {
                Log.v("Ads", "ko ổn rùi, phải show my ads");
                new DialogAds(Sudoku2Activity.this).showMyAds();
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
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps onFinish from ending a round of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (helper != null) {
            helper.closeDataBase();
        }
        super.onDestroy();
    }
}
