/*
 * Modal list for picking the phone brand. A translucent full-screen backdrop closes the dialog
 * when tapped. A centred rounded card, 83% of the width, holds a title row and a RecyclerView of
 * brands from BrandUtils, with the current brand highlighted. The list and the current brand are
 * captured once when the controller is built, so the highlight reflects the brand at creation
 * time.
 */
package com.welvalio.door.ctrl.extra;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.os.WeakHandlerUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.widget.RecyclerViewUtils;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.BrandUtils;

import java.util.List;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.RenderableRecyclerViewAdapter;
import trikita.anvil.percent.PercentDSL;
import trikita.anvil.recyclerview.v7.RecyclerViewv7DSL;

public class SelectBrandController extends RejiaController {

    private final boolean _cancellable = true;

    private final List<BrandUtils.PhoneType> _brands = BrandUtils.getBrands();
    private final BrandUtils.PhoneType _curBrand = BrandUtils.getCurBrand();
    /**
     * Built once from _brands; each row is a full-width 40dp item labelled with the brand's
     * manufacturer.
     */
    private final RecyclerView.Adapter _adapter = RenderableRecyclerViewAdapter.withItems(_brands, (index, brand) -> {
        // Compares by reference against the brand captured at construction.
        final boolean selected = (brand == _curBrand);
        AnvilHelper.itemView(BrandUtils.getManufacturerByType(brand), () -> {
            BaseDSL.size(-1, Dimens.dp(40));
            DSLEx.paddingHorizontal(Dimens.dp(12), Dimens.dp(16));
            DSL.backgroundColor(selected ? 0xFFeeeeee : 0xFFFFFFFF);
            DSL.ellipsize(TextUtils.TruncateAt.END);
        });
        AnvilHelper.singleClick((v) -> {
            // Tapping the highlighted brand just pops this controller; any other brand is stored
            // and message 22 is sent before the dialog finishes.
            if (selected) {
                RouterUtils.popCurrentController(getRouter());
            } else {
                BrandUtils.setCurBrand(brand);
                WeakHandlerUtils.sendMessage(22);
                finish();
            }
        });
    });

    @Override
    protected void onAttach(final View view) {
        super.onAttach(view);
    }

    @Override
    public void view() {
        DSL.backgroundColor(0x99000000);
        // Tapping the backdrop closes the dialog without changing the brand.
        AnvilHelper.singleClick((v) -> {
            finish();
        });
        DSL.frameLayout(() -> {
            // Width 0 is left for widthPercent to set, at 83% of the parent.
            BaseDSL.size(0, -2);
            DSL.background(DrawableMaker.roundRect(0xFFFFFFFF));
            PercentDSL.widthPercent(0.83f);
            BaseDSL.layoutGravity(Gravity.CENTER);
            DSLEx.marginVertical(Dimens.dp(50));
            // The card is at least 360dp tall, with 50dp vertical margins keeping it away from the
            // screen edges.
            DSL.minimumHeight(Dimens.dp(360));
            // Title row at the card's top, with a transparent background so the card's rounded
            // white shows through.
            AnvilHelper.itemView(() -> {
                DSL.text(R.string.select_brand);
            }, () -> {
            }, () -> {
                BaseDSL.size(-1, com.welvalio.door.app.Dimens.TitleBarHeight);
                DSL.backgroundColor(0x00000000);
                DSLEx.paddingHorizontal(Dimens.dp(10), Dimens.dp(10));
            });
            RecyclerViewv7DSL.recyclerView(() -> {
                BaseDSL.size(-1, -1);
                // The top margin equals the title bar height, so the list starts just below the
                // title row that shares this frame.
                DSLEx.marginTop(com.welvalio.door.app.Dimens.TitleBarHeight);
                RecyclerViewv7DSL.linearLayoutManager();
                RecyclerViewv7DSL.adapter(_adapter);
                BaseDSL.init(() -> {
                    RecyclerView rv = (RecyclerView) Anvil.currentView();
                    RecyclerViewUtils.setDividerColor(rv, 0xffc8c7cc);
                });
            });
        });
    }

}
