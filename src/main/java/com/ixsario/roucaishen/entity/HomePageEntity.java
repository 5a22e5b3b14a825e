/*
 * Plain holder of a display name plus two int values, icon and bgColor.
 */
package com.ixsario.roucaishen.entity;

public class HomePageEntity {
    public String name;
    public int icon;
    public int bgColor;
}
