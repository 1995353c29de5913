/*
 * Gson reads the menu answer in two steps: "appMenu" into AppMenu, then its "menu" array into Menu
 * entries. Either getter returns null when its key is missing.
 */
package com.dralevan.haribhoominews.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the menu request: "appMenu" holding the "menu" entries.
 */
public class MenuPojo {

    @SerializedName("appMenu")
    private AppMenu mAppMenu;

    public AppMenu getAppMenu() {
        return mAppMenu;
    }

    public static class AppMenu {

        @SerializedName("menu")
        private List<Menu> mMenu;

        public List<Menu> getMenu() {
            return mMenu;
        }
    }

}
