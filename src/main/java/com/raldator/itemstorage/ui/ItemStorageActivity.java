/*
 * Main list screen: shows stored items from Realm, newest first, in a SwipeRecyclerView, and
 * switches to an empty layout when there are none. The add button opens ItemEditActivity in add
 * mode, and tapping a row opens ItemDetailActivity with that record's fields. Swiping a row
 * reveals a delete button that schedules a DeleteTask 200 ms later; DeleteRunnable then does the
 * work through this class's static accessors. The activity subscribes to EventBus, and code 4
 * events, posted after each save, trigger a re-query and refresh. The static startActivity is the
 * entry point and also passes the permission requester on to ItemEditActivity.
 */
package com.raldator.itemstorage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.raldator.itemstorage.R;
import com.raldator.itemstorage.bean.ItemStorageDataDB;
import com.raldator.security.SecurityVerify;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import g.app.storage.util.AppUtils;
import g.app.storage.util.ItemStorageAdapter;
import g.app.storage.util.MessageEvent;
import g.app.storage.util.PermissionRequester;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ItemStorageActivity extends BFYBaseActivity {

    /**
     * Set by registerMessageListener; onMessageEvent forwards every event to it.
     */
    private MessageListener messageListener;
    private ImageView addButton, backButton;
    private ConstraintLayout emptyLayout;
    private SwipeRecyclerView recyclerView;

    /**
     * Current rows in display order. Every refresh replaces this list and assigns it to
     * adapter.dataList.
     */
    private List<ItemStorageDataDB> items;
    private ItemStorageAdapter adapter;
    /**
     * Cleared when a row is tapped and set again in onResume, so taps made before the detail
     * screen covers this one open nothing more.
     */
    private boolean resumed;

    private TextView securityText;
    private Realm localDatabase;

    @Override
    public int getBaseLayout() {
        return R.layout.activity_item_storage;
    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        localDatabase = Realm.getDefaultInstance();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppUtils.initScreenView(ItemStorageActivity.this, findViewById(R.id.iv_screen));

        securityText = findViewById(R.id.tvSecurity);
        String security = getIntent().getStringExtra("security");
        // The notice in securityText is shown only when SecurityVerify rejects the "security"
        // extra for this package name.
        boolean isSecurity = SecurityVerify.securityPackageName(getPackageName(), security);
        if (!isSecurity) {
            securityText.setVisibility(View.VISIBLE);
        }

        addButton = findViewById(R.id.iv_add);
        AppUtils.initButton(addButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFastClick()) return;
                Intent intent = new Intent(ItemStorageActivity.this, ItemEditActivity.class);
                intent.putExtra("type", "add");
                startActivity(intent);
            }
        });

        backButton = findViewById(R.id.iv_back);
        AppUtils.initButton(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyLayout = findViewById(R.id.cl_none);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (resumed) {
                    resumed = false;
                    String path = items.get(position).getPath();
                    // The record is fetched again by its path from Realm instead of using the
                    // list's object.
                    ItemStorageDataDB itemStorageDataDB = ItemStorageDataDB.getDataByPath(localDatabase, path);
                    Intent intent = new Intent(ItemStorageActivity.this, ItemDetailActivity.class);
                    intent.putExtra("name", itemStorageDataDB.getName());
                    intent.putExtra("time", itemStorageDataDB.getTime());
                    intent.putExtra("address", itemStorageDataDB.getAddress());
                    intent.putExtra("path", itemStorageDataDB.getPath());
                    intent.putExtra("remarks", itemStorageDataDB.getRemarks());
                    startActivity(intent);
                }
            }
        });


        initList();
        registerMessageListener();
        setBarForWhite();
    }

    /**
     * Loads the rows, wires the swipe menu and its delete click, attaches the adapter, and chooses
     * between the list and the empty layout.
     */
    private void initList() {
        items = queryItems();
        SwipeMenuCreator mChooseMenuCreator = (leftMenu, rightMenu, viewType) -> createSwipeMenu(leftMenu, rightMenu, viewType);
        //监听侧滑菜单的点击
        OnItemMenuClickListener mMenuItemClickListener = new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                deleteItem(menuBridge, adapterPosition);
            }
        };


        recyclerView.setSwipeMenuCreator(mChooseMenuCreator);
        recyclerView.setOnItemMenuClickListener(mMenuItemClickListener);
        // Falls back to an empty list so the adapter and the size check below never see null.
        if (items == null)
            items = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ItemStorageAdapter(items, this);
        recyclerView.setAdapter(adapter);
        if (items.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    // 创建侧滑菜单：在右侧添加删除按钮
    private void createSwipeMenu(SwipeMenu leftMenu,
                                 SwipeMenu rightMenu, int viewType) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(this);

        deleteItem.setImage(R.mipmap.delete_menu_space_item_storage);
        rightMenu.addMenuItem(deleteItem);
    }

    /**
     * Closes the swipe menu first and runs the delete 200 ms later, so the menu can close before
     * the list changes; the position is taken at swipe time.
     */
    private void deleteItem(SwipeMenuBridge menuBridge, int adapterPosition) {
        menuBridge.closeMenu();
        new Handler().postDelayed(new DeleteTask(ItemStorageActivity.this, adapterPosition), 200);

    }

    /**
     * Sorts the rows from Realm by creation time, descending; for example, times 100 and 200 come
     * out as 200 first.
     */
    private List<ItemStorageDataDB> queryItems() {
        List<ItemStorageDataDB> result = ItemStorageDataDB.getAll(localDatabase);
        Collections.sort(result, new Comparator<ItemStorageDataDB>() {
            @Override
            public int compare(ItemStorageDataDB p1, ItemStorageDataDB p2) {
                return Long.compare(p2.getCreateTime(), p1.getCreateTime());
            }
        });

        return result;
    }

    @Override
    public void initAnylayerShow() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms row taps when the user returns, for example from the detail screen.
        resumed = true;
    }

    // 延迟执行的删除任务，删除指定位置的记录
    static class DeleteTask implements Runnable {

        /**
         * Does the actual deletion and reads back this task's activity and position.
         */
        private final DeleteRunnable deleteRunnable;

        final ItemStorageActivity activity;
        final int position;

        DeleteTask(ItemStorageActivity activity, int position) {
            this.activity = activity;
            this.position = position;
            this.deleteRunnable = new DeleteRunnable(this);
        }

        @Override
        public void run() {
            deleteRunnable.run();
        }
    }

    /**
     * Stores the requester in ItemEditActivity's static field before launching, and passes the
     * security string that initBaseView checks.
     */
    public static void startActivity(Context context, String security, PermissionRequester requester) {
        ItemEditActivity.permissionRequester = requester;
        Intent intent = new Intent(context, ItemStorageActivity.class);
        intent.putExtra("security", security);
        context.startActivity(intent);

    }

    /**
     * Static package-private accessors that let DeleteRunnable read and replace this activity's
     * list, views and database.
     */
    static ItemStorageAdapter getAdapter(ItemStorageActivity activity) {
        return activity.adapter;
    }

    static List<ItemStorageDataDB> getItems(ItemStorageActivity activity) {
        return activity.items;
    }

    static Realm getLocalDatabase(ItemStorageActivity activity) {
        return activity.localDatabase;
    }

    static SwipeRecyclerView getRecyclerView(ItemStorageActivity activity) {
        return activity.recyclerView;
    }

    static ConstraintLayout getEmptyLayout(ItemStorageActivity activity) {
        return activity.emptyLayout;
    }

    static void setItems(ItemStorageActivity activity, List<ItemStorageDataDB> items) {
        activity.items = items;
    }

    static List<ItemStorageDataDB> queryItems(ItemStorageActivity activity) {
        return activity.queryItems();
    }

    /**
     * Registers with EventBus and routes incoming events to handleMessage.
     */
    private void registerMessageListener() {
        setMessageListener(new MessageListener() {
            @Override
            public void onMessage(MessageEvent event) {
                handleMessage(event);
            }
        });
    }

    /**
     * Delivered on the main thread, so the handler can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        this.messageListener.onMessage(event);
    }

    public interface MessageListener {
        void onMessage(MessageEvent event);
    }

    public void setMessageListener(MessageListener listener) {
        // EventBus throws if the same subscriber is registered twice, so this should be called
        // once per activity.
        EventBus.getDefault().register(this);
        this.messageListener = listener;
    }

    private void handleMessage(MessageEvent event) {
        // Ignores events once the activity is finishing or destroyed; isDestroyed exists only from
        // API 17 (JELLY_BEAN_MR1).
        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()))
            return;
        switch (event.code) {


            // Code 4 is posted by ItemEditActivity.saveItemFor after a save. It sets the list up
            // if no adapter exists yet, then re-queries and swaps the adapter's data.
            case 4:
                if (this.adapter == null) {
                    initList();
                }
                items = queryItems();
                if (items.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                adapter.dataList = items;
                adapter.notifyDataSetChanged();
        }

    }

}
