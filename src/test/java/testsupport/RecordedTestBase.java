package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.config.KSGameSdk;
import com.obdetix.sdk.module.bean.RegisterBean;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * For tests that look at what the SDK sends: the SDK talks to the passport server stand-in through
 * a {@link RecordingServer}; the data reports go to the stand-in's collector. Helpers log in through the SDK's own HTTP calls and start the
 * pay flow as the game does.
 */
public abstract class RecordedTestBase extends AppTestBase {

    public static final String ALIPAY = "com.eg.android.AlipayGphone";
    public static final String WECHAT = "com.tencent.mm";
    public static final String MOBILE_QQ = "com.tencent.mobileqq";

    private static final AtomicInteger COUNTER = new AtomicInteger();

    protected Application app;
    protected RecordingServer wire;
    private int reportsBefore;
    /** The phone number of the last account made by {@link #registerPassport}. */
    protected String phone;

    @Before
    public void recordTheWire() {
        app = RuntimeEnvironment.getApplication();
        wire = RecordingServer.start(server().getBaseUrl());
        reportsBefore = server().reports().size();
        System.setProperty("obdetix.passport.url", wire.getBaseUrl());
    }

    @After
    public void stopRecording() {
        wire.stop();
        System.setProperty("obdetix.passport.url", server().getBaseUrl());
    }

    /** The data reports of this action that the stand-in's collector received in this test, oldest first. */
    protected List<Map<String, String>> reports(String action) {
        List<Map<String, String>> all = server().reports();
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> report : all.subList(reportsBefore, all.size())) {
            if (action.equals(report.get("action"))) {
                found.add(report);
            }
        }
        return found;
    }

    /** Runs one HttpMethod call and waits for its answer (null when it failed). */
    protected static String call(Consumer<Http.RequestListener> request) {
        final AtomicReference<String> answer = new AtomicReference<>();
        final AtomicInteger done = new AtomicInteger();
        request.accept(new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                answer.set(result);
                done.set(1);
            }

            @Override
            public void onFailure(int statusCode) {
                done.set(1);
            }
        });
        waitFor(() -> done.get() == 1);
        return answer.get();
    }

    /**
     * Registers a new phone account with the stand-in through the SDK's own calls (SMS code, then
     * register), which logs it in and applies the server's config. Returns the passport id.
     */
    protected String registerPassport(String password) {
        String passportId = unique("p");
        phone = String.format("139%08d", COUNTER.incrementAndGet());
        RegisterBean bean = new RegisterBean();
        bean.setPassportId(passportId);
        bean.setPhone(phone);
        call(l -> HttpMethod.sendMsgCall(app, bean, 1, l));
        bean.setVerifCode(server().lastCaptcha(passportId));
        bean.setPassword(password);
        bean.setProtocol(true);
        String answer = call(l -> HttpMethod.registerCall(app, bean, l));
        assertTrue(answer, answer.contains("\"code\":1"));
        return passportId;
    }

    /** Logs in as a new tourist through the SDK's quick-login call. */
    protected void touristLogin() {
        String answer = call(l -> HttpMethod.registerExpPlayerCall(app, l));
        assertTrue(answer, answer.contains("\"accountType\":3"));
    }

    /** The game pays (KSGameSdk.pay): the screen the SDK opens. */
    protected Activity startPay(HashMap<String, Object> map) {
        KSGameSdk.getInstance().pay(app, map);
        return launch(nextStarted(null));
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    protected static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> screen =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Every intent started so far (from any screen) and not yet taken, oldest first. */
    protected static List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        Application application = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(application).getNextStartedActivity()) != null; ) {
            intents.add(0, intent); // the newest comes first
        }
        return intents;
    }

    /** Puts another app (by package) on the device. */
    protected void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
