package com.zennevio.space.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zennevio.space.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Date and time picker dialog made of five DatePickerView wheels (year, month, day, hour,
 * minute). Dates go in and come out as "yyyy-MM-dd HH:mm", and the choice is kept between the
 * start and end dates given to the constructor. Without the time wheels the result is
 * "yyyy-MM-dd".
 */
public class CustomDatePicker {

    public interface DateCallback {
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    /**
     * Lowest and highest value of each wheel when no bound applies; the day's upper value is
     * replaced by the length of the chosen month.
     */
    private static final int[] MIN = {0, 1, 1, 0, 0};
    private static final int[] MAX = {0, 12, 31, 23, 59};

    private final Context context;
    private final DateCallback callback;
    private final int[] start = new int[5];
    private final int[] end = new int[5];
    private final int[] selected = new int[5];
    /**
     * False when a bound cannot be read or the start is after the end; show() then does nothing.
     */
    private boolean valid;
    private boolean showTime = true;

    private Dialog dialog;
    private DatePickerView[] wheels;
    private View hour_unit, minute_unit;

    public CustomDatePicker(Context context, DateCallback callback, String startDate, String endDate) {
        this.context = context;
        this.callback = callback;
        valid = parse(startDate, start) && parse(endDate, end) && compare(start, end) <= 0;
        initDialog();
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.MyDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_date_picker, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        wheels = new DatePickerView[]{
                (DatePickerView) view.findViewById(R.id.year_pv),
                (DatePickerView) view.findViewById(R.id.month_pv),
                (DatePickerView) view.findViewById(R.id.day_pv),
                (DatePickerView) view.findViewById(R.id.hour_pv),
                (DatePickerView) view.findViewById(R.id.minute_pv)};
        hour_unit = view.findViewById(R.id.tv_hour_unit);
        minute_unit = view.findViewById(R.id.tv_minute_unit);
        for (int i = 0; i < wheels.length; i++) {
            final int level = i;
            wheels[i].setIsLoop(false);
            wheels[i].setOnSelectListener(new DatePickerView.OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    selected[level] = Integer.parseInt(text);
                    // A change on one wheel narrows the ranges of the wheels after it.
                    fillFrom(level + 1);
                }
            });
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.handle(format());
                }
                dialog.dismiss();
            }
        });
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setShowTime(boolean show) {
        showTime = show;
        int visibility = show ? View.VISIBLE : View.GONE;
        wheels[3].setVisibility(visibility);
        wheels[4].setVisibility(visibility);
        hour_unit.setVisibility(visibility);
        minute_unit.setVisibility(visibility);
    }

    /**
     * Opens the dialog at the given "yyyy-MM-dd HH:mm" time, moved inside the bounds; an
     * unreadable time opens it at the start date.
     */
    public void show(String time) {
        if (!valid) {
            return;
        }
        if (!parse(time, selected) || compare(selected, start) < 0) {
            System.arraycopy(start, 0, selected, 0, selected.length);
        } else if (compare(selected, end) > 0) {
            System.arraycopy(end, 0, selected, 0, selected.length);
        }
        fillFrom(0);
        dialog.show();
    }

    /**
     * Rebuilds the wheels from the given level down. Each wheel's range is cut to the start value
     * while every wheel above it sits on the start date, and likewise to the end value; the
     * selection is then moved into that range.
     */
    private void fillFrom(int level) {
        for (int i = level; i < wheels.length; i++) {
            int min = atBound(start, i) ? start[i] : (i == 0 ? start[0] : MIN[i]);
            int max = atBound(end, i) ? end[i] : (i == 0 ? end[0] : (i == 2 ? daysInMonth() : MAX[i]));
            selected[i] = Math.max(min, Math.min(max, selected[i]));
            List<String> items = new ArrayList<>();
            for (int value = min; value <= max; value++) {
                items.add(String.format(Locale.US, i == 0 ? "%04d" : "%02d", value));
            }
            wheels[i].setData(items);
            wheels[i].setSelected(selected[i] - min);
            wheels[i].setCanScroll(items.size() > 1);
        }
    }

    /**
     * True when every wheel above the given level holds the bound's value.
     */
    private boolean atBound(int[] bound, int level) {
        for (int i = 0; i < level; i++) {
            if (selected[i] != bound[i]) {
                return false;
            }
        }
        return true;
    }

    private int daysInMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, selected[0]);
        calendar.set(Calendar.MONTH, selected[1] - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private String format() {
        if (showTime) {
            return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d",
                    selected[0], selected[1], selected[2], selected[3], selected[4]);
        }
        return String.format(Locale.US, "%04d-%02d-%02d", selected[0], selected[1], selected[2]);
    }

    private static boolean parse(String time, int[] out) {
        if (time == null) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT, Locale.US);
        sdf.setLenient(false);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(time));
        } catch (ParseException e) {
            return false;
        }
        out[0] = calendar.get(Calendar.YEAR);
        out[1] = calendar.get(Calendar.MONTH) + 1;
        out[2] = calendar.get(Calendar.DAY_OF_MONTH);
        out[3] = calendar.get(Calendar.HOUR_OF_DAY);
        out[4] = calendar.get(Calendar.MINUTE);
        return true;
    }

    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return 0;
    }
}
