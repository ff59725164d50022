/*
 * Drives the video component through property updates and checks which events it fires and which
 * address its player gets. The first test renders a page from a local server so that relative src
 * values resolve against the page url. It then reads fired events back from the WXSDKManager log,
 * filtered to one component. The second test checks that the wrapper view creates its player only
 * after it has been attached and the main looper has run.
 */
package com.jalnelix.android.wdb.weex;

import static com.jalnelix.android.wdb.weex.WeexTestSupport.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import com.jalnelix.android.lib.vdplayer.view.player.VDPlayerView;
import com.jalnelix.android.wdb.weex.extension.component.video.WDVideoView;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class VideoComponentTest {

    private static List<String> fired(WXComponent<?> c) {
        // Fired-event messages contain " to <instanceId>/<ref>", so this text isolates one
        // component when several share the log.
        String to = " to " + c.getInstanceId() + "/" + c.getRef();
        // The regex reduces a message with "fireEvent <name> to ... playStatus=<status>" to
        // "<name> <status>"; a message without playStatus stays as it was.
        return ShadowLog.getLogsForTag("WXSDKManager").stream().filter(i -> i.msg.contains(to))
                .map(i -> i.msg.replaceAll("fireEvent (\\w+) to .*playStatus=(\\w+).*", "$1 $2")).collect(Collectors.toList());
    }

    @Test
    public void videoPlaysRewrittenSrcAndReportsStateEvents() throws Exception {
        WeexTestSupport.startSdk();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Every request gets a placeholder body; the page only needs to load so the instance has a
        // bundle url.
        HttpServer server = WeexTestSupport.server(r -> "// page");
        WXSDKInstance instance = new WXSDKInstance(page);
        try {
            instance.renderByUrl("p", WeexTestSupport.baseUrl(server) + "/pages/v.js", null, null, null);
            // Rendering fetches on the I/O pool; waiting makes sure the instance url is set before
            // the component is created.
            WeexTestSupport.awaitIo();
            WXComponent<?> video = WeexTestSupport.component("video", instance, new BasicComponentData("3", "video"));
            // Only events added to the component are fired and logged, so they are added before
            // any update.
            for (String e : new String[]{"start", "pause", "finish"}) video.addEvent(e);
            video.updateProperties(props("src", "media/a.mp4", "autoPlay", "true"));
            WDVideoView player = ((WDVideoView.Wrapper) video.getHostView()).getVideoView();
            // The player's source sits in a private field, so reflection reads it.
            Field uri = VDPlayerView.class.getDeclaredField("uri");
            uri.setAccessible(true);
            // "media/a.mp4" resolved against ".../pages/v.js" gives ".../pages/media/a.mp4".
            assertEquals(Uri.parse(WeexTestSupport.baseUrl(server) + "/pages/media/a.mp4"), uri.get(player));
            video.updateProperties(props("playStatus", "pause"));
            video.updateProperties(props("playStatus", "rewind"));
            video.updateProperties(props("playStatus", "play"));
            video.updateProperties(props("playStatus", "stop"));
            // rewind fires no event; play after pause fires start again, and stop fires finish.
            assertEquals(List.of("start play", "pause pause", "start play", "finish stop"), fired(video));

            WXComponent<?> empty = WeexTestSupport.component("video", instance, new BasicComponentData("4", "video"));
            empty.addEvent("fail");
            // An empty src with playStatus play fires fail with status stop instead of start.
            empty.updateProperties(props("src", "", "playStatus", "play"));
            assertEquals(List.of("fail stop"), fired(empty));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void wrapperBuildsPlayerOnceVisible() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WDVideoView.Wrapper wrapper = new WDVideoView.Wrapper(page);
        // The wrapper starts without a player.
        assertNull(wrapper.getVideoView());
        page.setContentView(wrapper, new FrameLayout.LayoutParams(200, 100));
        // Idling the main looper runs the pending work after attachment, after which the player
        // exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(wrapper.getVideoView());
    }
}
