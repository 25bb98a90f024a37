/*
 * Builds one gallery page from the argument bundle that newInstance fills. The page background
 * comes from PhotoSettings, the photo is decoded from an app asset, and the title and caption are
 * set as text. The captionsShown argument holds the page's caption state. setCaptionVisible writes
 * that argument before it touches any view, so a page whose view is built later, or rebuilt from
 * its saved arguments, starts in the last state set. The photo is registered for the host
 * activity's context menu.
 */
package com.jalsanex.wallpapers.backgrounds.christmastree.hdwallpapers.newyear.wishes;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/** One page of the gallery: a photo asset with its title and caption. */
public class PhotoViewerFragment extends Fragment {

    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsShown, PhotoSettings settings) {
        Bundle args = new Bundle();
        args.putString("assetPath", assetPath);
        args.putString("title", title);
        args.putString("caption", caption);
        args.putBoolean("captionsShown", captionsShown);
        args.putSerializable("settings", settings);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        // Requires the settings argument: without it the cast value is null and reading
        // backgroundColor throws.
        view.setBackgroundColor(((PhotoSettings) args.getSerializable("settings")).backgroundColor);
        ImageView photo = view.findViewById(R.id.photo);
        // try-with-resources closes the asset stream after decoding; a missing asset only prints a
        // stack trace and leaves the ImageView empty, while the title and caption are still filled
        // in.
        try (InputStream in = getActivity().getAssets().open(args.getString("assetPath"))) {
            photo.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Lets a long press on the photo open the activity's context menu for this page.
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString("caption"));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Applies the stored state without animation, since the page is only now being built.
        setCaptionVisible(args.getBoolean("captionsShown"), false);
        return view;
    }

    /** Shows or hides the title and caption, with a short fade when animate is set. */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Stored before the null check, so a call made before any view exists is still picked up
        // by the next onCreateView.
        getArguments().putBoolean("captionsShown", visible);
        // Before onCreateView has run there is no panel to change, so only the argument is
        // updated.
        if (captionPanel == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the panel's space in the layout when captions are
        // hidden.
        captionPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (animate) {
            // Showing fades alpha from 0 to 1 and hiding fades it from 1 to 0, each over 250 ms.
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(250);
            captionPanel.startAnimation(fade);
        }
    }
}
