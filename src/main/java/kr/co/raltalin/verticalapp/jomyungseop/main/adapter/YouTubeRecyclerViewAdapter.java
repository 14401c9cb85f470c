/*
 * Binds YouTube search results to list rows showing thumbnail, title, channel name, publish date
 * and description, and marks the item whose isCurrent flag is set with a play overlay and border.
 * Each row tap sends its adapter position to the YouTubeFragmentListener, leaving selection and
 * playback to that listener. The list is the caller's own and is read in place, so highlighting
 * changes only when the caller updates isCurrent on the items and rebinds the affected rows.
 */
package kr.co.raltalin.verticalapp.jomyungseop.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kr.co.raltalin.verticalapp.jomyungseop.R;
import kr.co.raltalin.verticalapp.jomyungseop.main.listener.YouTubeFragmentListener;
import kr.co.raltalin.verticalapp.jomyungseop.network.data.YouTubeSearchResponse;

/**
 * 플레이어 RecyclerView 어댑터 클래스
 */
public class YouTubeRecyclerViewAdapter extends RecyclerView.Adapter<YouTubeRecyclerViewAdapter.ItemViewHolder> {
    /**
     * Held by reference, not copied; items need non-null snippet, thumbnail and text fields, since
     * onBind reads them without checks.
     */
    private List<YouTubeSearchResponse.VideoItem> listData;
    private Context mContext;
    private YouTubeFragmentListener mYouTubeFragmentListener;

    private int mCurrentPosition = 0;

    public YouTubeRecyclerViewAdapter(Context context, List<YouTubeSearchResponse.VideoItem> data, YouTubeFragmentListener listener){
        mContext = context;
        listData = data;
        mYouTubeFragmentListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_player_list_item, parent, false);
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
     * Appends to the caller's list without notifying the adapter.
     */
    void addItem(YouTubeSearchResponse.VideoItem data){
        listData.add(data);
    }

    /**
     * Only stores the index in mCurrentPosition; it triggers no rebind, and onBind draws the
     * highlight from each item's isCurrent flag.
     */
    public void setFocusItem(int index){
        mCurrentPosition = index;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivThum;
        private TextView tvTitle;
        private TextView tvChannelTitle;
        private TextView tvBroadDate;
        private TextView tvDesc;
        private View vPlayer;
        private View vBorder;

        ItemViewHolder(View view){
            super(view);
            ivThum = view.findViewById(R.id.PlAYER_LIST_IV_THUMBNAIL);
            tvTitle = view.findViewById(R.id.PLAYER_LIST_TV_TITLE);
            tvChannelTitle = view.findViewById(R.id.PLAYER_LIST_TV_CHANNEL_TITLE);
            tvBroadDate = view.findViewById(R.id.PLAYER_LIST_TV_BROAD_DATE);
            tvDesc = view.findViewById(R.id.PLAYER_LIST_TV_DISCRIPTION);
            vPlayer = view.findViewById(R.id.PLAYER_LIST_V_PLAY);
            vBorder = view.findViewById(R.id.PLAYER_LIST_V_BORDER);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    if(pos != RecyclerView.NO_POSITION){
                        // The second argument is passed as false for taps coming from this list.
                        mYouTubeFragmentListener.selectItem(pos, false);
                    }
                }
            });
        }

        void onBind(YouTubeSearchResponse.VideoItem data){
            //썸네일
            if(TextUtils.isEmpty(data.snippet.thumbnails.medium.url)) {
                Glide.with(ivThum).load(data.snippet.thumbnails.high.url).into(ivThum);
            }
            else {
                Glide.with(ivThum).load(data.snippet.thumbnails.medium.url).into(ivThum);
            }
            //타이틀
            tvTitle.setText(data.snippet.title.replace("&quot;", "'"));
            //채널명
            tvChannelTitle.setText(data.snippet.channelTitle);
            //방영일
            String strPublishDateT = "yyyy-MM-dd'T'HH:mm:ss";
            // What follows the seconds (fraction, 'Z') is left unread, so parsing and formatting
            // both use the device zone and the UTC date is kept as written. For example,
            // "2021-03-05T23:30:00.500Z" shows "2021-03-05" in any zone.
            DateFormat publishedAtFormat = new SimpleDateFormat(strPublishDateT);
            Date date = null;

            try {
                date = publishedAtFormat.parse(data.snippet.publishedAt);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The time part is dropped and only year, month and day are shown, with month and day
            // padded to two digits.
            DateFormat convertDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String strPublishedAt = convertDateFormat.format(date);
            tvBroadDate.setText(strPublishedAt.replace("&quot;", "'"));
            //디스크립션
            tvDesc.setText(data.snippet.description.replace("&quot;", "'"));
            //플레이 비디오
            if(data.isCurrent){
                vPlayer.setVisibility(View.VISIBLE);
                vBorder.setVisibility(View.VISIBLE);
            }else{
                vPlayer.setVisibility(View.GONE);
                vBorder.setVisibility(View.GONE);
            }
        }
    }

}
