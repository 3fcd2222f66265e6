/*
 * Groups drawer menu entries under a title and an optional icon. addSectionItem wraps its
 * arguments in a new SectionItem_waluniv1 and appends it, and the getter returns the live list, so
 * callers can look items up by the same child positions the menu shows.
 */
package com.gardedor.wallpapers_waluniv1.drawer_waluniv1;

import java.util.ArrayList;
import java.util.List;

public class Section_waluniv1 {
    private String title_waluniv1;
    private String icon_waluniv1;
    /**
     * Starts empty and keeps insertion order, which is the child order that callers read back by
     * position.
     */
    private List<SectionItem_waluniv1> sectionItems_waluniv1 = new ArrayList<SectionItem_waluniv1>();

    public Section_waluniv1(String title, String icon){
        this.title_waluniv1 = title;
        this.icon_waluniv1 = icon;
    }

    public void addSectionItem(String title, String icon, Class<?> activity, String name, String value){
        sectionItems_waluniv1.add(new SectionItem_waluniv1(title,icon, activity, name, value));
    }

    public String getTitle_waluniv1(){
        return title_waluniv1;
    }
    public String getIcon_waluniv1(){
        return icon_waluniv1;
    }
    public void setTitle_waluniv1(String title) { title_waluniv1 = title; }
    public void setIcon_waluniv1(String icon){
        icon_waluniv1 = icon;
    }

    public List<SectionItem_waluniv1> getSectionItems_waluniv1() {
        return sectionItems_waluniv1;
    }

    public void setSectionItems_waluniv1(List<SectionItem_waluniv1> sectionItems_waluniv1) {
        this.sectionItems_waluniv1 = sectionItems_waluniv1;
    }
}
