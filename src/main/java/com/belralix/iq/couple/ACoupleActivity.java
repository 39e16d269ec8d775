/*
 * Reads the level from the intent and uses it to size the pool of card faces. Start then begins a
 * 60-second countdown and deals the first pair. Each Match or Not match tap is scored against the
 * two shown card indexes and deals a new pair. When the timer finishes, the right and wrong counts
 * become points and then a cup; the cup goes to the database, the truncated points go to the
 * best-score store, and a result dialog offers a replay through recreate. Banner and interstitial
 * ads are loaded at creation, and an interstitial may follow a finished round.
 */
package com.belralix.iq.couple;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.belralix.iq.activity.perference.SharePrefer;
import com.belralix.iq.ads.DialogAds;
import com.belralix.iq.database.DataBaseHelper;
import com.belralix.iq.dialog.BeginRating;
import com.belralix.iq.dialog.DialogUtil;
import com.belralix.iq.sound.BeginSound;
import com.belralix.iq.util.BackgroundTask;

import java.util.Random;

/**
 * "A Pair": two cards are shown side by side and the player answers Match when they are the same
 * card and Not match when they differ, as many times as possible in 60 seconds.
 */
public class ACoupleActivity extends AppCompatActivity {
	/**
	 * Card faces in dealing order; only the first soCard entries are ever drawn, so level 3's 21
	 * faces use the whole array.
	 */
	private static final int[] CARDS = {R.drawable.card1, R.drawable.card2, R.drawable.card3,
			R.drawable.card4, R.drawable.card5, R.drawable.card6, R.drawable.card7, R.drawable.card8,
			R.drawable.card9, R.drawable.card10, R.drawable.card11, R.drawable.card12,
			R.drawable.card13, R.drawable.card14, R.drawable.card15, R.drawable.card16,
			R.drawable.card17, R.drawable.card18, R.drawable.card19, R.drawable.card20,
			R.drawable.card21};
	/**
	 * Indexes into CARDS of the left and right card on screen; newTast sets both before the answer
	 * buttons become visible.
	 */
	private int cardTrai = 0;
	private int cardPhai = 0;
	// How many different card faces are dealt: 7, 14 or 21 for levels 1, 2, 3.
	private int soCard = 7;
	private CountDownTimer timer;
	/**
	 * Round length in seconds; the timer takes it in milliseconds.
	 */
	private int totalTime = 60;
	/**
	 * dung counts right answers and sai wrong ones over the round; both feed the point total when
	 * the timer ends, and they return to zero only through recreate.
	 */
	private int dung = 0;
	private int sai = 0;
	private Button btStart, btMatch, btNotMatch;
	private ImageView imTrai, imPhai;
	private TextView txtTime, txtDung, txtSai, txtVong, tvRound;
	/**
	 * Numeric form of lever, passed to the cup table and to the result dialog.
	 */
	private int LEVER_GAME = 1;
	private Random ran = new Random();
	private BeginSound sound = new BeginSound(this);
	private String lever = "1";
	private DataBaseHelper helper = new DataBaseHelper(this);
	private DialogUtil dialogUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acouple);
		getSupportActionBar().hide();
		txtVong = (TextView) findViewById(R.id.txtVong);
		tvRound = (TextView) findViewById(R.id.tvRound);
		dialogUtil = new DialogUtil(this);
		// The level comes from "lever", otherwise from "levera"; one of them must be present.
		String lvtmp = getIntent().getStringExtra("lever");
		if (lvtmp != null) {
			lever = lvtmp;
		} else {
			lever = getIntent().getStringExtra("levera");
		}
		// A numeric level other than 1, 2 or 3 parses but leaves soCard at 7 and the level label
		// unchanged.
		LEVER_GAME = Integer.parseInt(lever);
		if (lever.equals("1")) {
			soCard = 7;
			txtVong.setText(getString(R.string.lever_base));
		} else if (lever.equals("2")) {
			soCard = 14;
			txtVong.setText(getString(R.string.lever_master));
		} else if (lever.equals("3")) {
			soCard = 21;
			txtVong.setText(getString(R.string.lever_genius));
		}
		imTrai = (ImageView) findViewById(R.id.imageView2);
		imPhai = (ImageView) findViewById(R.id.imageView3);
		btMatch = (Button) findViewById(R.id.btMatch);
		btNotMatch = (Button) findViewById(R.id.btNotMatch);
		btStart = (Button) findViewById(R.id.btStart);
		txtDung = (TextView) findViewById(R.id.txtDung);
		txtSai = (TextView) findViewById(R.id.txtSai);
		txtTime = (TextView) findViewById(R.id.txtTime);
		btStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Start is hidden while a game runs, so a second timer cannot be started.
				btStart.setVisibility(View.INVISIBLE);
				btMatch.setVisibility(View.VISIBLE);
				btNotMatch.setVisibility(View.VISIBLE);
				newTast();
				timer = new CountDownTimer(totalTime * 1000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						// Whole seconds left, truncated, so 59999 ms shows 59.
						txtTime.setText("" + (int) (millisUntilFinished / 1000));
						if ((int) (millisUntilFinished / 1000) == 10) {
							sound.playTickTick();
						}
					}

					@Override
					public void onFinish() {
						txtTime.setText("0");
						btMatch.setVisibility(View.INVISIBLE);
						btNotMatch.setVisibility(View.INVISIBLE);
						final BeginRating rating = new BeginRating(ACoupleActivity.this);
						// Each wrong answer costs half a point: 10 right and 3 wrong gives 8.5.
						float point = (float) (dung - sai * 0.5);
						// Example: 8.5 points falls in the 8 band and earns 2 cups; a total pushed
						// below 4 by wrong answers earns 0 and writes nothing.
						int cup = tinhCup(point);
						if (cup > 0) {
							helper.updateCupByName("pair", LEVER_GAME, cup);
						}
						rating.showTimeUpResult(dung, sai, cup, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								rating.cancelDialog();
								// Recreating the activity replays the same level from zero.
								ACoupleActivity.this.recreate();
							}
						}, LEVER_GAME);
						// The cast truncates toward zero, so 10.5 is saved as 10.
						new SharePrefer(ACoupleActivity.this).proMax("APair", (int) point);
						// nextInt(3) is 0, 1 or 2, so an ad follows about two rounds in three.
						if (ran.nextInt(3) != 0) {
							new AdsTask().execute();
						}
					}
				}.start();
			}
		});
		btMatch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Comparing indexes is enough because each face appears only once in CARDS.
				if (cardTrai == cardPhai) {
					dungRoi();
				} else {
					saiRoi();
				}
			}
		});
		btNotMatch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cardTrai != cardPhai) {
					dungRoi();
				} else {
					saiRoi();
				}
			}
		});
		// The initialization result is ignored; the ad loads below start without waiting for it.
		MobileAds.initialize(ACoupleActivity.this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		requestNewInterstitial();
		// If the banner cannot be found or loaded, the error is logged and the game goes on
		// without it.
		try {
			mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cup bands: below 4 earns none, 4 earns 1, 8 earns 2, 11 and above earns 3.
	 */
	static int tinhCup(float point) {
		if (point >= 11) {
			return 3;
		} else if (point >= 8) {
			return 2;
		} else if (point >= 4) {
			return 1;
		}
		return 0;
	}

	/**
	 * The last interstitial that loaded, or null when none has loaded yet or the last load failed.
	 */
	private InterstitialAd mInterstitialAd;

	// Banner
	private AdView mAdView;

	/**
	 * The load is asynchronous: mInterstitialAd changes only when a callback runs, so a show
	 * straight after this call still sees the old value.
	 */
	private void requestNewInterstitial() {
		String ads = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
		InterstitialAd.load(ACoupleActivity.this, ads, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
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
	 * Sleeps one second in doInBackground, then shows the loaded interstitial or the app's own ad
	 * dialog.
	 */
	public class AdsTask extends BackgroundTask {

		@Override
		public void doInBackground() {
			SystemClock.sleep(1000);
		}

		@Override
		public void onPostExecute() {
			if (mInterstitialAd != null) {
				mInterstitialAd.show(ACoupleActivity.this);
			} else {
				new DialogAds(ACoupleActivity.this).showMyAds();
			}
			// A new load starts after every show, so the next round can have an ad ready.
			requestNewInterstitial();
		}

		@Override
		public void onPreExecute() {
		}

	}

	/**
	 * Deals the next two cards from the level's faces: about half the time the same card twice,
	 * otherwise two different ones.
	 */
	public void newTast() {
		// The left card is uniform over 0..soCard-1, and the coin flip makes a matching pair in
		// half of the deals.
		cardTrai = ran.nextInt(soCard);
		if (ran.nextBoolean()) {
			cardPhai = cardTrai;
		} else {
			// The offset is 1..soCard-1, so modulo soCard it never lands back on cardTrai.
			// Example: soCard 7, cardTrai 5, nextInt gives 3, so (5 + 1 + 3) % 7 = 2. soCard must
			// be at least 2, because nextInt(0) throws.
			cardPhai = (cardTrai + 1 + ran.nextInt(soCard - 1)) % soCard;
		}
		imTrai.setImageResource(CARDS[cardTrai]);
		imPhai.setImageResource(CARDS[cardPhai]);
	}

	public void dungRoi() {
		dialogUtil.show(true);
		dung++;
		// The round label counts only right answers, so a wrong answer keeps the same round
		// number.
		tvRound.setText("Round " + (dung + 1));
		txtDung.setText("" + dung);
		newTast();
		sound.playTrue();
	}

	public void saiRoi() {
		dialogUtil.show(false);
		sai++;
		txtSai.setText(sai + "");
		newTast();
		sound.playFalse();
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled before the database is closed, so onFinish cannot write a cup
		// after the helper is closed.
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
