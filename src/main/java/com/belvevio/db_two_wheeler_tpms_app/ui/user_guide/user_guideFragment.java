/*
 * Shows a layout with two YouTube player views and ties both players to the fragment's lifecycle.
 * They are registered as lifecycle observers when the view is built, then released and
 * unregistered when the view is destroyed.
 */
package com.belvevio.db_two_wheeler_tpms_app.ui.user_guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belvevio.two_wheeler_tpms_app.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class user_guideFragment extends Fragment {

    YouTubePlayerView youTubePlayerView; YouTubePlayerView youTubePlayerView2;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_user_guide, container, false);
        youTubePlayerView = root.findViewById(R.id.youtube_player_view);
        // Registering the player as an observer lets it follow the fragment's lifecycle events.
        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView2 = root.findViewById(R.id.youtube_player_view2);
        getLifecycle().addObserver(youTubePlayerView2);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both fields are set in onCreateView, which runs before this method. Each player is
        // released before its observer is removed.
        youTubePlayerView.release();
        youTubePlayerView2.release();
        getLifecycle().removeObserver(youTubePlayerView);
        getLifecycle().removeObserver(youTubePlayerView2);
    }
}
