/*
 * Shows the user's profile screen. It plots the scores returned by DataBaseHelper.getTop5 as a
 * red, smoothed line chart under fixed axis labels, and it lets the user save a name to shared
 * preferences. The name stored under the "username" file and key is read once when the view is
 * created and shown as "User: <name>". Saving a new name therefore does not refresh that label; it
 * shows the next time the view is built.
 */
package com.belralix.iq.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belralix.iq.R;
import com.belralix.iq.activity.perference.SharePrefer;
import com.belralix.iq.database.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

public class HosoFragment extends Fragment {

    View rootView;
    private LineChartView chart;
    private EditText etName;
    private ImageView btOkName;
    private ImageView imgTeach;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_hoso, container, false);
        etName = rootView.findViewById(R.id.editText);
        chart = rootView.findViewById(R.id.chart);
        // Turns off touch interaction, so the chart cannot be zoomed or scrolled away from the
        // plotted scores.
        chart.setInteractive(false);

        List<PointValue> yAxisValues = new ArrayList<PointValue>();


        DataBaseHelper dbHelper = new DataBaseHelper(getActivity());
        List<Float> top5 = dbHelper.getTop5();
        // Each score is plotted at its list position, under the axis labels 1 to 5: three scores
        // give points at x = 1, 2 and 3. An empty list gives a line with no points.
        for (int i = 0; i < top5.size(); i++) {
            yAxisValues.add(new PointValue(i + 1, top5.get(i)));
        }

        // Cubic mode smooths the line between points, and labels print each score's value beside
        // its point.
        Line line = new Line(yAxisValues).setColor(Color.RED).setCubic(true).setPointColor(Color.GREEN).setHasLines(true).setHasLabels(true);

        line.setStrokeWidth(1);

        List<Line> lines = new ArrayList<Line>();
        lines.add(line);
        LineChartData data = new LineChartData();
        data.setLines(lines);

        // The bottom axis labels are fixed at 1 to 5 and do not depend on how many scores the
        // database returned.
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        axisValues.add(new AxisValue(1));
        axisValues.add(new AxisValue(2));
        axisValues.add(new AxisValue(3));
        axisValues.add(new AxisValue(4));
        axisValues.add(new AxisValue(5));

        data.setAxisXBottom(new Axis(axisValues));

        // The left axis labels are fixed and unevenly spaced: steps of 10 up to 40, then steps of
        // 20 up to 100. They do not adapt to the score values.
        List<AxisValue> yAxisLabels = new ArrayList<AxisValue>();
        yAxisLabels.add(new AxisValue(10));
        yAxisLabels.add(new AxisValue(20));
        yAxisLabels.add(new AxisValue(30));
        yAxisLabels.add(new AxisValue(40));
        yAxisLabels.add(new AxisValue(60));
        yAxisLabels.add(new AxisValue(80));
        yAxisLabels.add(new AxisValue(100));

        data.setAxisYLeft(new Axis(yAxisLabels));
        chart.setLineChartData(data);
        btOkName = rootView.findViewById(R.id.btOkName);
        btOkName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks reject only an empty field. A single space has length 1, so it is
                // accepted and saved as the name.
                if(etName.getText().toString().length()<1 || etName.getText().toString().equals("")){
                    Toast.makeText(getActivity(), getResources().getString(R.string.name_too_short), Toast.LENGTH_SHORT).show();
                } else {
                    SharePrefer share = new SharePrefer(getActivity());
                    // Writes to the same file name and key that are read further down, so the
                    // saved value is what the "User:" label shows on the next view creation.
                    share.savingPreferences("username","username",etName.getText().toString());
                    Toast.makeText(getActivity(), "Ok", Toast.LENGTH_SHORT).show();
                    // Clearing the field after saving leaves the box empty. The stored name
                    // appears only through the "User:" label.
                    etName.setText("");
                }
            }
        });
        SharePrefer share = new SharePrefer(getActivity());
        // With nothing saved yet, the default empty string makes the label read "User: ".
        String userName = share.restoringPreferencesStr("username","username","");
        TextView tv = rootView.findViewById(R.id.txtUserName);
        tv.setText("User: "+userName);
        return rootView;
    }
}
