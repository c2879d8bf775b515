/*
 * Holds four public values (originSrc, color, title and select) with getters and setters that read
 * and write the fields directly. Nothing is checked or derived, so a new instance starts with 0
 * for the ints and null for title.
 */
package com.raldator.photo_inch.bean;

public class BackgroundBean {
    public int originSrc;
    public int color;
    public String title;
    public int select;

    public int getColor() {
        return color;
    }

    public int getOriginSrc() {
        return originSrc;
    }

    public int getSelect() {
        return select;
    }

    public String getTitle() {
        return title;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setOriginSrc(int originSrc) {
        this.originSrc = originSrc;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
