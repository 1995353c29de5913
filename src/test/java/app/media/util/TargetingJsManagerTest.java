/*
 * Tests the targeting script's download and cache by TargetingJsManager, and JsTargetingChecker's
 * evaluation of an expression in its hidden WebView. The WebView shadow runs no JavaScript, so
 * check pulls the page's script and the javascript: call out of the WebView and runs both in Rhino
 * with the page's bridge object bound, letting the real script answer through the ResultCallback.
 * Callbacks append to results, which the test thread polls through await. The fetch test also
 * checks that a second fetch on the same day sends no request.
 */
package app.media.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import ads.listeners.ResultCallback;
import app.targeting.JsTargetingChecker;
import com.galsavik.jioads.adinterfaces.JioAdError;
import stubs.ads.AdServer;

@RunWith(RobolectricTestRunner.class)
public class TargetingJsManagerTest {

    private AdServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list because callbacks can land on other threads while the test thread reads
     * it.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServer().start(0);
        System.setProperty("ads.server", server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("ads.server");
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 20 ms give about 4 s, after which the condition is asserted, so a timeout
        // fails the test here.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void targetingScriptIsFetchedOnceADayAndReadBack() throws Exception {
        TargetingJsManager.INSTANCE.fetchTargetingJs(context, false);
        // The stored time in master_config_pref (mode 0, private) marks the end of the first
        // fetch.
        await(() -> context.getSharedPreferences("master_config_pref", 0).contains("jsStoreTime"));
        TargetingJsManager.INSTANCE.fetchTargetingJs(context, false);
        // Gives a second download time to happen, so the next assertion can show that none did.
        Thread.sleep(200);
        assertEquals(List.of("/mdt/TargetingValidator.js"), server.received());

        List<Thread> reader = new CopyOnWriteArrayList<>();
        // The callback records the thread it runs on, so the test can wait for that thread to end.
        TargetingJsManager.readTargetingJs(context, script -> {
            reader.add(Thread.currentThread());
            results.add(script);
        });
        await(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).contains("isTargetingExpressionMatch"));
        // the script is handed over once, and the reading thread ends
        reader.get(0).join(2000);
        assertEquals(1, results.size());
        assertFalse(reader.get(0).isAlive());
    }

    /**
     * Turns each outcome into a string, e.g. "match true" or "failed " plus the error title.
     */
    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onSuccess(Object data) {
            results.add("match " + data);
        }

        @Override
        public void onFailure(JioAdError error) {
            results.add("failed " + error.getErrorTitle());
        }
    };

    /** The checker's hidden WebView, built at once; the page it loads calls the expression when finished. */
    private static WebView webView(JsTargetingChecker checker) throws Exception {
        // Read by reflection, so this depends on the checker keeping a field named webView.
        java.lang.reflect.Field field = JsTargetingChecker.class.getDeclaredField("webView");
        field.setAccessible(true);
        return (WebView) field.get(checker);
    }

    @Test
    public void targetingCheckEvaluatesTheExpressionAndFailsWhenTheScriptDoesNotAnswer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsTargetingChecker checker = new JsTargetingChecker();
        checker.checkAdLevelTargeting(activity, "spot-1", "age > 20", new JSONObject("{\"age\":30}"), callback);
        WebView webView = webView(checker);
        // The expression goes in as a quoted string and the data as escaped JSON inside
        // JSON.parse.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "");
        assertEquals("javascript:cq.isTargetingExpressionMatch(\"age > 20\",JSON.parse(\"{\\\"age\\\":30}\"))",
                shadowOf(webView).getLastLoadedUrl());

        // this WebView runs no script: the two-second timeout answers, and the WebView is destroyed
        await(() -> !results.isEmpty());
        assertEquals(List.of("failed Rendition Error"), results);
        // Runs the destroy queued on the main looper before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void downloadedScriptEvaluatesTheExpressionToTrueAndToFalse() throws Exception {
        // The script must be in the cache before a check, since the checker's page is built from
        // it.
        TargetingJsManager.INSTANCE.fetchTargetingJs(context, false);
        await(() -> context.getSharedPreferences("master_config_pref", 0).contains("jsStoreTime"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("match true", check(activity, "age > 20"));
        assertEquals("match false", check(activity, "age > 40"));
    }

    /** A targeting check whose page (script and javascript: call) runs in a script engine, as a browser runs it. */
    private String check(Activity activity, String expression) throws Exception {
        // Cleared so that results.get(0) is this check's own answer.
        results.clear();
        JsTargetingChecker checker = new JsTargetingChecker();
        checker.checkAdLevelTargeting(activity, "spot-1", expression, new JSONObject("{\"age\":30}"), callback);
        WebView webView = webView(checker);
        // The page appears only after the checker has read the script, so the test waits for it.
        await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        Object bridge = shadowOf(webView).getJavascriptInterface("tvjsInterface");
        // Finishing the page makes the checker issue its javascript: call, which is read back
        // below.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "");
        try (var js = org.mozilla.javascript.Context.enter()) {
            // Level -1 makes Rhino interpret the scripts instead of compiling them.
            js.setOptimizationLevel(-1);
            Scriptable scope = js.initStandardObjects();
            ScriptableObject.putProperty(scope, "tvjsInterface", org.mozilla.javascript.Context.javaToJS(bridge, scope));
            // Runs the first script block; 8 is the length of "<script>".
            js.evaluateString(scope, page.substring(page.indexOf("<script>") + 8, page.indexOf("</script>")), "page", 1, null);
            // The call reports its answer through tvjsInterface, which reaches the callback.
            js.evaluateString(scope, shadowOf(webView).getLastLoadedUrl().substring("javascript:".length()), "url", 1, null);
        }
        await(() -> !results.isEmpty());
        return results.get(0);
    }
}
