/*
 * Shows a promotion dialog for one entry picked at random from a fixed list, but only when
 * ConnectionDetector reports a connection and a random draw comes up zero. showMyAds fills adList
 * through addData and binds its first entry to the dialog_ads views. It then wires the close icon
 * and the install button. The install button passes the entry's package name to openLink, which
 * opens its store page. Any exception thrown while building the dialog is caught and printed, so
 * the dialog simply does not appear.
 */
package com.belralix.iq.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belralix.iq.R;
import com.belralix.iq.util.ConnectionDetector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class DialogAds {

    Context context;
    /**
     * Filled only by addData, which appends without clearing; two addData calls with no clear
     * between them leave every entry in twice.
     */
    private ArrayList<MyAds> adList = new ArrayList<>();

    public DialogAds(Context context) {
        this.context = context;
    }

    public void showMyAds() {
        try {
            ConnectionDetector cd = new ConnectionDetector(context);
            Random rd = new Random();
            // nextInt(2) yields 0 or 1, so a connected device sees the dialog on roughly half of
            // the calls.
            boolean showAd = rd.nextInt(2) == 0;
            // The single & evaluates both sides, so the connection check runs even when the random
            // draw is already false.
            if (cd.isConnectingToInternet() & showAd) {
                // addData shuffles after filling, so index 0 is a random entry. Every field below
                // reads that same entry. The list is emptied first, so a call adds one set.
                adList.clear();
                addData();
                final String link = adList.get(0).getLink();

                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The back key and outside touches do not close it; the close icon is the way out,
                // since the install button leaves the dialog open.
                dialog.setCancelable(false);
                // A transparent window background lets only the dialog_ads layout itself be drawn,
                // with no default frame behind it.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_ads);

                ImageView imClose = dialog
                        .findViewById(R.id.imClose);
                ImageView imIcon = dialog.findViewById(R.id.imIcon);
                ImageView imBack = dialog.findViewById(R.id.imBack);
                final TextView tvTitle = dialog
                        .findViewById(R.id.tvTitle);
                final TextView tvMota = dialog
                        .findViewById(R.id.tvMota);
                TextView tvNumPlayer = dialog
                        .findViewById(R.id.tvNumPlayer);
                final RatingBar bar = dialog
                        .findViewById(R.id.ratingBar);
                Button button = dialog.findViewById(R.id.btInstall);

                imIcon.setImageResource(adList.get(0).getIcon());
                // A background of zero means the entry has no picture; the image view is then
                // removed from llGiua so it leaves no empty space.
                if (adList.get(0).getBackground() != 0) {
                    imBack.setImageResource(adList.get(0).getBackground());
                } else {
                    RelativeLayout llImage = dialog
                            .findViewById(R.id.llGiua);
                    llImage.removeView(imBack);
                }
                tvTitle.setText(adList.get(0).getTitle());
                tvMota.setText(adList.get(0).getMota());
                // With a count of 75080 this reads "Have 75080 players."
                tvNumPlayer.setText("Have " + adList.get(0).getLuotTai()
                        + " players.");
                bar.setRating(adList.get(0).getRate());

                imClose.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The link of the entry that this dialog shows.
                        openLink(link);
                    }
                });

                // Nothing waits for the dialog; showMyAds returns right after it appears, and the
                // listeners run later on clicks.
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends eleven entries, then shuffles the whole list with the default random source, so the
     * order of the add calls does not affect which entry lands at index 0. Duplicates left by a
     * repeated call would double those entries' chance of being picked.
     */
    public void addData() {
        adList.add(new MyAds("Metal Rush'n Attack",
                R.drawable.ic_rush,
                R.drawable.bg_rush, "Destroy the secret enemy base to save the world",
                75080, "com.otherdev.rushattack", 4.4f));
        adList.add(new MyAds("Jackal Jeep",
                R.drawable.ic_jackal,
                R.drawable.bg_jackal, "Control a jackal car to attack enemies and rescue hostages. Using rockets and grenade",
                50080, "com.sampledev.carrescue", 4.7f));
        adList.add(new MyAds("Battle Tank city 1990",
                R.drawable.xc_tank,
                R.drawable.bg_tank, "Control a tank and shoot enemies to save your boss",
                18487, "com.otherdev.tank", 4.1f));
        adList.add(new MyAds("Bomber Traps",
                R.drawable.xc_bomb,
                R.drawable.bg_bomb, "A bomb hero using bomb traps to destroy enemy base and monsters",
                8586, "com.sampledev.datbom", 4.1f));
        adList.add(new MyAds("Super Jackal 2",
                R.drawable.ic_jackal_2,
                0, "Control a jackal to attack enemies and rescue hostages. Using rockets and grenade.",
                200886, "com.otherdev.jackal", 4.0f));
        adList.add(new MyAds("Brain Games 2",
                R.drawable.ic_brain,
                0, "All of brain games in one. Play IQ game everyday to become a genius.",
                400886, "com.sampledev.braigames", 4.5f));

        adList.add(new MyAds("Kids Learning 1 2 3",
                R.drawable.ic_kidslearning,
                R.drawable.bg_kidslearning, "Kids learn math, alphabet, counting, english and mini games. 3 - 10 years",
                19586, "com.sampledev.kidslearning", 4.5f));
        adList.add(new MyAds("Kids Learning English",
                R.drawable.ic_kids_english,
                R.drawable.bg_kidslearningenglish, "Kids learn english by picture and puzzle games",
                25586, "com.sampledev.kidslearningenglish", 4.5f));
        adList.add(new MyAds("Study with Kids",
                R.drawable.ic_study_with_kids,
                R.drawable.bg_studywithkids, "Study with your child. Teach about math, alphabet, coungting, english " +
                "and fun mini games.",
                32586, "com.sampledev.studywithkids", 4.1f));
        adList.add(new MyAds("Kids learn numbers",
                R.drawable.ic_kids_number,
                R.drawable.bg_kidsnumbers, "Fun numbers exercises games for kids 1 2 3. Number counting and math",
                5586, "com.sampledev.kidsnumbers", 4.0f));
        adList.add(new MyAds("Memory Games 3",
                R.drawable.ic_brain,
                0, "All of brain games in one. Play IQ game everyday to become a genius",
                25586, "com.otherdev.memorygames", 4.5f));
        Collections.shuffle(adList);
    }

    /**
     * Tries the market scheme first; if starting it throws, for example when no installed app
     * handles that scheme, the same package is opened as a Play Store web page instead.
     */
    private void openLink(String pkName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "market://details?id=" + pkName));
            context.startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "https://play.google.com/store/apps/details?id=" + pkName));
            context.startActivity(intent);
        }
    }

}
