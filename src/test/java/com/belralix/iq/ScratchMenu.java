package com.belralix.iq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.belralix.iq.database.DataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScratchMenu {
    static void dump(View v, String ind) {
        String s = ind + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-") + " en=" + v.isEnabled();
        if (v instanceof TextView) s += " text='" + ((TextView) v).getText() + "'";
        if (v instanceof CompoundButton) s += " checked=" + ((CompoundButton) v).isChecked();
        if (v instanceof ProgressBar) s += " prog=" + ((ProgressBar) v).getProgress();
        if (v instanceof ImageView) s += " img=" + (((ImageView) v).getDrawable() == null ? "null" : v.getResources().getResourceEntryName(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId()));
        System.out.println(s);
        if (v instanceof ViewGroup && !(v instanceof ListView)) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    static void click(ListView lv, int i) {
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        ShadowLooper.idleMainLooper();
    }
    @Test public void run() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        for (int k = 0; k < 4; k++) {
            click(a.findViewById(R.id.lvMenu), k);
            shadowOf(Looper_main()).idleFor(java.time.Duration.ofMillis(500));
            System.out.println("=== screen " + k);
            dump(a.findViewById(R.id.container), "");
            ListView lv = a.findViewById(k == 0 ? R.id.listView : R.id.lvDaily);
            if (k < 2) for (int i = 0; i < lv.getAdapter().getCount(); i++) { View r = lv.getAdapter().getView(i, null, lv); shadowOf(Looper_main()).idleFor(java.time.Duration.ofMillis(400)); dump(r, "  row" + i + " "); }
            if (k == 0) { click(lv, 3); Dialog d = ShadowDialog.getLatestDialog(); dump(d.getWindow().getDecorView(), "D "); d.findViewById(R.id.btEasy).performClick(); Intent in = shadowOf(a).getNextStartedActivity(); System.out.println("started " + in + " " + in.getExtras()); System.out.println("showing " + d.isShowing()); }
            if (k == 1) { click(lv, 0); Intent in = shadowOf(a).getNextStartedActivity(); System.out.println("started " + in + " " + in.getExtras()); }
            a.onBackPressed(); ShadowLooper.idleMainLooper();
            System.out.println("back: lvMenu=" + (a.findViewById(R.id.lvMenu) != null));
        }
    }
    static android.os.Looper Looper_main() { return android.os.Looper.getMainLooper(); }
}
