package com.norvivia;

import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;

/**
 * Appends the picked number or email to the recipient field. A comma is added first unless the
 * text is empty or already ends with a half- or full-width comma. The cursor then moves to the end
 * and the picker closes.
 */
final class ContactClickListener implements ExpandableListView.OnChildClickListener {
    private ContactPickerDialog dialog;
    
    ContactClickListener(ContactPickerDialog dialog) {
        this.dialog = dialog;
    }

    public final boolean onChildClick(ExpandableListView parent,
            View v, int groupPosition, int childPosition, long id) {
        String originText = dialog.owner.recipientInput.getText().toString().trim();
        if (originText.length() > 0) {
            if (!(originText.endsWith(",") || originText.endsWith("，"))) {
                originText += ",";
            }
        }
        dialog.owner.recipientInput.setText(originText + ((ArrayList)((ContactEntry) dialog.owner.groupsByKey.get(dialog.owner.groupKeys.get(groupPosition))).rows.get(childPosition)).get(1));
        Editable et = dialog.owner.recipientInput.getText();
        Selection.setSelection(et, et.length());
        // cancel re-enables the add button.
        dialog.cancel();
        return false;
    }
}
