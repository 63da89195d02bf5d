package com.vivo.mobilead.unified.base.view.exitfloat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.unified.base.callback.OnADWidgetItemClickListener;
import com.vivo.mobilead.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The exit float's panel: the ads in a grid (one ExitFloatItemView each, clicks carry the ad's position), under
 * them an exit and a back button. The exposure listener hears once when the grid has been laid out.
 */
public class ExitFloatView extends FrameLayout {
    private static final int COLUMNS = 4;
    private final GridView mGrid;
    private final Button mExit;
    private final Button mBack;
    private final List<ADItemData> mItems = new ArrayList<>();
    private OnADWidgetItemClickListener mItemClickListener;
    private ExposureListener mExposureListener;
    private boolean mExposed;

    public interface ExposureListener {
        void onExposure(GridView gridView);
    }

    public ExitFloatView(Context context) {
        super(context);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dip2px(context, 16);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(DensityUtils.dip2px(context, 16));
        panel.setBackground(bg);
        mGrid = new GridView(context);
        mGrid.setNumColumns(COLUMNS);
        mGrid.setGravity(Gravity.CENTER);
        mGrid.setAdapter(new ItemAdapter());
        panel.addView(mGrid, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        mBack = new Button(context);
        mBack.setText("Back");
        mExit = new Button(context);
        mExit.setText("Exit");
        buttons.addView(mBack, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mExit, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        panel.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void render(List<ADItemData> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        ((BaseAdapter) mGrid.getAdapter()).notifyDataSetChanged();
    }

    public void setOnExitClickListener(View.OnClickListener listener) {
        mExit.setOnClickListener(listener);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }

    public void setOnADWidgetItemClickListener(OnADWidgetItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setExposureListener(ExposureListener listener) {
        mExposureListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mExposed && mExposureListener != null && mGrid.getChildCount() > 0) {
            mExposed = true;
            mExposureListener.onExposure(mGrid);
        }
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExitFloatItemView item = new ExitFloatItemView(getContext(), position);
            item.setOnADWidgetItemClickListener(mItemClickListener);
            item.render(mItems.get(position));
            return item;
        }
    }
}
