package com.norronex.martialarts.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norronex.martialarts.R;
import com.norronex.martialarts.listener.OnItemClickListener;
import com.norronex.martialarts.model.PublicationInfo;
import com.norronex.martialarts.util.PicassoCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists publications with cover, name, date and download progress. Both the download and delete
 * buttons report to the same listener, which tells them apart by the clicked view.
 */
public class PublicationAdapter extends BaseAdapter{

    private List<PublicationInfo> mAppInfos = new ArrayList<>();
    
    /**
     * Copies the list, so later changes to the caller's list have no effect. The list view is not
     * refreshed until notifyDataSetChanged is called.
     */
    public void setData(List<PublicationInfo> appInfos){
        mAppInfos.clear();
        mAppInfos.addAll(appInfos);
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mAppInfos.size();
    }

    @Override
    public PublicationInfo getItem(int position) {
        return mAppInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across setData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A new row is inflated only when there is no recycled view to reuse. Otherwise the holder
        // stored in the view's tag is used again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publication, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        final PublicationInfo appInfo = mAppInfos.get(position);

        holder.tvName.setText(appInfo.getPublicationName());
        holder.tvDownloadPerSize.setText(appInfo.getDownloadPerSize());
        holder.tvPublicationDate.setText(appInfo.getPublicationDate());
        holder.progressBar.setProgress(appInfo.getProgress());

        holder.btnDownload.setText(appInfo.getButtonText());
        
        // status 7: downloaded, status 0: not downloaded
        if(appInfo != null && (appInfo.getStatus() == 7 ||
        		appInfo.getStatus() == 0)){
        	holder.progressBar.setVisibility(View.GONE);
        	holder.tvDownloadPerSize.setVisibility(View.GONE);
        }else{
        	holder.progressBar.setVisibility(View.VISIBLE);
        	holder.tvDownloadPerSize.setVisibility(View.VISIBLE);
        }
        
        // This visibility is set both ways because a recycled row may still show the previous
        // item's delete button.
        if(appInfo != null && appInfo.getStatus() == 7){
        	holder.btnDelete.setVisibility(View.VISIBLE);
        }else holder.btnDelete.setVisibility(View.GONE);
        
        PicassoCache.getPicassoInstance(parent.getContext())
                .load(appInfo.getCoverImage())
                .into(holder.ivIcon);

        // Listeners are set again on every bind so that a recycled row reports its current
        // position and item.
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a listener is set.
                if(mListener != null){
                    mListener.onItemClick(v,position,appInfo);
                }
            }
        });
        
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onItemClick(v,position,appInfo);
                }
            }
        });
        
        return convertView;
    }

    /**
     * Holds the views of one row. ButterKnife fills the fields from the inflated layout, matching
     * them by id.
     */
    public static final class ViewHolder {
        @Bind(R.id.ivIcon)
        public ImageView ivIcon;
        @Bind(R.id.tvName)
        public TextView tvName;
        @Bind(R.id.tvPublicationDate)
        public TextView tvPublicationDate;
        @Bind(R.id.btnDownload)
        public Button btnDownload;
        @Bind(R.id.tvDownloadPerSize)
        public TextView tvDownloadPerSize;
        @Bind(R.id.progressBar)
        public ProgressBar progressBar;
        @Bind(R.id.btnDelete)
        public Button btnDelete;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
