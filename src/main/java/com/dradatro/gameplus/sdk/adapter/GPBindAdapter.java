/*
 * Lists third-party account platforms for binding; each row shows the platform's icon and label
 * plus a marker for whether that platform is already bound. The constructor fixes the list of
 * platform names. setBindData later supplies a map from name to bound flag and redraws all rows. A
 * tap on a row sends its position to the item-click listener, and getItem turns that position back
 * into the platform name.
 */
package com.dradatro.gameplus.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradatro.gameplus.sdk.R;
import com.dradatro.gameplus.sdk.interfaces.GPOnItemClickListener;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 绑定管理
 */
public class GPBindAdapter extends RecyclerView.Adapter<GPBindAdapter.ViewHolder> {

    /**
     * Set in onCreateViewHolder and used in onBindViewHolder to read string resources.
     */
    private Context mContext;
    private final List<String> mData;

    /**
     * Keyed by platform name exactly as it appears in mData. It stays null until setBindData is
     * called, and while it is null every row shows as unbound.
     */
    private Map<String , Boolean> bindMap;

    public void setBindData(Map<String , Boolean> data) {
        bindMap = data;
        notifyDataSetChanged();
    }

    public GPBindAdapter(List<String> data) {
        mData = data;
    }

    private GPOnItemClickListener listener;

    public void setOnItemClickListener(GPOnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public GPBindAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.gp_bind_item_view, parent, false);
        return new GPBindAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GPBindAdapter.ViewHolder holder, final int position) {
        String name = mData.get(position);
        // Only a name mapped to Boolean.TRUE counts as bound. A null map, a missing key or a false
        // value all give false, and checking for null first avoids unboxing a null Boolean.
        boolean isBind = false;
        if (bindMap == null)isBind = false;
        else if (bindMap.get(name) == null) isBind = false;
        else if (bindMap.get(name)) isBind = true;
        else isBind = false;
        // Upper-casing with Locale.ROOT sends "Google" or "google" to the GOOGLE case whatever the
        // device locale, but the bindMap lookup above uses the name unchanged. Names that match no
        // case set neither the icon nor the label.
        switch (name.toUpperCase(Locale.ROOT)) {
            case "GOOGLE":
                holder.ivType.setImageResource(R.mipmap.gp_img_google);
                holder.tvPlatformName.setText(mContext.getString(R.string.gp_str_bind_google));
                break;
            case "FACEBOOK":
                holder.ivType.setImageResource(R.mipmap.gp_img_facebook);
                holder.tvPlatformName.setText(mContext.getString(R.string.gp_str_bind_facebook));
                break;
            case "TWITTER":
                holder.ivType.setImageResource(R.mipmap.gp_img_twitter);
                holder.tvPlatformName.setText(mContext.getString(R.string.gp_str_bind_twitter));
                break;
            case "SNAPCHAT":
                holder.ivType.setImageResource(R.mipmap.gp_img_snapchat);
                holder.tvPlatformName.setText(mContext.getString(R.string.gp_str_bind_snapchat));
                break;
            case "LINE":
                holder.ivType.setImageResource(R.mipmap.gp_img_line);
                holder.tvPlatformName.setText(mContext.getString(R.string.gp_str_bind_line));
                break;
            case "KAKAO":
                holder.ivType.setImageResource(R.mipmap.gp_img_kakao);
                holder.tvPlatformName.setText(mContext.getString(R.string.gp_str_bind_kakao));
                break;
            case "NAVER":
                holder.ivType.setImageResource(R.mipmap.gp_img_naver);
                holder.tvPlatformName.setText(mContext.getString(R.string.gp_str_bind_naver));
                break;
        }


        // The trailing image marks bound rows with gp_img_finish and rows not yet bound with
        // gp_img_right.
        if (isBind){
            holder.btnBindUnbind.setImageResource(R.mipmap.gp_img_finish);
        }else{
            holder.btnBindUnbind.setImageResource(R.mipmap.gp_img_right);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onItemClick(GPBindAdapter.this , v , position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Returns null for positions outside the list.
     */
    public String getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivType;
        TextView tvPlatformName;
        ImageView btnBindUnbind;

        public ViewHolder(View itemView) {
            super(itemView);
            ivType = itemView.findViewById(R.id.gp_iv_type);
            tvPlatformName = itemView.findViewById(R.id.tv_platform_name);
            btnBindUnbind = itemView.findViewById(R.id.btn_bind_unbind);
        }
    }
}
