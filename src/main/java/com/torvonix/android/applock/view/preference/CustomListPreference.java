/*
 * Single-choice list preference that shows its own AlertDialog in place of DialogPreference's
 * dialog. Entries and their stored values come from the custom_list_preference_style attributes or
 * from the setters. createDialog builds the dialog and must run before the preference is clicked,
 * since showDialog only shows mListDialog. A choice records the chosen index, maps it to a value
 * in mEntriesValue, passes that value to the change listener and closes the dialog.
 */
package com.torvonix.android.applock.view.preference;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.utils.DialogUtils;

public class CustomListPreference extends DialogPreference {
    private LayoutInflater mInflater;
    private CharSequence[] mEntries;
    private CharSequence[] mEntriesValue;
    private String mValue;
    private Context mContext;

    private int mIndex = 0;

    /**
     * Built only by createDialog and null until then.
     */
    private Dialog mListDialog;

    public CustomListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.custom_list_preference_style);
        mEntries = a.getTextArray(0);
        mEntriesValue = a.getTextArray(1);
        a.recycle();
    }

    public CustomListPreference(Context context) {
        // Passes null attrs; the item values that getValue and setValueIndex index into can then
        // be supplied with setValues.
        this(context, null);
        setPositiveButtonText(R.string.btn_ok);
        setNegativeButtonText(R.string.cancel_text);
    }

    /**
     * items is an array resource for the visible labels and chooseItem is the index shown as
     * checked. Label positions must line up with mEntriesValue, because a tap's position is used
     * directly as an index into it.
     */
    public void createDialog(String title, int items, int chooseItem) {
        mListDialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, DialogUtils.getDefaultStyle()))
                         .setTitle(title).setSingleChoiceItems(items, chooseItem, new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int which) {
                                 // Index and value are stored before the change listener runs, so
                                 // getValue inside the listener already returns the new value.
                                 setIndex(which);
                                 setValueIndex(which);

                                 callChangeListener(getValue());
                                 mListDialog.dismiss();
                             }
                         }).create();
    }

    @Override
    protected void showDialog(Bundle state) {
        // state is not used; the prebuilt dialog is shown as it is.
        mListDialog.show();
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return mInflater.inflate(isEnabled() ? R.layout.preference : R.layout.preference_disable, parent, false);
    }

    @Override
    protected void onClick() {
        super.onClick();
    }

    @Override
    protected void onBindView(View view) {
        TextView titleText = (TextView) view.findViewById(R.id.title_text);
        TextView summaryText = (TextView) view.findViewById(R.id.summary_text);

        if (titleText != null) {
            titleText.setText(getTitle());
        }

        if (summaryText != null) {
            if (getSummary() == null || getSummary().toString().trim().equals("")) {
                summaryText.setVisibility(View.GONE);
            } else {
                summaryText.setVisibility(View.VISIBLE);
            }
            summaryText.setText(getSummary());
        }

        // Custom title and summary views are filled before the base binding runs.
        super.onBindView(view);
    }

    public CharSequence[] getEntries() {
        return mEntries;
    }

    public void setEntries(CharSequence[] entries) {
        mEntries = entries;
    }

    public void setEntries(int resourceId) {
        mEntries = mContext.getResources().getTextArray(resourceId);
    }

    public CharSequence[] getValues() {
        return mEntriesValue;
    }

    public void setValues(CharSequence[] values) {
        mEntriesValue = values;
    }

    public void setValues(int resourceId) {
        mEntriesValue = mContext.getResources().getTextArray(resourceId);
    }

    @Override
    public void setDefaultValue(Object defaultValue) {
        // Needs a String; any other type fails the cast.
        setValue((String)defaultValue);
    }

    /**
     * Falls back to the first value and caches it: with values x and y and nothing set, it returns
     * x, and later calls skip the lookup. mEntriesValue must be non-empty while mValue is null.
     */
    public String getValue() {
        if (mValue == null) {
            mValue = mEntriesValue[0].toString();
        }
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    /**
     * Only the value changes; mIndex is set separately by setIndex, so the two can differ unless
     * both are set, as the dialog click does.
     */
    public void setValueIndex(int index) {
        setValue(mEntriesValue[index].toString());
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }
}
