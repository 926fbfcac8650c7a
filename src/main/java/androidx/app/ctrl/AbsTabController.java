/*
 * Base for controllers shown as pager tabs. It supplies the tab title from an optional string
 * resource and an Anvil tab view whose click selects the tab. By default it reports icon id 0 and
 * title id 0, for subclasses to override.
 */
package androidx.app.ctrl;

import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.content.res.ResUtils;

import com.bluelinelabs.conductor.ControllerUtils;
import com.bluelinelabs.conductor.Router;
import com.google.android.material.tabs.TabLayout;

import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;

@SuppressWarnings("WeakerAccess")
public class AbsTabController extends RenderableController {

    public AbsTabController() {
        super();
    }

    public AbsTabController(Bundle args) {
        super(args);
    }

    public Router getParentRouter() {
        return ControllerUtils.getParentRouter(this);
    }

    @DrawableRes
    protected int getTabIconResId(boolean selected) {
        return 0;
    }

    public CharSequence getTabTitle() {
        int tabTitle = getTabTitleResId();
        // An id of 0 gives an empty string rather than null, so the default tab label is never
        // null.
        return tabTitle == 0 ? "" : ResUtils.getString(tabTitle);
    }

    /**
     * 对应TabLayout标题
     */
    @StringRes
    protected int getTabTitleResId() {
        return 0;
    }

    public void tabView(TabLayout.Tab tab) {
        // -1 is MATCH_PARENT in both dimensions, so the whole tab area takes the click; these DSL
        // calls apply to the view of the current Anvil render pass.
        BaseDSL.size(-1, -1);
        DSL.onClick(view -> tab.select());
    }
}
