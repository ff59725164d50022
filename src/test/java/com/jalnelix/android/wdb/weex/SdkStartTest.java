/*
 * Starts the SDK and checks its visible results: 15 module factories, the "nav" factory building a
 * NavModule, registered image, video and rich-text components, the base script copied into the
 * cache directory, and an init error being logged.
 */
package com.jalnelix.android.wdb.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalnelix.android.wdb.weex.extension.module.NavModule;
import com.taobao.weex.ui.WXComponentRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void initSdkRegistersModulesComponentsAndCopiesBaseJs() throws Exception {
        WeexTestSupport.startSdk();

        // Every module the SDK registers is counted, so adding or removing one changes this
        // number.
        assertEquals(15, VDWeex.getInstance().moduleFactoryMap.size());
        assertTrue(VDWeex.getInstance().moduleFactoryMap.get("nav").buildInstance() instanceof NavModule);
        for (String tag : new String[]{"image", "img", "video", "vd-rich-text"}) {
            assertNotNull(tag, WXComponentRegistry.getComponent(tag));
        }
        // The base script must be copied into the "vdweex" folder of the app's cache directory.
        assertTrue(new File(WeexTestSupport.app().getCacheDir(), "vdweex/vdweex_base_1.0.0.js").isFile());
        // This host has no plugin class loader, so init ends by reporting 3204 initSDKError.
        assertTrue(WeexTestSupport.utLogged("initSDKError"));
    }
}
