package com.belralix.iq.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.belralix.iq.R;

public class OtherFragment extends Fragment {

    View rootView;
    private LinearLayout btTiengAnh;
    private LinearLayout btBus;
    private LinearLayout btBao;

    private LinearLayout btJackal;
    private LinearLayout btJackal2;
    private LinearLayout btRush;

    private LinearLayout btStudyWithKids;
    private LinearLayout btKidsLearning;
    private LinearLayout btKidsEnglish;
    private LinearLayout btKidsNumber;
    private LinearLayout btApple;
    private LinearLayout btBrain;
    private LinearLayout btBomb;
    private LinearLayout btTank;
    private LinearLayout btMemoryGame;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_other, container, false);
        // Several view ids differ from the field names. Every id looked up here must exist in
        // fragment_other, because a missing id returns null and the setOnClickListener calls below
        // would throw a NullPointerException.
        btTiengAnh = rootView.findViewById(R.id.btTiengAnhB1);
        btBao = rootView.findViewById(R.id.btBao);
        btBus = rootView.findViewById(R.id.btBus);

        btStudyWithKids = rootView.findViewById(R.id.btStudyWithKids);
        btKidsLearning = rootView.findViewById(R.id.btKidsLearning);
        btKidsEnglish = rootView.findViewById(R.id.btKidsLearningEnglish);
        btKidsNumber = rootView.findViewById(R.id.btKidsNumbers);
        btApple = rootView.findViewById(R.id.btApple);
        btBrain = rootView.findViewById(R.id.btBrainGames);
        btBomb = rootView.findViewById(R.id.btBomb);
        btTank = rootView.findViewById(R.id.btTank);
        btMemoryGame = rootView.findViewById(R.id.btMemoryGame);

        btJackal = rootView.findViewById(R.id.btJackal);
        btJackal2 = rootView.findViewById(R.id.btJackal2);
        btRush = rootView.findViewById(R.id.btRush);

        // Each listener below follows the same pattern: the string passed to openLink is an app
        // package id, not a full address.
        btJackal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink("com.belralix.carrescue");
            }
        });

        btJackal2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink("com.sampledev.jackal");
            }
        });

        btRush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink("com.sampledev.rushattack");
            }
        });

        btBrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink("com.belralix.braingames");
            }
        });

        btTank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink("com.sampledev.tank");
            }
        });

        btBomb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink("com.belralix.datbom");
            }
        });

        btMemoryGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink("com.sampledev.memorygames");
            }
        });

        btStudyWithKids.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink("com.belralix.studywithkids");
            }
        });

        btKidsLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink("com.belralix.kidslearning");
            }
        });

        btKidsEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink("com.belralix.kidslearningenglish");
            }
        });

        btKidsNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink("com.belralix.kidsnumbers");
            }
        });

        btTiengAnh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink("com.belralix.tudientim");
            }
        });

        btBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is passed exactly as written, so the store looks up that literal string.
                openLink("belralix.com.timbushn");
            }
        });

        btBao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink("com.belralix.tintuc24h");
            }
        });

        btApple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink("com.belralix.apple");
            }
        });
        return rootView;
    }

    private void  openLink(String url) {
        try {
            // The market scheme is handled only by a store app. On a device without one,
            // startActivity throws, and the broad catch below moves on to the web address.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url));

            startActivity(intent);
        } catch (Exception e) {
            try {
                // The https form of the same listing can be opened by any browser, so it serves as
                // the second attempt.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + url)));
            } catch (ActivityNotFoundException e1) {
                // If neither address can be opened, both catches only print the stack trace. The
                // tap then does nothing visible and the fragment carries on.
                e1.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
}
