package com.norvivia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Expandable list over the owner's contacts, with one group per groupKeys entry and one child per
 * row of that entry. A new TextView is built on every call, and convertView is not reused.
 */
final class ContactListAdapter extends BaseExpandableListAdapter {

    private final String sdkRelease;

    private ContactPickerDialog dialog;
    
    ContactListAdapter(ContactPickerDialog dialog, String sdkRelease) {
        this.dialog = dialog;
        this.sdkRelease = sdkRelease;
    }
    
    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        ContactEntry entry = (ContactEntry) dialog.owner.groupsByKey.get(dialog.owner.groupKeys.get(groupPosition));
        ArrayList row = (ArrayList) entry.rows.get(childPosition);
        return row;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ArrayList row = (ArrayList) getChild(groupPosition, childPosition);
        TextView tv = new TextView(dialog.owner);
        // A child is shown as "label:value".
        tv.setText(row.get(0) + ":" + row.get(1));
        // Releases starting with "1." get a smaller left indent.
        if (sdkRelease.startsWith("1.")) {
            tv.setPadding(30, 10, 10, 10);
        } else {
            tv.setPadding(60, 10, 10, 10);
        }
        return tv;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        ContactEntry entry = (ContactEntry) dialog.owner.groupsByKey.get(dialog.owner.groupKeys.get(groupPosition));
        return entry.rows.size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        String key = (String) dialog.owner.groupKeys.get(groupPosition);
        ContactEntry entry = (ContactEntry) dialog.owner.groupsByKey.get(key);
        return entry.name;
    }

    @Override
    public final int getGroupCount() {
        return dialog.owner.groupKeys.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        String name = ((ContactEntry) dialog.owner.groupsByKey.get(dialog.owner.groupKeys.get(groupPosition))).name;
        TextView tv = new TextView(dialog.owner);
        tv.setText(name);
        if (sdkRelease.startsWith("1.")) {
            tv.setPadding(10, 10, 10, 10);
        } else {
            tv.setPadding(60, 10, 10, 10);
        }
        return tv;
    }

    /**
     * Ids are positions. They stay stable because groupKeys is only appended to while loading in
     * onCreate.
     */
    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
}
