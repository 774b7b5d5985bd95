// Stand-in for the JZXiang TimePickerDialog library (com.jzxiang.pickerview.listener.OnDateSetListener):
// told the chosen time, in milliseconds, when the dialog's confirm button is pressed.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
