/*
 * Shows one zoomable photo with an optional title and an HTML caption panel. newInstance packs the
 * file name, texts and starting caption state into the arguments and stores the image loader in a
 * static field shared by every instance. onCreate unpacks the arguments, and onCreateView builds
 * the view, asks the loader for the drawable and applies the caption state. The host can call
 * setCaptionVisible at any time; the state lives in captionVisible and goes into the saved state,
 * so it survives recreation. onDestroyView drops the drawables and the view reference.
 */
package com.ixlerel.dev619.app864567;

import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewerFragment extends Fragment {

    /**
     * Static, so every instance uses the loader from the most recent newInstance call; if none was
     * passed, it stays null and no image is requested.
     */
    private static ImageLoader imageLoader = null;

    PhotoView photoView = null;
    String fileName;

    private boolean wallpaperEnabled = !FeatureGate.isWallpaperDisabled();
    private boolean shareEnabled = true;

    private String title = "";
    private String caption = "";
    private boolean captionVisible = true;
    private boolean captionTransitionPending = false;
    /**
     * True when the title or the caption is non-empty; the panel is shown only when this holds,
     * whatever captionVisible says.
     */
    private boolean hasCaptionText;

    static PhotoViewerFragment newInstance(String filename, String title, String caption, boolean initialCaptionVisibility, ImageLoader imgLoader) {
        final PhotoViewerFragment f = new PhotoViewerFragment();
        final Bundle args = new Bundle();
        args.putString("filename", filename);
        args.putString("title", title);
        args.putString("caption", caption);
        args.putBoolean("initial_caption_visibiliity", initialCaptionVisibility);
        f.setArguments(args);

        imageLoader = imgLoader;

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fileName = getArguments() != null ? getArguments().getString("filename") : "missing.png";
        title = getArguments() != null ? getArguments().getString("title") : "";
        caption = getArguments() != null ? getArguments().getString("caption") : "";
        captionVisible = getArguments() != null ? getArguments().getBoolean("initial_caption_visibiliity") : true;
        // A saved state wins over the argument, so a caption the user toggled stays that way after
        // the fragment is recreated.
        if (savedInstanceState != null) {
            captionVisible = savedInstanceState.getBoolean("initial_caption_visibiliity", captionVisible);
        }

        hasCaptionText = !title.equals("") || !caption.equals("");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("initial_caption_visibiliity", captionVisible);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater != null ? inflater.inflate(R.layout.fragment_photo_viewer, container, false) : null;
        if (rootView != null) {
            photoView = rootView.findViewById(R.id.photo);
            photoView.setBackgroundDrawable(null);
            photoView.setImageDrawable(null);
            photoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
                @Override
                public final void onMatrixChanged(RectF rect) {
                    if (photoView != null) {
                        // Lets the parent take over edge drags only at the unzoomed scale of 1.0,
                        // so a zoomed photo pans instead of handing the gesture away.
                        photoView.setAllowParentInterceptOnEdge(photoView.getScale() == 1.0f);
                    }
                }
            });

            final BitmapDrawable drawable;
            final ImageRequestCallback clb = new ImageRequestCallback(photoView, fileName);
            // The tag records which file this view waits for, so the loader callback can check
            // that the view still wants its result; a drawable returned at once needs no callback,
            // so the tag is cleared.
            photoView.setTag(fileName);
            if (imageLoader != null) {
                drawable = imageLoader.loadDrawable(fileName, clb);
            } else {
                drawable = null;
            }
            if (drawable != null) {
                photoView.setImageDrawable(drawable);
                photoView.setTag(null);
            }

            // The menu is registered on the root view, and a long press on the photo opens it;
            // with both features off, long presses are not handled here.
            if (wallpaperEnabled || shareEnabled) {
                registerForContextMenu(rootView);
                photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public final boolean onLongClick(View v) {
                        getActivity().openContextMenu(v);
                        return true;
                    }
                });
            }

            TextView tv = rootView.findViewById(R.id.title);
            if (tv != null) {
                tv.setText(title);
            }
            tv = rootView.findViewById(R.id.caption);
            if (tv != null) {
                // The caption is parsed as HTML, so its markup is rendered rather than shown as
                // text.
                tv.setText(Html.fromHtml(caption));
            }
            if (savedInstanceState != null) {
                captionVisible = savedInstanceState.getBoolean("initial_caption_visibiliity", captionVisible);
            }
            SlidingPanel textHolder = rootView.findViewById(R.id.textHolder);
            if (textHolder != null) {
                boolean visible = captionVisible;
                visible = visible && hasCaptionText;
                // Applied without animation because the view is new; e.g. captionVisible true with
                // an empty title and caption still hides the panel.
                textHolder.setVisible(visible, false);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (photoView != null) {
            // Clearing the drawables and the field lets the bitmap go with the view; the matrix
            // listener checks the field for null for this reason.
            photoView.setImageDrawable(null);
            photoView.setBackgroundDrawable(null);
            photoView = null;
        }
        super.onDestroyView();
    }

    public final void setCaptionVisible(boolean visible, boolean withAnimation) {
        // Stored before the view check, so a call made while no view exists still applies in the
        // next onCreateView and in the saved state.
        captionVisible = visible;

        /* Actual view property change */
        final View rootView = getView();
        if (rootView != null) {
            captionTransitionPending = false;
            final SlidingPanel panel = rootView.findViewById(R.id.textHolder);
            if (panel != null) {
                boolean show = captionVisible;
                show = show && hasCaptionText;
                panel.setVisible(show, withAnimation);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
