/*
 * Fills a list of recommended apps, each row showing an icon cropped to a circle and the title
 * followed by a grayed suffix string. Tapping a row opens the app itself if its package is
 * installed on the device, or otherwise opens the item's link with an ACTION_VIEW intent. The
 * adapter reads the list it was given in place, so changes made to that list show up only after a
 * notify call on the adapter.
 */
package kr.co.raltalin.verticalapp.jomyungseop.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import kr.co.raltalin.verticalapp.jomyungseop.R;
import kr.co.raltalin.verticalapp.jomyungseop.network.data.RemoteConfigConstructUI;
import kr.co.raltalin.verticalapp.jomyungseop.util.FunctionUtil;

/**
 * 추천 RecyclerView 어댑터
 */
public class RecommendRecyclerViewAdapter extends RecyclerView.Adapter<RecommendRecyclerViewAdapter.ItemViewHolder> {
    private List<RemoteConfigConstructUI.RecommendUIItem> listData;
    private Context mContext;

    public RecommendRecyclerViewAdapter(Context context, List<RemoteConfigConstructUI.RecommendUIItem> data){
        mContext = context;
        listData = data;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recommend_item, parent, false);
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
     * Appends to the shared list without notifying the adapter, so the caller must call a notify
     * method for the row to appear.
     */
    void addItem(RemoteConfigConstructUI.RecommendUIItem data){
        listData.add(data);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        private TextView tvTitle;
        private ImageView ivIcon;

        ItemViewHolder(View itemView){
            super(itemView);
            tvTitle = itemView.findViewById(R.id.ITEM_RECOMMEND_TV_TITLE);
            ivIcon = itemView.findViewById(R.id.ITEM_RECOMMEND_IV_ICON);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row is being removed or its position is not yet known,
                    // so the tap is ignored.
                    int pos = getAdapterPosition();
                    if(pos != RecyclerView.NO_POSITION){
                        // The installed check uses packageName; if it passes, the app's launch
                        // intent starts it, otherwise linkUrl is handed to whatever app handles
                        // ACTION_VIEW for it.
                        if(FunctionUtil.isInstalledApplication(mContext, listData.get(pos).packageName)){
                            Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage(listData.get(pos).packageName);
                            mContext.startActivity(launchIntent);
                        }else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(listData.get(pos).linkUrl));
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        }

        void onBind(RemoteConfigConstructUI.RecommendUIItem data){
            String str_recommend_direct = " " + mContext.getString(R.string.str_recommend_direct);
            String str_item_recommend = data.title + str_recommend_direct;
            // Span range is the first occurrence of the suffix text in the combined string, six
            // characters long. For title "Foo" and a six-letter suffix, the text is "Foo " plus
            // the suffix, startIndex is 4 and endIndex 10, so only the suffix turns gray and the
            // joining space does not.
            int startIndex = str_item_recommend.indexOf(mContext.getString(R.string.str_recommend_direct));
            int endIndex = startIndex + 6;

            SpannableString ss = new SpannableString(str_item_recommend);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#8e8e8e")), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTitle.setText(ss);

            Glide.with(ivIcon).load(data.iconUrl).apply(new RequestOptions().circleCrop()).into(ivIcon);

        }
    }

}
