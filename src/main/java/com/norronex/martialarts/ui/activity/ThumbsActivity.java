/*
 * Shows a grid of page thumbnails for the publication passed under extra_publication_info and
 * hands the tapped page back to the caller. Grid positions count from zero and the page extra
 * counts from one, so the fifth cell returns page 5; the caller must start this screen for a
 * result to receive it.
 */
package com.norronex.martialarts.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norronex.martialarts.R;
import com.norronex.martialarts.model.PublicationInfo;
import com.norronex.martialarts.ui.adapter.ThumbsAdapter;

/**
 * Grid of the publication's page thumbnails. A tap returns the 1-based "page" to the viewer.
 */
public class ThumbsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumbs);

        PublicationInfo publicationInfo = (PublicationInfo) getIntent().getSerializableExtra("extra_publication_info");
        GridView gridView = findViewById(R.id.gridview);
        gridView.setAdapter(new ThumbsAdapter(this, publicationInfo));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap sets RESULT_OK; leaving with Back sets no result, so the caller gets
                // RESULT_CANCELED.
                setResult(RESULT_OK, new Intent().putExtra("page", position + 1));
                finish();
            }
        });
    }
}
