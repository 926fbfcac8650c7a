/*
 * Shows a short message in a dark rounded box near the bottom of the screen and reports how it was
 * dismissed. getInstance() stores the ShowInfo. close() cleans up, pops this controller, then
 * sends message 18 with the request, a result code and the extra.
 */
package com.welvalio.door.ctrl.app;

import android.view.Gravity;

import androidx.app.ctrl.RenderableController;
import androidx.content.res.DrawableMaker;

import com.welvalio.door.event.ShowInfo;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.os.WeakHandlerUtils.sendNewMessage;
import static com.bluelinelabs.conductor.RouterUtils.popController;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.margin;
import static trikita.anvil.BaseDSL.padding;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;

public class InfoController extends RenderableController {

    private ShowInfo _info;

    public static InfoController getInstance(ShowInfo info) {
        InfoController ctrl = new InfoController();
        ctrl._info = info;
        return ctrl;
    }

    /**
     * The result codes used are 0 for back, 1 for a tap outside when cancellable, and 2 for a tap
     * on the message.
     */
    private void close(int code) {
        cleanUp();
        popController(getRouter(), this);
        sendNewMessage(18, _info.request, code, _info.extra);
    }

    @Override
    public boolean handleBack() {
        close(0);
        return true;
    }

    @Override
    public void view() {
        super.view();

        textView(() -> {

            size(-1, -2);

            background(DrawableMaker.roundRect(dp(8), 0xCC000000));

            padding(dp(20));

            margin(dp(32), 0, dp(32), dp(45));

            gravity(Gravity.CENTER_HORIZONTAL);

            layoutGravity(Gravity.BOTTOM);

            textSize(sp(14));

            textColor(0xffffffff);

            text(_info.info);

            singleClick(v -> close(2));

        });

        // This click is set after the text block has closed, so it attaches to the enclosing root
        // view, not to the message.
        if (_info.cancellable) {
            singleClick(v -> close(1));
        }

    }

}
