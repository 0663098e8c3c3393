/*
 * Pages a publication in a ViewPager, creating one WebView per page from HTML that HTMLCreator
 * builds from that page's slices. Image paths in the HTML are pointed at the publication's local
 * page directory. Each WebView starts at a zoom derived from the screen width relative to a 2560
 * px page.
 */
package com.norronex.martialarts.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.norronex.martialarts.App;
import com.norronex.martialarts.R;
import com.norronex.martialarts.model.PublicationInfo;
import com.norronex.martialarts.ui.components.ExtendedWebView;
import com.norronex.martialarts.util.HTMLCreator;

import java.io.File;

public class ViewerAdapter extends PagerAdapter {
	
	private Context mContext;
	private PublicationInfo mPublicationInfo;
    private LayoutInflater mInflater;

    public ViewerAdapter(Context context, PublicationInfo publicationInfo) {    	
        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPublicationInfo = publicationInfo;
    }

    @Override
	public int getCount() {
    	return mPublicationInfo.getPublicationPagesCount();
    }

    @Override
	public boolean isViewFromObject(View view, Object object) {
    	// instantiateItem returns the page view itself as the key object, so matching is a plain
    	// equality check.
    	return view.equals(object);
    }
    
    @SuppressWarnings("deprecation")
    public int getDeviceScreenWidth(){
    	WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without a parent; the view is attached to the container by hand below.
        View view = mInflater.inflate(R.layout.page,null);
		WebSettings webSettings;

		ExtendedWebView webView = view.findViewById(R.id.webview);
		
		// HTMLCreator receives the 1-based page number. When it returns null, the WebView stays
		// empty but is still added to the pager.
		String data = HTMLCreator.createHTML(position + 1, mPublicationInfo.getPublicationSlices());
		webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// With caching off, each page is read afresh from its files every time it is created.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAppCacheEnabled(false);
		
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new WebChromeClient());
		
		webView.setInitialScale(getScale());
		
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		if(data != null){
			// Replaces every "#path#" marker in the page HTML with a file URL to <publications
			// dir>/<objectId>/pag/.
			data=data.replaceAll("#path#", "file:///" + App.getPublicationsDir() + File.separator 
						+ mPublicationInfo.getPublicationObjectId() + File.separator + "pag" + File.separator);
			webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		}

        container.addView(view,0);
		
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // Removes the view that instantiateItem added, once the pager drops the page.
        container.removeView((View) view);
    }
    
    // initial zoom in percent, relative to a 2560 px wide page
    private int getScale() {
    	// For example, a 1080 px wide screen gives 1080 / 2560 * 100 = 42.19, which is truncated
    	// to an initial scale of 42.
    	int width = getDeviceScreenWidth();
        return (int) (width / 2560d * 100d);
	}
}
