// Stand-in for the support library's fragment manager, as the app calls it through o.f(); it
// hands each call on to the framework's FragmentManager.
package android.support.v4.app;

public class FragmentManager {

    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public Fragment a(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }

    public ae a() {
        return new ae(manager.beginTransaction());
    }

    public boolean b() {
        return manager.executePendingTransactions();
    }
}
