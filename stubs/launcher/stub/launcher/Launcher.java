// The phone's part of the start command: Robolectric stands in for the device. It starts the stand-in server,
// creates the application, starts the manifest's launcher activity as a phone would and saves what the screen shows.
package stub.launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.List;

import stub.server.BuzzServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void run() throws Exception {
        // Native graphics look up the NIO buffer classes once, on first use. Using them here first, before the server,
        // the app and its image threads start, keeps several threads from doing that at once, which aborted the JVM
        // ("JniConstants: Class not found: java/nio/ShortBuffer").
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        BuzzServer server = BuzzServer.start(Integer.parseInt(com.telbetec.buzzmobile.BuildConfig.GENERAL_PORT_NUMBER.substring(1)));
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            Activity screen = Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), main).setup().get();
            settle();
            save(screen, "login");
            String user = System.getProperty("launcher.user", "");
            if (!user.isEmpty()) {
                // Types the user's name and password on the login screen, then follows the screen it starts.
                ((EditText) screen.findViewById(com.telbetec.buzzmobile.R.id.usernameEditText)).setText(user);
                ((EditText) screen.findViewById(com.telbetec.buzzmobile.R.id.passwordEditText)).setText(System.getProperty("launcher.password", ""));
                screen.findViewById(com.telbetec.buzzmobile.R.id.loginButton).performClick();
                Intent next = null;
                for (int i = 0; i < 500 && next == null; i++) { settle(); next = shadowOf(screen).getNextStartedActivity(); }
                if (next != null) {
                    Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                    for (int i = 0; i < 100; i++) settle();
                    save(home, "home");
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static void save(Activity activity, String name) throws Exception {
        File dir = new File(System.getProperty("launcher.out", "target/launcher"));
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder text = new StringBuilder();
        collect(root, text);
        try (PrintWriter out = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
            out.print(text);
        }
        System.out.println("Screen " + name + " (" + activity.getClass().getSimpleName() + ") saved in " + dir.getAbsolutePath() + ":\n" + text);
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            CharSequence shown = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (shown != null && shown.length() > 0) text.append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
