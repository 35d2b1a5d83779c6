// Stand-in for the support library's SwipeRefreshLayout.OnRefreshListener, under its obfuscated
// name; a() is onRefresh.
package android.support.v4.widget;

public interface bl {

    void a();
}
