/*
 * Describes one photo size. It holds a title, the print size, the pixel size, a file-size text, a
 * background label and printStandard. PhotoInchActivity fills one default instance, shows it as
 * text, and copies every value except fileSize into the extras for the camera and crop screens.
 */
package com.raldator.photo_inch.bean;

public class ItemsBean {
    public String itemTitle;
    /**
     * Millimetres, as shown by the "mm" suffix that PhotoInchActivity appends. The default is 25,
     * paired with a height of 35.
     */
    public int printWidth;
    public int printHeight;
    /**
     * Output size in pixels, shown with a "px" suffix. The default is 295 by 413.
     */
    public int pixelWidth;
    public int pixelHeight;
    /**
     * Display text only, for example "60KB-200KB". Nothing parses it into numbers.
     */
    public String fileSize;
    public String background;
    /**
     * Passed unchanged to the next screens. This code does not interpret it.
     */
    public int printStandard;

    public String getBackground() {
        return background;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public int getPixelHeight() {
        return pixelHeight;
    }

    public int getPixelWidth() {
        return pixelWidth;
    }

    public int getPrintHeight() {
        return printHeight;
    }

    public int getPrintStandard() {
        return printStandard;
    }

    public int getPrintWidth() {
        return printWidth;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setPixelHeight(int pixelHeight) {
        this.pixelHeight = pixelHeight;
    }

    public void setPixelWidth(int pixelWidth) {
        this.pixelWidth = pixelWidth;
    }

    public void setPrintHeight(int printHeight) {
        this.printHeight = printHeight;
    }

    public void setPrintStandard(int printStandard) {
        this.printStandard = printStandard;
    }

    public void setPrintWidth(int printWidth) {
        this.printWidth = printWidth;
    }
}
