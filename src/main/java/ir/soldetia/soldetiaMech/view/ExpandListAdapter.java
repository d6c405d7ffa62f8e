/*
 * Adapts a list of Group objects for an expandable list view, each group listing the Child items
 * its getItems returns. The list is kept by reference, so changes to it appear only after the
 * adapter is told the data changed. Group and child ids are simply their positions. Rows are
 * inflated once and then reused, with every field set again on each bind.
 */
package ir.soldetia.soldetiaMech.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each Group's name as a header and its Children below it, with the child's image before
 * its name when it has one. Rows use the framework's plain list layouts.
 */
public class ExpandListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<Group> groups;

    public ExpandListAdapter(Context context, ArrayList<Group> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<Child> children = groups.get(groupPosition).getItems();
        // A group whose items list is null counts as having no children, so it can still be shown
        // and expanded.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child's id is its position inside its own group: the second child of any group gets 1.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Only an empty slot is inflated; a recycled header keeps its layout and just gets the new
        // name.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        TextView txtName = convertView.findViewById(android.R.id.text1);
        txtName.setText(groups.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.activity_list_item, parent, false);
        Child child = (Child) getChild(groupPosition, childPosition);
        TextView txtName = convertView.findViewById(android.R.id.text1);
        ImageView imgChild = convertView.findViewById(android.R.id.icon);
        txtName.setText(child.getName());
        // An image of 0 means the child is text only, so the icon slot is hidden.
        if (child.getImage() != 0) {
            imgChild.setImageResource(child.getImage());
            imgChild.setVisibility(View.VISIBLE);
        } else {
            // The drawable is cleared too, so a reused row does not keep an earlier child's icon.
            imgChild.setImageDrawable(null);
            imgChild.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are reported as not selectable, so the list treats them as disabled.
        return false;
    }
}
