/*
 * Deletes the list entry at a delayed task's position from the Realm database, then re-queries the
 * list and either shows the empty layout or gives the new list to the adapter. It reaches the
 * activity's state only through ItemStorageActivity's static accessors, so it must run on the
 * thread that owns that activity's views and Realm instance.
 */
package com.raldator.itemstorage.ui;

import android.view.View;

import com.raldator.itemstorage.bean.ItemStorageDataDB;

import g.app.storage.util.ItemStorageAdapter;

class DeleteRunnable implements Runnable {
    private final ItemStorageActivity.DeleteTask deleteTask;

    DeleteRunnable(ItemStorageActivity.DeleteTask deleteTask) {
        this.deleteTask = deleteTask;
    }


    @Override
    public void run() {

        // The task runs 200 ms after the swipe, so the list may have shrunk since then; for
        // example, with 3 items left and position 3, it returns without deleting anything.
        if (this.deleteTask.position >= ItemStorageActivity.getItems(this.deleteTask.activity).size())
            return;

        ItemStorageDataDB itemStorageDataDB = ItemStorageActivity.getItems(this.deleteTask.activity).get(this.deleteTask.position);
        // Records are identified by their photo path, so the delete is keyed by path and not by
        // list index.
        ItemStorageDataDB.delete(ItemStorageActivity.getLocalDatabase(this.deleteTask.activity), itemStorageDataDB.getPath());
        // Re-querying instead of removing one element keeps the list in newest-first order.
        ItemStorageActivity.setItems(this.deleteTask.activity, ItemStorageActivity.queryItems(this.deleteTask.activity));
        if (ItemStorageActivity.getItems(this.deleteTask.activity) == null || ItemStorageActivity.getItems(this.deleteTask.activity).size() == 0) {
            ItemStorageActivity.getRecyclerView(this.deleteTask.activity).setVisibility(View.GONE);
            ItemStorageActivity.getEmptyLayout(this.deleteTask.activity).setVisibility(View.VISIBLE);
        } else {
            ItemStorageAdapter adapter = ItemStorageActivity.getAdapter(this.deleteTask.activity);
            adapter.dataList = ItemStorageActivity.getItems(this.deleteTask.activity);
            adapter.notifyDataSetChanged();
        }
    }


}
