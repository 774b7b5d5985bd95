package com.garritor.quickmatch51.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多行选择组: CheckBox items laid out left to right, wrapping onto new lines. Items come from
 * android:entries (one CheckBox per entry, the entry being the item's value) and/or from CheckBox
 * children in the layout (the text being the value). android:choiceMode="singleChoice" makes it a
 * radio group (one item checked, a tap on it keeps it checked); otherwise any number of items can
 * be checked. A tap reports the item's index and new state to the OnCheckChangedListener; the
 * check/clear methods called from code change the items without reporting.
 */
public class MultiLineRadioGroup extends ViewGroup {

    public interface OnCheckChangedListener {
        void onCheckChanged(MultiLineRadioGroup group, int index, boolean isChecked);
    }

    /**
     * The constructor reads these attributes by index 0 and 1, in this order.
     */
    private static final int[] ATTRS = {android.R.attr.entries, android.R.attr.choiceMode};

    private final Map<View, String> values = new HashMap<>();
    private final boolean singleChoice;
    private final int spacing;
    private OnCheckChangedListener listener;
    /** True while code (not a tap) changes the items, so their change events are not reported. */
    private boolean updating;

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same 8dp gap is used between items and between lines, e.g. 16 px at density 2.
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence[] entries = a.getTextArray(0);
        // When android:choiceMode is absent, the group allows multiple checked items.
        singleChoice = a.getInt(1, AbsListView.CHOICE_MODE_MULTIPLE) == AbsListView.CHOICE_MODE_SINGLE;
        a.recycle();
        if (entries != null) {
            for (CharSequence entry : entries) {
                CheckBox item = new CheckBox(context);
                item.setText(entry);
                // Entry items are added here, before the inflater adds the layout's children, so
                // they take the lower indexes.
                addView(item);
            }
        }
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof CompoundButton) {
            final CompoundButton item = (CompoundButton) child;
            values.put(child, item.getText().toString());
            item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (updating) return;
                    // The index is looked up on every change, so it follows children added or
                    // removed later.
                    int position = indexOfChild(button);
                    if (singleChoice) {
                        if (!isChecked) {
                            // A radio item cannot be unchecked by tapping it again.
                            setChecked(position, true);
                            return;
                        }
                        // The other items are unchecked silently; only the tapped item is
                        // reported.
                        setItemChecked(position);
                    }
                    if (listener != null) {
                        listener.onCheckChanged(MultiLineRadioGroup.this, position, isChecked);
                    }
                }
            });
        }
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.listener = listener;
    }

    private void setChecked(int index, boolean checked) {
        View child = getChildAt(index);
        if (child instanceof CompoundButton) {
            // Without this flag, unchecking the other items would re-enter the tap handler, which
            // in single-choice mode would check them again.
            updating = true;
            ((CompoundButton) child).setChecked(checked);
            updating = false;
        }
    }

    /** Checks the item at index; in single-choice mode the others are unchecked. */
    public void setItemChecked(int index) {
        if (singleChoice) {
            for (int i = 0; i < getChildCount(); i++) {
                // An index outside the range leaves every item unchecked.
                setChecked(i, i == index);
            }
        } else {
            setChecked(index, true);
        }
    }

    /** Unchecks every item. */
    public void clearSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            setChecked(i, false);
        }
    }

    /** The indexes of the checked items, in order. */
    public int[] getCheckedItems() {
        List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CompoundButton && ((CompoundButton) child).isChecked()) {
                checked.add(i);
            }
        }
        int[] result = new int[checked.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = checked.get(i);
        }
        return result;
    }

    /** The values (entries) of the checked items, in order. */
    public List<String> getCheckedValues() {
        List<String> result = new ArrayList<>();
        for (int index : getCheckedItems()) {
            result.add(values.get(getChildAt(index)));
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit, every item stays on one line.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, lineHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // x > 0 lets an item wider than the line start a line of its own, instead of leaving
            // an empty line above it.
            if (x > 0 && x + w > maxWidth) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            x += w + spacing;
            // Subtracting spacing drops the gap after the last item. Example: two 100 px items
            // with 16 px spacing and 200 px available give x = 116 after the first, and 116 + 100
            // > 200 wraps the second.
            widest = Math.max(widest, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight;
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // This wrap test must match onMeasure, or items are placed outside the measured
            // height.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
