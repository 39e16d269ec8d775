/*
 * Picks one of six pictures at random and shows it whole until Start. batDau then cuts the picture
 * into side*side tiles, deals a mixed board with deal, lays out one tappable cell per position and
 * starts the countdown. Taps go through chamO, which moves a tile with slide, redraws with veBan
 * and counts moves. Either isSolved holding after a move or the timer running out leads to
 * ketThucVong, which grades the time left with cupFor and scoreFor, stores both and may show an
 * ad. The static board methods keep no state and share only the rule that tile side*side-1 marks
 * the gap.
 */
package com.belralix.iq.puzzle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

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
import com.belralix.iq.activity.perference.SharePrefer;
import com.belralix.iq.ads.DialogAds;
import com.belralix.iq.database.DataBaseHelper;
import com.belralix.iq.dialog.BeginRating;
import com.belralix.iq.sound.BeginSound;
import com.belralix.iq.util.BackgroundTask;

import java.util.Random;

/**
 * Sliding-tile puzzle. The whole picture shows first; Start cuts it into a square board (3, 4 or 5
 * tiles a side by level), takes the last tile out as the gap and mixes the tiles by random legal
 * slides. board[pos] holds the tile that stands at pos; tile side*side-1 is the gap.
 */
public class PuzzleSplashActivity extends AppCompatActivity {

    private static final int[] PICTURES = {R.drawable.puzzle1, R.drawable.puzzle2,
            R.drawable.puzzle3, R.drawable.puzzle4, R.drawable.puzzle5, R.drawable.puzzle6};

