/*
 * Conductor controller whose view is a FrameLayout rendered by Anvil. onAttach mounts the
 * controller as the renderable on its view, and onDetach unmounts it. view() is the render
 * function that subclasses extend. Both constructors set RETAIN_DETACH so the view is kept across
 * detach, and render() asks ControllerUtils to render again.
 */
package androidx.app.ctrl;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerEx;
import com.bluelinelabs.conductor.ControllerUtils;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;

@SuppressWarnings("WeakerAccess")
public abstract class RenderableController extends ControllerEx implements Anvil.Renderable {

    private boolean autoRemoveChildren = true;

    protected RenderableController() {
        super();
        // 希望Controller及其hold的view不要被destroy掉
        setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
    }

    protected RenderableController(Bundle args) {
        super(args);
        // 希望Controller及其hold的view不要被destroy掉
        setRetainViewMode(Controller.RetainViewMode.RETAIN_DETACH);
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        Anvil.mount(view, this);
    }

    @Override
    protected View onCreateView(@NonNull Context context, @Nullable Bundle savedViewState) {
        return new FrameLayout(context);
    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);
        // Children are removed on unmount only when the retain mode is no longer RETAIN_DETACH and
        // autoRemoveChildren is on; with the constructors' mode the kept view keeps its children
        // for the next mount.
        Anvil.unmount(view, getRetainViewMode() != RetainViewMode.RETAIN_DETACH && autoRemoveChildren);
    }

    public boolean render() {
        return ControllerUtils.render(this, false);
    }

    /**
     * Takes effect only when the retain mode is changed from RETAIN_DETACH, as the unmount
     * condition requires both.
     */
    protected void setAutoRemoveChildren(boolean autoRemoveChildren) {
        this.autoRemoveChildren = autoRemoveChildren;
    }

    @Override
    public void view() {
        // The root fills its parent and is clickable, so touches on empty areas are taken by this
        // view instead of reaching views behind it.
        BaseDSL.size(-1, -1);
        DSL.clickable(true);
    }
}
