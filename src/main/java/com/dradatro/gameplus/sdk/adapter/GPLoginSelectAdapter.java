/*
 * Builds the list of login-method buttons, one row for each method name passed to the constructor.
 * onBindViewHolder upper-cases each name and picks the row's background shape, icon, text color
 * and label from resources. A tap reports the position to the item-click listener, and getItem
 * turns it back into the method name so the caller can start that login. The context used for
 * colors and strings is captured when the first row is created.
 */
package com.dradatro.gameplus.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradatro.gameplus.sdk.R;
import com.dradatro.gameplus.sdk.interfaces.GPOnItemClickListener;

import java.util.List;
import java.util.Locale;

/**
 * 登录方式选择
 */
public class GPLoginSelectAdapter extends RecyclerView.Adapter<GPLoginSelectAdapter.ViewHolder> {

    /**
     * Set in onCreateViewHolder. onBindViewHolder depends on it, and this holds because
     * RecyclerView creates a holder before it binds one.
     */
    private Context mContext;
    /**
     * Kept by reference and fixed for the life of the adapter. The adapter has no setter, so a
     * different set of methods needs a new adapter.
     */
    private final List<String> mData;
    public GPLoginSelectAdapter(List<String> data) {
        mData = data;
    }

    private GPOnItemClickListener listener;

    public void setOnItemClickListener(GPOnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public GPLoginSelectAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.gp_login_more_item_view, parent, false);
        return new GPLoginSelectAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GPLoginSelectAdapter.ViewHolder holder, final int position) {
        String name = mData.get(position);
        // Locale.ROOT keeps the upper-casing independent of the device language, so a name such as
        // "line" still reaches the LINE case. Names that match no case leave the row's background,
        // icon and text as they were.
        switch (name.toUpperCase(Locale.ROOT)){
            // Guest has its own filled background, with a white icon and white text.
            case "GUEST":
                holder.btnLogin.setBackgroundResource(R.drawable.shape_gp_guest_btn_bg);
                holder.gpIvType.setImageResource(R.mipmap.gp_img_white_guest);
                holder.btnType.setTextColor(mContext.getResources().getColor(R.color.gp_color_white));
                holder.btnType.setText(mContext.getString(R.string.gp_str_guest_login));
                break;

            // Google pairs an outlined black background with the full-color icon and the dark
            // gp_color_211e2b text. Snapchat and Kakao below also use a non-white icon with this
            // dark text. Facebook, Twitter, Line and Naver use white icons and white text on their
            // own backgrounds.
            case "GOOGLE":
                holder.btnLogin.setBackgroundResource(R.drawable.shape_gp_stroke_black_btn_bg);
                holder.gpIvType.setImageResource(R.mipmap.gp_img_google);
                holder.btnType.setTextColor(mContext.getResources().getColor(R.color.gp_color_211e2b));
                holder.btnType.setText(mContext.getString(R.string.gp_str_google));
                break;
            case "FACEBOOK":
                holder.btnLogin.setBackgroundResource(R.drawable.shape_gp_facebook_btn_bg);
                holder.gpIvType.setImageResource(R.mipmap.gp_img_white_facebook);
                holder.btnType.setTextColor(mContext.getResources().getColor(R.color.gp_color_white));
                holder.btnType.setText(mContext.getString(R.string.gp_str_facebook));
                break;
            case "TWITTER":
                holder.btnLogin.setBackgroundResource(R.drawable.shape_gp_twitter_btn_bg);
                holder.gpIvType.setImageResource(R.mipmap.gp_img_white_twitter);
                holder.btnType.setTextColor(mContext.getResources().getColor(R.color.gp_color_white));
                holder.btnType.setText(mContext.getString(R.string.gp_str_twitter));
                break;
            case "SNAPCHAT":
                holder.btnLogin.setBackgroundResource(R.drawable.shape_gp_snapchat_btn_bg);
                holder.gpIvType.setImageResource(R.mipmap.gp_img_snapchat);
                holder.btnType.setTextColor(mContext.getResources().getColor(R.color.gp_color_211e2b));
                holder.btnType.setText(mContext.getString(R.string.gp_str_snapchat));
                break;
            case "LINE":
                holder.btnLogin.setBackgroundResource(R.drawable.shape_gp_line_btn_bg);
                holder.gpIvType.setImageResource(R.mipmap.gp_img_white_line);
                holder.btnType.setTextColor(mContext.getResources().getColor(R.color.gp_color_white));
                holder.btnType.setText(mContext.getString(R.string.gp_str_line));
                break;
            case "KAKAO":
                holder.btnLogin.setBackgroundResource(R.drawable.shape_gp_kakao_btn_bg);
                holder.gpIvType.setImageResource(R.mipmap.gp_img_kakao);
                holder.btnType.setTextColor(mContext.getResources().getColor(R.color.gp_color_211e2b));
                holder.btnType.setText(mContext.getString(R.string.gp_str_kakao));
                break;
            case "NAVER":
                holder.btnLogin.setBackgroundResource(R.drawable.shape_gp_naver_btn_bg);
                holder.gpIvType.setImageResource(R.mipmap.gp_img_white_naver);
                holder.btnType.setTextColor(mContext.getResources().getColor(R.color.gp_color_white));
                holder.btnType.setText(mContext.getString(R.string.gp_str_naver));
                break;
        }

        // The position is captured when the row is bound. The listener is checked for null on each
        // tap, so rows still respond whether or not one has been set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onItemClick(GPLoginSelectAdapter.this , v , position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public String getItem(int position) {
        // Returns null for any position outside 0 to size minus one.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout btnLogin;
        ImageView gpIvType;
        TextView btnType;

        public ViewHolder(View itemView) {
            super(itemView);
            btnLogin = itemView.findViewById(R.id.btn_login);
            gpIvType = itemView.findViewById(R.id.gp_iv_type);
            btnType = itemView.findViewById(R.id.btn_type);
        }
    }
}
