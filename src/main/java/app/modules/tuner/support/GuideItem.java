/*
 * Plain data for one guide page, read by GuideHolderCreator.
 */
package app.modules.tuner.support;

/**
 * One page of the tuner guide: an instrument's icon and name, and its index in the guide.
 */
public class GuideItem {
    public int iconRes;
    public String name;
    public int index;
}
