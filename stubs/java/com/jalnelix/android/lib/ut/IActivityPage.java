// Stand-in for the maker's analytics library: a page that names its spm.
package com.jalnelix.android.lib.ut;

public interface IActivityPage {
    String spm();
}
