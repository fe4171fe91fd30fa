/*
 * Starts the app headlessly as a single Robolectric test. Without a uri property it follows the
 * intent the splash activity starts; otherwise it opens WXPageActivity with the uri as data. It
 * waits for a template or a page error, prints what the page shows and the Weex state, and then
 * renders the decor view to a PNG.
 */
package com.solmera.app;

import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.view.*;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

// The launcher's part: mvn -q test -Dtest=AppStart [-Duri=intent data]; prints the page, saves target/screen.png.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        String uri = System.getProperty("uri", "");
        Intent intent = uri.isEmpty()
                ? shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity()
                : new Intent(RuntimeEnvironment.getApplication(), WXPageActivity.class).setData(Uri.parse(uri));
        WXPageActivity page = Robolectric.buildActivity(WXPageActivity.class, intent).setup().get();
        // Polls for about 5 s at most and goes on even if neither condition became true, so the
        // printout also covers a stuck page.
        WXPageActivityTest.idleUntil(() -> page.mInstance.getTemplate() != null || page.isPageError);
        View root = page.getWindow().getDecorView();
        System.out.printf("Activity: %s page %s%nTexts: %s%nBoot image: %s%nBundle: %s (%s)%nWeex events: %s%n",
                page.getClass().getName(), page.getPageName(), texts(root), page.findViewById(R.id.bootImage).isShown() ? "shown" : "hidden",
                page.mInstance.getBundleUrl(), page.isPageError ? "error" : "rendered", page.mInstance.getGlobalEvents());
        // Sized from the laid-out decor view; the NATIVE graphics mode makes the drawing produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }

    private static String texts(View view) {
        // Depth-first in child order, collecting each shown, non-empty TextView as "[text] ";
        // children of a hidden group report isShown false.
        String texts = view.isShown() && view instanceof TextView && ((TextView) view).length() > 0 ? "[" + ((TextView) view).getText() + "] " : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
