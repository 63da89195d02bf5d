/*
 * Supplies the rows of a feedback option list to an Android list view, building every row in code
 * instead of from XML layouts. One of the two show methods replaces the held items and sets the
 * minor-mode flag, then tells the list to redraw. getView asks getItemViewType which of three
 * layouts fits the item: title only, title with description, or group. It then calls the matching
 * builder, which reuses a recycled row through the ViewHolder stored in its tag. Finally, getView
 * hides the divider of the last row.
 */
package com.vivo.ad.feedback;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.ADFeedback;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.ViewUtils;

import java.util.ArrayList;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

/**
 * Types 0 and 1 share the same title-only layout, so four view types map onto three builders.
 */
public class FeedbackAdapter extends BaseAdapter {

    /**
     * Used to create every child view and to convert dp sizes to pixels.
     */
    private Context context;
    /**
     * True after showMinorFeedback and false after showMajorFeedback; it forces every row to type
     * 1 and changes the title padding in buildTitle.
     */
    private boolean isShowMinor = false;

    /**
     * The adapter's own list, refilled by addAll in the show methods, so later changes to the
     * caller's list object do not reach the rows.
     */
    private ArrayList<ADFeedback> feedbacks = new ArrayList<ADFeedback>();

    public FeedbackAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds or rebinds a type 2 row: a vertical stack of single-line title, single-line
     * description and a 0.5dp divider, all ellipsized at the end.
     */
    private View buildTitleAndDesc(int position, View view) {
        ViewHolder holder;
        // A null view means nothing is being recycled, so the whole hierarchy is created once and
        // its children are cached in a ViewHolder tag.
        if (view == null) {
            holder = new ViewHolder();

            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setPadding(DensityUtils.dp2px(context, 20.33f), 0, DensityUtils.dp2px(context, 20.33f), 0);

            TextView title = new TextView(context);
            title.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 175)));
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67f);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setSingleLine();
            title.setPadding(0, DensityUtils.dp2px(context, 10.33f), 0, 0);
            ll.addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            holder.title = title;

            TextView desc = new TextView(context);
            desc.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 141)));
            desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.33f);
            desc.setSingleLine();
            desc.setEllipsize(TextUtils.TruncateAt.END);
            desc.setPadding(0, DensityUtils.dp2px(context, 2.33f), 0,
                            DensityUtils.dp2px(context, 9.33f));
            ll.addView(desc, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            holder.desc = desc;

            ImageView divider = new ImageView(context);

            divider.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 92)));
            ll.addView(divider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 0.5f)));
            holder.divider = divider;

            view = ll;

            view.setTag(holder);
        } else {

            // A recycled view comes from this same view type, so its tag is the ViewHolder set
            // when it was built.
            holder = (ViewHolder) view.getTag();
        }
        // Binding runs on both paths, so a recycled row always shows the current item's text.
        ADFeedback adFeedback = getItem(position);

        holder.title.setText(adFeedback.getName());
        holder.desc.setText(adFeedback.getDesc());

        return view;
    }

    /**
     * Builds or rebinds a title-only row for view types 0 and 1; it has no description view, so
     * holder.desc stays null here.
     */
    private View buildTitle(int position, View view) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();

            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setPadding(DensityUtils.dp2px(context, 20.33f), 0, DensityUtils.dp2px(context, 20.33f), 0);

            TextView title = new TextView(context);
            title.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 213)));
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67f);
            title.setSingleLine();
            title.setGravity(Gravity.LEFT);
            title.setEllipsize(TextUtils.TruncateAt.END);
            ll.addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            holder.title = title;

            ImageView divider = new ImageView(context);

            divider.setBackgroundColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 82)));
            ll.addView(divider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 0.5f)));
            holder.divider = divider;

            view = ll;

            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();
        }
        ADFeedback adFeedback = getItem(position);

        holder.title.setText(adFeedback.getName());

        // Padding is set on every bind rather than at creation, because the mode can change
        // between binds; minor mode gives 14.33dp above and below, major mode 19.33dp and 20.33dp.
        if (isShowMinor) {
            holder.title.setPadding(0, DensityUtils.dp2px(context, 14.33f), 0,
                                    DensityUtils.dp2px(context, 14.33f));
        } else {
            holder.title.setPadding(0, DensityUtils.dp2px(context, 19.33f), 0,
                                    DensityUtils.dp2px(context, 20.33f));
        }

        return view;
    }

    /**
     * Builds or rebinds a type 3 row in a RelativeLayout: title and description on the left and an
     * asset image pinned to the right edge.
     */
    private View buildGroup(int position, View view) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();

            RelativeLayout rl = new RelativeLayout(context);
            rl.setPadding(DensityUtils.dp2px(context, 20.33f), 0, DensityUtils.dp2px(context,
                                                                                     20.33f),
                          0);

            ImageView img = new ImageView(context);
            // Generated ids are needed because the relative rules below refer to the image and the
            // title by id.
            img.setId(ViewUtils.generateViewId());
            img.setImageDrawable(AssetsTool.getDrawable(context,
                                                        StringDecryptor
                                                            .decrypt(new byte[]{},
                                                                     2)));
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(DensityUtils
                                                                                  .dp2px(context,
                                                                                         7.67f),
                                                                              DensityUtils.dp2px(context, 13.27f));
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The image's top and bottom margins set the row height, because the divider is placed
            // below the image, not below the text.
            rlp.topMargin = DensityUtils.dp2px(context, 25.67f);
            rlp.bottomMargin = DensityUtils.dp2px(context, 29.73f);
            rlp.leftMargin = DensityUtils.dp2px(context, 20.53f);
            rl.addView(img, rlp);

            TextView title = new TextView(context);
            title.setId(ViewUtils.generateViewId());
            title.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 91)));
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.67f);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setSingleLine();
            title.setPadding(0, DensityUtils.dp2px(context, 14.0f), 0, 0);
            rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Keeping the title left of the image stops long text from running under it; the text
            // is ellipsized instead.
            rlp.addRule(RelativeLayout.LEFT_OF, img.getId());
            rl.addView(title, rlp);
            holder.title = title;

            TextView desc = new TextView(context);
            desc.setTextColor(Color.parseColor(StringDecryptor.decrypt(new byte[]{}, 147)));
            desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.33f);
            desc.setSingleLine();
            desc.setEllipsize(TextUtils.TruncateAt.END);
            desc.setPadding(0, DensityUtils.dp2px(context, 2.33f), 0,
                            DensityUtils.dp2px(context, 14.67f));
            rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rlp.addRule(RelativeLayout.LEFT_OF, img.getId());
            // The description sits under the title and is likewise kept left of the image.
            rlp.addRule(RelativeLayout.BELOW, title.getId());
            rl.addView(desc, rlp);
            holder.desc = desc;

            ImageView divider = new ImageView(context);

            divider.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 123)));
            rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 0.5f));
            rlp.addRule(RelativeLayout.BELOW, img.getId());
            rl.addView(divider, rlp);
            holder.divider = divider;

            view = rl;

            view.setTag(holder);
        } else {

            holder = (ViewHolder) view.getTag();
        }
        ADFeedback adFeedback = getItem(position);

        holder.title.setText(adFeedback.getName());
        holder.desc.setText(adFeedback.getDesc());

        return view;
    }

    @Override
    public int getCount() {

        return feedbacks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in a fixed order: minor mode wins, then children, then description. For
        // example, in major mode an item with two children and a non-empty description is type 3,
        // and in minor mode the same item is type 1.
        ADFeedback item = getItem(position);

        if (isShowMinor) {
            return 1;
        } else if (item.getChildren() != null && item.getChildren().size() > 0) {
            return 3;
        } else if (!TextUtils.isEmpty(item.getDesc())) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public ADFeedback getItem(int position) {

        // Throws IndexOutOfBoundsException for positions outside 0 to getCount() minus 1.
        return feedbacks.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is just the position, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Type 3 goes to buildGroup, type 2 to buildTitleAndDesc, and types 0 and 1 both go to
        // buildTitle.
        if (getItemViewType(position) == 3) {
            view = buildGroup(position, convertView);
        } else if (getItemViewType(position) == 2) {
            view = buildTitleAndDesc(position, convertView);
        } else {

            view = buildTitle(position, convertView);
        }

        // The last row has no divider below it
        ViewHolder tag = (ViewHolder) view.getTag();
        // The divider must be set back to VISIBLE on other rows, because a recycled view may have
        // been the last row. INVISIBLE keeps the divider's 0.5dp of space, so every row keeps the
        // same height.
        if (position == getCount() - 1) {
            tag.divider.setVisibility(View.INVISIBLE);
        } else {
            tag.divider.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Caches a row's child views in its tag, so rebinding needs no child lookups.
     */
    public static class ViewHolder {

        public TextView title;
        public TextView desc;
        public ImageView divider;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than the highest value getItemViewType returns, which is 3, or the list
        // view's recycling breaks.
        return 4;
    }

    public boolean isShowMinor() {
        return isShowMinor;
    }

    /**
     * A null or empty list is ignored: the current items, the mode and the display are left
     * unchanged.
     */
    public void showMajorFeedback(ArrayList<ADFeedback> feedbacks) {

        if (feedbacks != null && feedbacks.size() > 0) {
            isShowMinor = false;
            this.feedbacks.clear();
            this.feedbacks.addAll(feedbacks);

            // Triggers a rebind, so getItemViewType reads the new mode for every row.
            notifyDataSetChanged();
        }
    }

    public void showMinorFeedback(ArrayList<ADFeedback> feedbacks) {
        // Same as showMajorFeedback except it turns minor mode on, so every row uses the
        // title-only layout whatever the item's children or description.
        if (feedbacks != null && feedbacks.size() > 0) {
            isShowMinor = true;
            this.feedbacks.clear();
            this.feedbacks.addAll(feedbacks);

            notifyDataSetChanged();
        }

    }
}
