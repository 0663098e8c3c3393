/*
 * Shows one publication's pages in a swipeable pager and remembers the last page read for each
 * publication in shared preferences. onCreate reads the PublicationInfo from the launching intent
 * and wires the pager to ViewerAdapter. It then sets up the banner and interstitial ads as the
 * string resources allow, and finally restores the saved page. Page numbers outside the pager are
 * 1-based and converted in navigateToPage; the thumbnail grid result and the session dialog both
 * reach the pager through it. Each page selection saves the page and, when interstitials are on,
 * counts toward the next ad.
 */
package com.norronex.martialarts.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.norronex.martialarts.App;
import com.norronex.martialarts.R;
import com.norronex.martialarts.model.PublicationInfo;
import com.norronex.martialarts.model.SessionInfo;
import com.norronex.martialarts.ui.adapter.ViewerAdapter;
import com.norronex.martialarts.ui.components.WebViewPager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ViewerActivity extends AppCompatActivity {
	
	private WebViewPager mViewPager;
	private PublicationInfo mPublicationInfo;
	private Boolean mUseAdmobBanner = false;
	private Boolean mUseAdmobInterstitial = false;
	/**
	 * Static, so the value read from resources in onCreate is shared by every instance; it stays
	 * 10 unless interstitials are enabled.
	 */
	private static Integer mPagesBeforeInterstitial = 10;
	private InterstitialAd mInterstitialAd;
	private Integer mCountPagesViewed = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPublicationInfo = (PublicationInfo) getIntent().getSerializableExtra("extra_publication_info");

        setContentView(R.layout.activity_viewer);
        
        mViewPager = findViewById(R.id.viewpager);
                
        ViewerAdapter viewerAdapter = new ViewerAdapter(this, mPublicationInfo);
        
        mViewPager.setAdapter(viewerAdapter);
        
        getSupportActionBar().setTitle(mPublicationInfo.getPublicationName());
        
        // A flag is on only when its string resource reads "yes" in any letter case, so "Yes"
        // enables it while "no" or any other text disables it.
        mUseAdmobBanner       = getString(R.string.use_admob_banner).toLowerCase().equals("yes");
        mUseAdmobInterstitial = getString(R.string.use_admob_interstitial).toLowerCase().equals("yes");
        
        AdView adView = findViewById(R.id.adView);
        
        if (mUseAdmobBanner) {
        	AdRequest adRequest = new AdRequest.Builder().build(); 
	        adView.loadAd(adRequest);
        }else adView.setVisibility(View.GONE);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Stores the 1-based page under "<objectId>_LAST_PAGE", e.g. position 4 is saved
				// as 5, which is the form navigateToPage expects on the next launch; commit writes
				// synchronously.
				SharedPreferences.Editor editor = App.getPreferences().edit();			
				editor.putInt(mPublicationInfo.getPublicationObjectId() + "_LAST_PAGE", position+1);
				editor.commit();
				
				//Interstitial
				if(mUseAdmobInterstitial){
					mCountPagesViewed++;
					// When the ad has not loaded yet, the counter is not reset and keeps growing.
					// With a threshold of 10, the ad then appears on the first selection after
					// loading finishes, at page 11, 12 or later.
					if(mCountPagesViewed >= mPagesBeforeInterstitial){
						if(mInterstitialAd.isLoaded()){
							mInterstitialAd.show();
							mCountPagesViewed=0;
						}
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
        });
        
        //Interstitial
        if (mUseAdmobInterstitial) {
        	// The pager listener reads this value and mInterstitialAd, so both are set up before
        	// navigateToPage below, which can fire onPageSelected.
        	mPagesBeforeInterstitial = getResources().getInteger(R.integer.pages_before_interstitial_ad);
        	
			// Create an interstitial.
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

			// Set the ad listener.
			mInterstitialAd.setAdListener(new AdListener(){
				@Override
				public void onAdClosed(){
					// Loads the next interstitial as soon as one is dismissed, so it can be ready
					// when the counter next reaches the threshold.
					requestNewInterstitial();
				}
			});

			// Load the interstitial ad.
			requestNewInterstitial();
		}
    
        // Defaults to page 1 when nothing was saved. When the restore moves away from the first
        // page, it also triggers onPageSelected, which re-saves the page and counts toward the
        // interstitial.
        int lastPage = App.getPreferences().getInt(mPublicationInfo.getPublicationObjectId() + "_LAST_PAGE", 1);
        navigateToPage(lastPage);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    
    /**
     * Opens the thumbnail grid for the same publication; the chosen page comes back in
     * onActivityResult.
     */
    private void pickPage(){
		System.gc();
    	Intent gridIntent = new Intent(this,ThumbsActivity.class);
		gridIntent.putExtra("extra_publication_info", mPublicationInfo);
		startActivityForResult(gridIntent,0);
    }

  	/**
  	 * Converts a 1-based page to the pager's 0-based index, e.g. page 1 selects item 0.
  	 */
  	private void navigateToPage(int page) {
  		mViewPager.setCurrentItem(page - 1);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.viewer_menu, menu);
        
        // The sessions entry appears only when the publication has at least one session, so the
        // R.id.sessions branch below always has a list to read.
        if (mPublicationInfo.getSessionInfos() != null && mPublicationInfo.getSessionInfos().size() > 0) {
			MenuItem item = menu.add(0, R.id.sessions, 0, getResources().getString(R.string.sessions));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	        item.setIcon(R.drawable.ic_class_white_24dp);
        }
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu_item) {
        boolean handled = true;
        if (menu_item.getItemId() == android.R.id.home) {
        	finish();
        	System.gc();
        } else if (menu_item.getItemId() == R.id.sessions) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle(getResources().getString(R.string.sessions));

        	// Builds the dialog labels from session names in list order, so the clicked index is
        	// the same index navigateToSession reads.
        	CharSequence[] items = new CharSequence[mPublicationInfo.getSessionInfos().size()];
        	for (int i = 0; i < mPublicationInfo.getSessionInfos().size(); i++) {
        		items[i] = mPublicationInfo.getSessionInfos().get(i).getName();
        	}

        	builder.setItems(items, new DialogInterface.OnClickListener() {
        		@Override
				public void onClick(DialogInterface dialog, int item) {
        			navigateToSession(item);
        		}
        	});

        	AlertDialog alertSessions = builder.create();
        	alertSessions.show(); 
        } else if (menu_item.getItemId() == R.id.page_grid) {
        	pickPage();
        } else if (menu_item.getItemId() == R.id.about) {
        	Intent intent = new Intent(this, AboutActivity.class);
        	startActivity(intent);
        } else {
        	// Unhandled items return false so the framework can try other handlers.
        	handled = false;
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Only RESULT_OK with extras moves the pager; a missing "page" extra reads as 0 and, like
    	// any non-positive page, is ignored.
    	if (resultCode == Activity.RESULT_OK && data.getExtras() != null) {
    		int page = data.getExtras().getInt("page");
    		if (page > 0) navigateToPage(page);
    	}
    }
    
	/**
	 * Jumps to the session's initial page, treated as 1-based. It returns false and leaves the
	 * pager where it is when the session or its page is null; the dialog's click handler ignores
	 * the result.
	 */
	private boolean navigateToSession(int position) {
		SessionInfo sessionInfo = mPublicationInfo.getSessionInfos().get(position);

		if (sessionInfo != null && sessionInfo.getInitialPage() != null) {
			navigateToPage(sessionInfo.getInitialPage());
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Each request registers the device ID from resources as an AdMob test device.
	 */
	private void requestNewInterstitial() {
    	 AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice(getResources().getString(R.string.admob_test_device))
            .build();
    	 mInterstitialAd.loadAd(adRequest);
    }
}
