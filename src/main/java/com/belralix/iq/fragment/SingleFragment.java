/*
 * Lists the single-player games with each one's current level and cup, and opens a level-choice
 * dialog that launches the chosen game activity. onCreateView prepares the database through one
 * DataBaseHelper, makes sure five game names have rows, and then builds the list with getDataList.
 * Three position-based mappings must stay in the same order: the rows in getDataList, the activity
 * classes in the click switch, and the database names in convertToString. The dialog unlocks
 * harder levels from the stored level and cup. onResume rebuilds the list so that progress made
 * inside a game shows when the user returns.
 */
package com.belralix.iq.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.belralix.iq.adapter.SingleAdapter;
import com.belralix.iq.couple.ACoupleActivity;
import com.belralix.iq.database.DataBaseHelper;
import com.belralix.iq.model.SingleTest;
import com.belralix.iq.puzzle.PuzzleSplashActivity;
import com.belralix.iq.sudoku2.Sudoku2Activity;

import java.io.IOException;
import java.util.ArrayList;

public class SingleFragment extends Fragment{

	
	/**
	 * Backing list handed to the adapter; getDataList clears and refills this same list so the
	 * adapter keeps seeing it.
	 */
	private ArrayList<SingleTest> singleTests = new ArrayList<>();
	// Adapter
	private SingleAdapter adapter;
	// ListView
	private ListView listView;
	View rootView;
	DataBaseHelper helper; 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_single, container, false);
		// If the view is rebuilt while the fragment lives, the earlier helper is closed before it
		// is replaced.
		if (helper != null) helper.closeDataBase();
		helper = new DataBaseHelper(getActivity());
		//createDatabase
		try {  
            helper.createDatabase();  
         
        }catch (IOException ioe) {  
     
            ioe.printStackTrace();  
             }  
        helper.openDatabase();  
        // Ensures rows exist for these five names before getDataList reads their level and cup.
        helper.checkNameExistAndInsert("SumNumber");
        helper.checkNameExistAndInsert("estimates");
        helper.checkNameExistAndInsert("market");
        helper.checkNameExistAndInsert("timso");
        helper.checkNameExistAndInsert("count");
        getDataList();
		listView = rootView.findViewById(R.id.listView);
		adapter = new SingleAdapter(getActivity(), R.layout.item_single, singleTests);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position i launches the game shown in row i; this order must match getDataList
				// and convertToString. Positions above 16 do nothing.
				switch (position) {
				case 0:
					 showDialogLever(MathActivity.class, position);
					break;
				case 1:
					showDialogLever(OnTheFarmActivity.class, position);
					break;
				case 2:
					showDialogLever(PuzzleSplashActivity.class,position);
					break;
					
				case 3:
					showDialogLever(Sudoku2Activity.class,position);
					break;
				case 4:
					showDialogLever(ConstellationActivity.class,position);
					break;
				case 5:
					showDialogLever(AwakeActivity.class,position);
					break;
				case 6:
					showDialogLever(AlienActivity.class,position);
					break;
				case 7:
					showDialogLever(ACoupleActivity.class,position);
					break;
				case 8:
					showDialogLever(ColorActivity.class,position);
					break;
				case 9:
					showDialogLever(ShapeChangeActivity.class,position);
					break;
				case 10:
					showDialogLever(MemoryWordActivity.class,position);
					break;
				case 11:
					showDialogLever(LetterInWordActivity.class,position);
					break;
				case 12:
					showDialogLever(SumNumberActivity.class,position);
					break;
				case 13:
					showDialogLever(EstimatesActivity.class,position);
					break;
				case 14:
					showDialogLever(MarketVietnamActivity.class,position);
					break;
				case 15:
					showDialogLever(TimSoActivity.class,position);
					break;
				case 16:
					showDialogLever(CountActivity.class,position);
					break;
					

				default:
					break;
				}
			}
		});
		
			return rootView;
	}
	/**
	 * Level 1 gives lever_base and level 2 gives lever_master; any other value gives lever_genius.
	 */
	private String convertModeToString(String game, DataBaseHelper dataBaseHelper){
		String result="";
		int lever = dataBaseHelper.getLeverByName(game);
		if (lever == 1) {
			result=getString(R.string.lever_base);
		} else if(lever == 2){
			result=getString(R.string.lever_master) ;
		} else {
			result=getString(R.string.lever_genius) ;
		}
		return result;
	}
	
	/**
	 * Cup 1, 2 and 3 map to ic_brain_dong, ic_brain_bac and ic_brain_vang; any other value gives
	 * ic_brain_none.
	 */
	private int convertCupToInt(String game, DataBaseHelper dataBaseHelper){
		int id =0;
		int cup = dataBaseHelper.getCupByName(game);
		if (cup == 1) {
			id = R.drawable.ic_brain_dong; 
		} else if(cup == 2){
			id = R.drawable.ic_brain_bac;
		} else if(cup == 3){
			id = R.drawable.ic_brain_vang;
		}else{
			id = R.drawable.ic_brain_none;
		}
		return id;
	}
	
	/**
	 * Each row's database name must equal what convertToString returns for that position. For
	 * example, row 12 reads "SumNumber", which is the value convertToString gives for position 12.
	 */
	public void getDataList() {
		singleTests.clear();	
		singleTests.add(new SingleTest("Math", "Calculation", convertModeToString("math", helper),R.drawable.ic_math,convertCupToInt("math", helper),R.drawable.award));	
		singleTests.add(new SingleTest("On the farm", "Memory", convertModeToString("farm", helper),R.drawable.ic_farm,convertCupToInt("farm", helper),R.drawable.award));	
		singleTests.add(new SingleTest("Puzzle", "Logic", convertModeToString("puzzle", helper),R.drawable.ic_puzzle,convertCupToInt("puzzle", helper),R.drawable.award));		
		singleTests.add(new SingleTest("Sudoku", "Logic", convertModeToString("sudoku", helper),R.drawable.ic_sudoku,convertCupToInt("sudoku", helper),R.drawable.award));
		singleTests.add(new SingleTest("Constellation", "Observation", convertModeToString("const", helper),R.drawable.ic_const,convertCupToInt("const", helper),R.drawable.award));	
		singleTests.add(new SingleTest("Still Awake", "Memory", convertModeToString("awake", helper),R.drawable.ic_awake,convertCupToInt("awake", helper),R.drawable.award));
		singleTests.add(new SingleTest("Alien invasion", "Calculation", convertModeToString("alien", helper),R.drawable.ic_alien,convertCupToInt("alien", helper),R.drawable.award));
		singleTests.add(new SingleTest("A Pair", "Memory", convertModeToString("pair", helper),R.drawable.ic_couple,convertCupToInt("pair", helper),R.drawable.award));
		singleTests.add(new SingleTest("Color Top", "Logic", convertModeToString("color", helper),R.drawable.ic_color,convertCupToInt("color", helper),R.drawable.award));
		singleTests.add(new SingleTest("Shape Change", "Memory", convertModeToString("shape", helper),R.drawable.shape1a,convertCupToInt("shape", helper),R.drawable.award));
		singleTests.add(new SingleTest("Word Memory", "Memory", convertModeToString("word", helper),R.drawable.ic_word_memory,convertCupToInt("word", helper),R.drawable.award));
		singleTests.add(new SingleTest("Character", "Logic", convertModeToString("character", helper),R.drawable.ic_character,convertCupToInt("character", helper),R.drawable.award));
		singleTests.add(new SingleTest("Sum Number", "Calculation", convertModeToString("SumNumber", helper),R.drawable.ic_sum,convertCupToInt("SumNumber", helper),R.drawable.award));
		singleTests.add(new SingleTest("Water Estimates", "Logic", convertModeToString("estimates", helper),R.drawable.ic_estimates,convertCupToInt("estimates", helper),R.drawable.award));
		singleTests.add(new SingleTest("Market in Vietnam", "Calculation", convertModeToString("market", helper),R.drawable.ic_market,convertCupToInt("market", helper),R.drawable.award));
		singleTests.add(new SingleTest("Look for a number", "Memory", convertModeToString("timso", helper),R.drawable.ic_tim_so,convertCupToInt("timso", helper),R.drawable.award));
		singleTests.add(new SingleTest("How many there are?", "Calculation", convertModeToString("count", helper),R.drawable.ic_count,convertCupToInt("count", helper),R.drawable.award));
	}
	/**
	 * Reads the level and cup for the game at posittion through a new helper. It then fills the
	 * dialog's three cup slots, enables buttons from those values, and launches class1 with the
	 * chosen level.
	 */
	public void showDialogLever(final Class class1, int posittion){
		final String str = convertToString(posittion);
		final DataBaseHelper helper1 = new DataBaseHelper(getActivity());
		int lever = helper1.getLeverByName(str);
		Log.v("ok", "ok lever="+lever);
		int cup = helper1.getCupByName(str);
		Log.v("ok", "ok cup="+cup);
		
			final Dialog dialog1 = new Dialog(getActivity());
			dialog1.setTitle("Choose Mode");
			dialog1.setContentView(R.layout.dialog_lever);
			RelativeLayout btEasy = dialog1.findViewById(R.id.btEasy);
			RelativeLayout btNomal = dialog1.findViewById(R.id.btNomal);
			RelativeLayout btHard = dialog1.findViewById(R.id.btHard);
			ImageView imdong = dialog1.findViewById(R.id.imdong);
			ImageView imBac= dialog1.findViewById(R.id.imBac);
			ImageView imVang = dialog1.findViewById(R.id.imVang);
			TextView txtNomal = dialog1.findViewById(R.id.txtNomal);
			TextView txtHard = dialog1.findViewById(R.id.txtHard);
			// Slots fill up to the current level: earlier slots show ic_brain_vang and the current
			// level's slot shows the earned cup. A cup outside 1 to 3 leaves that slot's layout
			// image.
			if (lever==1) {
				if (cup==1) {
					imdong.setImageResource(R.drawable.ic_brain_dong);
				} else if(cup ==2){
					imdong.setImageResource(R.drawable.ic_brain_bac);
				} else if(cup ==3)
					imdong.setImageResource(R.drawable.ic_brain_vang);
				
			
			} else if(lever ==2){
				imdong.setImageResource(R.drawable.ic_brain_vang);
				if (cup==1) {
					imBac.setImageResource(R.drawable.ic_brain_dong);
				} else if(cup ==2){
					imBac.setImageResource(R.drawable.ic_brain_bac);
				} else if(cup ==3)
					imBac.setImageResource(R.drawable.ic_brain_vang);
			}else if (lever ==3) {
				imdong.setImageResource(R.drawable.ic_brain_vang);
			    imBac.setImageResource(R.drawable.ic_brain_vang);
			    if (cup==1) {
					imVang.setImageResource(R.drawable.ic_brain_dong);
				} else if(cup ==2){
					imVang.setImageResource(R.drawable.ic_brain_bac);
				} else if(cup ==3)
					imVang.setImageResource(R.drawable.ic_brain_vang);
			}
			
			// The bitwise | and & on booleans evaluate both sides but give the same truth value as
			// || and &&. Level 0, or level 1 without cup 3, allows only easy. Level 1 with cup 3,
			// or level 2 below cup 3, also allows normal. For example, level 2 with cup 3, or any
			// level 3, leaves all three buttons enabled.
			if ((lever==0) | (lever==1&cup<3)) {
				btNomal.setEnabled(false);
				txtNomal.setTextColor(getResources().getColor(R.color.puzzle_dark));
				btHard.setEnabled(false);
				txtHard.setTextColor(getResources().getColor(R.color.puzzle_dark));
				
			} else if ((lever==2&cup<3) | (lever==1&cup==3)) {
				btHard.setEnabled(false);
				txtHard.setTextColor(getResources().getColor(R.color.puzzle_dark));
			
			}
			
			// One Intent serves all three buttons; each putExtra replaces "lever" with the string
			// "1", "2" or "3" just before launch.
			final Intent in = new Intent(getActivity(), class1);
			btEasy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// If startActivity throws, the trace is printed and the dialog stays open,
					// because cancel is skipped.
					try {
					in.putExtra("lever", "1");
					startActivity(in);
					dialog1.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
			btNomal.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						in.putExtra("lever", "2");
						startActivity(in);
						dialog1.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
				
				}
			});
			btHard.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						in.putExtra("lever", "3");
						startActivity(in);
						dialog1.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
			});
			
			dialog1.show();			
	}	
	
	

	/**
	 * Positions 0 to 15 each map to one name; every other position, including 16, returns "count".
	 */
	public String convertToString(int position) {
		String s = "";
		if (position == 0) {
			s = "math";
		} else if (position == 1) {
			s = "farm";
		} else if (position == 2) {
			s = "puzzle";
		} else if (position == 3) {
			s = "sudoku";
		} else if (position == 4) {
			s = "const";
		} else if (position == 5) {
			s = "awake";
		} else if (position == 6) {
			s = "alien";
		} else if (position == 7) {
			s = "pair";
		} else if (position == 8) {
			s = "color";
		} else if (position == 9) {
			s = "shape";
		} else if (position == 10) {
			s = "word";
		} else if (position == 11) {
			s = "character";
		}else if (position == 12) {
			s = "SumNumber";
		}else if (position == 13) {
			s = "estimates";
		}else if (position == 14) {
			s = "market";
		}else if (position == 15) {
			s = "timso";
		}else {
			s = "count";
		}
		
		return s;

	}
	@Override
	public void onResume() {
		// Rebuilding here picks up level and cup changes made while a game activity was in front.
		// The adapter was set in onCreateView, which runs before onResume.
		getDataList();
		adapter.notifyDataSetChanged();
		super.onResume();
	}
	
	 @Override
	public void onDestroy() {
		
		// Closes the helper opened in onCreateView; the helpers created for each dialog are
		// separate instances.
		if (helper != null) {
			helper.closeDataBase();
		}
		super.onDestroy();
	}
	
	

}
