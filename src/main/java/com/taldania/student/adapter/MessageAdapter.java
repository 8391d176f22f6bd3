/*
 * Shows a list of Order items, each with the order's node text as title, an icon for its status
 * and a time label. getView recycles rows through MessageHolder. formatTime turns the order's
 * millisecond timestamp into a label measured from local midnight at the start of today.
 */
package com.taldania.student.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldania.student.R;
import com.taldania.student.model.Order;
import com.taldania.student.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class MessageAdapter extends BaseAdapter
{
    private ArrayList     items;
    private Activity      activity;

    public MessageAdapter(ArrayList items, Activity activity)
    {
        this.items = items;
        this.activity = activity;
    }
    
    /**
     * 获取时间显示对象
     * 
     * @param orderTime 时间戳(毫秒)
     */
    private static String formatTime(long orderTime)
    {
        String dateText = "";
        try
        {
            Date now = new Date();
            Date time = new Date(orderTime);
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting and then parsing only the date of now yields local midnight today, the
            // reference point for every case below.
            Date today = dayFormat.parse(dayFormat.format(now));
            // Up to 24 hours before midnight counts as yesterday: under 12 hours before is the
            // afternoon label, else morning. E.g. 3 hours before is 10800000 ms, under 43200000,
            // so afternoon; exactly noon gets morning.
            if (today.getTime() - time.getTime() > 0 && today.getTime() - time.getTime() <= 86400000)
            {
                if (today.getTime() - time.getTime() < 43200000)
                    dateText = "昨天下午";
                else
                    dateText = "昨天上午";
            }
            else if (today.getTime() - time.getTime() <= 0)
            {
                // Any time at or after midnight, future times included, shows as today with hour
                // and minute.
                dateText = "今天" + new SimpleDateFormat("HH:mm").format(orderTime);
            }
            else
            {
                // Anything older than a day shows month and day only, without the year.
                dateText = new SimpleDateFormat("MM-dd").format(time);
            }
        }
        catch (Exception ex)
        {
            // Any exception while formatting or parsing gives the unknown label instead of
            // breaking the row.
            dateText = "未知";
            Logger.logVerbose("获取时间转换发生异常,异常原因为:" + ex.getMessage());
        }
        return dateText;
    }

    public final int getCount()
    {
        return items.size();
    }

    public final Object getItem(int i)
    {
        return items.get(i);
    }

    public final long getItemId(int i)
    {
        return i;
    }

    /**
     * 获取每行显示的对象
     * 
     * @param i   当前行数
     * @param view 当前显示的View
     */
    public final View getView(int i, View view, ViewGroup viewGroup)
    {
        MessageHolder holder;
        if (view == null)
        {
            holder = new MessageHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.message_item_list, null);
            holder.title = (TextView)view.findViewById(R.id.item_title);
            holder.icon = (ImageView)view.findViewById(R.id.item_icon);
            holder.time = (TextView)view.findViewById(R.id.item_time);
            view.setTag(holder);
        }
        holder = (MessageHolder)view.getTag();
        Order order = (Order)items.get(i);
        String node = order.getNode();
        holder.title.setText(node);
        // The default icon is set first so that a recycled row whose status is outside 0 to 4
        // still gets this icon rather than the last row's.
        holder.icon.setImageResource(R.drawable.message);
        if (order.getStatus() == 0){
            holder.icon.setImageResource(R.drawable.message);
        }
        else if (order.getStatus() == 1){
            holder.icon.setImageResource(R.drawable.message_confirm);
        }
        else if (order.getStatus() == 2){
            holder.icon.setImageResource(R.drawable.message_finished);
        }
        else if (order.getStatus() == 3){
            holder.icon.setImageResource(R.drawable.message_ping);
        }else if (order.getStatus() == 4){
            holder.icon.setImageResource(R.drawable.message_cancel);
        }
        long orderTime = order.getTime();
        holder.time.setText(formatTime(orderTime));
        return view;
    }
}
