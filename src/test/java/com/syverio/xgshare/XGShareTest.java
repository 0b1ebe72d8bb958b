/*
 * Robolectric tests of the share module. Setup copies the bundled xg_default.png into a temporary
 * file and registers the three channel packages with the shadow package manager. Each test then
 * initialises an XGShareFactory with app ids, where only channels given a non-empty id are
 * enabled. It then either shares a local image straight to a channel key or opens the
 * XGShareActivity panel. It checks the Intent sent to the channel's package, the share events
 * logged under XGLog, and the toasts raised. The panel path goes through an image chooser, which
 * pick answers with the test image.
 */
package com.syverio.xgshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syverio.client.api.SYVERIO;
import com.syverio.xgshare.client.XGShareFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import testsupport.AppTestBase;

/**
 * The share module: XGShareFactory set up with app ids, sharing a local image to a channel, and
 * the share panel XGShareActivity. The channel apps are the stand-ins in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class XGShareTest extends AppTestBase {

    /**
     * Holds the copied image and the missing-file path, and is removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private XGShareFactory factory;
    private File image;

    @Before
    public void setUpImage() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        factory = new XGShareFactory();
        // picked.png receives the bytes of the bundled xg_default.png, so it is a real image for
        // the decoding paths.
        image = folder.newFile("picked.png");
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("xg_default.png")) {
            Files.write(image.toPath(), in.readAllBytes());
        }
        // Registering the three packages makes each channel's app count as installed, so sharing
        // can reach it.
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        install("com.sina.weibo");
    }

    /** Only the channels given an app id are enabled, in the panel and for a share. */
    @Test
    public void onlyChannelsWithAnAppIdAreEnabled() {
        Map<String, String> ids = new HashMap<>();
        // Only the WeChat id is non-empty: the empty Weibo id counts as none, and QQ gets no key
        // at all.
        ids.put("wechatappid", "YOUR_WECHAT_APP_ID");
        ids.put("weiboappid", "");
        factory.xgShareinit(activity, ids);

        // Only the two WeChat channels appear in the panel.
        assertEquals(List.of("微信好友", "微信朋友圈"), labels(openPanel()));
        // Shares to the disabled QQ and Weibo keys start no Intent at all.
        factory.xgShareLocalImage("u1", "r1", "qqimage", image.getPath(), "标题", "描述", "http://game.example/s");
        factory.xgShareLocalImage("u1", "r1", "weibo", image.getPath(), "标题", "描述", "http://game.example/s");
        // Work posted to the main looper runs before the check, so a late start would still be
        // seen.
        idle();
        assertNull(nextStarted(activity));
    }

    /** A local image goes to the named channel with the share events; an empty name shares the default image. */
    @Test
    public void localImageIsSharedToTheNamedChannel() throws Exception {
        initAll();

        // The weichatzone key goes to the WeChat package as scene 1, with the local image path and
        // the title.
        factory.xgShareLocalImage("u1", "r1", "weichatzone", image.getPath(), "标题", "描述", "http://game.example/s");
        idle();
        Intent wechat = nextStarted(activity);
        assertEquals("com.tencent.mm", wechat.getPackage());
        assertEquals(1, wechat.getIntExtra("scene", -1));
        assertEquals(image.getPath(), wechat.getStringExtra("imagePath"));
        assertEquals("标题", wechat.getStringExtra("title"));
        // Each share logs share.click first, then the channel's own event.
        assertEquals(List.of("share.click", "share.weixin_circle"), eventIds());

        // The weichatfriendweb key sends a web page card carrying the link, title and description.
        factory.xgShareLocalImage("u1", "r1", "weichatfriendweb", image.getPath(), "标题", "描述", "http://game.example/s");
        idle();
        Intent card = nextStarted(activity);
        assertEquals("http://game.example/s", card.getStringExtra("webpageUrl"));
        assertEquals("标题", card.getStringExtra("title"));
        assertEquals("描述", card.getStringExtra("description"));

        // An empty path makes the share fall back to xg_default.png in external storage, which is
        // checked through the path QQ receives.
        factory.xgShareLocalImage("u1", "r1", "qqimage", "", "标题", "描述", "http://game.example/s");
        idle();
        Intent qq = nextStarted(activity);
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "xg_default.png").getPath(),
                qq.getStringExtra("imageLocalUrl"));
    }

    /** A missing image is not shared to Weibo, as image or as web page thumbnail; a toast names it. */
    @Test
    public void missingImageGetsAToastForWeibo() {
        initAll();
        // A path in the temporary folder that was never created.
        String missing = new File(folder.getRoot(), "gone.png").getPath();
        // Both Weibo keys, image and web page, are checked: each starts nothing and raises a toast
        // that ends with the missing path.
        for (String channel : List.of("weibo", "weiboweb")) {
            ShadowToast.reset();
            factory.xgShareLocalImage("u1", "r1", channel, missing, "标题", "描述", "http://game.example/s");
            idle();
            assertNull(channel, nextStarted(activity));
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith(missing));
        }
    }

    /** The panel lists the enabled channels; a pick opens the image chooser and the picked image goes to WeChat; cancel closes it. */
    @Test
    public void panelSharesThePickedImageAndCancelCloses() throws Exception {
        initAll();

        XGShareActivity panel = openPanel();
        // With all three ids set, the panel lists five channels in this order.
        assertEquals(List.of("QQ好友", "QQ空间", "微信好友", "微信朋友圈", "新浪微博"), labels(panel));
        // The picked image reaches WeChat friend as scene 0, with image bytes rather than a path.
        Intent wechat = pick(panel, "微信好友");
        assertEquals("com.tencent.mm", wechat.getPackage());
        assertEquals(0, wechat.getIntExtra("scene", -1));
        assertTrue(wechat.getByteArrayExtra("imageData").length > 0);
        // Sharing from the panel finishes it.
        assertTrue(panel.isFinishing());

        // The panel's cancel button finishes it without sharing anything.
        XGShareActivity second = openPanel();
        ((Button) second.findViewById(second.getResources().getIdentifier("xg_share_cancel", "id",
                second.getPackageName()))).performClick();
        assertTrue(second.isFinishing());
    }

    /** A picked image reaches QQ friend by its path and Weibo as a live bitmap. */
    @Test
    public void panelHandsThePickedImageToQqAndWeibo() throws Exception {
        initAll();

        // QQ friend receives the picked file's own path.
        Intent qq = pick(openPanel(), "QQ好友");
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals(image.getPath(), qq.getStringExtra("imageLocalUrl"));

        // Weibo receives the image as bytes.
        Intent weibo = pick(openPanel(), "新浪微博");
        assertEquals("com.sina.weibo", weibo.getPackage());
        assertTrue(weibo.getByteArrayExtra("imageData").length > 0);
    }

    /**
     * Sets an id for every channel and idles the looper, so that any initialisation posted to it
     * has run.
     */
    private void initAll() {
        Map<String, String> ids = new HashMap<>();
        ids.put("wechatappid", "YOUR_WECHAT_APP_ID");
        ids.put("qqappid", "YOUR_QQ_APP_ID");
        ids.put("weiboappid", "YOUR_WEIBO_APP_ID");
        factory.xgShareinit(activity, ids);
        idle();
    }

    /**
     * xgPhotoShareActivity starts the panel from the test activity; the panel is then built from
     * that Intent.
     */
    private XGShareActivity openPanel() {
        factory.xgPhotoShareActivity("u1", "r1", activity, "标题", "描述", "http://game.example/s");
        Intent intent = nextStarted(activity);
        assertEquals(XGShareActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(XGShareActivity.class, intent).setup().get();
    }

    private static GridView grid(XGShareActivity panel) {
        return panel.findViewById(panel.getResources().getIdentifier("xg_share_gridview", "id", panel.getPackageName()));
    }

    /** The labels the grid shows. */
    private static List<String> labels(XGShareActivity panel) {
        GridView grid = grid(panel);
        ListAdapter adapter = grid.getAdapter();
        int textId = panel.getResources().getIdentifier("share_itemText", "id", panel.getPackageName());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(((TextView) adapter.getView(i, null, grid).findViewById(textId)).getText().toString());
        }
        return labels;
    }

    /** Taps the channel, answers the image chooser with the test image, and returns what was sent out. */
    private Intent pick(XGShareActivity panel, String label) {
        // The grid position of the channel is taken from the labels, so the test does not depend
        // on channel order.
        int position = labels(panel).indexOf(label);
        GridView grid = grid(panel);
        grid.performItemClick(null, position, grid.getItemIdAtPosition(position));
        // Tapping a channel starts the image chooser for a result.
        Intent chooser = shadowOf(panel).getNextStartedActivityForResult().intent;
        // Drops the chooser from the plain started queue, so that nextStarted(panel) below sees
        // only the share Intent.
        shadowOf(panel).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());

        // Delivers the test file's URI as the chooser's result, which starts the share.
        shadowOf(panel).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        idle();
        // The share may be started from the panel or from the activity that opened it, so both are
        // checked, the panel first.
        Intent sent = nextStarted(panel);
        if (sent == null) {
            sent = nextStarted(activity);
        }
        return sent;
    }

    /**
     * Collects the eventId of each XGLog message that carries the record prefix, in log order, by
     * parsing the JSON after the prefix.
     */
    private static List<String> eventIds() throws Exception {
        List<String> ids = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XGLog")) {
            if (item.msg.startsWith("[SYVERIO]record-->")) {
                ids.add(new JSONObject(item.msg.substring("[SYVERIO]record-->".length())).getString("eventId"));
            }
        }
        return ids;
    }

    /**
     * A bare PackageInfo with only the package name is enough for the shadow package manager to
     * report the app as installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Runs everything queued on the main looper, including shares and toasts posted by the module.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
