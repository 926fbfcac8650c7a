/*
 * Helps declare SmartRefreshLayout views inside Anvil render functions. The base
 * smartRefreshLayout overload declares a full-size SmartRefreshLayout, renders the given content
 * inside it and runs a config action on init. The listener overloads wrap that config with default
 * settings: header height 48, a ClassicsHeader (plus a ClassicsFooter for load-more) coloured
 * 0xFF333333 with white accent, load-more disabled, and the listener attached. They then run the
 * caller's config last, so it can override any of these. The setRefreshContent helpers install an
 * Anvil renderable or an existing view as the layout's content.
 */
package androidx.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.Action;
import androidx.view.ViewUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.RenderableView;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public final class SmartRefreshLayoutUtils {
    public static void setRefreshContent(final SmartRefreshLayout srl, final Anvil.Renderable content) {
        // Wraps the renderable in a RenderableView, so that content.view() runs whenever Anvil
        // renders that view.
        srl.setRefreshContent(new RenderableView(srl.getContext()) {
            @Override
            public void view() {
                content.view();
            }
        });
    }

    public static void setRefreshContent(SmartRefreshLayout srl, View view) {
        // The params are read before the view is detached, so its width and height are kept; a
        // view without params goes through the single-argument setRefreshContent.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ViewUtils.removeFromParent(view);
        if (params == null) {
            srl.setRefreshContent(view);
        } else {
            srl.setRefreshContent(view, params.width, params.height);
        }
    }

    public static void smartRefreshLayout(Anvil.Renderable content, OnRefreshListener listener) {
        smartRefreshLayout(content, null, listener);
    }

    /**
     * config may be null; when present it runs after every default below, so its settings win.
     */
    public static void smartRefreshLayout(Anvil.Renderable content, Action<SmartRefreshLayout> config, OnRefreshListener listener) {
        smartRefreshLayout(content, (SmartRefreshLayout srl) -> {
            if (srl == null) {
                throw new AssertionError();
            }

            final Context ctx = srl.getContext();
            srl.setHeaderHeight(48);
            // Load-more is switched off here, so a caller who wants it must enable it in config.
            srl.setEnableLoadMore(false);
            srl.setEnableLoadMoreWhenContentNotFull(false);

            final ClassicsHeader header = new ClassicsHeader(ctx);
            header.setPrimaryColor(0xFF333333);
            header.setAccentColor(Color.WHITE);
            srl.setRefreshHeader(header);
            srl.setOnRefreshListener(listener);

            // Custom
            if (config != null) {
                config.call(srl);
            }
        });
    }

    public static void smartRefreshLayout(Anvil.Renderable content, Action<SmartRefreshLayout> config) {
        BaseDSL.v(SmartRefreshLayout.class, () -> {
            BaseDSL.size(MATCH_PARENT, MATCH_PARENT);
            content.view();
            // init runs the config only when the view is first created, not on every render pass,
            // so the header and listener are not rebuilt on each re-render.
            BaseDSL.init(() -> {
                SmartRefreshLayout srl = (SmartRefreshLayout) Anvil.currentView();

                try {
                    // An exception from config is printed and swallowed, leaving the layout partly
                    // configured; a null config also ends here, as a printed NullPointerException.
                    config.call(srl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
    }

    public static void smartRefreshLayout(Anvil.Renderable content, OnRefreshLoadMoreListener listener) {
        smartRefreshLayout(content, null, listener);
    }

    /**
     * Like the refresh-only variant, but it also installs a styled footer and an
     * OnRefreshLoadMoreListener.
     */
    public static void smartRefreshLayout(Anvil.Renderable content, Action<SmartRefreshLayout> config, OnRefreshLoadMoreListener listener) {
        smartRefreshLayout(content, (SmartRefreshLayout srl) -> {
            if (srl == null) {
                throw new AssertionError();
            }

            final Context ctx = srl.getContext();
            srl.setHeaderHeight(48);
            srl.setFooterHeight(48);
            // Both load-more and auto load-more start disabled even though a load-more listener is
            // attached; config has to turn them on.
            srl.setEnableLoadMore(false);
            srl.setEnableAutoLoadMore(false);
            srl.setEnableLoadMoreWhenContentNotFull(false);

            final ClassicsHeader header = new ClassicsHeader(ctx);
            header.setPrimaryColor(0xFF333333);
            header.setAccentColor(Color.WHITE);
            srl.setRefreshHeader(header);

            final ClassicsFooter footer = new ClassicsFooter(ctx);
            footer.setPrimaryColor(0xFF333333);
            footer.setAccentColor(Color.WHITE);
            srl.setRefreshFooter(footer);

            srl.setOnRefreshLoadMoreListener(listener);

            // Custom
            if (config != null) {
                config.call(srl);
            }
        });
    }
}
