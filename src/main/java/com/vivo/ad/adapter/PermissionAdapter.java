/*
 * Feeds a list view with Permission rows. It builds a PermissionHolder only when there is no
 * recycled view to reuse, and rebinds that holder to the item at each position.
 */
package com.vivo.ad.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vivo.ad.model.Permission;

import java.util.ArrayList;
import java.util.List;

/** The app's permissions in a list, one PermissionHolder row each. */
public class PermissionAdapter extends BaseAdapter {
    private final List<Permission> mPermissions;
    private final Context mContext;

    public PermissionAdapter(List<Permission> permissions, Context context) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing. A non-null
        // list is kept as given, not copied.
        mPermissions = permissions == null ? new ArrayList<Permission>() : permissions;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mPermissions.size();
    }

    @Override
    public Permission getItem(int position) {
        return mPermissions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view carries its holder as its tag, which BaseHolder's constructor sets, so
        // reusing it skips building the view again.
        PermissionHolder holder = convertView == null ? new PermissionHolder(mContext) : (PermissionHolder) convertView.getTag();
        holder.setData(getItem(position));
        return holder.getView();
    }
}
