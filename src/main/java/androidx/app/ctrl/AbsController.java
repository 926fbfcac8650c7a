/*
 * Base for screens that draw a title bar and a body with Anvil. view() wraps title() and
 * content(), both empty by default for subclasses to override, in AnvilUtils.withActionbar.
 * getTitle resolves the optional string resource.
 */
package androidx.app.ctrl;

import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.content.res.ResUtils;

import com.bluelinelabs.conductor.RouterUtils;

import trikita.anvil.AnvilUtils;

@SuppressWarnings("WeakerAccess")
public abstract class AbsController extends RenderableController {

    public AbsController() {
        super();
    }

    public AbsController(Bundle args) {
        super(args);
    }

    protected void title() {
    }

    protected void content() {
    }

    protected CharSequence getTitle() {
        int titleResId = getTitleResId();
        // A resource id of 0 means no title and gives null without a lookup.
        return titleResId == 0 ? null : ResUtils.getString(titleResId);
    }

    /**
     * 对应Controller顶部标题栏
     */
    @StringRes
    protected int getTitleResId() {
        return 0;
    }

    @Override
    public boolean handleBack() {
        // cleanUp runs before the pop; the boolean from popController tells the caller whether
        // back was handled.
        cleanUp();
        return RouterUtils.popController(getRouter(), this);
    }

    @Override
    public void view() {
        super.view();
        AnvilUtils.withActionbar(this::title, this::content);
    }
}
