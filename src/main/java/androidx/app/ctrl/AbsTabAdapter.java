/*
 * Pager adapter that gives each page its own Conductor router rooted at an AbsTabController.
 * Controllers are made on demand by the factory and cached in an array whose size, fixed at
 * construction, is the page count. configureRouter, getPageTitle and tabView all go through
 * getTabController. It replaces a cached controller once that controller is destroyed or being
 * destroyed.
 */
package androidx.app.ctrl;

import androidx.Func;
import androidx.annotation.NonNull;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterUtils;
import com.bluelinelabs.conductor.viewpager.RouterPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class AbsTabAdapter extends RouterPagerAdapter {
    private final Func<Integer, AbsTabController> _factory;
    private final AbsTabController[] _ctrls;

    public AbsTabAdapter(@NonNull Controller host, @NonNull List<Class<? extends AbsTabController>> ctrls) {
        // Each class is created through its no-argument constructor when its position is first
        // needed; list order is tab order.
        this(host, ctrls.size(), i -> ctrls.get(i).newInstance());
    }

    @SafeVarargs
    public AbsTabAdapter(@NonNull Controller host, @NonNull Class<? extends AbsTabController>... ctrls) {
        this(host, ctrls.length, i -> ctrls[i].newInstance());
    }

    public AbsTabAdapter(@NonNull Controller host, int size, Func<Integer, AbsTabController> factory) {
        super(host);
        this._factory = factory;
        this._ctrls = new AbsTabController[size];
    }

    @Override
    public void configureRouter(@NonNull Router router, int position) {
        // A router that already has a root keeps it, so a page bound again is not given a second
        // root.
        if (router.hasRootController()) return; // 已有根Controller
        RouterUtils.setRootController(router, getTabController(position));
    }

    @Override
    public int getCount() {
        return _ctrls.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTabController(position).getTabTitle();
    }

    public AbsTabController getTabController(int position) {
        AbsTabController ctrl = _ctrls[position];
        // A destroyed controller cannot be attached again, so a fresh one replaces it in the
        // cache; a factory failure is printed and returns null, leaving the slot unchanged.
        if (ctrl == null || ctrl.isBeingDestroyed() || ctrl.isDestroyed()) {
            try {
                ctrl = _factory.call(position);
                _ctrls[position] = ctrl;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return ctrl;
    }

    public void tabView(int position, TabLayout.Tab tab) {
        getTabController(position).tabView(tab);
    }
}
