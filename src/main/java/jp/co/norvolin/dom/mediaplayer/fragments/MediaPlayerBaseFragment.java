/*
 * Empty Fragment subclass that the media player fragments extend.
 */
package jp.co.norvolin.dom.mediaplayer.fragments;

import androidx.fragment.app.Fragment;

public class MediaPlayerBaseFragment extends Fragment {
}
