/*
 * Builds a daily list of five games drawn from a fixed catalogue of seventeen, keeps that list
 * while the stored day-of-month matches today's, and launches the game the user taps. onCreateView
 * opens the database through DataBaseHelper and fills and shuffles al with addData. It then either
 * takes al's first five entries and saves their names in SharePrefer, or rebuilds the saved names
 * into al2 with addDataToAl2. A tap goes to openFragmentByID, which reads the game's level and cup
 * from the same helper to pick the level passed to the activity. onDestroy closes that helper and
 * hands a pending "data_every" count to insertEveryDay.
 */
package com.belralix.iq.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belralix.iq.R;
import com.belralix.iq.activity.AlienActivity;
import com.belralix.iq.activity.AwakeActivity;
import com.belralix.iq.activity.ColorActivity;
import com.belralix.iq.activity.ConstellationActivity;
import com.belralix.iq.activity.CountActivity;
import com.belralix.iq.activity.EstimatesActivity;
import com.belralix.iq.activity.LetterInWordActivity;
import com.belralix.iq.activity.MarketVietnamActivity;
import com.belralix.iq.activity.MathActivity;
import com.belralix.iq.activity.MemoryWordActivity;
import com.belralix.iq.activity.OnTheFarmActivity;
import com.belralix.iq.activity.ShapeChangeActivity;
import com.belralix.iq.activity.SumNumberActivity;
import com.belralix.iq.activity.TimSoActivity;
import com.belralix.iq.activity.perference.SharePrefer;
import com.belralix.iq.adapter.DailyAdapter;
import com.belralix.iq.couple.ACoupleActivity;
import com.belralix.iq.database.DataBaseHelper;
import com.belralix.iq.model.MainMenu;
import com.belralix.iq.puzzle.PuzzleSplashActivity;
import com.belralix.iq.sudoku2.Sudoku2Activity;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ConversationFragment extends Fragment {
    /**
     * The whole catalogue; addData appends its seventeen entries and shuffles them each time the
     * view is created, so the first five are a random pick.
     */
    private List<MainMenu> al = new ArrayList<>();
    private DailyAdapter adapter;
    /**
     * The list the adapter shows and the click listeners index into. On a new day it is a sub-list
     * view backed by al; otherwise it is a fresh list built from the saved names.
     */
    private List<MainMenu> al2 = new ArrayList<>();
    private ListView lv;
    /**
     * Today's names joined with a leading separator, for example ", Math, Sudoku, Color, Puzzle, A
     * Pairs", as saved under "today_exercise".
     */
    private String savedExercise = "";
    /**
     * Opened in onCreateView and closed in onDestroy; openFragmentByID and getCurrentLever read
     * levels and cups through it, so they need onCreateView to have run first.
     */
    private DataBaseHelper helper;
    private TextView tvToday;

    View rootView;

    public ConversationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_conversation, container, false);

        tvToday = rootView.findViewById(R.id.tvToday);
        // The fragment can outlive its view, so a helper from an earlier view creation is closed
        // before it is replaced.
        if (helper != null) helper.closeDataBase();
        helper = new DataBaseHelper(getActivity());
