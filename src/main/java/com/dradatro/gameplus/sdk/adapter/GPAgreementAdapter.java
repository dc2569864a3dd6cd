/*
 * Shows agreement entries as a list of checkboxes, each row also holding a separate clickable text
 * view. setData replaces the backing list and redraws every row. onBindViewHolder copies each
 * entry's name and isSelected flag into its checkbox, and sends taps on the text view to the
 * child-click listener with the row position. setAllCheckedAndGetAllIds marks every entry selected
 * and returns all their ids joined into one string.
 */
package com.dradatro.gameplus.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradatro.gameplus.api.bean.GPAgreementData;
import com.dradatro.gameplus.sdk.R;
import com.dradatro.gameplus.sdk.interfaces.GPOnItemChildClickListener;

import java.util.List;

/**
 * 协议管理
 */
public class GPAgreementAdapter extends RecyclerView.Adapter<GPAgreementAdapter.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder, so it is set once the first row has been
     * created.
     */
    private Context mContext;
    private List<GPAgreementData> mData;

    private GPOnItemChildClickListener listener;

    public List<GPAgreementData> getmData() {
        return mData;
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it appear on the next
     * redraw.
     */
    public void setData(List<GPAgreementData> data) {
        mData = data;
        notifyDataSetChanged();
    }
    /**
     * Sets isSelected on every entry, refreshes the rows and returns the ids joined with commas,
     * with no trailing comma. For ids 3, 7 and 9 the result is "3,7,9"; a null or empty list gives
     * "".
     */
    public String setAllCheckedAndGetAllIds(){
        StringBuilder sb = new StringBuilder();
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                mData.get(i).setSelected(true);
                sb.append(mData.get(i).getId());
                if (i < mData.size() - 1) sb.append(",");
            }
            notifyDataSetChanged();
            return sb.toString();
        }
        return sb.toString();
    }

    public void setOnItemChildClickListener(GPOnItemChildClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public GPAgreementAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.gp_agreement_item_view, parent, false);
        return new GPAgreementAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GPAgreementAdapter.ViewHolder holder, int position) {
        GPAgreementData agreementData = mData.get(position);
        holder.checkBox.setText(agreementData.getName());
        // The checkbox shows the stored flag at bind time. No listener is attached to the checkbox
        // here, so this adapter does not write taps on it back into the entry.
        holder.checkBox.setChecked(agreementData.isSelected());
        holder.tvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onItemChildClick(GPAgreementAdapter.this , v , position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public GPAgreementData getItem(int position) {
        // Gives null for positions outside the list instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        TextView tvView;

        public ViewHolder(View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.gp_check_box);
            tvView = itemView.findViewById(R.id.gp_tv_view);
        }
    }
}
