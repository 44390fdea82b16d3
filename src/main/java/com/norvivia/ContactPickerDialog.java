package com.norvivia;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Picker listing the contacts loaded by its owner, grouped by contact.
 */
final class ContactPickerDialog extends Dialog {
    final ShareActivity owner;
    
    private ExpandableListView listView;
    private ExpandableListAdapter adapter;
    
    public ContactPickerDialog(ShareActivity owner, Context context) {
        super(context);
        this.owner = owner;
        String sdkRelease = Build.VERSION.RELEASE;
        setTitle("通讯录");
        listView = new ExpandableListView(getContext());
        adapter = new ContactListAdapter(this, sdkRelease);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ContactClickListener(this));
        setContentView(listView);
        listView.setCacheColorHint(Color.TRANSPARENT);
    }
    
    /**
     * Re-enables the add button that ShareActivity disabled before showing the dialog. This only
     * runs when the dialog closes through cancel.
     */
    @Override
    public final void cancel() {
        owner.addButton.setClickable(true);
        super.cancel();
    }
}