    private int LEVER_GAME = 1;
    private String lever = "1";
    /**
     * Tiles a side and round length in seconds; these are the level 1 values unless the intent
     * names level 2 or 3.
     */
    private int side = 3;
    private int totalTime = 180;
    /**
     * A deadline on the elapsedRealtime clock, so the time left at a solve is exact rather than
     * taken from the last one-second tick.
     */
    private long ketThuc;
    private int soBuoc = 0;
    /**
     * True only from Start to the end of the round; chamO ignores taps while it is false.
     */
    private boolean dangChoi = false;
    private int[] board;
    /**
     * The picture piece for each tile number, so manh[t] is drawn wherever tile t stands; the gap
     * tile's piece is cut but never drawn.
     */
    private BitmapDrawable[] manh;
    /**
     * Drawable id of the chosen picture, used for both the preview and the cut.
     */
    private int hinh;
    private CountDownTimer timer;
    private TextView txtTime, txtDung, txtVong;
    private Button btStart, previewButton, backToGameButton;
    private ViewSwitcher inGameViewSwitcher;
    private GridLayout container;
    private Random ran = new Random();
    private BeginSound sound = new BeginSound(this);
    private DataBaseHelper helper = new DataBaseHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_splash);
        getSupportActionBar().hide();
        txtVong = (TextView) findViewById(R.id.txtVong);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtDung = (TextView) findViewById(R.id.txtDung);
        btStart = (Button) findViewById(R.id.btStart);
        previewButton = (Button) findViewById(R.id.previewButton);
        backToGameButton = (Button) findViewById(R.id.backToGameButton);
        inGameViewSwitcher = (ViewSwitcher) findViewById(R.id.inGameViewSwitcher);
        container = (GridLayout) findViewById(R.id.container);

        // The level comes from "lever", otherwise from "levera"; it sets the board side and time.
        String lvtmp = getIntent().getStringExtra("lever");
        if (lvtmp != null) {
            lever = lvtmp;
        } else {
            lever = getIntent().getStringExtra("levera");
        }
        // A numeric level other than 1, 2 or 3 parses but keeps side 3, 180 seconds and the
        // unchanged label.
        LEVER_GAME = Integer.parseInt(lever);
        if (lever.equals("1")) {
            txtVong.setText(getString(R.string.lever_base));
            side = 3;
            totalTime = 180;
        } else if (lever.equals("2")) {
            txtVong.setText(getString(R.string.lever_master));
            side = 4;
            totalTime = 360;
        } else if (lever.equals("3")) {
            txtVong.setText(getString(R.string.lever_genius));
            side = 5;
            totalTime = 600;
        }
        txtTime.setText("" + totalTime);

        // The whole picture shows first (child 0 of the switcher).
        hinh = PICTURES[ran.nextInt(PICTURES.length)];
        ((ImageView) findViewById(R.id.previewImageView)).setImageResource(hinh);

        btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btStart.setVisibility(View.GONE);
                previewButton.setVisibility(View.VISIBLE);
                batDau();
            }
        });
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Child 0 is the whole picture and child 1 the board; the two buttons trade places
                // so only the one leading to the other child is visible.
                inGameViewSwitcher.setDisplayedChild(0);
                previewButton.setVisibility(View.GONE);
                backToGameButton.setVisibility(View.VISIBLE);
            }
        });
        backToGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inGameViewSwitcher.setDisplayedChild(1);
                backToGameButton.setVisibility(View.GONE);
                previewButton.setVisibility(View.VISIBLE);
            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        requestNewInterstitial();
        try {
            mAdView = (AdView) findViewById(R.id.adView);
            mAdView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Cuts the picture, deals the board, shows it and starts the timer. */
    private void batDau() {
        Bitmap anh = BitmapFactory.decodeResource(getResources(), hinh);
        // The tile edge comes from the width and is reused down the height, so the picture must be
        // at least as tall as it is wide or the lower cuts fall outside it. Example: 900 px wide
        // with side 3 gives 300 px tiles, and tile 4 is cut at (300, 300).
        int canh = anh.getWidth() / side;
        manh = new BitmapDrawable[side * side];
        for (int i = 0; i < manh.length; i++) {
            manh[i] = new BitmapDrawable(getResources(),
                    Bitmap.createBitmap(anh, (i % side) * canh, (i / side) * canh, canh, canh));
        }
        board = deal(side, ran);
        // Tiles fill the switcher's square, less a 1 px line around each.
        int o = inGameViewSwitcher.getLayoutParams().width / side - 2;
        // Clears any earlier cells so that child i remains the cell for position i.
        container.removeAllViews();
        container.setColumnCount(side);
        for (int i = 0; i < board.length; i++) {
            // A final copy of the loop index, so each listener keeps its own position.
            final int pos = i;
            TextView o1 = new TextView(this);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = o;
            lp.height = o;
            lp.setMargins(1, 1, 1, 1);
            o1.setLayoutParams(lp);
            o1.setGravity(Gravity.TOP | Gravity.START);
            o1.setPadding(6, 2, 0, 0);
            o1.setTextColor(getResources().getColor(R.color.puzzle_foreground));
            o1.setShadowLayer(3, 0, 0, getResources().getColor(R.color.puzzle_hilite));
            o1.setTextSize(18);
            o1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chamO(pos);
                }
            });
            container.addView(o1);
        }
        // Cells were added in position order, and the grid fills row by row with side columns, so
        // veBan can treat position i as child i.
        veBan();
        inGameViewSwitcher.setDisplayedChild(1);

        dangChoi = true;
        // The deadline and the timer start together, so both measure the same totalTime.
        ketThuc = SystemClock.elapsedRealtime() + totalTime * 1000L;
        timer = new CountDownTimer(totalTime * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                txtTime.setText("" + (int) (millisUntilFinished / 1000));
                if ((int) (millisUntilFinished / 1000) == 10) {
                    sound.playTickTick();
                }
            }

            @Override
            public void onFinish() {
                txtTime.setText("0");
                // A timeout always passes 0 left, which earns no cup and a score of 0.
                ketThucVong(0);
            }
        }.start();
    }

    /** A tap on the tile at pos slides it into the gap when it is beside the gap. */
    private void chamO(int pos) {
        // Taps before Start, after the round, or on a cell that is not beside the gap change
        // nothing and are not counted as moves.
        if (!dangChoi || !slide(board, side, pos)) {
            return;
        }
        soBuoc++;
        txtDung.setText("" + soBuoc);
        veBan();
        if (isSolved(board)) {
            timer.cancel();
            // Clamped at 0 in case the deadline has passed before the timer's onFinish ran.
            ketThucVong(Math.max(0, ketThuc - SystemClock.elapsedRealtime()));
        }
    }

    /** Each cell shows its tile's piece of the picture and number; the gap is dark and blank. */
    private void veBan() {
        for (int i = 0; i < board.length; i++) {
            TextView o = (TextView) container.getChildAt(i);
            // The highest tile number is the gap.
            if (board[i] == board.length - 1) {
                o.setBackgroundColor(getResources().getColor(R.color.puzzle_dark));
                o.setText("");
            } else {
                o.setBackground(manh[board[i]]);
                o.setText("" + (board[i] + 1));
            }
        }
    }

    /** Grades the round by the time left, stores the cup and shows the result. */
    private void ketThucVong(long conLai) {
        // Cleared first so no later tap can move a tile after the round is graded.
        dangChoi = false;
        long tong = totalTime * 1000L;
        int cup = cupFor(conLai, tong);
        if (cup > 0) {
            helper.updateCupByName("puzzle", LEVER_GAME, cup);
        }
        new SharePrefer(this).proMax("Puzzle", scoreFor(conLai, tong));
        // Passes the move count and 0 as the two counts the dialog shows.
        new BeginRating(this).showResult(soBuoc, 0, cup, LEVER_GAME);
        // nextInt(3) is 0, 1 or 2, so an ad follows about two rounds in three.
        if (ran.nextInt(3) != 0) {
            new AdsTask().execute();
        }
    }

    /** A solved board mixed by random legal slides (never straight back), so it can be solved. */
    public static int[] deal(int side, Random ran) {
        int[] board = new int[side * side];
        for (int i = 0; i < board.length; i++) {
            board[i] = i;
        }
        int gap = board.length - 1;
        // truoc is where the gap stood before the last slide; the tile now there is the one just
        // moved, so leaving it out prevents an immediate undo. It starts at -1, so the first slide
        // may pick any neighbour.
        int truoc = -1;
        // A cell has at most four neighbours.
        int[] ke = new int[4];
        // Runs at least side*side*20 slides (180 for side 3) and keeps going while the mix happens
        // to be solved, so a dealt board is never already solved.
        for (int lan = 0; lan < board.length * 20 || isSolved(board); lan++) {
            // n is never 0: on a board of side 2 or more the gap has at least two neighbours, and
            // at most one of them is left out.
            int n = 0;
            for (int p = 0; p < board.length; p++) {
                if (p != truoc && canSlide(board, side, p)) {
                    ke[n++] = p;
                }
            }
            int p = ke[ran.nextInt(n)];
            slide(board, side, p);
            // The tile at p moved into the old gap, so the gap now sits at p.
            truoc = gap;
            gap = p;
        }
        return board;
    }

    /** Only a tile in the same row or column as the gap and next to it may slide. */
    public static boolean canSlide(int[] board, int side, int pos) {
        // Finds the gap by scanning for the gap tile, which the board must hold.
        int gap = 0;
        while (board[gap] != board.length - 1) {
            gap++;
        }
        // Rows and columns are compared separately, so the last cell of one row is not beside the
        // first of the next. Example with side 3 and the gap at 2: pos 3 gives 1 + 2 = 3, so
        // false; pos 5 gives 1 + 0 = 1, so true; pos equal to the gap gives 0, so false.
        return Math.abs(pos / side - gap / side) + Math.abs(pos % side - gap % side) == 1;
    }

    /** Slides the tile at pos into the gap; returns false and moves nothing when it may not. */
    public static boolean slide(int[] board, int side, int pos) {
        if (!canSlide(board, side, pos)) {
            return false;
        }
        for (int gap = 0; gap < board.length; gap++) {
            if (board[gap] == board.length - 1) {
                // Swaps the tile into the gap's cell and leaves the gap where the tile was.
                board[gap] = board[pos];
                board[pos] = board.length - 1;
                break;
            }
        }
        return true;
    }

    /**
     * Solved means tile i stands at every position i, which also puts the gap in the last cell.
     */
    public static boolean isSolved(int[] board) {
        for (int i = 0; i < board.length; i++) {
            if (board[i] != i) {
                return false;
            }
        }
        return true;
    }

    /** Cup 3 when solved in the first third of the time, 2 in the second, 1 in the last, 0 out. */
    public static int cupFor(long left, long total) {
        if (left <= 0) {
            return 0;
        } else if (left * 3 >= total * 2) {
            return 3;
        } else if (left * 3 >= total) {
            return 2;
        }
        return 1;
    }

    /** The time left in tenths of the round's time, 0 to 10. */
    public static int scoreFor(long left, long total) {
        // Integer division truncates: 95000 left of 180000 gives 950000 / 180000 = 5. A negative
        // time left counts as 0, and total must be above 0.
        return (int) (Math.max(0, left) * 10 / total);
    }

    /**
     * The last interstitial that loaded, or null when none has loaded yet or the last load failed.
     */
    private InterstitialAd mInterstitialAd;

    // Banner
    private AdView mAdView;

    /**
     * The load is asynchronous; mInterstitialAd changes only when a callback runs.
     */
    private void requestNewInterstitial() {
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(),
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

    /**
     * Sleeps one second in doInBackground, then shows the interstitial or the app's own ad dialog
     * and starts another load.
     */
    public class AdsTask extends BackgroundTask {

        @Override
        public void doInBackground() {
            SystemClock.sleep(1000);
        }

        @Override
        public void onPostExecute() {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(PuzzleSplashActivity.this);
            } else {
                new DialogAds(PuzzleSplashActivity.this).showMyAds();
            }
            requestNewInterstitial();
        }

        @Override
        public void onPreExecute() {
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before the helper closes, so a late onFinish cannot grade a round
        // into a closed database.
        if (timer != null) {
            timer.cancel();
        }
        if (helper != null) {
            helper.closeDataBase();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner pauses and resumes with the activity.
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
}
