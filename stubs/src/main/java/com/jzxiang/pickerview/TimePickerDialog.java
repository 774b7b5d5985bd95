// Stand-in for the JZXiang TimePickerDialog library (com.jzxiang.pickerview.TimePickerDialog):
// a support DialogFragment built in code with a title bar (cancel, title, confirm) and one
// NumberPicker wheel per field of the Type (ALL: year, month, day, hour, minute), each followed by
// its unit text. It starts at the minimum time (now when none is set); confirming hands the
// chosen time in milliseconds, never earlier than the minimum, to the OnDateSetListener.
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {

    private Builder config;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    public TimePickerDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Calendar start = Calendar.getInstance();
        if (config.minMillseconds > 0) {
            start.setTimeInMillis(config.minMillseconds);
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(config.themeColor);
        TextView cancel = barText(context, orDefault(config.cancel, "取消"));
        TextView title = barText(context, config.title == null ? "" : config.title);
        title.setTextColor(config.wheelItemTextSelectorColor);
        TextView sure = barText(context, orDefault(config.sure, "确定"));
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(sure);
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        int year = start.get(Calendar.YEAR);
        // The year wheel runs from the start year to ten years on, and the other wheels cover
        // their full ranges with no lower bound at the minimum. The library's wheels stop at the
        // set minimum; here an earlier time is only raised to the minimum on confirm.
        yearPicker = wheel(context, wheels, year, year + 10, year, orDefault(config.yearText, "年"));
        monthPicker = wheel(context, wheels, 1, 12, start.get(Calendar.MONTH) + 1, orDefault(config.monthText, "月"));
        dayPicker = wheel(context, wheels, 1, start.getActualMaximum(Calendar.DAY_OF_MONTH), start.get(Calendar.DAY_OF_MONTH), orDefault(config.dayText, "日"));
        hourPicker = wheel(context, wheels, 0, 23, start.get(Calendar.HOUR_OF_DAY), orDefault(config.hourText, "时"));
        minutePicker = wheel(context, wheels, 0, 59, start.get(Calendar.MINUTE), orDefault(config.minuteText, "分"));
        root.addView(wheels, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
                dayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        yearPicker.setOnValueChangedListener(monthChange);
        monthPicker.setOnValueChangedListener(monthChange);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long chosen = Math.max(chosenMillis(), config.minMillseconds);
                if (config.callBack != null) {
                    config.callBack.onDateSet(TimePickerDialog.this, chosen);
                }
                dismiss();
            }
        });

        // This is a plain centered Dialog with no window setup. The library's dialog sits at the
        // bottom of the screen at full width.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return dialog;
    }

    private long chosenMillis() {
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
                hourPicker.getValue(), minutePicker.getValue());
        return chosen.getTimeInMillis();
    }

    private static String orDefault(String text, String fallback) {
        return text == null || text.length() == 0 ? fallback : text;
    }

    private TextView barText(Context context, String text) {
        TextView view = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    /**
     * Only the unit label takes wheelItemTextNormalColor and wheelItemTextSize, and the
     * NumberPicker keeps its platform look. The library draws its wheel items in the normal and
     * selected colors at that size.
     */
    private NumberPicker wheel(Context context, LinearLayout row, int min, int max, int value, String unit) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(config.cyclic);
        row.addView(picker);
        TextView label = new TextView(context);
        label.setText(unit);
        label.setTextColor(config.wheelItemTextNormalColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.wheelItemTextSize);
        row.addView(label);
        return picker;
    }

    public static class Builder {
        OnDateSetListener callBack;
        String cancel;
        String sure;
        String title;
        String yearText;
        String monthText;
        String dayText;
        String hourText;
        String minuteText;
        boolean cyclic = true;
        long minMillseconds;
        int themeColor = 0xFFE60012;
        Type type = Type.ALL;
        int wheelItemTextNormalColor = 0xFF999999;
        int wheelItemTextSelectorColor = 0xFF404040;
        int wheelItemTextSize = 12;

        public Builder setCallBack(OnDateSetListener listener) {
            callBack = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            cancel = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            sure = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            title = text;
            return this;
        }

        public Builder setYearText(String text) {
            yearText = text;
            return this;
        }

        public Builder setMonthText(String text) {
            monthText = text;
            return this;
        }

        public Builder setDayText(String text) {
            dayText = text;
            return this;
        }

        public Builder setHourText(String text) {
            hourText = text;
            return this;
        }

        public Builder setMinuteText(String text) {
            minuteText = text;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            minMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            themeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            wheelItemTextNormalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            wheelItemTextSelectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            wheelItemTextSize = size;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.config = this;
            return dialog;
        }
    }
}
