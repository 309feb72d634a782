package com.gardetor.bearbill.fragment;

import android.support.v4.app.Fragment;

/**
 * The app's fragments: the support Fragment.
 */
public class BaseFragment extends Fragment {
}
