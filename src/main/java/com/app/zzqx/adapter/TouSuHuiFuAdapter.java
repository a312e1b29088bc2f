/*
 * RecyclerView adapter over the my_email answer list: each row shows title and create_time, and a
 * tap reports the row's position to the optional listener. The list is kept by reference, so
 * changes to it appear only after the caller notifies the adapter.
 */
package com.app.zzqx.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.zzqx.R;
import com.app.zzqx.bean.TouSuHuiFuBean;

import java.util.List;

/**
 * 我的信件列表
 */
public class TouSuHuiFuAdapter extends RecyclerView.Adapter<TouSuHuiFuAdapter.ViewHolder> {
    private final List<TouSuHuiFuBean.DataBean.AnswerTabulationBean> mList;
    private OnItemClickListener onItemClickListener;

    public TouSuHuiFuAdapter(List<TouSuHuiFuBean.DataBean.AnswerTabulationBean> list) {
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tou_su_hui_fu, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TouSuHuiFuBean.DataBean.AnswerTabulationBean bean = mList.get(position);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvTime.setText(bean.getCreate_time());
        // The listener is looked up at click time, so one set after binding still fires.
        // getAdapterPosition gives the current position, which is -1 (NO_POSITION) while the row
        // is being removed.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvTime;

        /**
         * Views are found once per holder and reused on every bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
