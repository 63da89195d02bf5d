/*
 * Builds and fills one list row for a permission entry. initView creates a vertical LinearLayout
 * with a title TextView above a description TextView. bindData then copies the holder's Permission
 * title and description into those two views, so initView must have run first.
 */
package com.vivo.ad.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.Permission;
import com.vivo.mobilead.util.DensityUtils;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

public class PermissionHolder extends BaseHolder<Permission> {
    
    private LinearLayout mItemView;
    private TextView mTvTitle;
    private TextView mTvDes;

    public PermissionHolder(Context context) {
        super(context);
    }

    @Override
    public void bindData() {
        // The data comes from the base holder; when it is null the views are left unchanged and
        // keep whatever text they already had.
        Permission permission = getData();
        if (permission != null) {
            mTvTitle.setText(permission.getTitle());
            // A fixed string is appended after the description before it is displayed.
            mTvDes.setText(permission.getDescribe() + StringDecryptor.decrypt2(new byte[]{}, 145));
        }
    }

    @Override
    public View initView() {
        // With no context no views are created, so the holder returns null instead of a row.
        if (mContext == null) {
            return null;
        }
        mTvTitle = new TextView(mContext);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        mTvTitle.setTextColor(Color.parseColor(StringDecryptor.decrypt2(new byte[]{}, 20)));

        mTvDes = new TextView(mContext);
        mTvDes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
        mTvDes.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 255)));

        mItemView = new LinearLayout(mContext);
        mItemView.setOrientation(LinearLayout.VERTICAL);
        mItemView.addView(mTvTitle);
        mItemView.addView(mTvDes);
        
        // Sizes are given in dp and converted to pixels for the device's density. Only the left
        // padding (20 dp) and top padding (10 dp) are applied; the right and bottom padding stay
        // 0.
        int paddingLeftRight = DensityUtils.dp2px(mContext, 20.0f);
        int paddingTopBottom = DensityUtils.dp2px(mContext, 10.0f);
        int width = DensityUtils.dp2px(mContext, 38.33f);
        int height = DensityUtils.dp2px(mContext, 23.0f);
        mItemView.setPadding(paddingLeftRight, paddingTopBottom, 0, 0);
        
        return mItemView;
    }
}
