/*
 * One page of the image gallery: shows the image named by its asset string in a zoomable
 * TouchImageView, loaded with Picasso from the URI that MyApplication.getAbsUri builds. The asset
 * is kept in the saved-state bundle so a recreated page shows the same image.
 */
package com.pritetro.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritetro.android.MyApplication;
import com.pritetro.android.R;
import com.pizidea.imagepicker.widget.TouchImageView;
import com.squareup.picasso.Picasso;

public class ImageGalleryFragment extends Fragment {

    private static final String BUNDLE_ASSET = "asset";
    private String asset;

    public ImageGalleryFragment() {
        /* required empty constructor */
    }

    /**
     * Must be called before the view is created; a later call has no effect until onCreateView
     * runs again.
     */
    public void setAsset(String asset) {
        this.asset = asset;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_gallery, container, false);

        // The saved value is used only when no asset was set directly, so a setAsset call wins.
        if (savedInstanceState != null && asset == null) {
            if (savedInstanceState.containsKey(BUNDLE_ASSET)) {
                asset = savedInstanceState.getString(BUNDLE_ASSET);
            }
        }

        // Without an asset the empty layout is returned and no image is loaded.
        if (asset != null) {
            TouchImageView imageView = (TouchImageView) view.findViewById(R.id.imageView);
            Picasso.with(getContext()).load(MyApplication.getAbsUri(asset)).into(imageView);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved with or without a view: a page off screen keeps its asset for when it is restored.
        if (asset != null) {
            outState.putString(BUNDLE_ASSET, asset);
        }
    }
}
