// Stand-in for the JZXiang TimePickerDialog library (com.jzxiang.pickerview.data.Type): which
// wheels the dialog shows. ALL = year, month, day, hour and minute.
package com.jzxiang.pickerview.data;

public enum Type {
    /**
     * The library's Type also has partial layouts.
     */
    ALL
}
