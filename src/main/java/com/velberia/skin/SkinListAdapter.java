/*
 * Turns a flat list of Skin objects into rows that each show two skins side by side. Row p shows
 * the items at indexes 2p and 2p+1, so getCount halves the list size. getView fills the left and
 * right cells from those two indexes and hides the right cell when it has no item. Each cell's
 * click listener passes that item's flat index to itemOnclick, which reports it to the
 * SkinListener given at construction. Rows are recycled through ViewHolder, so the badges, price
 * and title fields are set both ways on every bind and carry no state from an earlier item.
 */
package com.velberia.skin;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.skin.bean.Skin;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SkinListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list reference rather than a copy, so changes the caller makes in place
     * show after notifyDataSetChanged.
     */
    private List<Skin> temList;
    /**
     * May be null; itemOnclick then ignores clicks.
     */
    private SkinListener listener;
    private Context context;

    public SkinListAdapter(Context context, List<Skin> da,
            SkinListener listener) {
        this.context = context;
        temList = da;
        mInflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Rounds half the list size up to a row count: 5 skins give 2.5 + 0.5 = 3 rows, 4 give 2.0 +
     * 0.5 = 2.5 truncated to 2, and an empty list gives 0.
     */
    public int getCount() {
        // two skins per row
        return (int) (temList.size() / 2.0f + 0.5);
    }

    @Override
    public Object getItem(int position) {
        return temList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and looks up its children once; later binds of a recycled row get the
        // same lookups back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.skin_item_group, null);
            holder = new ViewHolder();
            holder.group01 = convertView.findViewById(R.id.rl_group);
            holder.group02 = convertView.findViewById(R.id.rl_group2);
            holder.image01 = (ImageView) convertView.findViewById(R.id.image);
            holder.image02 = (ImageView) convertView.findViewById(R.id.image2);
            holder.textView01 = (TextView) convertView.findViewById(R.id.title);
            holder.textView02 = (TextView) convertView.findViewById(R.id.title2);
            holder.des01 = (TextView) convertView.findViewById(R.id.des);
            holder.des02 = (TextView) convertView.findViewById(R.id.des2);
            holder.subdes01 = (TextView) convertView.findViewById(R.id.subdes);
            holder.subdes02 = (TextView) convertView.findViewById(R.id.subdes2);
            holder.select01 = (ImageView) convertView
                    .findViewById(R.id.im_used);
            holder.select02 = (ImageView) convertView
                    .findViewById(R.id.im_used02);
            holder.downloadTag = (TextView) convertView
                    .findViewById(R.id.downed_tag);
            holder.downloadTag02 = (TextView) convertView
                    .findViewById(R.id.downed_tag02);
            // imUsed and select01 both point at the im_used view, as do imUsed02 and select02.
            holder.imUsed = (ImageView) convertView.findViewById(R.id.im_used);
            holder.imUsed02 = (ImageView) convertView.findViewById(R.id.im_used02);

            // The header title view exists once per row and is filled from the left item only.
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_customer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Skin bean = null;

        // The left cell shows index 2p; for every row getCount reports, 2p is below the list size,
        // so this branch runs for each row.
        if (position * 2 < temList.size()) {
            // Copied into a final local so the listener captures this cell's index, e.g. row 2
            // reports item 4.
            final int itemPosition = position * 2;
            bean = temList.get(itemPosition);
            holder.group01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemOnclick(itemPosition);
                }
            });
            // A downloaded skin shows the download status text in the plain content color with the
            // sub-description hidden; otherwise the price is shown highlighted, using the
            // skin_free string for price 0.
            if (bean.isDowned == Skin.ISDOWNED) {
                holder.des01.setText(R.string.att_download_status);
                holder.subdes01.setVisibility(View.INVISIBLE);
                holder.des01.setTextColor(context.getResources().getColor(R.color.content_color));
            } else {
                holder.des01.setTextColor(context.getResources().getColor(
                        R.color.rice_price_highlight));
                holder.des01.setText(SkinTools.getPriceText(context, bean.price));
                if (bean.price == Skin.ISNOTDOWNED) {
                    holder.subdes01.setVisibility(View.INVISIBLE);
                } else {
                    holder.subdes01.setVisibility(View.VISIBLE);
                }
            }
            if (bean.isUsed) {
                holder.imUsed.setVisibility(View.VISIBLE);
            } else {
                holder.imUsed.setVisibility(View.INVISIBLE);
            }

            // An empty or null setTitle removes the header title from the layout with GONE, while
            // the cell badges use INVISIBLE and keep their space.
            if (TextUtils.isEmpty(bean.setTitle)) {
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setText(bean.setTitle);
                holder.titleView.setVisibility(View.VISIBLE);
            }

            holder.textView01.setText(bean.title);
            // Loads the icon asynchronously with rounded corners; an empty URI or a failed load
            // shows the default skin drawable set in getRadiusOption.
            ImageLoader.getInstance().displayImage(bean.icon, holder.image01,
                    SkinTools.getRadiusOption());
        }
        // The right cell shows index 2p+1 and is hidden on the last row of an odd-sized list, e.g.
        // row 2 of 5 skins, or when the stored item is null.
        if (position * 2 + 1 < temList.size()) {
            final int itemPosition = position * 2 + 1;
            bean = temList.get(itemPosition);
            if (bean == null) {
                holder.group02.setVisibility(View.INVISIBLE);
            } else {
                holder.group02.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        itemOnclick(itemPosition);
                    }
                });
                holder.textView02.setText(bean.title);
                if (bean.isDowned == Skin.ISDOWNED) {
                    holder.des02.setText(R.string.att_download_status);
                    holder.subdes02.setVisibility(View.INVISIBLE);
                    holder.des02.setTextColor(context.getResources().getColor(R.color.content_color));
                } else {
                    holder.des02.setTextColor(context.getResources().getColor(
                            R.color.rice_price_highlight));
                    holder.des02.setText(SkinTools.getPriceText(context, bean.price));
                    if (bean.price == Skin.ISNOTDOWNED) {
                        holder.subdes02.setVisibility(View.INVISIBLE);
                    } else {
                        holder.subdes02.setVisibility(View.VISIBLE);
                    }
                }

                if (bean.isUsed) {
                    holder.imUsed02.setVisibility(View.VISIBLE);
                } else {
                    holder.imUsed02.setVisibility(View.INVISIBLE);
                }

                // Made visible again because an earlier bind of this recycled row may have hidden
                // it.
                holder.group02.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(bean.icon, holder.image02,
                        SkinTools.getRadiusOption());
            }
        } else {
            holder.group02.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Reports the clicked skin first, then its flat index in the list rather than the row
     * position.
     */
    private void itemOnclick(final int position) {
        if (listener != null) {
            listener.onSkinClick(temList.get(position));
            listener.onPositionClick(position);
        }
    }

    /**
     * Caches the child views of one inflated row in the row's tag, suffixed 01 for the left cell
     * and 02 for the right.
     */
    public class ViewHolder {
        View group01;
        View group02;
        ImageView image01;
        ImageView select01;
        ImageView image02;
        TextView textView01;
        TextView textView02;
        TextView des01;
        TextView subdes01;
        TextView des02;
        TextView subdes02;
        ImageView select02;
        TextView downloadTag;
        TextView downloadTag02;
        ImageView imUsed;
        ImageView imUsed02;

        TextView titleView;
    }

}
