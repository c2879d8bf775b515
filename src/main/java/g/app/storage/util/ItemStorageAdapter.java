/*
 * Binds each record of dataList to a row: name and time go into text views, and the photo path is
 * handed to Glide, which loads it asynchronously. dataList is public and held by reference, so a
 * caller may replace or change it but must then notify the adapter for the rows to update.
 * getItemCount reads its size directly, so the list must not be null.
 */
package g.app.storage.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.raldator.itemstorage.R;
import com.raldator.itemstorage.bean.ItemStorageDataDB;

import java.util.List;

/**
 * The rows of the item list: photo, name and time.
 */
public class ItemStorageAdapter extends RecyclerView.Adapter<ItemStorageAdapter.ViewHolder> {

    public List<ItemStorageDataDB> dataList;
    private final Context context;

    public ItemStorageAdapter(List<ItemStorageDataDB> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_item_storage, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ItemStorageDataDB item = dataList.get(position);
        holder.nameText.setText(item.getName());
        holder.timeText.setText(item.getTime());
        // Glide.with(context) ties the load to that context's lifecycle, and loading into a
        // recycled holder's ImageView replaces any earlier request on it.
        Glide.with(context).load(item.getPath()).into(holder.photoImage);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Finds the three views once per row view, so binding does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView photoImage;
        final TextView nameText;
        final TextView timeText;

        ViewHolder(View itemView) {
            super(itemView);
            photoImage = itemView.findViewById(R.id.iv_photo);
            nameText = itemView.findViewById(R.id.tv_name);
            timeText = itemView.findViewById(R.id.tv_time);
        }
    }
}
