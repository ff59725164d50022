// Stand-in for the maker's analytics library: a page that names its module.
package com.jalnelix.android.lib.ut;

public interface IModuleName {
    String module();
}
