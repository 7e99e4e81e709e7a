/*
 * Builds one pager page from its arguments: title, caption with its shown state, and the photo
 * taken from BitmapCache or loaded by an ImageLoadTask. Everything but the cache lives in the
 * arguments bundle, so a page the pager rebuilds after recreation keeps its text and caption
 * state. setCaptionVisible writes the bundle first, then changes the view if one exists.
 */
package com.mivorio.dev240792.app224394;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a photo viewer: the photo, its title and its caption, which can be shown or hidden.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ASSET_PATH = "asset_path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "caption_visible";

    /**
     * Held outside the bundle, so a restored fragment starts with null here.
     */
    private BitmapCache cache;
    /**
     * Null while the page has no view, so setCaptionVisible can be called at any time.
     */
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, BitmapCache cache) {
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        final Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        fragment.cache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // The pager attaches the page itself, hence false.
        final View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(args.getString(CAPTION));
        captionView.setVisibility(args.getBoolean(CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        // A page restored by the pager after a recreation gets the shared cache again.
        if (cache == null) {
            cache = BitmapCache.getInstance(getActivity());
        }
        final String assetPath = args.getString(ASSET_PATH);
        final ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag is set before the lookup so that the task's tag check can match this path. On a
        // hit it is cleared at once, as the task would do.
        photo.setTag(assetPath);
        final BitmapDrawable drawable = cache.getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        captionView = null;
    }

    /** Shows or hides the caption, fading it when animate is set. */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Stored even without a view, so the next onCreateView and a recreated page start in the
        // new state.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        // Returns when the view already matches, so a repeated call neither animates nor changes
        // anything.
        if (captionView == null || (captionView.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        if (animate) {
            final AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
