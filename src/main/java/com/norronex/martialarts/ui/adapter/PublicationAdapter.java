/*
 * Backs a list of publications with one row per PublicationInfo, showing name, date, cover image,
 * progress, and download and delete buttons. Rows are recycled through a ViewHolder kept in the
 * row's tag and bound by ButterKnife. Each bind reapplies every text, visibility and listener, so
 * a reused row carries nothing over from its previous item. Button clicks go to a single
 * OnItemClickListener together with the clicked view, the position and the publication.
 */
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

public class PublicationAdapter extends BaseAdapter{

    private List<PublicationInfo> mPublicationInfos = new ArrayList<>();
    
    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * do not reach the adapter.
     */
    public void setData(List<PublicationInfo> publicationInfos){
        mPublicationInfos.clear();
        mPublicationInfos.addAll(publicationInfos);
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mPublicationInfos.size();
    }

    @Override
    public PublicationInfo getItem(int position) {
        return mPublicationInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are just positions, so the same ID points to a different publication after setData
        // changes the order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A holder is inflated and bound only for a fresh row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publication, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        final PublicationInfo publicationInfo = mPublicationInfos.get(position);

        holder.tvName.setText(publicationInfo.getPublicationName());
        holder.tvDownloadPerSize.setText(publicationInfo.getDownloadPerSize());
        holder.tvPublicationDate.setText(publicationInfo.getPublicationDate());
        holder.progressBar.setProgress(publicationInfo.getProgress());

        holder.btnDownload.setText(publicationInfo.getButtonText());
        
        // The progress bar and size text are hidden in the ready and not-downloaded states and
        // shown for every other status.
        if(publicationInfo != null && (publicationInfo.getStatus() == PublicationInfo.STATUS_READY ||
        		publicationInfo.getStatus() == PublicationInfo.STATUS_NOT_DOWNLOAD)){
        	holder.progressBar.setVisibility(View.GONE);
        	holder.tvDownloadPerSize.setVisibility(View.GONE);
        }else{
        	holder.progressBar.setVisibility(View.VISIBLE);
        	holder.tvDownloadPerSize.setVisibility(View.VISIBLE);
        }
        
        // Delete is offered only for publications in the ready state.
        if(publicationInfo != null && publicationInfo.getStatus() == PublicationInfo.STATUS_READY){
        	holder.btnDelete.setVisibility(View.VISIBLE);
        }else holder.btnDelete.setVisibility(View.GONE);
        
        PicassoCache.getPicassoInstance(parent.getContext())
                .load(publicationInfo.getCoverImage())
                .into(holder.ivIcon);

        // Listeners are set again on every bind, so a recycled row reports its current position
        // and publication rather than those it was first created for.
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onItemClick(v,position,publicationInfo);
                }
            }
        });
        
        // Both buttons report through the same callback; the listener tells them apart by the view
        // passed in.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onItemClick(v,position,publicationInfo);
                }
            }
        });
        
        return convertView;
    }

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
