// Stand-in for the Weex engine's IWXSoLoaderAdapter: the app's native library loader.
package com.taobao.weex.adapter;

public interface IWXSoLoaderAdapter {
    void doLoadLibrary(String shortName);

    void doLoad(String absolutePath);
}
