package com.meltadex.fragment;

import android.support.v4.app.Fragment;

public class MoreFragment extends Fragment {
}
