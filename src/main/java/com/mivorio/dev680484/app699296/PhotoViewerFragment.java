/*
 * One viewer page. newInstance puts the asset path, title and caption in the arguments and sets
 * the caption flag and cache directly. onCreate restores the flag from saved state and falls back
 * to the shared ImageCache. onCreateView fills the page and either shows a cached photo or lets
 * ThumbnailLoadTask fill it later. setCaptionVisible works before or after the view exists,
 * because the flag is kept and captionView is cleared in onDestroyView.
 */
package com.mivorio.dev680484.app699296;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo fitted to the page, its title and its caption. A long press
 * on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";
    private static final long FADE_MILLIS = 300;

    private ImageCache imageCache;
    private boolean captionVisible = true;
    private View captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, ImageCache cache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ASSET_PATH, assetPath);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        fragment.setArguments(arguments);
        // These two values live outside the arguments, so they are lost when the framework
        // recreates the fragment; onCreate covers both.
        fragment.captionVisible = captionVisible;
        fragment.imageCache = cache;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // After recreation the saved value wins; the current value is the default when the key
            // is absent.
            captionVisible = savedInstanceState.getBoolean(CAPTION_VISIBLE, captionVisible);
        }
        if (imageCache == null) {
            // Needed after recreation, when the cache given to newInstance is gone.
            imageCache = ImageCache.getInstance(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle arguments = getArguments();
        String assetPath = arguments.getString(ASSET_PATH);
        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString(TITLE));
        TextView caption = (TextView) view.findViewById(R.id.caption);
        caption.setText(arguments.getString(CAPTION));
        captionView = caption;
        captionView.setVisibility(captionVisible ? View.VISIBLE : View.GONE);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // Registering the photo makes a long press open the activity's context menu.
        registerForContextMenu(photo);
        // ThumbnailLoadTask compares this tag before setting its result, so a view that now names
        // another asset is left alone.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.get(assetPath, new ThumbnailLoadTask(photo, assetPath));
        // On a miss the photo stays empty until the task finishes.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the reference cleared, setCaptionVisible only records the flag and never touches a
        // destroyed view.
        captionView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(CAPTION_VISIBLE, captionVisible);
    }

    /**
     * Holds the state for a view not made yet; animate fades the caption, otherwise it changes at
     * once.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        captionVisible = visible;
        final View caption = captionView;
        if (caption == null) {
            return;
        }
        // Stops any running fade so that two fades do not fight over alpha.
        caption.animate().cancel();
        if (!animate) {
            // Resets alpha in case a cancelled fade left it partway.
            caption.setAlpha(1f);
            caption.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        // The caption stays visible during the fade either way: a fade-in starts from 0 and a
        // fade-out from 1.
        caption.setVisibility(View.VISIBLE);
        caption.setAlpha(visible ? 0f : 1f);
        caption.animate().alpha(visible ? 1f : 0f).setDuration(FADE_MILLIS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                caption.setAlpha(1f);
                // Reads the field rather than visible, so the end state follows the latest
                // request; alpha goes back to 1 so a later instant show is not transparent.
                caption.setVisibility(captionVisible ? View.VISIBLE : View.GONE);
            }
        });
    }
}
