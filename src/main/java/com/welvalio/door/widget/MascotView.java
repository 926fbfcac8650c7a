/*
 * Shows a fixed-size, centered image that switches between two pictures when a message with code
 * 37 arrives. The message callback is registered while the view is attached and removed on detach.
 * Each accepted message re-runs the Anvil view(), so the picture follows the latest flag.
 */
package com.welvalio.door.widget;

import static androidx.content.res.Dimens.dp;
import static androidx.os.WeakHandlerUtils.addCallback;
import static androidx.os.WeakHandlerUtils.removeCallback;
import static trikita.anvil.AnvilUtils.render;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.FrescoDSL.placeholderImage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welvalio.door.R;

import trikita.anvil.Anvil;

public class MascotView extends SimpleDraweeView implements Anvil.Renderable {
    private boolean _shy = false;
    /**
     * Kept in a field so the same callback instance goes to both addCallback and removeCallback.
     */
    private final Handler.Callback _callback = this::handle;

    public MascotView(final Context context) {
        super(context);
    }

    private boolean handle(final Message message) {
        switch (message.what) {
            case 37:
                // Any nonzero arg1 selects the second picture, and zero restores the first.
                _shy = (message.arg1 != 0);
                render(this);
                return true;
        }
        return false;
    }

    @Override
    protected void onAttach() {
        super.onAttach();
        addCallback(_callback);
        Anvil.mount(this, this);
    }

    @Override
    protected void onDetach() {
        removeCallback(_callback);
        Anvil.unmount(this, false);
        super.onDetach();
    }

    @Override
    public void view() {
        size(dp(128), dp(110));
        marginBottom(dp(168));
        layoutGravity(Gravity.CENTER);

        placeholderImage(_shy ? R.drawable.mascot_password : R.drawable.mascot_account);
    }
}
