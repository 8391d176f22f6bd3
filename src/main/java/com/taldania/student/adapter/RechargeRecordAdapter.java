/*
 * Lists recharge records stored as Exercise objects, recycling rows through RechargeRecordHolder.
 * Each row shows exerciseId as the code, score as the amount, url read as a seconds timestamp as
 * the time, and description read as the trade status.
 */
package com.taldania.student.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldania.student.R;
import com.taldania.student.setting.activity.SettingRechargeActivity;
import com.taldania.student.model.Exercise;
import com.taldania.student.util.GradeConfig;
import com.taldania.student.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;

public final class RechargeRecordAdapter extends BaseAdapter
{
    private ArrayList     items;
    private SettingRechargeActivity activity;
    
    public RechargeRecordAdapter(ArrayList items,SettingRechargeActivity activity)
    {
        this.items = items;
        this.activity = activity;
    }
    
    public final int getCount()
    {
        return this.items.size();
    }

    public final Object getItem(int position)
    {
        return this.items.get(position);
    }

    public final long getItemId(int position)
    {
        return position;
    }

    public final View getView(int position, View view, ViewGroup viewGroup)
    {
        RechargeRecordHolder holder;
        if (view == null)
        {
            holder = new RechargeRecordHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.recharge_record, null);
            holder.codeText = (TextView)view.findViewById(R.id.code_text);
            holder.amountText = (TextView)view.findViewById(R.id.amount_text);
            holder.timeText = (TextView)view.findViewById(R.id.time_text);
            holder.statusText = (TextView)view.findViewById(R.id.status_text);
            view.setTag(holder);
        }
        holder = (RechargeRecordHolder)view.getTag();
        Exercise record = (Exercise) items.get(position);
        // A null entry skips all binding, so the row's views keep whatever they last showed.
        if (record != null){
            String order ="编号:"+record.getExerciseId();
            holder.codeText.setText(order);
            String amount ="金额:"+record.getScore();
            holder.amountText.setText(amount);
            // url holds seconds; appending "000" before Long.parseLong gives milliseconds, e.g.
            // "12" becomes 12000. A non-numeric value makes parseLong throw NumberFormatException.
            String sendTime = GradeConfig.DATE_FORMAT.format(new Date(Long.parseLong(record.getUrl()+"000")));
            String  date = "时间:"+sendTime;
            holder.timeText.setText(date);
            // The status color is reset on each bind because failed rows switch it to grey and
            // rows are recycled.
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.bar_top));
            if(!StringUtils.isEmpty(record.getDescription())){
                // Only TRADE_SUCCESS or TRADE_FINISHED count as success; any other value, or an
                // empty description, shows failure in grey.
                if(record.getDescription().equals("TRADE_SUCCESS")||record.getDescription().equals("TRADE_FINISHED")){
                    holder.statusText.setText("交易成功");
                }else{
                    holder.statusText.setTextColor(activity.getResources().getColor(R.color.grey1));
                    holder.statusText.setText("交易失败");
                }
            }else{
                holder.statusText.setTextColor(activity.getResources().getColor(R.color.grey1));
                holder.statusText.setText("交易失败");
            }
         }
        return view;
    }
}
