/*
 * Holds an app entry's title, package name and icon name; getIcon appends the icon name to a fixed
 * base URL.
 */
package com.ixvitro.sleep.Models;

public class AppModel {

    public String title;

    public String packageName;
    public String icon;

    public AppModel(String title, String packageName, String icon) {
        this.title = title;
        this.packageName = packageName;
        this.icon = icon;
    }

    public String  getIcon(){
        return "https://assets.example/" + icon;
    }
}
