import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldatec.changducomic.ComicApp;
import com.taldatec.changducomic.EntranceActivity;
import com.taldatec.changducomic.MainActivity;
import com.taldatec.changducomic.home.HomeFragment;
import com.solrovia.commonlib.widget.LoadingView;
import com.taldatec.changducomic.web.ComicWebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import stubserver.ContentServer;
import testsupport.Wait;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -B test -Pstart): starts the server replacement, lets Robolectric create
 * ComicApp from the manifest, launches EntranceActivity and follows it to the screens it opens,
 * printing each screen's visible texts and saving a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        phoneStatusBar();
        ContentServer server = ContentServer.start();
        System.out.println("Server replacement at " + server.domain());
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName()
                + (RuntimeEnvironment.getApplication() instanceof ComicApp ? " (created from the manifest)" : ""));

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        EntranceActivity entrance = Robolectric.buildActivity(EntranceActivity.class, launch).setup().get();
        show("1-entrance", entrance);

        Intent next = follow(entrance, 2000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The home cards come from the server replacement (action 22000); the launch overlay
        // (SplashController's) covers them until MainActivity hands over to the portal.
        Wait.until(() -> cardsShown(main));
        show("2-main", main);
        View content = (View) main.findViewById(com.taldatec.changducomic.R.id.fragment_container).getParent();
        System.out.println("   (the launch overlay covers these cards: "
                + save("2-main-under-splash", content, content.getWidth(), content.getHeight()) + " shows them)");

        Intent portal = follow(main, 10000);
        ComicWebviewActivity web = Robolectric.buildActivity(ComicWebviewActivity.class, portal).setup().get();
        show("3-portal", web);
        System.out.println("Portal page: " + ((com.tencent.smtt.sdk.WebView) web.findViewById(com.taldatec.changducomic.R.id.x5webview)).getUrl());

        // The portal checks for an update (AppUpdateHelper against the server replacement).
        Wait.until(() -> shadowOf(web).peekNextStartedActivity() != null);
        Intent update = shadowOf(web).getNextStartedActivity();
        if (update != null) {
            System.out.println("ComicWebviewActivity opens " + update.getComponent().getClassName());
            Activity opened = Robolectric.buildActivity(
                    Class.forName(update.getComponent().getClassName()).asSubclass(Activity.class), update).setup().get();
            show("4-" + opened.getClass().getSimpleName(), opened);
        }
    }

    /**
     * Robolectric's display has no status bar unless its SystemUi (not public API) is given one:
     * give it a phone's, so that the screens are drawn as on a phone, below the status bar that
     * BaseActivity's translucent bars lay them out under.
     */
    private static void phoneStatusBar() throws Exception {
        Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
        Method forDisplay = systemUi.getMethod("systemUiForDefaultDisplay");
        Method setBehavior = systemUi.getMethod("setStatusBarBehavior",
                Class.forName("org.robolectric.shadows.SystemUi$StatusBarBehavior"));
        Field standard = systemUi.getField("STANDARD_STATUS_BAR");
        forDisplay.setAccessible(true);
        setBehavior.setAccessible(true);
        standard.setAccessible(true);
        setBehavior.invoke(forDisplay.invoke(null), standard.get(null));
    }

    /** Runs the main looper's clock on until the activity starts another one, for at most maxMs. */
    private static Intent follow(Activity from, long maxMs) {
        for (long t = 0; t <= maxMs; t += 100) {
            Intent i = shadowOf(from).peekNextStartedActivity();
            if (i != null) {
                shadowOf(from).getNextStartedActivity();
                System.out.println(from.getClass().getSimpleName() + " opens " + i.getComponent().getClassName()
                        + (from.isFinishing() ? " and finishes" : ""));
                return i;
            }
            Wait.until(() -> true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError(from.getClass().getSimpleName() + " opened nothing");
    }

    /** True once HomeFragment's loading view has given way to the cards. */
    private static boolean cardsShown(Activity a) {
        View home = HomeFragment.getInstance().getView();
        return home != null && !((LoadingView) home.findViewById(com.taldatec.changducomic.R.id.loading_view)).isLoading();
    }

    /** Lays the screen out at 720x1280, saves it and prints its texts. */
    private static void show(String name, Activity a) throws Exception {
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
        System.out.println("== " + a.getClass().getName() + " -> " + save(name, v, 720, 1280));
        System.out.println(texts(v));
    }

    private static String save(String name, View v, int width, int height) throws Exception {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return file.getPath();
    }

    /** The texts of the shown TextViews (buttons included), one a line, in layout order. */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
