package com.gardedor.wallpapers_waluniv1;

/**
 * One wallpaper of the online grid, as the product list of the server gives it.
 */
public class Wallpaper_waluniv1 {
    private String name_waluniv1;
    private String thumburl_waluniv1;
    private String pid_waluniv1;

    /**
     * All three values are stored as given, with no null check. The pid is what the server's
     * detail request is keyed on.
     */
    public Wallpaper_waluniv1(String name, String thumburl, String pid) {
        this.name_waluniv1 = name;
        this.thumburl_waluniv1 = thumburl;
        this.pid_waluniv1 = pid;
    }

    public String getName_waluniv1() { return name_waluniv1; }
    public String getThumburl_waluniv1() { return thumburl_waluniv1; }
    public String getPid_waluniv1() { return pid_waluniv1; }
}
