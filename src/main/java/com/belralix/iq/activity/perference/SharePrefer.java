/*
 * Saves string values in per-game SharedPreferences files and reads them back as strings or as
 * parsed ints. proMax builds on these to raise a game's stored level by one, up to 3, when a score
 * reaches that game's threshold. The level lives under a key equal to the game name, in a
 * preferences file of the same name, and defaults to "1".
 */
package com.belralix.iq.activity.perference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharePrefer {
    Context context;

    public SharePrefer(Context context) {
        this.context=context;
    }
    public void savingPreferences(String gameName, String key, String value) {
        SharedPreferences pre = context.getSharedPreferences(gameName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is persisted by the time this method returns.
        editor.commit();
    }

    /**
     * Both the stored value and the default go through parseInt, so a non-numeric string throws
     * NumberFormatException.
     */
    public int restoringPreferencesInt(String gameName, String key, String defaultValue) {
        SharedPreferences pre = context.getSharedPreferences(gameName, Context.MODE_PRIVATE);
        return Integer.parseInt(pre.getString(key, defaultValue));
    }
    public String restoringPreferencesStr(String gameName, String key, String defaultValue) {
        SharedPreferences pre = context.getSharedPreferences(gameName,  Context.MODE_PRIVATE);
        return pre.getString(key, defaultValue);
    }

    /**
     * Each branch compares cau with that game's threshold. For example, "Puzzle" with cau 7 and a
     * stored level of 2 saves "3", while a stored 3 is left alone. Thresholds range from 7 for
     * "Puzzle" to 50 for "Color". A game name with no branch changes nothing.
     */
    public void proMax(String game, int cau){
        Log.v("ok", "leverc= "+restoringPreferencesInt(game, game, "1"));
        if(game.equals("Math")) {
            // The less-than-3 check caps the level at 3. The level is re-read for the save, so the
            // increment always starts from the stored value.
            if (cau >= 18 && restoringPreferencesInt(game, game, "1") < 3) {
                savingPreferences(game, game, "" + (restoringPreferencesInt(game, game, "1") + 1));
            }
        }else if(game.equals("OnTheFarm")) {
            if (cau >= 9 && restoringPreferencesInt(game, game, "1") < 3) {
                savingPreferences(game, game, "" + (restoringPreferencesInt(game, game, "1") + 1));
            }
        }else if(game.equals("Puzzle")) {
            if (cau >= 7 && restoringPreferencesInt(game, game, "1") < 3) {
                savingPreferences(game, game, "" + (restoringPreferencesInt(game, game, "1") + 1));
            }
        }else if(game.equals("Constellation")) {
            if (cau >= 14 && restoringPreferencesInt(game, game, "1") < 3) {
                savingPreferences(game, game, "" + (restoringPreferencesInt(game, game, "1") + 1));
            }
        }else if(game.equals("StillAwake")) {
            if (cau >= 11 && restoringPreferencesInt(game, game, "1") < 3) {
                savingPreferences(game, game, "" + (restoringPreferencesInt(game, game, "1") + 1));
            }
        }else if(game.equals("AlienInvasion")) {
            if (cau >= 11 && restoringPreferencesInt(game, game, "1") < 3) {
                savingPreferences(game, game, "" + (restoringPreferencesInt(game, game, "1") + 1));
            }
        }else if(game.equals("APair")) {
            if (cau >= 11 && restoringPreferencesInt(game, game, "1") < 3) {
                savingPreferences(game, game, "" + (restoringPreferencesInt(game, game, "1") + 1));
            }
        }
        else if(game.equals("Color")) {
            if (cau >= 50 && restoringPreferencesInt(game, game, "1") < 3) {
                savingPreferences(game, game, "" + (restoringPreferencesInt(game, game, "1") + 1));
            }
        }
        else if(game.equals("ShapeChange")) {
            if (cau >= 20 && restoringPreferencesInt(game, game, "1") < 3) {
                savingPreferences(game, game, "" + (restoringPreferencesInt(game, game, "1") + 1));
            }
        }
        else if(game.equals("Word")) {
            if (cau >= 18 && restoringPreferencesInt(game, game, "1") < 3) {
                savingPreferences(game, game, "" + (restoringPreferencesInt(game, game, "1") + 1));
            }
        }else if(game.equals("Character")) {
            if (cau >= 15 && restoringPreferencesInt(game, game, "1") < 3) {
                savingPreferences(game, game, "" + (restoringPreferencesInt(game, game, "1") + 1));
            }
        }else if(game.equals("SumNumber")) {
            if (cau >= 10 && restoringPreferencesInt(game, game, "1") < 3) {
                savingPreferences(game, game, "" + (restoringPreferencesInt(game, game, "1") + 1));
            }
        }
    }

}
