// Stand-in for the Weex engine's InitConfig: the adapters handed to WXSDKEngine.initialize.
package com.taobao.weex;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.adapter.IWXSoLoaderAdapter;
import com.taobao.weex.adapter.IWXUserTrackAdapter;

/**
 * Unlike Weex's InitConfig, which has more adapters and public getters for them, this stub keeps
 * only these five, in package-private fields with no getters.
 */
public class InitConfig {
    IWXHttpAdapter httpAdapter;
    IWXImgLoaderAdapter imgAdapter;
    IWXUserTrackAdapter utAdapter;
    IWXJSExceptionAdapter jsExceptionAdapter;
    IWXSoLoaderAdapter soLoader;

    InitConfig() {
    }

    public static class Builder {
        private final InitConfig mConfig = new InitConfig();

        public Builder setHttpAdapter(IWXHttpAdapter adapter) {
            mConfig.httpAdapter = adapter;
            return this;
        }

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            mConfig.imgAdapter = adapter;
            return this;
        }

        public Builder setUtAdapter(IWXUserTrackAdapter adapter) {
            mConfig.utAdapter = adapter;
            return this;
        }

        public Builder setJSExceptionAdapter(IWXJSExceptionAdapter adapter) {
            mConfig.jsExceptionAdapter = adapter;
            return this;
        }

        public Builder setSoLoader(IWXSoLoaderAdapter loader) {
            mConfig.soLoader = loader;
            return this;
        }

        public InitConfig build() {
            return mConfig;
        }
    }
}
