// Stand-in for the support library's NavUtils under its obfuscated name; a(Activity) is
// navigateUpFromSameTask.
package android.support.v4.app;

import android.app.Activity;

public class aq extends NavUtils {

    public static void a(Activity activity) {
        navigateUpFromSameTask(activity);
    }
}
