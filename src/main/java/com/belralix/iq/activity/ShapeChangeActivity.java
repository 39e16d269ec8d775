/*
 * A timed shape-matching game. After Start, a 120-second countdown runs, and each tap on Match or
 * Not Match compares the shape index now shown with the one shown before it. newTast saves the
 * current index as the previous one and may draw a new one; addData then shows the drawable for
 * that index and level, and dungRoi or saiRoi update the counters before calling newTast again.
 * When the countdown ends, a score built from the counters picks a cup that is stored through the
 * database helper. A result dialog then offers a restart, and an interstitial or fallback ad may
 * be shown.
 */
package com.belralix.iq.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

public class ShapeChangeActivity extends AppCompatActivity {
	/**
	 * imState is the shape index (0 to 3) on screen, and imLastState is the index shown before the
	 * latest newTast; the two buttons compare these two values.
	 */
	private int imState = 0;
	private int imLastState = 0;
	private CountDownTimer timer;
	/**
	 * Countdown length in seconds; the timer receives totalTime * 1000 milliseconds.
	 */
	private int totalTime = 120;
	/**
	 * dung counts right answers and sai counts wrong ones; both feed the final score in onFinish.
	 */
	private int dung = 0;
	private int sai = 0;
	private Button btStart, btMatch, btNotMatch;
	private ImageView imMain;
	private TextView txtTime, txtDung, txtSai;
	/**
	 * Numeric form of lever, parsed in onCreate and passed to the result dialog.
	 */
	private int LEVER_GAME = 1;
	private Random ran = new Random();
	private BeginSound sound = new BeginSound(this);
	private String lever = "1";
	private DataBaseHelper helper = new DataBaseHelper(this);
	private TextView txtVong;
	private DialogUtil dialogUtil;
	private TextView tvRound;
	/**
	 * Shape index kept between calls to newTast; when the first newTast keeps this 1, shape 1
	 * appears after the starting index 0, which is a mismatch.
	 */
	private int da = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shape_change);
		getSupportActionBar().hide();
		txtVong = findViewById(R.id.txtVong);
		tvRound = findViewById(R.id.tvRound);
		dialogUtil = new DialogUtil(this);
		// The "lever" extra is read first and "levera" is the fallback; Integer.parseInt below
		// needs one of them to hold a number.
		String lvtmp = getIntent().getStringExtra("lever");
		if (lvtmp != null) {
			lever = lvtmp;
		} else {
			lever = getIntent().getStringExtra("levera");
		}
		LEVER_GAME = Integer.parseInt(lever);
		if (lever.equals("1")) {
			txtVong.setText(getString(R.string.lever_base));
		} else if (lever.equals("2")) {
			txtVong.setText(getString(R.string.lever_master));
		} else if (lever.equals("3")) {
			txtVong.setText(getString(R.string.lever_genius));
		}
		imMain = findViewById(R.id.imMain);
		btMatch = findViewById(R.id.btMatch);
		btNotMatch = findViewById(R.id.btNotMatch);
		btStart = findViewById(R.id.btStart);
		txtDung = findViewById(R.id.txtDung);
		txtSai = findViewById(R.id.txtSai);
		txtTime = findViewById(R.id.txtTime);
		btStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btStart.setVisibility(View.INVISIBLE);
				btMatch.setVisibility(View.VISIBLE);
				btNotMatch.setVisibility(View.VISIBLE);
				newTast();
				// Ticks once per second; with totalTime at 120 the countdown lasts 120,000 ms.
				timer = new CountDownTimer(totalTime * 1000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						txtTime.setText("" + (int) (millisUntilFinished / 1000));
						// The cast applies to the milliseconds before the division, so 10,998 ms
						// remaining gives 10 and plays the tick sound.
						if ((int) millisUntilFinished / 1000 == 10) {
							sound.playTickTick();
						}
					}

					@Override
					public void onFinish() {
						txtTime.setText("0");
						final BeginRating rating = new BeginRating(ShapeChangeActivity.this);
						// Each wrong answer costs 0.35: 15 right and 4 wrong give 15 - 1.4 = 13.6,
						// which earns cup 2; a score below 7 leaves cup at 0 and stores nothing.
						float point = (float) (dung - (sai * 0.35));
						int cup = 0;
						if (point >= 7 & point <= 10) {
							helper.updateCupByName("shape", Integer.parseInt(lever), 1);
							cup = 1;
						} else if (point > 10 & point <= 20) {
							cup = 2;
							helper.updateCupByName("shape", Integer.parseInt(lever), 2);
						} else if (point > 20) {
							cup = 3;
							helper.updateCupByName("shape", Integer.parseInt(lever), 3);
						}
						// The dialog button closes the dialog and recreates the activity, which
						// restores every field to its initial value.
						rating.showTimeUpResult(dung, sai, cup, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								rating.cancelDialog();
								ShapeChangeActivity.this.recreate();
							}
						}, LEVER_GAME);
						SharePrefer sharePrefer = new SharePrefer(ShapeChangeActivity.this);
						// The score is truncated before saving, so 13.6 is stored as 13.
						sharePrefer.proMax("ShapeChange", (int) point);
						// nextInt(3) returns 0, 1 or 2, so the ad task runs on about two games out
						// of three.
						if (ran.nextInt(3) != 0) {
							new AdsTask().execute();
						}
						if (lever.equals("1")) {
							imMain.setImageResource(R.drawable.shape1a);
						} else if (lever.equals("2")) {
							imMain.setImageResource(R.drawable.shape2a);
						} else if (lever.equals("3")) {
							imMain.setImageResource(R.drawable.shape3a);
						}
						btStart.setVisibility(View.VISIBLE);
						btMatch.setVisibility(View.INVISIBLE);
						btNotMatch.setVisibility(View.INVISIBLE);
						// The countdown length (in seconds) and the counters are set back here for
						// the next game.
						totalTime = 120;
						dung = 0;
						sai = 0;
						txtDung.setText("0");
						txtSai.setText("0");
						tvRound.setText("Round 1");
					}
				}.start();

			}
		});
		btMatch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Match is right only when the new index equals the previous one.
				if (imState == imLastState) {
					dungRoi();
				} else {
					saiRoi();
				}
			}
		});
		btNotMatch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Not Match is right only when the two indexes differ.
				if (imState != imLastState) {
					dungRoi();
				} else {
					saiRoi();
				}
			}
		});
		if (lever.equals("1")) {
			imMain.setImageResource(R.drawable.shape1a);
		} else if (lever.equals("2")) {
			imMain.setImageResource(R.drawable.shape2a);
		} else if (lever.equals("3")) {
			imMain.setImageResource(R.drawable.shape3a);
		}
		MobileAds.initialize(ShapeChangeActivity.this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		requestNewInterstitial();
		// A banner that fails to load only prints a stack trace, so the game screen still opens.
		try {
			mAdView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private InterstitialAd mInterstitialAd;

	// Banner
	private AdView mAdView;

	/**
	 * On success the interstitial is stored in mInterstitialAd; on failure the field is set to
	 * null, which makes AdsTask fall back to DialogAds.
	 */
	private void requestNewInterstitial() {
		String ads = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
		InterstitialAd.load(ShapeChangeActivity.this,ads, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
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
	 * Waits one second in doInBackground, then shows the interstitial if one has loaded, or the
	 * app's own ad dialog otherwise. Each run requests a new interstitial so one can be ready for
	 * a later game.
	 */
	public class AdsTask extends BackgroundTask {

		@Override
		public void doInBackground() {
			SystemClock.sleep(1000);
		}

		@Override
		public void onPostExecute() {
			if (mInterstitialAd != null) {
				mInterstitialAd.show(ShapeChangeActivity.this);
			} else {
				Log.v("Ads", "ko \u1ed5n r\u00f9i, ph\u1ea3i show my ads");
				new DialogAds(ShapeChangeActivity.this).showMyAds();
			}
			requestNewInterstitial();
		}

		@Override
		public void onPreExecute() {
		}

	}

	/**
	 * The index is copied before it can change so the buttons judge the new shape against the
	 * previous one. A kept da shows the same shape again, and a fresh draw has a 1 in 4 chance to
	 * repeat, so about 5 in 8 questions match.
	 */
	public void newTast() {
		imLastState = imState;
		// Half the time the previous shape index is kept
		if (!ran.nextBoolean()) {
			da = ran.nextInt(4);
		}
		addData(da);
	}

	/**
	 * Maps index 0 to 3 onto the drawable set of the current level. An index outside that range,
	 * or a level other than "1" to "3", leaves imState and the image unchanged, but the animation
	 * still plays.
	 */
	public void addData(int shapeIndex) {
		if (lever.equals("1")) {
			if (shapeIndex == 0) {
				imState = 0;
				imMain.setImageResource(R.drawable.shape1a);

			} else if (shapeIndex == 1) {
				imState = 1;
				imMain.setImageResource(R.drawable.shape1b);
			} else if (shapeIndex == 2) {
				imState = 2;
				imMain.setImageResource(R.drawable.shape1c);
			} else if (shapeIndex == 3) {
				imState = 3;
				imMain.setImageResource(R.drawable.shape1d);
			}
		} else if (lever.equals("2")) {
			if (shapeIndex == 0) {
				imState = 0;
				imMain.setImageResource(R.drawable.shape2a);
			} else if (shapeIndex == 1) {
				imState = 1;
				imMain.setImageResource(R.drawable.shape2b);
			} else if (shapeIndex == 2) {
				imState = 2;
				imMain.setImageResource(R.drawable.shape2c);
			} else if (shapeIndex == 3) {
				imState = 3;
				imMain.setImageResource(R.drawable.shape2d);
			}
		}
		// Written as a separate if, yet the level strings exclude one another, so at most one
		// branch sets the shape.
		if (lever.equals("3")) {
			if (shapeIndex == 0) {
				imState = 0;
				imMain.setImageResource(R.drawable.shape3a);

			} else if (shapeIndex == 1) {
				imState = 1;
				imMain.setImageResource(R.drawable.shape3b);
			} else if (shapeIndex == 2) {
				imState = 2;
				imMain.setImageResource(R.drawable.shape3c);
			} else if (shapeIndex == 3) {
				imState = 3;
				imMain.setImageResource(R.drawable.shape3d);
			}
		}
		// The animation replays on every call, so a repeated shape still shows up as a new
		// question.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.shape_change);
		imMain.startAnimation(anim);

	}

	public void dungRoi() {
		dialogUtil.show(true);
		dung++;
		// The round label follows only correct answers, so a wrong answer does not advance the
		// round.
		tvRound.setText("Round " + (dung + 1));
		txtDung.setText("" + dung);
		newTast();
		sound.playTrue();
	}

	public void saiRoi() {
		dialogUtil.show(false);
		// A wrong answer also moves on to a new shape, so the player cannot retry the same
		// comparison.
		sai++;
		txtSai.setText(sai + "");
		newTast();
		sound.playFalse();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops onFinish from running against an activity that has already
		// been destroyed.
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
		// The banner is paused together with the activity and resumed in onResume.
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
