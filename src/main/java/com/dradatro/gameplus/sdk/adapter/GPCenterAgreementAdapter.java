/*
 * Shows the platform user agreements as a list of names. setData replaces the list and redraws it.
 * Tapping a row reports the adapter, the tapped view and the row position to the item-click
 * listener, and getItem maps that position back to its GPAgreementData entry, or to null when it
 * is out of range.
 */
package com.dradatro.gameplus.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradatro.gameplus.api.bean.GPAgreementData;
import com.dradatro.gameplus.sdk.R;
import com.dradatro.gameplus.sdk.interfaces.GPOnItemClickListener;

import java.util.List;

/**
 * 平台用户协议
 */
public class GPCenterAgreementAdapter extends RecyclerView.Adapter<GPCenterAgreementAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Null until setData is called, and getItemCount reports zero rows until then.
     */
    private List<GPAgreementData> mData;

    public void setData(List<GPAgreementData> data) {
        mData = data;
        notifyDataSetChanged();
    }

    private GPOnItemClickListener listener;

    public void setOnItemClickListener(GPOnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public GPCenterAgreementAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.gp_center_agreement_item_view, parent, false);
        return new GPCenterAgreementAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GPCenterAgreementAdapter.ViewHolder holder, int position) {
        GPAgreementData agreementData = mData.get(position);
            holder.tvPlatformName.setText(agreementData.getName());

            // The listener is read when the tap happens, not when the row is bound, so a listener
            // set after binding still takes effect.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onItemClick(GPCenterAgreementAdapter.this , v , position);
                    }
                }
            });

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public GPAgreementData getItem(int position) {
        // The range check makes a position outside the list return null.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvPlatformName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvPlatformName = itemView.findViewById(R.id.tv_platform_name);
        }
    }
}
