package com.garritor.quickmatch51.view;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 日期选择对话框: the platform date picker dialog, under the name the screens use.
 */
public class MyDatePickerDialog extends DatePickerDialog {

    /**
     * monthOfYear counts from 0 for January, as in the platform dialog.
     */
    public MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
    }
}
