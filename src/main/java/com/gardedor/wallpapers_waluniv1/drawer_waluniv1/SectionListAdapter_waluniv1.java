/*
 * Presents the drawer's section list to an expandable list: each section is a group and its items
 * are the children. Ids are plain positions and are declared unstable. Group rows and child rows
 * are both built by row, which inflates a fresh view on every call rather than reusing
 * convertView. A null entry counts as a group but shows an empty View and has no children.
 */
package com.gardedor.wallpapers_waluniv1.drawer_waluniv1;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.gardedor.wallpapers_waluniv1.R;

import java.util.List;

/**
 * The drawer's sections as groups and their items as children, in list order. An icon string is a
 * colour shown beside the title; a null section (a tag load that failed) shows as nothing.
 */
public class SectionListAdapter_waluniv1 extends BaseExpandableListAdapter {
    private Context context_waluniv1;
    private List<Section_waluniv1> sections_waluniv1;

    public SectionListAdapter_waluniv1(Context context, List<Section_waluniv1> sections) {
        this.context_waluniv1 = context;
        this.sections_waluniv1 = sections;
    }

    @Override
    public int getGroupCount() {
        return sections_waluniv1.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Section_waluniv1 section = sections_waluniv1.get(groupPosition);
        // Returning 0 for a null section means the list never asks getChild or getChildView about
        // it.
        return section == null ? 0 : section.getSectionItems_waluniv1().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return sections_waluniv1.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no null check here; this relies on getChildrenCount reporting no children for a
        // null section.
        return sections_waluniv1.get(groupPosition).getSectionItems_waluniv1().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change whenever the section list changes; false tells the
        // list not to rely on them.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Section_waluniv1 section = sections_waluniv1.get(groupPosition);
        if (section == null) {
            // The placeholder keeps the group count equal to the list size, so later sections keep
            // their positions.
            return new View(context_waluniv1);
        }
        return row(R.layout.slidingmenu_sectionview_waluniv1, R.id.slidingmenu_section_title_waluniv1,
                R.id.slidingmenu_section_icon_waluniv1, section.getTitle_waluniv1(), section.getIcon_waluniv1(), parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SectionItem_waluniv1 item = (SectionItem_waluniv1) getChild(groupPosition, childPosition);
        return row(R.layout.slidingmenu_sectionitem_waluniv1, R.id.slidingmenu_sectionitem_label_waluniv1,
                R.id.slidingmenu_sectionitem_icon_waluniv1, item.getTitle_waluniv1(), item.getIcon_waluniv1(), parent);
    }

    /**
     * Inflates a new row every time and ignores convertView. Color.parseColor turns an icon string
     * such as "#FF0000" into a red fill, and throws IllegalArgumentException for a string it
     * cannot parse. A null icon sets the icon view to GONE, so the row shows the title alone.
     */
    private View row(int layout, int titleId, int iconId, String title, String icon, ViewGroup parent) {
        View row = LayoutInflater.from(context_waluniv1).inflate(layout, parent, false);
        ((TextView) row.findViewById(titleId)).setText(title);
        View iconView = row.findViewById(iconId);
        if (icon != null) {
            iconView.setBackgroundColor(Color.parseColor(icon));
        } else {
            iconView.setVisibility(View.GONE);
        }
        return row;
    }
}
