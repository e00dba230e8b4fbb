package com.meltadex.fragment;

import android.support.v4.app.Fragment;

public class FoundFragment extends Fragment {
}
