/*
 * Feeds the thumbnail grid one ImageView per publication page, loading each page's thumbnail file
 * from local storage through Picasso.
 */
package com.norronex.martialarts.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norronex.martialarts.App;
import com.norronex.martialarts.model.PublicationInfo;
import com.squareup.picasso.Picasso;

import java.io.File;

@SuppressLint("UseSparseArrays")
public class ThumbsAdapter extends BaseAdapter {
	
	private Context mContext;	
	private PublicationInfo mPublicationInfo;
    
    public ThumbsAdapter(Context c, PublicationInfo publicationInfo) {
        mContext = c;
        mPublicationInfo = publicationInfo;
    }

    @Override
	public int getCount() {
        return mPublicationInfo.getPublicationPagesCount();
    }

    @Override
	public Object getItem(int position) {
        // No item object or ID is exposed; the position is the only handle on a thumbnail.
        return null;
    }

    @Override
	public long getItemId(int position) {
        return 0;
    }
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A new ImageView is created on every call; convertView is never reused.
        ImageView imageView = new ImageView(mContext);

    	int pageNumber = position + 1;

    	try {
			// Thumbnails live in <publications dir>/<objectId>/tmb/, named by the 1-based page
			// number padded to three digits, e.g. position 6 loads 007.jpg.
			Picasso.with(mContext)
			.load(new File(App.getPublicationsDir() + File.separator 
					+ mPublicationInfo.getPublicationObjectId() + File.separator + "tmb"
					+ File.separator + String.format("%03d", pageNumber) + ".jpg"))
			.into(imageView);
			
		    // Both branches fit the image centered; only the padding differs, 3 px before
		    // Honeycomb and 8 px from Honeycomb on.
		    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
		    	imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		        imageView.setPadding(3, 3, 3, 3);
		    }
		    else{
		    	imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		        imageView.setPadding(8, 8, 8, 8);
		    }
		    
		} catch (Exception e) {
			e.printStackTrace();
		}    	
        
        return imageView;
    }
}
