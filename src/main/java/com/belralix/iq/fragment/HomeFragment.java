/*
 * Builds the home screen in onCreateView: it inflates the layout, wires up the views, and makes
 * each button and menu row act on a tap. The device's locale country decides what the top area
 * shows. For "VN" the link button is hidden and a fixed greeting types out; for any other country
 * the button opens a web page and a promo line types out on about one in three openings. The four
 * menu rows are built in a fixed order, and a tap passes a string key to the hosting MainActivity,
 * which swaps in the matching screen. The like and social buttons each open a fixed web address
 * with ACTION_VIEW.
 */
package com.belralix.iq.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belralix.iq.MainActivity;
import com.belralix.iq.R;
import com.belralix.iq.adapter.HomeAdapter;
import com.belralix.iq.model.MainMenu;
import com.belralix.iq.util.TypeWriter;

import java.util.ArrayList;
import java.util.Random;

public class HomeFragment extends Fragment {

    private ImageView img;
    private boolean isShow = true;
    private ArrayList<MainMenu> al = new ArrayList<>();
    private ListView lvMenu;
    private HomeAdapter adapter;
    private Button btGo;
    private ImageButton btLike;
    private ImageButton btFb;
    private TypeWriter tvMes;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        img = rootView.findViewById(R.id.ivMan);
        lvMenu = rootView.findViewById(R.id.lvMenu);
        if (img != null) {
            img.setVisibility(View.VISIBLE);
        }
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        btLike = rootView.findViewById(R.id.btLike);
        btFb = rootView.findViewById(R.id.btFb);
        btGo = rootView.findViewById(R.id.btGo);
        tvMes = rootView.findViewById(R.id.tvMes);

        // Reads the country code of the current configuration's locale and compares it with "VN",
        // ignoring case, so "vn" also takes the else branch. Any other country, including an empty
        // code, takes this branch.
        if (!getActivity().getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("VN")) {
            tvMes.setCharacterDelay(150     );
            // nextInt(3) returns 0, 1 or 2, and only 1 starts the animation, so about one opening
            // in three shows the promo line. On the other two, tvMes is left as it is.
            if (new Random().nextInt(3) == 1) {
                tvMes.animateText("Ours site: ToneShop.example");
            }
            btGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://toneshop.example?nguon=iq"));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Pinning the intent to the Chrome package makes the page open there when
                    // Chrome is installed. Without Chrome, startActivity throws
                    // ActivityNotFoundException and the catch below sends the same address as an
                    // ordinary intent, so the system picks the app.
                    i.setPackage("com.android.chrome");
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException ex) {
                        // Chrome browser presumably not installed, so allow user to choose instead
                        Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://toneshop.example?nguon=iq"));
                        startActivity(i2);
                    }
                }
            });
        } else {
            // INVISIBLE, unlike GONE, keeps the button's space in the layout, so the surrounding
            // views stay where they are in both locale branches.
            btGo.setVisibility(View.INVISIBLE);
            tvMes.setCharacterDelay(150);
            tvMes.animateText("Hello ! Daily brain exercises");
        }

        // The list is a field, and onCreateView can run again on the same fragment instance when
        // its view is rebuilt. Without this clear, each rebuild would add four more rows.
        al.clear();
        // The order of these adds sets the list positions, and positions 0 to 3 must match the
        // switch cases in the item click handler below.
        al.add(new MainMenu(R.drawable.ic_nao, getString(R.string.menu_single), "Anytime"));
        al.add(new MainMenu(R.drawable.ic_nao2, getString(R.string.menu_everyday), "Everyday"));
        al.add(new MainMenu(R.drawable.ic_hoso, getString(R.string.menu_account), "Adjust something"));
        al.add(new MainMenu(R.drawable.ic_other, getString(R.string.more_app), "Get more games"));
        adapter = new HomeAdapter(getActivity(), R.layout.item_home, al);
        lvMenu.setAdapter(adapter);
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps a row position to the screen key MainActivity understands; any position
                // outside 0 to 3 is ignored. The cast requires the host activity to be a
                // MainActivity, or it throws ClassCastException.
                switch (i) {
                    case 0:
                        ((MainActivity) getActivity()).loadFragment("single");
                        break;
                    case 1:
                        ((MainActivity) getActivity()).loadFragment("conver");
                        break;
                    case 2:
                        ((MainActivity) getActivity()).loadFragment("setting");
                        break;
                    case 3:
                        ((MainActivity) getActivity()).loadFragment("other");
                        break;
                }
            }
        });
        btLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens this app's own store listing through its package id, so the user can rate
                // it.
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.belralix.iq"));
                startActivity(intent);
            }
        });
        btFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.facebook.com/examplegamespage"));
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
