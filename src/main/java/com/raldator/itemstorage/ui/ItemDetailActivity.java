/*
 * Shows one stored item's details, all taken from intent extras (name, time, address, remarks,
 * path), and opens an edit screen. initBaseView binds the views and calls showItem with the
 * launching intent. The edit button starts ItemEditActivity for a result, and when that returns
 * result code 1, showItem runs again with the returned intent. The editable flag, cleared on
 * launch and set again in onResume, blocks a second edit launch until this activity resumes.
 */
package com.raldator.itemstorage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.raldator.itemstorage.R;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import g.app.storage.util.AppUtils;

import com.bumptech.glide.Glide;

public class ItemDetailActivity extends BFYBaseActivity {

    public String path;
    public TextView editButton;
    public ImageView backButton;
    public ConstraintLayout addressLayout;
    public ConstraintLayout remarksLayout;
    public ImageView photoImage;
    public TextView timeText;
    public TextView addressText;
    public TextView remarksText;
    public TextView nameText;
    public TextView topNameText;
    public ImageView screenView;

    /**
     * True only between onResume and the next edit launch, so a repeated tap before the edit
     * screen covers this one finds it false and does nothing.
     */
    public boolean editable;

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        screenView = findViewById(R.id.iv_screen);
        AppUtils.initScreenView(this, screenView);

        Intent intent = getIntent();
        topNameText = findViewById(R.id.tv_name_top);
        nameText = findViewById(R.id.tv_name);
        timeText = findViewById(R.id.tv_time);
        addressText = findViewById(R.id.tv_address);
        remarksText= findViewById(R.id.tv_remarks);
        addressLayout = findViewById(R.id.cl_item2);
        remarksLayout = findViewById(R.id.cl_item4);
        photoImage = findViewById(R.id.iv_photo);
        // showItem must run after the views above are bound, because it writes into them.
        showItem(intent);


        backButton = findViewById(R.id.iv_back);
        AppUtils.initButton(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        editButton = findViewById(R.id.tv_edit);
        AppUtils.initButton(editButton);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(editable) {
                    // The edit screen gets the values currently shown, so after an earlier edit it
                    // starts from the updated text; path comes from the field set by showItem.
                    Intent intent = new Intent(ItemDetailActivity.this, ItemEditActivity.class);
                    intent.putExtra("type", "edit");
                    intent.putExtra("name", nameText.getText().toString());
                    intent.putExtra("time", timeText.getText().toString());
                    intent.putExtra("address", addressText.getText().toString());
                    intent.putExtra("path", path);
                    intent.putExtra("remarks", remarksText.getText().toString());

                    startActivityForResult(intent, 0);

                    editable = false;
                }
            }
        });

        setBarForWhite();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 refreshes the screen, whatever the request code, and any other result
        // leaves the old values in place. In that case data must carry the same extras as the
        // launching intent.
        if(resultCode == 1) {
            showItem(data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        editable = true;
    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_detail_item_storage;
    }

    /**
     * Precondition: the address and remarks extras must be non-null, because equals is called on
     * them. An empty string hides the matching row; for example, remarks "" sets remarksLayout to
     * GONE, while a non-empty value shows it.
     */
    public final void showItem(Intent intent) {
        topNameText.setText(intent.getStringExtra("name"));
        nameText.setText(intent.getStringExtra("name"));

        timeText.setText(intent.getStringExtra("time"));

        String address = intent.getStringExtra("address");
        if(!address.equals("")) {
            addressLayout.setVisibility(View.VISIBLE);
            addressText.setText(address);
        } else {
            addressLayout.setVisibility(View.GONE);
            addressText.setText(address);
        }

        String remarks = intent.getStringExtra("remarks");
        if(!remarks.equals("")) {
            remarksLayout.setVisibility(View.VISIBLE);
            remarksText.setText(remarks);
        } else {
            remarksLayout.setVisibility(View.GONE);
            remarksText.setText(remarks);
        }

        path = intent.getStringExtra("path");
        Glide.with(this).load(path).into(photoImage);

    }
}
