/*
 * Fills the seven view fields of a PublicationAdapter.ViewHolder from a row layout and clears them
 * again, mapping each field to the view ID of the same name.
 */
package com.norronex.martialarts.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norronex.martialarts.R;

public class PublicationAdapter$ViewHolder$$ViewBinder<T extends PublicationAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If the ID is missing from the layout, findRequiredView fails with the given field
    // description, so the error surfaces at bind time instead of as a later null. castView then
    // casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.ivIcon, "field 'ivIcon'");
    target.ivIcon = finder.castView(view, R.id.ivIcon, "field 'ivIcon'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvPublicationDate, "field 'tvPublicationDate'");
    target.tvPublicationDate = finder.castView(view, R.id.tvPublicationDate, "field 'tvPublicationDate'");
    view = finder.findRequiredView(source, R.id.btnDownload, "field 'btnDownload'");
    target.btnDownload = finder.castView(view, R.id.btnDownload, "field 'btnDownload'");
    view = finder.findRequiredView(source, R.id.tvDownloadPerSize, "field 'tvDownloadPerSize'");
    target.tvDownloadPerSize = finder.castView(view, R.id.tvDownloadPerSize, "field 'tvDownloadPerSize'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.btnDelete, "field 'btnDelete'");
    target.btnDelete = finder.castView(view, R.id.btnDelete, "field 'btnDelete'");
  }

  @Override public void unbind(T target) {
    // Nulls every bound field so the holder keeps no reference to the row views after unbinding.
    target.ivIcon = null;
    target.tvName = null;
    target.tvPublicationDate = null;
    target.btnDownload = null;
    target.tvDownloadPerSize = null;
    target.progressBar = null;
    target.btnDelete = null;
  }
}
