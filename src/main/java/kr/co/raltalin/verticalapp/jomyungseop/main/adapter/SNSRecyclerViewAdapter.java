/*
 * Shows a row of SNS icons, one per item, picking a built-in drawable by comparing the item's
 * title with string resources. Tapping an icon hands the item's link to the MainPopupListener
 * supplied by the caller, which decides how to show it. The list passed to the constructor
 * replaces the empty ArrayList the field starts with and is used directly, so additions through
 * addItem or elsewhere need a notify call before rows change.
 */
package kr.co.raltalin.verticalapp.jomyungseop.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import kr.co.raltalin.verticalapp.jomyungseop.R;
import kr.co.raltalin.verticalapp.jomyungseop.main.listener.MainPopupListener;
import kr.co.raltalin.verticalapp.jomyungseop.network.data.RemoteConfigConstructUI;

/**
 * SNS RecyclerView 어댑터
 */
public class SNSRecyclerViewAdapter extends RecyclerView.Adapter<SNSRecyclerViewAdapter.ItemViewHolder> {
    private List<RemoteConfigConstructUI.ConstructUIItem> listData = new ArrayList<>();
    private Context mContext;
    /**
     * Receives each tapped item's linkUrl; it must be non-null once rows are clickable.
     */
    private MainPopupListener mMainPopupListener;

    /**
     * The context and listener are kept for the adapter's lifetime; clicks reach the listener
     * through the view holders.
     */
    public SNSRecyclerViewAdapter(Context context, List<RemoteConfigConstructUI.ConstructUIItem> data, MainPopupListener listener){
        mContext = context;
        listData = data;
        mMainPopupListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sns_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.onBind(listData.get(position));
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Appends without notifying, so the new icon appears only after the caller notifies the
     * adapter.
     */
    void addItem(RemoteConfigConstructUI.ConstructUIItem data){
        listData.add(data);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivIcon;

        ItemViewHolder(View itemView){
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ITEM_SNS_IV_ICON);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap arriving while the row's adapter position is unknown, such as during
                    // removal, returns NO_POSITION and is ignored.
                    int pos = getAdapterPosition();
                    if(pos != RecyclerView.NO_POSITION){
                        mMainPopupListener.showPopup(listData.get(pos).linkUrl);
                    }
                }
            });
        }

        /**
         * Requires a non-null title, since equalsIgnoreCase is called on it; titles are compared
         * in order and the first match wins.
         */
        void onBind(RemoteConfigConstructUI.ConstructUIItem data){
            // The title is matched without regard to case against string resources. A title that
            // matches none clears the icon, so a recycled holder does not keep its previous one.
            if(data.title.equalsIgnoreCase(mContext.getString(R.string.str_sns_vlive))) Glide.with(ivIcon).load(R.drawable.vlive).into(ivIcon);
            else if(data.title.equalsIgnoreCase(mContext.getString(R.string.str_sns_youtube))) Glide.with(ivIcon).load(R.drawable.youtube).into(ivIcon);
            else if(data.title.equalsIgnoreCase(mContext.getString(R.string.str_sns_facebook))) Glide.with(ivIcon).load(R.drawable.facebook).into(ivIcon);
            else if(data.title.equalsIgnoreCase(mContext.getString(R.string.str_sns_instagram))) Glide.with(ivIcon).load(R.drawable.instagram).into(ivIcon);
            else if(data.title.equalsIgnoreCase(mContext.getString(R.string.str_sns_twitter))) Glide.with(ivIcon).load(R.drawable.twitter).into(ivIcon);
            else Glide.with(ivIcon).clear(ivIcon);
        }
    }

}
