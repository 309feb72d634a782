/*
 * Shows a list of installed apps, each row with an icon, a name, a coloured memory-use line and a
 * selected or unselected mark. setAppInfos() replaces the list contents and refreshes the view,
 * and setMode() chooses whether rows also show how long ago the app was installed. A row click
 * passes the row's position to the AppSelectListener, and each bind reads the selection back
 * through isSelected(). formatRelativeTime() turns a millisecond timestamp into the Chinese "ago"
 * text used in mode 1.
 */
package com.gardetor.bearbill.clean.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardetor.bearbill.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.bumptech.glide.Glide;

import lib.adapter.base.listener.AppSelectListener;
import lib.app.core.data.model.AppInfo;

public class AppInfoAdapter extends RecyclerView.Adapter<AppInfoAdapter.ItemViewHolder> {

    public AppSelectListener itemClickListener;
    /**
     * This list belongs to the adapter unless the one-argument constructor is used, which shares
     * the caller's list, so later setAppInfos() calls clear and refill that caller's list.
     */
    public List<AppInfo> appInfos = new ArrayList<>();
    public Context context;
    public int mode;

    public AppInfoAdapter() {
    }

    public AppInfoAdapter(List<AppInfo> appInfos) {
        this.appInfos = appInfos;
    }

    public void setAppInfos(List<AppInfo> appInfos) {
        this.appInfos.clear();
        this.appInfos.addAll(appInfos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return appInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public AppInfoAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is kept from the parent for the size formatting and the Glide call in
        // onBindViewHolder, so binding relies on a holder having been created first.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.app_info_item_layout, parent, false);
        return new AppInfoAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppInfoAdapter.ItemViewHolder holder, int position) {
        AppInfo data = appInfos.get(holder.getAdapterPosition());
        SpannableString spannableStringTitle = new SpannableString("占耗内存：");
        // Formatter turns the byte count into a short, locale-formatted size string.
        SpannableString spannableStringSize = new SpannableString(Formatter.formatFileSize(context, data.getAppSize()));
        // The leading space separates the time from the size when mode 1 appends it.
        SpannableString spannableStringTime = new SpannableString(" " + formatRelativeTime(data.getLastUpdateTime()));
        SpannableString spannableStringState = new SpannableString("安装");
        spannableStringTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, spannableStringTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //与默认字体颜色不同 为“占耗内存”设置此特殊颜色
        // Mode 0 shows the size in the accent colour #1D7DFF; any other mode shows it in the same
        // grey as the label.
        spannableStringSize.setSpan(new ForegroundColorSpan(Color.parseColor(mode == 0 ? "#1D7DFF" : "#999999")), 0, spannableStringSize.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //与默认字体颜色不同 为“占耗内存”数值设置此特殊颜色
        spannableStringTime.setSpan(new ForegroundColorSpan(Color.parseColor("#1D7DFF")), 0, spannableStringTime.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //与默认字体颜色不同 为“安装时间”数值设置此特殊颜色
        spannableStringState.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, spannableStringState.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //与默认字体颜色不同 为“安装两个字”数值设置此特殊颜色
        SpannableStringBuilder spannableStringBuilderDescribe = new SpannableStringBuilder();
        spannableStringBuilderDescribe.append(spannableStringTitle).append(spannableStringSize);
        // In mode 1 the line reads label, size, time and then the word for installed, for example
        // "占耗内存：12 MB 3天前安装".
        if (mode == 1) {
            spannableStringBuilderDescribe.append(spannableStringTime).append(spannableStringState);
        }
        Glide.with(context).load(data.getIcon()).into(holder.ivLogo);
        holder.tvDescribe.setText(spannableStringBuilderDescribe);
        holder.tvTitle.setText(data.getName());
        // The select icon is set on every bind because holders are reused across rows.
        if (data.isSelected()) {
            holder.ivSelect.setImageResource(R.mipmap.ic_app_select);
        } else {
            holder.ivSelect.setImageResource(R.mipmap.ic_app_no_select);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The position is read at click time rather than at bind time, so it stays correct
                // after items move. setItemClickListener() must be called before any row is
                // clicked.
                itemClickListener.onAppSelected(holder.getAdapterPosition());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Compares calendar fields of now and of the timestamp, coarsest first. A different year gives
     * whole years, and an earlier day of the year gives days. Otherwise the result is hours or
     * minutes, with anything under a minute returned as "just now".
     */
    public static String formatRelativeTime(long time) {

        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR); // today
        int curDay = calendar.get(Calendar.DAY_OF_YEAR);
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMinute = calendar.get(Calendar.MINUTE);
        int curSecond = calendar.get(Calendar.SECOND);

        calendar.setTime(date);
        int msgYear = calendar.get(Calendar.YEAR);
        // Counted by calendar year number only, not by elapsed time.
        if (curYear != msgYear) {
            return (curYear - msgYear) + "年前";
        }

        // Within the same year, day-of-year numbers are directly comparable, and a positive gap
        // counts whole calendar days.
        int diffDay = curDay - calendar.get(Calendar.DAY_OF_YEAR);
        if (diffDay > 0) { // days ago
            return diffDay + "天前";
        }

        // today

        int msgHour = calendar.get(Calendar.HOUR_OF_DAY);
        int msgMinute = calendar.get(Calendar.MINUTE);
        int diffHour = curHour - msgHour;

        if (diffHour > 0) { //hour ago
            // An hour boundary may have been crossed with fewer than 60 minutes elapsed. At 14:10
            // a stamp from 13:50 gives diffHour 1, so the result is 60 - 50 + 10 = 20 minutes; a
            // stamp from 12:50 gives 2 - 1 = 1 hour.
            if (curMinute < msgMinute) {
                if (diffHour == 1) {
                    return (60 - msgMinute + curMinute) + "分钟前";
                } else {
                    return (diffHour - 1) + "小时前";
                }
            }
            return diffHour + "小时前";
        }

        int msgSecond = calendar.get(Calendar.SECOND);
        int diffMinute = curMinute - msgMinute;
        if (diffMinute > 0) { // min ago
            // The same correction one level down. At 14:10:05 a stamp from 14:09:30 reads "just
            // now", while one from 14:08:30 gives 2 - 1 = 1 minute.
            if (curSecond < msgSecond) {
                if (diffMinute == 1) {
                    return "刚刚";
                }
                return (diffMinute - 1) + "分钟前";
            }
            return diffMinute + "分钟前";
        }
        // A stamp in the same hour and minute as now ends up here.
        return "刚刚";
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.iv_logo)
        public ImageView ivLogo;

        @BindView(R.id.tv_title)
        public TextView tvTitle;

        @BindView(R.id.tv_describe)
        public TextView tvDescribe;

        @BindView(R.id.iv_select)
        public ImageView ivSelect;

        @BindView(R.id.ln_parent)
        public LinearLayout lnParent;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the AppInfoAdapter$ItemViewHolder_ViewBinding
            // class.
            ButterKnife.bind(this, itemView);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public List<AppInfo> getAppInfos() {
        return appInfos;
    }

    public int getMode() {
        return mode;
    }

    public void setItemClickListener(AppSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
