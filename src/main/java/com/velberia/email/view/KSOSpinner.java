package com.velberia.email.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * A drop-down list of strings (the account picker of the gesture password reset screen).
 */
public class KSOSpinner extends Spinner {

    /** whether the shown item keeps its side padding */
    public boolean hasPadding = true;
    private ItemSelectListener listener;

    public interface ItemSelectListener {
        void onItemSelected(int position);
    }

    public KSOSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setSpinnerItemListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    public void setData(String[] data) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (!hasPadding) {
                    view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
                }
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    /** the selected position, -1 while the list is empty */
    public int getSelectItem() {
        return getSelectedItemPosition();
    }

    public void setSelectItem(int position) {
        setSelection(position);
    }
}
