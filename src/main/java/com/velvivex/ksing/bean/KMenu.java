package com.velvivex.ksing.bean;

import java.util.List;

/**
 * One row of a bottom menu; a row with a submenu opens it instead of acting.
 */
public class KMenu {
    private int id;
    private String title;
    private List<KMenu> subMenu;

    public KMenu(int id, String title, List<KMenu> subMenu) {
        this.id = id;
        this.title = title;
        this.subMenu = subMenu;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<KMenu> getSubMenu() {
        return subMenu;
    }
}
