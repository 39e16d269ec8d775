/*
 * Settings screen that lets the user toggle sound, notification and vibration flags, set a player
 * name, and reset the game database. Each flag is stored through SharePrefer as the string "1" or
 * "0". A flag is written both when its switch changes and when its surrounding row is tapped, and
 * restoreSetting reads all three back into the switches when the view is built. The name is saved
 * from the text field on confirm and shown again the next time the view is created. The reset
 * button asks for confirmation before rebuilding the database through a fresh DataBaseHelper.
 */
package com.belralix.iq.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.belralix.iq.R;
import com.belralix.iq.activity.perference.SharePrefer;
import com.belralix.iq.database.DataBaseHelper;

import java.io.IOException;

public class SettingFragment extends Fragment{
	View rootView;
	private EditText etName;
	private Button btOkName;
	/**
	 * Whole-row click targets that flip the matching switch below, so a tap anywhere on the row
	 * toggles the setting.
	 */
	RelativeLayout btSound, btNoti, btVibrate;
	ImageView imBack;
	DataBaseHelper helper;
	private Button btReset;
	Switch cbSound, cbNoti, cbVibrate;
	 /**
	  * Shared by the three setEnable methods and restoreSetting, so it must be assigned before any
	  * of them runs.
	  */
	 SharePrefer sharePrefer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_setting, container, false);
		helper = new DataBaseHelper(getActivity());
		// Created before any listener is attached and before restoreSetting, because all of them
		// read this field.
		sharePrefer = new SharePrefer(getActivity());
		btSound = rootView.findViewById(R.id.btAmThanh);
		btNoti = rootView.findViewById(R.id.btNoti);
		btVibrate = rootView.findViewById(R.id.btVibrate);
		cbSound = rootView.findViewById(R.id.cbAmThanh);
		cbNoti = rootView.findViewById(R.id.cbNoti);
		cbVibrate = rootView.findViewById(R.id.cbVibrate);
		imBack = rootView.findViewById(R.id.btBack);
		btReset = rootView.findViewById(R.id.btReset);
		btReset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is changed until the user confirms; Cancel only dismisses the dialog.
				new AlertDialog.Builder(getActivity()).setMessage("Are you sure?")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uses its own helper rather than the field. It deletes, then creates and
						// opens, then closes. An IOException from creation or opening is only
						// printed, and closeDataBase still runs afterwards.
						DataBaseHelper db= new DataBaseHelper(getActivity());
					 	db.db_delete();
						  try {  
			                    db.createDatabase();  
			                    db.openDatabase();  
			                }catch (IOException ioe) {  
			             
			                    ioe.printStackTrace();  
			                     }  
						db.closeDataBase();
			                 
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
			}
		});
		
		
		cbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean b) {
				// Calling setChecked with the state the switch already has does not fire this
				// listener again on Android, so echoing b back does not loop and the flag is saved
				// once per change.
				if (!b) {
					cbSound.setChecked(false);
					setEnableSound(false);
				} else {
					cbSound.setChecked(true);
					setEnableSound(true);
				}
				
			}
		});
		cbNoti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean b) {
				if (!b) {
					cbNoti.setChecked(false);
					setEnableNoti(false);
				} else {
					cbNoti.setChecked(true);
					setEnableNoti(true);
				}
				
			}
		});
		cbVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean b) {
					if(!b){
						cbVibrate.setChecked(false);
						setEnableVibrate(false);
					}else{
						cbVibrate.setChecked(true);
						setEnableVibrate(true);
					}				
			}
		});
		imBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			
				
			}
		});
		btSound.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the switch from the row; that setChecked also fires the switch listener,
				// so the same value is saved by both paths.
				if (cbSound.isChecked() ==true) {
					cbSound.setChecked(false);
					setEnableSound(false);
				} else {
					cbSound.setChecked(true);
					setEnableSound(true);
				}
			}
		});
		btNoti.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cbNoti.isChecked() == true) {
					cbNoti.setChecked(false);
					setEnableNoti(false);
				} else {
					cbNoti.setChecked(true);
					setEnableNoti(true);
				}
			}
		});
		
		btVibrate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (cbVibrate.isChecked()== true) {
					cbVibrate.setChecked(false);
					setEnableVibrate(false);
				} else {
					cbVibrate.setChecked(true);
					setEnableVibrate(true);
				}
			}
		});
		// Runs after the listeners are attached, so any switch whose stored state differs from its
		// layout default fires its listener and writes the same value back.
		restoreSetting();
		etName = rootView.findViewById(R.id.editText);
		btOkName = rootView.findViewById(R.id.btOkName);
		btOkName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only non-empty text is stored; on success a toast confirms and the field is
				// cleared, while empty input shows the name_too_short message and stores nothing.
				if (etName.getText().toString().length() >= 1 &&!etName.getText().toString().equals("")) {
					
					SharePrefer sharePrefer = new SharePrefer(getActivity());
			
					sharePrefer.savingPreferences("username", "username", etName.getText().toString());
					Toast.makeText(getActivity(), "Ok", Toast.LENGTH_SHORT).show();	
					etName.setText("");
				}else{
					 Toast.makeText(getActivity(),getResources().getString(R.string.name_too_short), Toast.LENGTH_SHORT).show();
			    	   
				}	
			}
		});	
		
		
		// Shows the stored name, or leaves the field empty when none has been saved, since "" is
		// the default.
		SharePrefer sharePrefer1 = new SharePrefer(getActivity());
		String userNames= sharePrefer1.restoringPreferencesStr("username", "username", "");
		etName.setText(userNames);
		
		return rootView;
	}
	
	 /**
	  * Stores "1" for on and "0" for off under the same names that restoreSetting reads.
	  */
	 private void setEnableSound(boolean enabled) {

		 if (enabled) {
			
			 sharePrefer.savingPreferences("sound","sound","1");
			 Log.v("ok", "có âm thanh");
		  } else {
			
			  sharePrefer.savingPreferences("sound","sound","0");
			  Log.v("ok", "ko có âm thanh");
		  }
	}
	 private void setEnableNoti(boolean enabled) {

		 if (enabled) {
			
			 sharePrefer.savingPreferences("noti","noti","1");
			 Log.v("ok", "save noti = 1");
		  } else {
			
			  sharePrefer.savingPreferences("noti","noti","0");
			  Log.v("ok", "save noti = 0");
		  }
	}
	 private void setEnableVibrate(boolean enabled) {

		 if (enabled) {
			
			 sharePrefer.savingPreferences("vibrate","vibrate","1");
	
		  } else {
			
			  sharePrefer.savingPreferences("vibrate","vibrate","0");

		  }
	}
	 
	 
	 /**
	  * Any stored value other than "0" counts as on; with nothing stored, sound and notifications
	  * default to on and vibration to off.
	  */
	 private void restoreSetting(){
		  String sound = sharePrefer.restoringPreferencesStr("sound","sound","1");
		  if (sound.equals("0")) {
			  cbSound.setChecked(false);
		} else {
			cbSound.setChecked(true);
		}
		  String noti = sharePrefer.restoringPreferencesStr("noti","noti","1");
		  if (noti.equals("0")) {
			  cbNoti.setChecked(false);
		} else {
			cbNoti.setChecked(true);
		}
		  String vibrate = sharePrefer.restoringPreferencesStr("vibrate","vibrate","0");
		  if (vibrate.equals("0")) {
			  cbVibrate.setChecked(false);
		} else {
			cbVibrate.setChecked(true);
		}
	}
	 @Override
	public void onDestroy() {
		 // Closes the helper created in onCreateView; the reset dialog opens and closes its own
		 // separate helper.
		 if (helper != null) {
			 helper.closeDataBase();
				}
		super.onDestroy();
	}
}
