// Stand-in for the support library's FragmentActivity, under its obfuscated name: a plain
// framework Activity whose f() hands out the fragment manager the app uses.
package android.support.v4.app;

import android.app.Activity;

public class o extends Activity {

    public FragmentManager f() {
        return new FragmentManager(getFragmentManager());
    }
}
