package com.gardedor.wallpapers_waluniv1.drawer_waluniv1;

/**
 * One entry in the drawer menu; the fragment starts the activity class it holds and passes value
 * under name, or as the "value" extra when name is null.
 */
public class SectionItem_waluniv1 {
    /**
     * Never set by the constructor, so it stays 0 until setId_waluniv1 is called.
     */
    private long id_waluniv1;
    private String title_waluniv1;
    private String icon_waluniv1;
    private Class<?> activity;
    private String name_waluniv1;
    private String value_waluniv1;

    /**
     * Any argument may be null; the fixed menu items pass null for name and value, the tag items
     * "TAG" and the tag, and some items a null icon.
     */
    public SectionItem_waluniv1(String title, String icon, Class<?> activityClass, String name, String value) {
        this.title_waluniv1 = title;
        this.icon_waluniv1 = icon;
        this.activity = activityClass;
        this.name_waluniv1 = name;
        this.value_waluniv1 = value;
    }

    public long getId_waluniv1(){ return id_waluniv1; }
    public String getTitle_waluniv1(){
        return title_waluniv1;
    }
    public String getIcon_waluniv1(){
        return icon_waluniv1;
    }
    public Class<?> getActivity(){ return activity; }
    public String getName_waluniv1(){ return name_waluniv1; }
    public String getValue_waluniv1(){ return value_waluniv1; }
    public void setIcon_waluniv1(String icon) {
        icon_waluniv1 = icon;
    }
    public void setTitle_waluniv1(String title){
        title_waluniv1 = title;
    }
    public void setId_waluniv1(long id) {
        id_waluniv1 = id;
    }
}
