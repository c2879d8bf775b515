package androidx.lifecycle.viewmodel.savedstate;

public final class R {

    /**
     * R.id
     * value: 2131363009, 2131363010
     * invalid resId （0||-1）: 无
     */
    public static final class id {
        public static final int view_tree_saved_state_registry_owner = 2131363009;
        public static final int view_tree_view_model_store_owner = 2131363010;
    }
}
