/*
 * Binds a list of recognized travel items, which are air or train tickets, into rows of a list
 * view. Every row inflates one layout that holds both an air section and a train section. getView
 * asks getItemViewType for the item's kind, shows the matching section and hides the other. Child
 * views are looked up once per inflated row and cached in a ViewHolder stored as the row's tag, so
 * recycled rows reuse them. The air branch loads airline logos through ImageLoader, and both
 * branches format dates through RecognizeUtils.
 */
package com.velberia.emailrecognize.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.emailrecognize.model.Air;
import com.velberia.emailrecognize.model.TravelItem;
import com.velberia.emailrecognize.model.Train;
import com.velberia.emailrecognize.util.RecognizeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EmailRecognizeTicketListAdapter extends BaseAdapter {
    /**
     * Prefix for airline logo images; the icon name from the Air item is appended directly, so the
     * icon value must be a path relative to this base.
     */
    public static final String LOGO_URL = "http://down2.bizport.cn/publicnum/upload/";
    public static final String DEFAULT_ICON = "kingmail/duoqu_default.png";
    /**
     * Kind codes returned by getItemViewType and compared in getView to pick which section of the
     * shared row layout to fill.
     */
    private static int TYPE_AIR = 0, TYPE_TRAIN = 1, TYPE_UNKNOWN = -1;
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list by reference, so the caller's later changes to it show up in
     * getCount and getView.
     */
    private ArrayList<TravelItem> mTicketList;
    private Context mContext;

    public EmailRecognizeTicketListAdapter(Context context, ArrayList<TravelItem> ticketList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mTicketList = ticketList;
    }

    @Override
    public int getCount() {
        // Row count follows the backing list; a null list at construction makes this throw.
        return mTicketList.size();
    }

    @Override
    public TravelItem getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are stable only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Chooses the kind by runtime class of the item; any TravelItem that is neither Air nor
        // Train maps to the unknown code.
        TravelItem ticket = mTicketList.get(position);
        return ticket instanceof Air ? TYPE_AIR : ticket instanceof Train ? TYPE_TRAIN : TYPE_UNKNOWN;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse, so the layout is inflated
        // and every child view is looked up once and cached.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.recognize_ticket_list_item_layout, null);
            holder = new ViewHolder();

            holder.mForeground = convertView.findViewById(R.id.foreground_view);
            holder.mAirLayout = (LinearLayout) convertView.findViewById(R.id.air_layout);
            holder.mTrainLayout = (LinearLayout) convertView.findViewById(R.id.train_layout);
            holder.mAirTransferLayout = (LinearLayout) convertView.findViewById(R.id.air_transfer_layout);
            holder.mAirTransferInfoLayout = (RelativeLayout) convertView.findViewById(R.id.air_transfer_info_layout);

            holder.mTrainUserName = (TextView) convertView.findViewById(R.id.train_user_name);
            holder.mTrainDepartDate = (TextView) convertView.findViewById(R.id.train_depart_date);
            holder.mTrainNumber = (TextView) convertView.findViewById(R.id.train_num);
            holder.mTrainSeat = (TextView) convertView.findViewById(R.id.train_seat);
            holder.mTrainState = (TextView) convertView.findViewById(R.id.train_state);
            holder.mTrainDepartCity = (TextView) convertView.findViewById(R.id.train_depart_city);
            holder.mTrainArriveCity = (TextView) convertView.findViewById(R.id.train_arrive_city);

            holder.mAirUserName = (TextView) convertView.findViewById(R.id.air_user_name);
            holder.mAirDepartIcon = (ImageView) convertView.findViewById(R.id.air_depart_airline_logo);
            holder.mAirDepartCompany = (TextView) convertView.findViewById(R.id.air_depart_airline_company);
            holder.mAirDepartFlightNumber = (TextView) convertView.findViewById(R.id.air_depart_flight_number);
            holder.mAirTransferIcon = (ImageView) convertView.findViewById(R.id.air_transfer_airline_logo);
            holder.mAirTransferCompany = (TextView) convertView.findViewById(R.id.air_transfer_airline_company);
            holder.mAirTransferFlightNumber = (TextView) convertView.findViewById(R.id.air_transfer_flight_number);
            holder.mAirDepartDateDay = (TextView) convertView.findViewById(R.id.air_depart_date_day);
            holder.mAirDepartDateWeek = (TextView) convertView.findViewById(R.id.air_depart_date_week);
            holder.mAirFlightDate = (TextView) convertView.findViewById(R.id.air_flight_date);
            holder.mAirArriveDateDay = (TextView) convertView.findViewById(R.id.air_arrive_date_day);
            holder.mAirArriveDateWeek = (TextView) convertView.findViewById(R.id.air_arrive_date_week);
            holder.mAirDepartCity = (TextView) convertView.findViewById(R.id.air_depart_city);
            holder.mAirDepartAirport = (TextView) convertView.findViewById(R.id.air_depart_airport);
            holder.mAirState = (TextView) convertView.findViewById(R.id.air_state);
            holder.mAirTransferAirport = (TextView) convertView.findViewById(R.id.air_transfer_airport);
            holder.mAirArriveCity = (TextView) convertView.findViewById(R.id.air_arrive_city);
            holder.mAirArriveAirport = (TextView) convertView.findViewById(R.id.air_arrive_airport);
            holder.mAirLogoLeftPoint = (ImageView) convertView.findViewById(R.id.air_logo_left_point);
            holder.mAirLogoRightPoint = (ImageView) convertView.findViewById(R.id.air_logo_right_point);

            // Storing the holder as the tag lets the else branch recover all cached views from a
            // recycled row without further lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For the unknown kind neither branch runs, and the view is returned exactly as inflated
        // or as last bound.
        if (getItemViewType(position) == TYPE_AIR) {
            // Runs on every air row before the RecognizeUtils display options, loading listener
            // and clock formatting below are used.
            RecognizeUtils.init(mContext);
            final Air air = (Air) mTicketList.get(position);
            // Visibility of the foreground and of both sections is set explicitly because a
            // recycled row may last have shown a train item.
            holder.mForeground.setVisibility(View.GONE);
            holder.mAirLayout.setVisibility(View.VISIBLE);
            holder.mTrainLayout.setVisibility(View.GONE);

            holder.mAirUserName.setText(mContext.getResources().getString(R.string.recognize_ticket_air_user_name, air.getUserName()));
            // Logo URL is the fixed prefix plus the item's icon name, loaded asynchronously into
            // the departure logo view.
            ImageLoader.getInstance().displayImage(LOGO_URL + air.getDepartAirlineIcon(), holder.mAirDepartIcon,
                    RecognizeUtils.getDisplayOptions(), RecognizeUtils.getLoadingListener());
            holder.mAirDepartCompany.setText(air.getDepartAirlineCompany());
            holder.mAirDepartFlightNumber.setText(air.getDepartFlightNumber());

            // The transfer airline block needs both company and flight number non-empty; if either
            // is missing the whole block is hidden.
            if (!TextUtils.isEmpty(air.getTransferAirlineCompany()) && !TextUtils.isEmpty(air.getTransferFlightNumber())) {
                holder.mAirTransferInfoLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(LOGO_URL + air.getTransferAirlineIcon(), holder.mAirTransferIcon,
                        RecognizeUtils.getDisplayOptions(), RecognizeUtils.getLoadingListener());
                holder.mAirTransferCompany.setText(air.getTransferAirlineCompany());
                holder.mAirTransferFlightNumber.setText(air.getTransferFlightNumber());
            } else {
                holder.mAirTransferInfoLayout.setVisibility(View.GONE);
            }

            holder.mAirDepartDateDay.setText(RecognizeUtils.formatClock(air.getDepartDate()));
            holder.mAirDepartDateWeek.setText(RecognizeUtils.formatWeekDate(mContext, air.getDepartDate()));

            if (TextUtils.isEmpty(air.getFlightDate())) {
                // INVISIBLE instead of GONE keeps the date's space in the layout so neighbouring
                // views do not shift when it is empty.
                holder.mAirFlightDate.setVisibility(View.INVISIBLE);
            } else {
                holder.mAirFlightDate.setVisibility(View.VISIBLE);
                holder.mAirFlightDate.setText(air.getFlightDate());
            }

            holder.mAirArriveDateDay.setText(RecognizeUtils.formatClock(air.getArriveDate()));
            holder.mAirArriveDateWeek.setText(RecognizeUtils.formatWeekDate(mContext, air.getArriveDate()));

            holder.mAirDepartCity.setText(air.getDepartCity());
            if (TextUtils.isEmpty(air.getDepartFlightBuilding())) {
                holder.mAirDepartAirport.setText(air.getDepartAirport());
            } else {
                // Building text is appended with no separator, so airport "X" and building "T2"
                // show as "XT2".
                holder.mAirDepartAirport.setText(air.getDepartAirport() + air.getDepartFlightBuilding());
            }

            // Here only the transfer flight number decides the route display, unlike the info
            // block above, which also needs the company. A transfer takes precedence over any
            // stopover city.
            if (!TextUtils.isEmpty(air.getTransferFlightNumber())) {
                holder.mAirLogoLeftPoint.setVisibility(View.VISIBLE);
                holder.mAirLogoRightPoint.setVisibility(View.VISIBLE);
                holder.mAirTransferLayout.setVisibility(View.VISIBLE);
                holder.mAirState.setText(mContext.getResources().getString(R.string.recognize_ticket_air_state_transfer));
                if (TextUtils.isEmpty(air.getTransferFlightBuilding())) {
                    holder.mAirTransferAirport.setText(air.getTransferAirport());
                } else {
                    holder.mAirTransferAirport.setText(air.getTransferAirport() + air.getTransferFlightBuilding());
                }
            } else if (!TextUtils.isEmpty(air.getStopoverCity())) {
                // Stopover value is treated as comma-separated entries. Java's split drops
                // trailing empty strings, so "A," still gives one entry, while "A,B" gives two.
                String[] strs = air.getStopoverCity().split(",");
                if (strs.length != 1) {
                    // 有多个经停地点时不显示经停信息
                    holder.mAirLogoLeftPoint.setVisibility(View.GONE);
                    holder.mAirLogoRightPoint.setVisibility(View.GONE);
                    holder.mAirTransferLayout.setVisibility(View.GONE);
                } else {
                    // The single entry is split on semicolons and only the first piece is shown;
                    // for "A;B" the airport line reads "A".
                    strs = strs[0].split(";");
                    // Guards the case where nothing usable precedes the first semicolon: ";"
                    // splits to an empty array and ";B" gives an empty first piece, and both hide
                    // the stopover views.
                    if (strs.length > 0 && !TextUtils.isEmpty(strs[0])) {
                        holder.mAirLogoLeftPoint.setVisibility(View.VISIBLE);
                        holder.mAirLogoRightPoint.setVisibility(View.VISIBLE);
                        holder.mAirTransferLayout.setVisibility(View.VISIBLE);
                        holder.mAirState.setText(mContext.getResources().getString(R.string.recognize_ticket_air_state_stopover));
                        holder.mAirTransferAirport.setText(strs[0]);
                    } else {
                        holder.mAirLogoLeftPoint.setVisibility(View.GONE);
                        holder.mAirLogoRightPoint.setVisibility(View.GONE);
                        holder.mAirTransferLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // With neither a transfer flight nor a stopover city, the dots and middle stop are
                // hidden so recycled rows do not keep old route text.
                holder.mAirLogoLeftPoint.setVisibility(View.GONE);
                holder.mAirLogoRightPoint.setVisibility(View.GONE);
                holder.mAirTransferLayout.setVisibility(View.GONE);
            }

            holder.mAirArriveCity.setText(air.getArriveCity());
            if (TextUtils.isEmpty(air.getArriveFlightBuilding())) {
                holder.mAirArriveAirport.setText(air.getArriveAirport());
            } else {
                holder.mAirArriveAirport.setText(air.getArriveAirport() + air.getArriveFlightBuilding());
            }
        } else if (getItemViewType(position) == TYPE_TRAIN) {
            final Train train = (Train) mTicketList.get(position);

            // The foreground view is shown only for train items whose source id starts with this
            // prefix. A null source id would throw here.
            if (train.getSourceId().startsWith("05010")) {
                holder.mForeground.setVisibility(View.VISIBLE);
            } else {
                holder.mForeground.setVisibility(View.GONE);
            }
            // The air section is hidden because a recycled row may last have shown an air item.
            holder.mAirLayout.setVisibility(View.GONE);
            holder.mTrainLayout.setVisibility(View.VISIBLE);

            holder.mTrainUserName.setText(mContext.getResources().getString(R.string.recognize_ticket_train_user_name, train.getUserName()));
            holder.mTrainDepartDate.setText(RecognizeUtils.formatTrainDepartDate(mContext, train.getDepartDate()));
            holder.mTrainNumber.setText(train.getTrainNumber());
            holder.mTrainSeat.setText(train.getTrainSeat());
            // Source id class 0 or unknown hides the state label but keeps its space. The first
            // and second classes below each set a different label text from resources.
            if (Train.classifyTrainCode(train.getSourceId()) == 0 || Train.classifyTrainCode(train.getSourceId()) == Train.TYPE_UNKNOWN) {
                holder.mTrainState.setVisibility(View.INVISIBLE);
            } else {
                if (Train.classifyTrainCode(train.getSourceId()) == Train.TYPE_FIRST) {
                    holder.mTrainState.setVisibility(View.VISIBLE);
                    holder.mTrainState.setText(mContext.getResources().getString(R.string.recognize_ticket_train_alter));
                } else if (Train.classifyTrainCode(train.getSourceId()) == Train.TYPE_SECOND) {
                    holder.mTrainState.setVisibility(View.VISIBLE);
                    holder.mTrainState.setText(mContext.getResources().getString(R.string.recognize_ticket_train_return));
                }
            }
            holder.mTrainDepartCity.setText(train.getDepartCity());
            holder.mTrainArriveCity.setText(train.getArriveCity());
        }
        return convertView;
    }

    /**
     * Caches the child views of one inflated row so getView can rebind recycled rows without
     * repeating findViewById. Fields hold views for both sections, because every row carries both
     * layouts.
     */
    static class ViewHolder {
        View mForeground;
        LinearLayout mAirLayout;
        LinearLayout mTrainLayout;
        LinearLayout mAirTransferLayout;
        RelativeLayout mAirTransferInfoLayout;
        ImageView mAirDepartIcon;
        TextView mAirDepartCompany;
        TextView mAirDepartFlightNumber;
        ImageView mAirTransferIcon;
        TextView mAirTransferCompany;
        TextView mAirTransferFlightNumber;
        TextView mTrainState;
        TextView mTrainDepartDate;
        TextView mTrainNumber;
        TextView mTrainSeat;
        TextView mTrainDepartCity;
        TextView mTrainArriveCity;
        TextView mTrainUserName;
        TextView mAirDepartDateDay;
        TextView mAirDepartDateWeek;
        TextView mAirFlightDate;
        TextView mAirArriveDateDay;
        TextView mAirArriveDateWeek;
        TextView mAirDepartCity;
        TextView mAirDepartAirport;
        TextView mAirState;
        TextView mAirTransferAirport;
        TextView mAirArriveCity;
        TextView mAirArriveAirport;
        TextView mAirUserName;
        ImageView mAirLogoLeftPoint;
        ImageView mAirLogoRightPoint;
    }
}
