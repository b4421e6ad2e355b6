/*
 * Binds a flat list of skins to rows that each hold two cells: the left cell takes index
 * position*2 and the right cell the next index. Each cell shows a title, an icon loaded through
 * ImageLoader, a downloaded or price label, an optional end date and a current-skin mark. The left
 * item's description, when present, becomes the row's header text. Rows are reused through a
 * ViewHolder kept in the row view's tag, and a tap on a cell reports the skin and its flat index
 * to the SkinItemClickListener.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velberia.email.R;
import com.velberia.skin.model.SkinItem;

import java.util.List;

public class SkinGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<SkinItem> skins;
    private SkinItemClickListener itemClickListener;

    public SkinGridAdapter(Context context, List<SkinItem> data, SkinItemClickListener itemClickListener) {
        this.context = context;
        // The list is held by reference; callers change its contents and call notifyDataSetChanged
        // instead of passing in a new list.
        this.skins = data;
        inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
    }

    /**
     * Rounds half the size up: 5 skins give 2.5 + 0.5 = 3 rows, 4 give 2.0 + 0.5, truncated to 2,
     * and an empty list gives 0 rows.
     */
    @Override
    public int getCount() {
        // Each row shows two skins
        return (int) (skins.size() / 2f + 0.5);
    }

    @Override
    public Object getItem(int position) {
        return skins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates the two-cell layout and caches its views once; a recycled row takes
        // the holder from its tag, so each state shown below is set again on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.skin_item_group,
                    null);
            holder = new ViewHolder();
            holder.groupLeft = convertView.findViewById(R.id.rl_group);
            holder.groupRight = convertView.findViewById(R.id.rl_group2);
            holder.imageLeft = (ImageView) convertView
                    .findViewById(R.id.image);
            holder.imageRight = (ImageView) convertView
                    .findViewById(R.id.image2);
            holder.titleLeft = (TextView) convertView.findViewById(R.id.title);
            holder.titleRight = (TextView) convertView.findViewById(R.id.title2);
            holder.descLeft = (TextView) convertView.findViewById(R.id.des);
            holder.descRight = (TextView) convertView.findViewById(R.id.des2);
            holder.subDescLeft = (TextView) convertView.findViewById(R.id.subdes);
            holder.subDescRight = (TextView) convertView.findViewById(R.id.subdes2);
            holder.usedLeft = (ImageView) convertView
                    .findViewById(R.id.im_used);
            holder.usedRight = (ImageView) convertView
                    .findViewById(R.id.im_used02);
            holder.downedTagLeft = (TextView) convertView.findViewById(R.id.downed_tag);
            holder.downedTagRight = (TextView) convertView.findViewById(R.id.downed_tag02);
            holder.usedMarkLeft = (ImageView)convertView.findViewById(R.id.im_used);
            holder.usedMarkRight = (ImageView)convertView.findViewById(R.id.im_used02);
            holder.customerTag = (TextView)convertView.findViewById(R.id.tv_customer);
            holder.endTimeLeft = (TextView)convertView.findViewById(R.id.subdes_endtime);
            holder.endTimeRight = (TextView)convertView.findViewById(R.id.subdes_endtime2);
            holder.divider = convertView.findViewById(R.id.divider_group);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Left cell index; for example, row 3 binds skins 6 and 7.
        int groupPosition = position * 2;
        if (groupPosition < skins.size()) {
            final int tempPosition0 = groupPosition;
            SkinItem item = skins.get(groupPosition);
            // A new listener on every bind captures this row's index; a recycled row's old
            // listener would point at a different skin.
            holder.groupLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(tempPosition0);
                }
            });
            // Downloaded skins show the download status in the content colour, and other skins
            // show the formatted price in the highlight colour.
            if (item.downloadState == SkinItem.SKIN_STATE_DOWNLOADED) {
                holder.descLeft.setText(R.string.att_download_status);
                holder.subDescLeft.setVisibility(View.GONE);
                holder.descLeft.setTextColor(context.getResources().getColor(R.color.content_color));
            } else {
                holder.descLeft.setTextColor(context.getResources().getColor(R.color.rice_price_highlight));
                holder.descLeft.setText(SkinUtils.getSkinPriceText(context, item.price));
                if (item.price == SkinItem.SKIN_STATE_NOT_DOWNLOADED) {
                    holder.subDescLeft.setVisibility(View.GONE);
                }else {
                    holder.subDescLeft.setVisibility(View.VISIBLE);
                }
            }
            // A negative endTime hides the date with INVISIBLE, which keeps its space in the
            // layout.
            if(item.endTime > -1){
                String date = SkinUtils.formatDate(item.endTime);
                holder.endTimeLeft.setText(String.format(context.getResources().getString(R.string.skin_end_time),date));
                holder.endTimeLeft.setVisibility(View.VISIBLE);
            }else{
                holder.endTimeLeft.setVisibility(View.INVISIBLE);
            }
            if (item.isCurrent) {
                holder.usedMarkLeft.setVisibility(View.VISIBLE);
            } else {
                holder.usedMarkLeft.setVisibility(View.INVISIBLE);
            }
            // Only the left item's description drives the header text; the divider appears for
            // headed rows other than row 0.
            if(TextUtils.isEmpty(item.description)){
                holder.customerTag.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            }else {
                holder.customerTag.setText(item.description);
                holder.customerTag.setVisibility(View.VISIBLE);
                if(groupPosition > 0){
                    holder.divider.setVisibility(View.VISIBLE);
                }else {
                    holder.divider.setVisibility(View.GONE);
                }
            }
            holder.titleLeft.setText(item.title);
            ImageLoader.getInstance().displayImage(
                    item.icon, holder.imageLeft,
                    SkinUtils.createDisplayOptions());
        }
        // Right cell index is the left index plus one.
        groupPosition++;
        if (groupPosition < skins.size()) {
            final int tempPosition1 = groupPosition;
            SkinItem item = skins.get(groupPosition);
            // A null entry, or one with id -1, leaves the right cell invisible, which also stops
            // it receiving taps.
            if (item != null && item.id != -1) {
                holder.groupRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClicked(tempPosition1);
                    }
                });
                holder.titleRight.setText(item.title);
                if (item.downloadState == SkinItem.SKIN_STATE_DOWNLOADED) {
                    holder.descRight.setText(R.string.att_download_status);
                    holder.subDescRight.setVisibility(View.GONE);
                    holder.descRight.setTextColor(context.getResources().getColor(R.color.content_color));
                } else {
                    holder.descRight.setTextColor(context.getResources().getColor(R.color.rice_price_highlight));
                    holder.descRight.setText(SkinUtils.getSkinPriceText(context, item.price));
                    if (item.price == SkinItem.SKIN_STATE_NOT_DOWNLOADED) {
                        holder.subDescRight.setVisibility(View.GONE);
                    }else {
                        holder.subDescRight.setVisibility(View.VISIBLE);
                    }
                }
                if(item.endTime > -1){
                    String date = SkinUtils.formatDate(item.endTime);
                    holder.endTimeRight.setText(String.format(context.getResources().getString(R.string.skin_end_time),date));
                    holder.endTimeRight.setVisibility(View.VISIBLE);
                }else{
                    holder.endTimeRight.setVisibility(View.INVISIBLE);
                }
                if (item.isCurrent) {
                    holder.usedMarkRight.setVisibility(View.VISIBLE);
                } else {
                    holder.usedMarkRight.setVisibility(View.INVISIBLE);
                }
                holder.groupRight.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(
                        item.icon, holder.imageRight,
                        SkinUtils.createDisplayOptions());
            } else {
                holder.groupRight.setVisibility(View.INVISIBLE);
            }
        } else {
            // With an odd count, the last row has no right skin; 5 skins leave row 2 with only
            // index 4.
            holder.groupRight.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Caches a row's child views, so findViewById runs only when a row is inflated.
     */
    public class ViewHolder {
        View groupLeft;
        View groupRight;
        ImageView imageLeft;
        ImageView imageRight;
        TextView titleLeft;
        TextView titleRight;
        TextView descLeft;
        TextView descRight;
        TextView subDescLeft;
        TextView subDescRight;
        ImageView usedLeft;
        ImageView usedRight;
        TextView downedTagLeft;
        TextView downedTagRight;
        ImageView usedMarkLeft;
        ImageView usedMarkRight;
        TextView customerTag;
        TextView endTimeLeft;
        TextView endTimeRight;
        View divider;
    }

    /**
     * With no listener, taps do nothing; otherwise the skin is reported first, then its flat
     * index.
     */
    private void onItemClicked(int position) {
        if (itemClickListener != null) {
            itemClickListener.onSkinClicked(skins.get(position));
            itemClickListener.onPositionClicked(position);
        }
    }

}
