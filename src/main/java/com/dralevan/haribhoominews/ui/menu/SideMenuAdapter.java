/*
 * Drives an expandable side menu straight from the MenuPojo tree, reading it afresh on every call
 * instead of caching counts or titles. Most behaviour sits in getGroupView: it reuses or inflates
 * the group row, sets its title, shows the drop-down indicator only for groups with children,
 * hides the divider under the last group, and switches to bold only for an expanded group with
 * children. Each group row has two click areas that report back through OnLeftNavMenuItemClick,
 * one always as a name click and one as an expand click when there are children. Child rows only
 * show their text and get no listener here.
 */
package com.dralevan.haribhoominews.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.model.Menu;
import com.dralevan.haribhoominews.model.MenuPojo;

/**
 * Groups are the entries of menuPojo.getAppMenu().getMenu(), and children are each entry's
 * getChildren(), which may be null.
 */
public class SideMenuAdapter extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * Held by reference, not copied, so the adapter reads whatever the caller's MenuPojo holds at
     * the time of each call.
     */
    MenuPojo menuPojo;
    private OnLeftNavMenuItemClick onLeftNavMenuItemClick;

    public SideMenuAdapter(Context context, MenuPojo menuPojo, OnLeftNavMenuItemClick _onLeftNavMenuItemClick) {
        this._context = context;
        this.menuPojo = menuPojo;
        this.onLeftNavMenuItemClick = _onLeftNavMenuItemClick;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the child's text rather than the child object; getChildView casts it to String.
        // It is only reached for positions below getChildrenCount, which is 0 for a null children
        // list.
        return this.menuPojo.getAppMenu().getMenu().get(groupPosition).getChildren().get(childPosition).getText();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        // Inflates only when no recycled view is given; with a null root, layout params from the
        // parent are not applied to the inflated row.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.child, null);
        }

        LinearLayout l_child_relative_layout = convertView.findViewById(R.id.layoutChildBg);
        TextView txtListChild = convertView.findViewById(R.id.lblListItem);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null children list counts as zero children, so the list never asks getChild for any
        // entry of it.
        if (this.menuPojo.getAppMenu().getMenu().get(groupPosition).getChildren() != null)
            return this.menuPojo.getAppMenu().getMenu().get(groupPosition).getChildren().size();
        else
            return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.menuPojo.getAppMenu().getMenu().get(groupPosition).getText();
    }

    @Override
    public int getGroupCount() {
        return this.menuPojo.getAppMenu().getMenu().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, like child ids.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, final ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated only when there is no recycled row, with a null root as for children.
            convertView = infalInflater.inflate(R.layout.group, null);
        }

        LinearLayout layoutGroupLeftMenu = convertView.findViewById(R.id.layoutLeftMenuGroupBg);
        TextView lblListHeader = convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(headerTitle);

        ImageView ic_dropDown = convertView.findViewById(R.id.group_indicator);
        View bottom_View = convertView.findViewById(R.id.bottom_view);
        LinearLayout layoutGroup_container = convertView.findViewById(R.id.layoutGroup);
        LinearLayout layoutChild_container = convertView.findViewById(R.id.layoutChild);

        // This area always reports a name click with the group's Menu entry, whether or not the
        // group has children.
        layoutGroup_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftNavMenuItemClick.onGroupNameClick(groupPosition, v, menuPojo.getAppMenu().getMenu().get(groupPosition));
            }
        });

        // The other area asks for expansion when the group has at least one child; a childless
        // group reports a name click from either area.
        layoutChild_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuPojo.getAppMenu().getMenu().get(groupPosition).getChildren() != null
                        && menuPojo.getAppMenu().getMenu().get(groupPosition).getChildren().size() > 0) {
                    onLeftNavMenuItemClick.onExpandViewClick(groupPosition);
                } else {
                    onLeftNavMenuItemClick.onGroupNameClick(groupPosition, v, menuPojo.getAppMenu().getMenu().get(groupPosition));
                }
            }
        });

        // The indicator appears only for groups with a non-empty children list, and its selected
        // flag follows isExpanded.
        if (menuPojo.getAppMenu().getMenu().get(groupPosition).getChildren() != null
                && menuPojo.getAppMenu().getMenu().get(groupPosition).getChildren().size() > 0) {
            ic_dropDown.setVisibility(View.VISIBLE);
            ic_dropDown.setSelected(isExpanded);
        } else {
            ic_dropDown.setVisibility(View.GONE);
        }

        // The divider is hidden only under the last group: with 6 groups, position 5 hides it and
        // positions 0 to 4 show it.
        if (groupPosition == (this.menuPojo.getAppMenu().getMenu().size() - 1)) {
            bottom_View.setVisibility(View.GONE);
        } else {
            bottom_View.setVisibility(View.VISIBLE);
        }

        // Bold needs the group to be open and to have children; an expanded childless group keeps
        // the medium font.
        if (isExpanded
                && menuPojo.getAppMenu().getMenu().get(groupPosition).getChildren() != null
                && menuPojo.getAppMenu().getMenu().get(groupPosition).getChildren().size() > 0) {
            lblListHeader.setTypeface(ResourcesCompat.getFont(_context, R.font.libre_franklin_bold));
        } else {
            lblListHeader.setTypeface(ResourcesCompat.getFont(_context, R.font.libre_franklin_medium));
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions that shift when the menu changes, so they are not reported as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so the list can deliver child click events for any child row.
        return true;
    }

    /**
     * Callbacks for the two group-row click areas: a name click gets the position, tapped view and
     * Menu entry, and an expand click gets only the position, leaving the actual expanding to the
     * implementer.
     */
    public interface OnLeftNavMenuItemClick {
        void onGroupNameClick(int position, View v, Menu menu);

        void onExpandViewClick(int position);
    }
}
