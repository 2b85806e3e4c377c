/*
 * One page of the photo viewer, built through newInstance with all of its state in the arguments
 * Bundle. onCreateView fills the title and caption and applies the caption state. It sets the
 * photo view's tag to the asset path and asks ImageCache for the image, so a cache hit shows it at
 * once and a miss hands it to an ImageLoadTask. setCaptionVisible writes the state to the
 * arguments first and touches the view only while it exists, so the state carries over to views
 * created later and to a restored fragment.
 */
package com.mivorio.dev623845.app686144;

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
 * One page of the viewer: a photo from the assets with its title and its caption, which can be
 * hidden. A long press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys; the caption state is rewritten by setCaptionVisible, so the arguments hold
     * the current state, not only the initial one.
     */
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    /**
     * The cache cannot go into the Bundle, so it is null on a fragment that the system restores
     * after recreation.
     */
    private ImageCache imageCache;
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionVisible, ImageCache imageCache) {
        final Bundle arguments = new Bundle();
        arguments.putString(PATH, path);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(CAPTION_VISIBLE, captionVisible);
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        // Set directly rather than through the arguments; onCreateView falls back to
        // ImageCache.getInstance when it is missing.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        final View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString(TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(arguments.getString(CAPTION));
        // animate is false here so a newly created page shows its state without a fade.
        setCaptionVisible(arguments.getBoolean(CAPTION_VISIBLE), false);

        // A fragment restored by the pager after recreation was not handed the cache.
        if (imageCache == null)
            imageCache = ImageCache.getInstance(getActivity());
        final String path = arguments.getString(PATH);
        final ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag must equal the path for ImageLoadTask.onPostExecute to apply the image when the
        // load finishes later.
        photo.setTag(path);
        final BitmapDrawable drawable = imageCache.getBitmap(path, new ImageLoadTask(photo, path));
        // On a hit no task runs, so the view is filled here and the tag cleared, which matches the
        // state a completed load leaves behind.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        // The context menu belongs to the activity, so a long press on the photo opens the
        // activity's menu, with its items.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view lets setCaptionVisible store the state without touching a detached
        // view, and keeps the fragment from holding the old view.
        captionView = null;
    }

    /** Shows or hides the caption, fading it when animate is set; kept for a view made later. */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Written before the null check so a page with no view yet, or a fragment restored from
        // its arguments, starts in the latest state.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        if (captionView == null)
            return;
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            final AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            // The platform's short animation duration; the view's visibility is already final, and
            // the fade only animates its alpha.
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
    }
}
