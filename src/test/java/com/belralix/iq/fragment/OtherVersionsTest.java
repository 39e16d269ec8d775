/*
 * Places fragments that no screen reaches straight into MainActivity's container through show, and
 * checks what each one displays or stores. HosoFragment is tested against a database created by
 * the test itself: chartPoints reads its chart back as x:y strings, and its name field is checked
 * against SharePrefer. The remaining fragments only have to inflate and attach. Graphics must
 * resolve from the manifest and install a GraphicView as its content.
 */
package com.belralix.iq.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belralix.iq.MainActivity;
import com.belralix.iq.R;
import com.belralix.iq.activity.perference.SharePrefer;
import com.belralix.iq.database.DataBaseHelper;
import com.belralix.iq.sudoku.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/** Classes of other versions that no screen reaches, shown as a caller would show them. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionsTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets its own freshly set-up
     * activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Shows the fragment in MainActivity's container and returns its view. */
    private View show(Fragment fragment) {
        // commitNow runs the replace at once, and idling the main looper then runs any posted
        // work, so the view can be inspected. The assertSame fails if the fragment's view did not
        // end up in the container.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        assertSame(activity.findViewById(R.id.container), fragment.getView().getParent());
        return fragment.getView();
    }

    /** The chart's points as "x:y" strings. */
    private List<String> chartPoints() {
        // Each call shows a new HosoFragment, so the chart reflects the database at that moment.
        // Only the first line's values are read, and both coordinates are cast to int.
        LineChartView chart = show(new HosoFragment()).findViewById(R.id.chart);
        List<String> points = new ArrayList<>();
        for (PointValue p : chart.getLineChartData().getLines().get(0).getValues()) {
            points.add((int) p.getX() + ":" + (int) p.getY());
        }
        return points;
    }

    @Test
    public void hosoChartsTheLastFiveDailyScores() throws Exception {
        // HosoFragment does not copy the database itself; the screens that fill every_day do.
        DataBaseHelper db = new DataBaseHelper(activity);
        db.createDatabase();
        assertEquals("[]", chartPoints().toString());
        db.insertEveryDay(10);
        // With a single score, the chart holds one point numbered from 1.
        assertEquals("[1:10]", chartPoints().toString());
        for (int s = 20; s <= 70; s += 10) db.insertEveryDay(s);
        // Six more inserts, 20 to 70, make seven scores after the 10. Only the last five, 30 to
        // 70, are expected, numbered 1 to 5, so older scores drop off the front.
        assertEquals("[1:30, 2:40, 3:50, 4:60, 5:70]", chartPoints().toString());
    }

    @Test
    public void hosoSavesANameAndRefusesAnEmptyOne() throws Exception {
        new DataBaseHelper(activity).createDatabase();
        View view = show(new HosoFragment());
        TextView user = view.findViewById(R.id.txtUserName);
        EditText name = view.findViewById(R.id.editText);
        SharePrefer prefer = new SharePrefer(activity);
        // Before any name is saved, the label shows the prefix with nothing after it.
        assertEquals("User: ", user.getText().toString());

        // An empty field must toast the too-short message and leave the stored username at its
        // default.
        view.findViewById(R.id.btOkName).performClick();
        assertEquals(activity.getString(R.string.name_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals("none", prefer.restoringPreferencesStr("username", "username", "none"));

        name.setText("Lan");
        view.findViewById(R.id.btOkName).performClick();
        assertEquals("Ok", ShadowToast.getTextOfLatestToast());
        assertEquals("Lan", prefer.restoringPreferencesStr("username", "username", ""));
        // A successful save clears the input field.
        assertEquals("", name.getText().toString());

        // A second fragment instance must read the saved name back from preferences.
        TextView shown = show(new HosoFragment()).findViewById(R.id.txtUserName);
        assertEquals("User: Lan", shown.getText().toString());
    }

    @Test
    public void theOthersOpen() {
        // These fragments are only shown, so show's own assertions are the whole check.
        for (Fragment f : new Fragment[]{new LogicFragment(), new OpticFragment(), new MemoryFragment(),
                new CalculateFragment(), new BlankFragment()}) {
            show(f);
        }
        // Starting Graphics through the activity lets the shadow capture the intent. Resolving it
        // shows the manifest declares the activity, which is then built with that same intent.
        activity.startActivity(new Intent(activity, Graphics.class));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(activity.getPackageManager().resolveActivity(started, 0));
        Graphics graphics = Robolectric.buildActivity(Graphics.class, started).setup().get();
        ViewGroup content = graphics.findViewById(android.R.id.content);
        assertEquals(Graphics.GraphicView.class, content.getChildAt(0).getClass());
    }
}