// create database
        try {
            // The inner catch keeps an IOException from createDatabase from skipping openDatabase
            // and the inserts below.
            try {
                helper.createDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            helper.openDatabase();

            // These five keys are also read by openFragmentByID; any exception here is only
            // logged, and the list below is still built.
            helper.checkNameExistAndInsert("SumNumber");
            helper.checkNameExistAndInsert("estimates");
            helper.checkNameExistAndInsert("market");
            helper.checkNameExistAndInsert("timso");
            helper.checkNameExistAndInsert("count");
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            lv = rootView.findViewById(R.id.lvDaily);
            Calendar calendar = Calendar.getInstance();
            // Only the day of the month, 1 to 31, is kept. On the 7th this is "7", so the saved
            // list is reused on any later date with the same day number if the screen was not
            // created in between.
            String ngay = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            Log.v("ok", "ngay=" + ngay);
            // add data to arraylist
            addData();
            SharePrefer sharePrefer = new SharePrefer(getActivity());
            // The default "0" stands for no day saved yet.
            String res_ngay = sharePrefer.restoringPreferencesStr("today", "today", "0");
            Log.v("ok", "res_ngay=" + res_ngay);
            // kiểm tra xem đã có ngày chưa/ nếu chưa có thì tạo mới ngay
            if (res_ngay.equals("0") | !res_ngay.equals(ngay)) {
                // subList needs al to hold at least five entries, which addData provides; al2 then
                // shares storage with al, so changes to al show through it.
                al2 = al.subList(0, 5);
                Log.v("ok", "al size=" + al2.size() + " và al=" + al.size());
                // add data to adapter
                adapter = new DailyAdapter(getActivity(), R.layout.item_daily, al2);
                lv.setAdapter(adapter);
                // The listener looks up al2 by position, which matches the adapter's rows because
                // the adapter was built from this same list.
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        openFragmentByID(al2.get(position).getName());
                    }
                });

                // add exsercise to string ex
                for (int i = 0; i < al2.size(); i++) {
                    // Each name is prefixed with ", ", so five names give a string starting with
                    // the separator; the split in the other branch relies on the same separator.
                    savedExercise += ", " + al2.get(i).getName();
                }
                // Saving the day and the names together lets a later view on the same day take the
                // else branch and show this list again.
                sharePrefer.savingPreferences("today", "today", ngay);
                sharePrefer.savingPreferences("today_exercise", "today_exercise", savedExercise);
                Log.v("ok", "today1=" + savedExercise);
            } else {

                // trường hợp là ngày đã có, lấy ra các bài tập từ ngày trước đó
                // lấy ra bài tập của ngày hôm nay đã lưu trong shareprefer
                savedExercise = sharePrefer.restoringPreferencesStr("today_exercise", "today_exercise", "0");
                // A fresh list, so a view built again neither repeats the entries nor adds to a
                // sub-list of al, which addData has just changed.
                al2 = new ArrayList<>();
                Log.v("ok", "today=" + savedExercise);
                // For ", Math, Sudoku" the split gives "", "Math" and "Sudoku"; the leading empty
                // piece matches no name in addDataToAl2 and adds nothing.
                String[] mang = savedExercise.split(", ");
                Log.v("ok", "mang length=" + mang.length);
                for (int i = 0; i < mang.length; i++) {
                    // Names are added in their saved order, so the rows keep the order in which
                    // the day's list was drawn.
                    addDataToAl2(mang[i]);
                }
                Log.v("ok", "al size=" + al2.size() + " và al=" + al.size());

                adapter = new DailyAdapter(getActivity(), R.layout.item_daily, al2);
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        openFragmentByID(al2.get(position).getName());
                    }
                });
            }


            // The pattern gives a two-digit day and month and a four-digit year, formatted for the
            // current time in the device's default time zone.
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date todayy = new Date();

            tvToday.setText("Today: " + dateFormat.format(todayy));
        } catch (Exception e) {
            // Any failure above is only logged; the view is still returned, possibly without an
            // adapter or date text.
            e.printStackTrace();
        }

        return rootView;
    }

    public String getCurrentLever(String game) {
        // Prefixing "" turns whatever getLeverByName returns into a String; each caller parses it
        // back with Integer.parseInt.
        return "" + helper.getLeverByName(game);
    }

    /**
     * Opens the activity for a display name and passes the level to play as the String extras
     * "lever" and "levera" (the mark that makes BeginRating count the result for the day). Each
     * branch maps the display name to its database key. The last three names are compared without
     * regard to case.
     */
    private void openFragmentByID(String name) {
        // chuyển vào kiểm tra và mở activity bằng tên
        Intent intent = null;
        // Stays "1" only if no branch below matches, and in that case intent is still null.
        String lever = "1";
// don't forget game when add activity, find by helper
        // add intent
        Log.v("ok", "name=" + name);
        if (name.equals("On the farm")) {
            intent = new Intent(getActivity(), OnTheFarmActivity.class);
            // Each branch reads its game's level and cup by a database key that differs from the
            // display name, for example "farm" for "On the farm".
            String leverText = getCurrentLever("farm");
            int cup = helper.getCupByName("farm");
            // parseInt throws NumberFormatException if the stored level is not an integer; this is
            // outside the try below, so the exception leaves this method.
            int leverCurrent = Integer.parseInt(leverText);
            // A cup of 3 below level 3 moves the player up one level; otherwise the current level
            // is kept. Level 2 with cup 3 gives "3", level 3 with cup 3 stays "3", and level 1
            // with cup 2 stays "1". Both sides of & are always evaluated, and every branch below
            // repeats this rule with its own key.
            if ((cup == 3) & (leverCurrent < 3)) {
                lever = "" + (leverCurrent + 1);
            } else {
                lever = "" + leverCurrent;
            }
            intent.putExtra("lever", lever);
        } else if (name.equals("Math")) {
            intent = new Intent(getActivity(), MathActivity.class);

            String leverText = getCurrentLever("math");
            int cup = helper.getCupByName("math");
            int leverCurrent = Integer.parseInt(leverText);
            if ((cup == 3) & (leverCurrent < 3)) {
                lever = "" + (leverCurrent + 1);
            } else {
                lever = "" + leverCurrent;
            }
            intent.putExtra("lever", lever);
        } else if (name.equals("Constellation")) {
            intent = new Intent(getActivity(), ConstellationActivity.class);

            String leverText = getCurrentLever("const");
            int cup = helper.getCupByName("const");
            int leverCurrent = Integer.parseInt(leverText);
            if ((cup == 3) & (leverCurrent < 3)) {
                lever = "" + (leverCurrent + 1);
            } else {
                lever = "" + leverCurrent;
            }
            intent.putExtra("lever", lever);
        } else if (name.equals("Still Awake")) {
            intent = new Intent(getActivity(), AwakeActivity.class);

            // lever current
            String leverText = getCurrentLever("awake");
            int cup = helper.getCupByName("awake");
            int leverCurrent = Integer.parseInt(leverText);
            if ((cup == 3) & (leverCurrent < 3)) {
                lever = "" + (leverCurrent + 1);
            } else {
                lever = "" + leverCurrent;
            }
            intent.putExtra("lever", lever);
        } else if (name.equals("Alien invasion")) {
            intent = new Intent(getActivity(), AlienActivity.class);

            String leverText = getCurrentLever("alien");
            int cup = helper.getCupByName("alien");
            int leverCurrent = Integer.parseInt(leverText);
            if ((cup == 3) & (leverCurrent < 3)) {
                lever = "" + (leverCurrent + 1);
            } else {
                lever = "" + leverCurrent;
            }
            intent.putExtra("lever", lever);
        } else if (name.equals("A Pairs")) {
            intent = new Intent(getActivity(), ACoupleActivity.class);
            String leverText = getCurrentLever("pair");
            int cup = helper.getCupByName("pair");
            int leverCurrent = Integer.parseInt(leverText);
            if ((cup == 3) & (leverCurrent < 3)) {
                lever = "" + (leverCurrent + 1);
            } else {
                lever = "" + leverCurrent;
            }
            intent.putExtra("lever", lever);
        } else if (name.equals("Puzzle")) {
            intent = new Intent(getActivity(), PuzzleSplashActivity.class);

            String leverText = getCurrentLever("puzzle");
            int cup = helper.getCupByName("puzzle");
            int leverCurrent = Integer.parseInt(leverText);
            if ((cup == 3) & (leverCurrent < 3)) {
                lever = "" + (leverCurrent + 1);
            } else {
                lever = "" + leverCurrent;
            }
            intent.putExtra("lever", lever);
        } else if (name.equals("Sudoku")) {
            intent = new Intent(getActivity(), Sudoku2Activity.class);

            String leverText = getCurrentLever("sudoku");
            int cup = helper.getCupByName("sudoku");
            int leverCurrent = Integer.parseInt(leverText);
            if ((cup == 3) & (leverCurrent < 3)) {
                lever = "" + (leverCurrent + 1);
            } else {
                lever = "" + leverCurrent;
            }
            intent.putExtra("lever", lever);
        } else if (name.equals("Color")) {
            intent = new Intent(getActivity(), ColorActivity.class);
            String leverText = getCurrentLever("color");
            int cup = helper.getCupByName("color");
            int leverCurrent = Integer.parseInt(leverText);
            if ((cup == 3) & (leverCurrent < 3)) {
                lever = "" + (leverCurrent + 1);
            } else {
                lever = "" + leverCurrent;
            }
            intent.putExtra("lever", lever);
        } else if (name.equals("ShapeChange")) {
            intent = new Intent(getActivity(), ShapeChangeActivity.class);

            String leverText = getCurrentLever("shape");
            int cup = helper.getCupByName("shape");
            int leverCurrent = Integer.parseInt(leverText);
            if ((cup == 3) & (leverCurrent < 3)) {
                lever = "" + (leverCurrent + 1);
            } else {
                lever = "" + leverCurrent;
            }
            intent.putExtra("lever", lever);
        } else if (name.equals("Word Memory")) {
            intent = new Intent(getActivity(), MemoryWordActivity.class);

            String leverText = getCurrentLever("word");
            int cup = helper.getCupByName("word");
            int leverCurrent = Integer.parseInt(leverText);
            if ((cup == 3) & (leverCurrent < 3)) {
                lever = "" + (leverCurrent + 1);
            } else {
                lever = "" + leverCurrent;
            }
            intent.putExtra("lever", lever);
        } else if (name.equals("Character")) {
            intent = new Intent(getActivity(), LetterInWordActivity.class);

            String leverText = getCurrentLever("character");
            int cup = helper.getCupByName("character");
            int leverCurrent = Integer.parseInt(leverText);
            if ((cup == 3) & (leverCurrent < 3)) {
                lever = "" + (leverCurrent + 1);
            } else {
                lever = "" + leverCurrent;
            }
            intent.putExtra("lever", lever);
        } else if (name.equals("Sum Numbers")) {
            intent = new Intent(getActivity(), SumNumberActivity.class);

            // The key "SumNumber" keeps this capitalisation, matching the row ensured in
            // onCreateView.
            String leverText = getCurrentLever("SumNumber");
            int cup = helper.getCupByName("SumNumber");
            int leverCurrent = Integer.parseInt(leverText);
            if ((cup == 3) & (leverCurrent < 3)) {
                lever = "" + (leverCurrent + 1);
            } else {
                lever = "" + leverCurrent;
            }
            intent.putExtra("lever", lever);
        } else if (name.equals("Water Estimates")) {
            intent = new Intent(getActivity(), EstimatesActivity.class);


            String leverText = getCurrentLever("estimates");
            // "estimates" is one of the five keys ensured in onCreateView before any tap can reach
            // here.
            int cup = helper.getCupByName("estimates");
            int leverCurrent = Integer.parseInt(leverText);
            if ((cup == 3) & (leverCurrent < 3)) {
                lever = "" + (leverCurrent + 1);
            } else {
                lever = "" + leverCurrent;
            }
            intent.putExtra("lever", lever);
        } else if (name.equalsIgnoreCase("Market in Vietnam")) {
            intent = new Intent(getActivity(), MarketVietnamActivity.class);

            String leverText = getCurrentLever("market");
            int cup = helper.getCupByName("market");
            int leverCurrent = Integer.parseInt(leverText);
            if ((cup == 3) & (leverCurrent < 3)) {
                lever = "" + (leverCurrent + 1);
            } else {
                lever = "" + leverCurrent;
            }
            intent.putExtra("lever", lever);
        } else if (name.equalsIgnoreCase("Look for a number")) {
            intent = new Intent(getActivity(), TimSoActivity.class);

            String leverText = getCurrentLever("timso");
            int cup = helper.getCupByName("timso");
            int leverCurrent = Integer.parseInt(leverText);
            if ((cup == 3) & (leverCurrent < 3)) {
                lever = "" + (leverCurrent + 1);
            } else {
                lever = "" + leverCurrent;
            }
            intent.putExtra("lever", lever);
        } else if (name.equalsIgnoreCase("How many there are?")) {
            intent = new Intent(getActivity(), CountActivity.class);

            String leverText = getCurrentLever("count");
            int cup = helper.getCupByName("count");
            int leverCurrent = Integer.parseInt(leverText);
            if ((cup == 3) & (leverCurrent < 3)) {
                lever = "" + (leverCurrent + 1);
            } else {
                lever = "" + leverCurrent;
            }

            intent.putExtra("lever", lever);
        }

        Log.v("ok", "lever=" + lever);

        // If no branch matched, intent is null and putExtra throws a NullPointerException, which
        // lands in this catch and shows the toast; an activity that cannot be started also ends
        // here.
        try {
            intent.putExtra("levera", lever);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Error occur", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // The helper is closed before the fragment's own teardown; the count below goes through a
        // separate, newly made helper.
        if (helper != null)
            helper.closeDataBase();
        super.onDestroy();
        try {
            SharePrefer prefer = new SharePrefer(getActivity());
            // Reads the pending count with a default of 0, passed as a String just as
            // savingPreferences below stores it.
            int re = prefer.restoringPreferencesInt("data_every", "data", String.valueOf(0));
            DataBaseHelper helper1 = new DataBaseHelper(getActivity());
            // Only a positive count is written, and the stored value is reset to "0" right after,
            // so a later onDestroy does not insert the same count again. If insertEveryDay throws,
            // the reset is skipped and the count stays for the next time.
            if (re > 0) {
                helper1.insertEveryDay(re);
                prefer.savingPreferences("data_every", "data", "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps a saved display name back to the same icon and category that addData gives it. A name
     * with no match, including the empty piece from the split, adds nothing, and matching is case
     * sensitive.
     */
    private void addDataToAl2(String saveName) {
        // add data to al2
        try {
            if (saveName.equals("On the farm")) {
                al2.add(new MainMenu(R.drawable.ic_farm, saveName, "Memory"));
            } else if (saveName.equals("Math"))
                al2.add(new MainMenu(R.drawable.ic_math, saveName, "Calculation"));
            else if (saveName.equals("Constellation"))
                al2.add(new MainMenu(R.drawable.ic_const, saveName, "Observation"));
            else if (saveName.equals("Still Awake"))
                al2.add(new MainMenu(R.drawable.ic_awake, saveName, "Memory"));
            else if (saveName.equals("Alien invasion"))
                al2.add(new MainMenu(R.drawable.ic_alien, saveName, "Calculation"));
            else if (saveName.equals("A Pairs"))
                al2.add(new MainMenu(R.drawable.ic_couple, saveName, "Memory"));
            else if (saveName.equals("Puzzle"))
                al2.add(new MainMenu(R.drawable.ic_puzzle, saveName, "Logic"));
            else if (saveName.equals("Sudoku"))
                al2.add(new MainMenu(R.drawable.ic_sudoku, saveName, "Logic"));
            else if (saveName.equals("Color"))
                al2.add(new MainMenu(R.drawable.ic_color, saveName, "Logic"));
            else if (saveName.equals("ShapeChange"))
                al2.add(new MainMenu(R.drawable.shape1a, saveName, "Memory"));
            else if (saveName.equals("Word Memory"))
                al2.add(new MainMenu(R.drawable.ic_word_memory, saveName, "Memory"));
            else if (saveName.equals("Character"))
                al2.add(new MainMenu(R.drawable.ic_character, saveName, "Logic"));
            else if (saveName.equals("Sum Numbers"))
                al2.add(new MainMenu(R.drawable.ic_sum, saveName, "Calculation"));
            else if (saveName.equals("Water Estimates"))
                al2.add(new MainMenu(R.drawable.ic_estimates, saveName, "Logic"));
            else if (saveName.equals("Market in Vietnam"))
                al2.add(new MainMenu(R.drawable.ic_market, saveName, "Calculation"));
            else if (saveName.equals("Look for a number"))
                al2.add(new MainMenu(R.drawable.ic_tim_so, saveName, "Memory"));
            else if (saveName.equals("How many there are?"))
                al2.add(new MainMenu(R.drawable.ic_count, saveName, "Calculation"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addData() {
        // add data to al :
        try {
            // Names here must match the strings in addDataToAl2 and openFragmentByID; otherwise a
            // saved list drops that entry and a tap on it ends in the error toast.
            al.add(new MainMenu(R.drawable.ic_farm, "On the farm", "Memory"));
            al.add(new MainMenu(R.drawable.ic_math, "Math", "Calculation"));
            al.add(new MainMenu(R.drawable.ic_const, "Constellation", "Observation"));
            al.add(new MainMenu(R.drawable.ic_awake, "Still Awake", "Memory"));
            al.add(new MainMenu(R.drawable.ic_alien, "Alien invasion", "Calculation"));

            al.add(new MainMenu(R.drawable.ic_couple, "A Pairs", "Memory"));
            al.add(new MainMenu(R.drawable.ic_puzzle, "Puzzle", "Logic"));
            al.add(new MainMenu(R.drawable.ic_sudoku, "Sudoku", "Logic"));
            al.add(new MainMenu(R.drawable.ic_color, "Color", "Logic"));
            al.add(new MainMenu(R.drawable.shape1a, "ShapeChange", "Memory"));
            al.add(new MainMenu(R.drawable.ic_word_memory, "Word Memory", "Memory"));
            al.add(new MainMenu(R.drawable.ic_character, "Character", "Logic"));
            al.add(new MainMenu(R.drawable.ic_sum, "Sum Numbers", "Calculation"));
            al.add(new MainMenu(R.drawable.ic_estimates, "Water Estimates", "Logic"));
            al.add(new MainMenu(R.drawable.ic_market, "Market in Vietnam", "Calculation"));
            al.add(new MainMenu(R.drawable.ic_tim_so, "Look for a number", "Memory"));
            al.add(new MainMenu(R.drawable.ic_count, "How many there are?", "Calculation"));
            // Shuffling after all seventeen are added makes al's order random on every call, and
            // with it the first five taken in onCreateView.
            Collections.shuffle(al);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
