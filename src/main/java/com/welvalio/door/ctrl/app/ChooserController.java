/*
 * Shows a bottom sheet listing the choices in a ShowChooser and reports the outcome by message. An
 * optional info row, a recycler of items and a cancel row are stacked over a dimmed backdrop. The
 * adapter builds one row per item, coloured from the matching entry in colors. Tapping an item
 * pops this controller and sends message 17 with the item's index; the cancel row and back both
 * pop it and send message 16 with 0. Each message carries the picker's request and extra.
 */
package com.welvalio.door.ctrl.app;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.app.ctrl.RenderableController;
import androidx.os.WeakHandlerUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.widget.RecyclerViewUtils;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.app.Drawables;
import com.welvalio.door.event.ShowChooser;

import trikita.anvil.Anvil;
import trikita.anvil.RenderableRecyclerViewAdapter;

import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.CENTER;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.LinearLayout.SHOW_DIVIDER_MIDDLE;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.dividerDrawable;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.showDividers;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.adapter;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.linearLayoutManager;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.recyclerView;

public class ChooserController extends RenderableController {

/**
 * Set by getInstance. view() reads it without a null check, so the controller must be created
 * through getInstance.
 */
private ShowChooser _picker;

private final RecyclerView.Adapter _adapter = new RenderableRecyclerViewAdapter() {
    @Override
    public int getItemCount() {
        // Returns zero rows when no picker is set.
        return _picker == null ? 0 : _picker.items.length;
    }

    @Override
    public void view(final MountHolder vh, final int i) {
        final int idx = vh.getAdapterPosition();

        size(MATCH_PARENT, dp(65));
        backgroundColor(Color.WHITE);

        textView(() -> {
            size(WRAP_CONTENT, WRAP_CONTENT);
            layoutGravity(CENTER);
            textSize(sp(18));
            // colors is indexed in step with items, so it needs at least as many entries as items.
            textColor(_picker.colors[idx]);
            text(_picker.items[idx]);
        });

        singleClick(v -> {
            // The qualified this names the controller; a plain this here would refer to the
            // adapter.
            RouterUtils.popController(getRouter(), ChooserController.this);

            // report the chosen item
            WeakHandlerUtils.sendNewMessage(
                    17,
                    _picker.request,
                    idx,
                    _picker.extra);
        });
    }
};

public static ChooserController getInstance(final ShowChooser picker) {
    ChooserController ctrl = new ChooserController();
    ctrl._picker = picker;

    return (ctrl);
}

@Override
public boolean handleBack() {
    // Back is always consumed and reported as a cancellation with 0, the same as the cancel row.
    cleanUp();

    RouterUtils.popController(getRouter(), this);

    // report cancellation
    WeakHandlerUtils.sendNewMessage(
            16,
            _picker.request,
            0,
            _picker.extra);

    return true;
}

@Override
public void view() {
    super.view();

    backgroundColor(0x99000000);

    linearLayout(() -> {
        size(MATCH_PARENT, WRAP_CONTENT);
        backgroundColor(0xFFF5F7FA);
        orientation(LinearLayout.VERTICAL);
        layoutGravity(BOTTOM);
        dividerDrawable(Drawables.divider());
        showDividers(SHOW_DIVIDER_MIDDLE);

        // The info row appears only when the info string is non-empty.
        if (!TextUtils.isEmpty(_picker.info)) {
            textView(() -> {
                size(MATCH_PARENT, dp(48));
                backgroundColor(Color.WHITE);
                gravity(CENTER);
                textSize(sp(12));
                textColor(0xFF888888);
                text(_picker.info);
            });
        }

        // Wrap-content height lets the sheet grow with the number of items.
        recyclerView(() -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            linearLayoutManager(RecyclerView.VERTICAL, false);
            adapter(_adapter);

            // The init block sets the item separator colour once, when the view is created.
            init(() -> RecyclerViewUtils.setDividerColor(
                    (RecyclerView) Anvil.currentView(), 0xFFE8ECF2, 1));
        });

        textView(() -> {
            size(MATCH_PARENT, dp(65));
            backgroundColor(Color.WHITE);
            gravity(CENTER);
            marginTop(dp(10));
            textSize(sp(18));
            textColor(0xFF333333);
            text(_picker.cancel);
            singleClick(v -> {
                // Inside this lambda, this is already the controller, unlike inside the adapter.
                RouterUtils.popController(getRouter(), this);

                WeakHandlerUtils.sendNewMessage(
                        16,
                        _picker.request,
                        0,
                        _picker.extra);
            });
        });
    });
}

}
