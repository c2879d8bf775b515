package androidx.lifecycle.runtime;

public final class R {

    /**
     * R.id
     * value: 2131363008
     * invalid resId （0||-1）: 无
     */
    public static final class id {
        public static final int view_tree_lifecycle_owner = 2131363008;
    }
}
