// Stand-in for the maker's lifecycle library: the base fragment, a plain androidx Fragment.
package com.jalnelix.android.lib.lifecycle.app;

import androidx.fragment.app.Fragment;

public class AppLifecycleFragment extends Fragment {
}
