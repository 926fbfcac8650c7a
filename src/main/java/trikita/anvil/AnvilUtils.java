/*
 * Static helpers for the Anvil rendering DSL that either attach rendered content to ListViews and
 * toasts or build common container layouts around caller-supplied Renderables. Most layout helpers
 * wrap their content in a Renderable, then check Anvil.currentView(). If the view being built is
 * already the needed container type, they render straight into it; otherwise they open a new
 * container and render inside that. Every helper that calls Anvil.currentView() or DSL attribute
 * methods must run inside an active Anvil render, because those calls act on whichever view is
 * currently being built. The two render overloads are the exception: they start a render from
 * outside one and can be called from any thread.
 */
package trikita.anvil;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.Action2;
import androidx.anvil.R;
import androidx.concurrent.ThreadUtils;
import androidx.content.ContextUtils;
import androidx.content.res.Dimens;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.os.WeakHandlerUtils;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.util.DisplayInfo;
import androidx.util.SingleClick;
import androidx.view.ViewUtils;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.widget.TabLayoutUtils;
import androidx.widget.TextInputLayoutUtils;
import androidx.widget.ToastUtils;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import trikita.anvil.Anvil.Renderable;
import trikita.anvil.appcompat.v7.AppCompatv7DSL;
import trikita.anvil.design.DesignDSL;
import trikita.anvil.design.DesignDSLEx;
import trikita.anvil.support.core.ui.SupportCoreUiDSL;
import trikita.anvil.support.core.ui.SupportCoreUiDSLEx;

/**
 * Holds only static methods and one log tag, so no instance state is shared between calls.
 */
public final class AnvilUtils {

    private static final String TAG = AnvilUtils.class.getSimpleName();

    /**
     * Wraps content in a RenderableView created with the list's own context, and adds it as a
     * footer. The RenderableView calls content.view() whenever it renders, so the footer follows
     * later Anvil renders.
     */
    public static void addFooterView(final ListView lv, final Renderable content) {
        lv.addFooterView(new RenderableView(lv.getContext()) {
            public void view() {
                content.view();
            }
        });
    }

    /**
     * Same as the two-argument form, but forwards data and isSelectable to ListView.addFooterView,
     * which attach a data object to the footer row and set whether it can be selected.
     */
    public static void addFooterView(final ListView lv, final Renderable content, final Object data, final boolean isSelectable) {
        lv.addFooterView(new RenderableView(lv.getContext()) {
            public void view() {
                content.view();
            }
        }, data, isSelectable);
    }

    /**
     * Builds the header the same way as addFooterView: a RenderableView on the list's context that
     * delegates to content.view().
     */
    public static void addHeaderView(final ListView lv, final Renderable content) {
        lv.addHeaderView(new RenderableView(lv.getContext()) {
            public void view() {
                content.view();
            }
        });
    }

    /**
     * Forwards data and isSelectable to ListView.addHeaderView along with the rendered header.
     */
    public static void addHeaderView(final ListView lv, final Renderable content, final Object data, final boolean isSelectable) {
        lv.addHeaderView(new RenderableView(lv.getContext()) {
            public void view() {
                content.view();
            }
        }, data, isSelectable);
    }


    /**
     * Returns the id of the view Anvil is currently building, or -1 when no view is being
     * rendered. A view with no id set also returns View.getId(), which is View.NO_ID, also -1, so
     * callers cannot tell these two cases apart.
     */
    public static int currentViewId() {
        View view = Anvil.currentView();
        return view == null ? -1 : view.getId();
    }

    /**
     * Always returns true, including for null content, which is ignored. On the main thread the
     * render happens before returning. On any other thread it is handed to
     * WeakHandlerUtils.postAtFrontOfQueue, so the method returns before that render has run.
     */
    public static boolean render(final View content) {
        if (content == null) {
            return true;
        }
        if (ThreadUtils.isMainThread()) {
            Anvil.render(content);
        } else {
            WeakHandlerUtils.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    Anvil.render(content);
                }
            });
        }
        return true;
    }

    /**
     * Same thread handling as the View overload, applied to an Anvil.Mount. A null mount is
     * skipped and still reports true.
     */
    public static boolean render(final Anvil.Mount content) {
        if (content == null) {
            return true;
        }
        if (ThreadUtils.isMainThread()) {
            Anvil.render(content);
        } else {
            WeakHandlerUtils.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    Anvil.render(content);
                }
            });
        }
        return true;
    }

    /**
     * The empty view is a RenderableView on the list's context that delegates to content. ListView
     * shows it in place of the list when the adapter has no items.
     */
    public static void setEmptyView(final ListView lv, final Renderable content) {
        lv.setEmptyView(new RenderableView(lv.getContext()) {
            public void view() {
                content.view();
            }
        });
    }

    /**
     * Sets the current view's click listener. Each click is routed through SingleClick.with, which
     * decides whether the wrapped listener runs; the debug logs show whether a click arrived and
     * whether the callback was reached.
     */
    public static void singleClick(final View.OnClickListener click) {
        DSL.onClick(new View.OnClickListener() {
            public void onClick(final View v) {
                Log.d(TAG, "Handle Single Click");
                SingleClick.with(() -> {
                    Log.d(TAG, "Single Click Callback");
                    click.onClick(v);
                });
            }
        });
    }

    /**
     * Variant that hands the caller both the clicked view and the SingleClick.Lock that
     * SingleClick.with supplies to its callback.
     */
    public static void singleClick(final Action2<View, SingleClick.Lock> click) {
        DSL.onClick(new View.OnClickListener() {
            public void onClick(final View v) {
                Log.d(TAG, "Handle Single Click");
                SingleClick.with(setter -> {
                    Log.d(TAG, "Single Click Callback");
                    click.call(v, setter);
                });
            }
        });
    }

    /**
     * Variant that releases the lock itself after a delay in milliseconds. For example, with delay
     * 500 the lock's unlock() is posted on the clicked view to run 500 ms after the listener
     * returns.
     */
    public static void singleClick(final View.OnClickListener click, final long delay) {
        DSL.onClick(new View.OnClickListener() {
            public void onClick(final View v) {
                Log.d(TAG, "Handle Single Click");
                SingleClick.with(locker -> {
                    Log.d(TAG, "Single Click Callback");
                    // The delayed unlock needs a lock object, so a null lock fails fast with
                    // AssertionError before the listener runs.
                    if (locker == null) {
                        throw new AssertionError();
                    }
                    // The unlock is scheduled in finally, so it is still posted if the listener
                    // throws. Without this, an exception would leave the lock held.
                    try {
                        click.onClick(v);
                    } finally {
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                locker.unlock();
                            }
                        }, delay);
                    }
                });
            }
        });
    }

    /**
     * Applies single-line text attributes to the current view and must be called while a text view
     * is being built. It sets singleLine, maxLines and lines all to 1 and removes vertical
     * padding. lineSpacing(0.0f, 1.0f) means no extra spacing and a multiplier of 1, so the line
     * height is the font's own.
     */
    public static void singleLine() {
        DSLEx.paddingVertical(0);
        DSL.singleLine(true);
        DSL.maxLines(1);
        DSL.lines(1);
        DSL.includeFontPadding(true);
        DSLEx.lineSpacing(0.0f, 1.0f);
    }

    /**
     * ToastUtils.show hands over the Toast to configure. Its view is a RenderableView built on the
     * application context rather than an Activity, since a toast is not tied to one screen.
     */
    public static void toast(final Renderable content) {
        ToastUtils.show(toast -> {
            toast.setView(new RenderableView(ContextUtils.getAppContext()) {
                public void view() {
                    content.view();
                }
            });
        });
    }

    /**
     * Lays out a toolbar frame and content in one FrameLayout that fills its parent (-1 means
     * MATCH_PARENT). The toolbar frame is full width with height Dimens.dp(48). contentView is
     * rendered after it as a sibling in the same FrameLayout, so it is not pushed below the
     * toolbar: any offset must come from contentView's own attributes.
     */
    public static void withActionbar(final Renderable toolbarView, final Renderable contentView) {
        final Renderable view = new Renderable() {
            public void view() {
                BaseDSL.size(-1, -1);

                DSL.frameLayout(new Renderable() {
                    public void view() {
                        BaseDSL.size(-1, Dimens.dp(48));
                        toolbarView.view();
                    }
                });

                contentView.view();
            }
        };
        // Reuses the current FrameLayout when already inside one, instead of nesting a second
        // frame.
        if (Anvil.currentView() instanceof FrameLayout) {
            view.view();
        } else {
            DSL.frameLayout(view);
        }
    }

    /**
     * toolbar may be null, in which case no AppBarLayout is created. content must not be null,
     * because its view() is always called.
     */
    public static void withCoordinatorLayout(final Renderable toolbar, final Renderable content) {
        final Renderable render = new Renderable() {
            @Override
            public void view() {
                BaseDSL.size(-1, -1);
                if (toolbar != null) {
                    DesignDSL.appBarLayout(new Renderable() {
                        @Override
                        public void view() {
                            toolbar.view();
                        }
                    });
                }
                content.view();
            }
        };
        // When already inside a CoordinatorLayout, the children are added to it directly;
        // otherwise a new CoordinatorLayout is opened around them.
        if (Anvil.currentView() instanceof CoordinatorLayout) {
            render.view();
        } else {
            SupportCoreUiDSL.coordinatorLayout(render);
        }
    }

    /**
     * Child order matters for DrawerLayout. The optional drawerView is rendered first, then a
     * full-size content frame, then the menu frame. The menu frame is the one given a layout
     * gravity, which is how DrawerLayout tells a drawer from content.
     */
    public static void withDrawerLayout(final Renderable menuView, final Renderable contentView, final Renderable drawerView) {
        final Renderable view = new Renderable() {
            public void view() {
                BaseDSL.size(-1, -1);

                if (drawerView != null) {
                    drawerView.view();
                }

                DSL.frameLayout(new Renderable() {
                    public void view() {
                        BaseDSL.size(-1, -1);
                        contentView.view();
                    }
                });
                DSL.frameLayout(new Renderable() {
                    public void view() {
                        // The menu width is 60% of DisplayInfo.getWidth(), truncated by the int
                        // cast. For example, 1080 gives 648, and 1081 gives 648.6, which also
                        // becomes 648.
                        BaseDSL.size((int) (DisplayInfo.getWidth() * 0.6), -1);
                        SupportCoreUiDSLEx.drawerLayoutGravity(Gravity.LEFT);
                        menuView.view();
                    }
                });
            }
        };
        if (Anvil.currentView() instanceof DrawerLayout) {
            view.view();
        } else {
            SupportCoreUiDSL.drawerLayout(view);
        }
    }

    /**
     * Same layout as the three-argument form without an extra drawer child.
     */
    public static void withDrawerLayout(final Renderable menuView, final Renderable contentView) {
        withDrawerLayout(menuView, contentView, null);
    }

    /**
     * Renders the optional outer first, then the master pane at 60% of the display width and the
     * slave pane filling the rest. master and slave must not be null.
     */
    public static void withSlidingPaneLayout(final Renderable master, final Renderable slave, final Renderable outer) {
        final Renderable view = new Renderable() {
            public void view() {
                BaseDSL.size(-1, -1);

                if (outer != null) {
                    outer.view();
                }

                DSL.frameLayout(new Renderable() {
                    public void view() {
                        BaseDSL.size((int) (DisplayInfo.getWidth() * 0.6), -1);
                        master.view();
                    }
                });
                DSL.frameLayout(new Renderable() {
                    public void view() {
                        BaseDSL.size(-1, -1);
                        slave.view();
                    }
                });
            }
        };
        if (Anvil.currentView() instanceof SlidingPaneLayout) {
            view.view();
        } else {
            SupportCoreUiDSL.slidingPaneLayout(view);
        }
    }

    /**
     * isRefreshing is applied on every render, so re-rendering with a new value starts or stops
     * the refresh indicator. The content is rendered between two BaseDSL.skip() calls.
     */
    public static void withSwipeRefreshLayout(final boolean isRefreshing, final Renderable contentView) {
        final Renderable view = new Renderable() {
            public void view() {
                BaseDSL.size(-1, -1);
                SupportCoreUiDSL.refreshing(isRefreshing);

                BaseDSL.skip();
                contentView.view();
                BaseDSL.skip();
            }
        };
        if (Anvil.currentView() instanceof SwipeRefreshLayout) {
            view.view();
        } else {
            SupportCoreUiDSL.swipeRefreshLayout(view);
        }
    }

    /**
     * Uses all the defaults: a pager with the given adapter and a plain tab strip, with no extra
     * rendering for pager, tabs or outer container.
     */
    public static void withTabLayout(final PagerAdapter adapter) {
        withTabLayout(adapter, null, null, null, null);
    }

    /**
     * Stacks a ViewPager and a TabLayout in one FrameLayout, with the tabs drawn over the top
     * band. The pager's top margin and the tab strip's height both use Dimens.dp(44), so the pager
     * content starts exactly below the tabs. All Renderable arguments are optional; a null one is
     * skipped.
     */
    public static void withTabLayout(final PagerAdapter adapter,
                                      final Renderable tabsView,
                                      final Renderable tabView,
                                      final Renderable pagerView,
                                      final Renderable outer) {
        final Renderable view = new Renderable() {
            public void view() {
                BaseDSL.size(-1, -1);

                if (outer != null) {
                    outer.view();
                }

                // The pager must be rendered before the tab layout. Later, the tab layout looks up
                // its previous sibling and casts it to ViewPager; if the order were swapped, that
                // cast would fail.
                SupportCoreUiDSL.viewPager(new Renderable() {
                    public void view() {
                        // View.generateViewId() gives the pager an id that does not clash with ids
                        // generated elsewhere.
                        DSL.id(View.generateViewId());
                        BaseDSL.size(-1, -1);
                        DSLEx.marginTop(Dimens.dp(44));
                        DSL.overScrollMode(ViewPager.OVER_SCROLL_NEVER);
                        SupportCoreUiDSL.adapter(adapter);

                        if (pagerView != null) {
                            pagerView.view();
                        }
                    }
                });

                DesignDSL.tabLayout(new Renderable() {
                    public void view() {
                        BaseDSL.size(-1, Dimens.dp(44));
                        DSL.overScrollMode(ViewPager.OVER_SCROLL_NEVER);
                        DesignDSL.tabMode(TabLayout.MODE_FIXED);
                        DesignDSL.tabGravity(TabLayout.GRAVITY_FILL);
                        // tabMaxWidth 0 together with MODE_FIXED and GRAVITY_FILL lets the tabs
                        // share the full strip width evenly.
                        DesignDSLEx.tabMaxWidth(0);

                        if (tabsView != null) {
                            tabsView.view();
                        }

                        // Links the tabs to the pager rendered just before this tab layout. After
                        // tabsView runs, the tab layout is still the current view, so its previous
                        // sibling is that pager.
                        DesignDSL.upWithViewPager((ViewPager)ViewUtils.getPreviousSibling(Anvil.currentView()));

                        // tabView runs with the TabLayout as the current view, so it sets
                        // attributes on the whole strip, not on individual tabs; the Ex variant
                        // provides per-tab rendering.
                        if (tabView != null) {
                            tabView.view();
                        }
                    }
                });
            }
        };

        if (Anvil.currentView() instanceof FrameLayout) {
            view.view();
        } else {
            DSL.frameLayout(view);
        }
    }

    /**
     * Same layout as withTabLayout, except that tabView is called once per tab with the tab's
     * index and Tab object. It renders that tab's custom view and is re-run whenever the tab's
     * selection changes.
     */
    public static void withTabLayoutEx(final PagerAdapter adapter,
                                       final Renderable tabsView,
                                       final Action2<Integer, TabLayout.Tab> tabView,
                                       final Renderable pagerView,
                                       final Renderable outer) {
        final Renderable view = new Renderable() {
            public void view() {
                BaseDSL.size(-1, -1);

                if (outer != null) {
                    outer.view();
                }

                SupportCoreUiDSL.viewPager(new Renderable() {
                    public void view() {
                        DSL.id(View.generateViewId());
                        BaseDSL.size(-1, -1);
                        DSLEx.marginTop(Dimens.dp(44));
                        DSL.overScrollMode(ViewPager.OVER_SCROLL_NEVER);
                        SupportCoreUiDSL.adapter(adapter);

                        if (pagerView != null) {
                            pagerView.view();
                        }
                    }
                });

                DesignDSL.tabLayout(new Renderable() {
                    public void view() {
                        BaseDSL.size(-1, Dimens.dp(44));
                        DSL.overScrollMode(ViewPager.OVER_SCROLL_NEVER);
                        DesignDSL.tabMode(TabLayout.MODE_FIXED);
                        DesignDSL.tabGravity(TabLayout.GRAVITY_FILL);
                        DesignDSLEx.tabMaxWidth(0);

                        if (tabsView != null) {
                            tabsView.view();
                        }

                        // The cast is valid because this code runs inside DesignDSL.tabLayout,
                        // where the current view is the TabLayout.
                        final TabLayout tabs = (TabLayout) Anvil.currentView();
                        DesignDSL.upWithViewPager((ViewPager)ViewUtils.getPreviousSibling(tabs));

                        if (tabView != null) {
                            // BaseDSL.init runs this setup once for the view, not on every render.
                            // Without that, each render would add another selection listener and
                            // replace the custom views. Only tabs that exist when it runs get
                            // custom views.
                            BaseDSL.init(() -> {
                                for (int i = 0; i < tabs.getTabCount(); i++) {
                                    // The loop variable is copied into a final local so each
                                    // custom view keeps its own index rather than the final loop
                                    // value.
                                    final int index = i;
                                    final TabLayout.Tab tab = tabs.getTabAt(index);
                                    // Tab padding is cleared so the custom view fills the whole
                                    // tab.
                                    TabLayoutUtils.setTabPadding(tab, 0, 0, 0, 0);
                                    tab.setCustomView(new RenderableView(ContextUtils.getAppContext()) {
                                        public void view() {
                                            // Exceptions from tabView are caught and printed so
                                            // one failing tab does not abort the render of the
                                            // others.
                                            try {
                                                tabView.call(index, tab);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                // Re-renders the custom views of both the newly selected tab and
                                // the tab that just lost selection, so tabView can draw a selected
                                // look from the current state. TabLayout reports the unselect
                                // before the select: moving from tab 0 to tab 2 first sets
                                // previous to tab 0, then onTabSelected renders tab 2 and tab 0
                                // and clears previous.
                                tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                    // tab that lost the selection, re-rendered once another tab is selected
                                    private TabLayout.Tab previous;
                                    public void onTabSelected(final TabLayout.Tab tab) {
                                        Anvil.render(tab.getCustomView());

                                        // On the first selection no tab was unselected before it,
                                        // so only the new tab is re-rendered.
                                        if (previous == null) {
                                            return;
                                        }

                                        Anvil.render(previous.getCustomView());
                                        previous = null;
                                    }
                                    public void onTabUnselected(final TabLayout.Tab tab) {
                                        previous = tab;
                                    }
                                    // Re-renders the reselected tab. The previous tab is rendered
                                    // too only when it is a different tab that is still pending,
                                    // and it is then cleared.
                                    public void onTabReselected(final TabLayout.Tab tab) {
                                        Anvil.render(tab.getCustomView());

                                        if (previous == null || previous == tab) {
                                            return;
                                        }

                                        Anvil.render(previous.getCustomView());
                                        previous = null;
                                    }
                                });
                            });
                        }
                    }
                });
            }
        };

        if (Anvil.currentView() instanceof FrameLayout) {
            view.view();
        } else {
            DSL.frameLayout(view);
        }
    }

    /**
     * Inflates R.layout.text_input_layout and applies attributes by id: single-line input defaults
     * and select-all-on-focus go to the edit text, and outer goes to the layout itself.
     * input.view() runs after the defaults, so its attributes are applied after them.
     */
    public static void withTextInputLayout(final Renderable outer, final Renderable input) {
        BaseDSL.xml(R.layout.text_input_layout, new Renderable() {
            public void view() {
                BaseDSL.withId(R.id.text_input_edit_text, new Renderable() {
                    public void view() {
                        singleLine();

                        DSL.selectAllOnFocus(true);

                        input.view();
                    }
                });
                BaseDSL.withId(R.id.text_input_layout, outer);
            }
        });
    }

    /**
     * Builds the TextInputLayout in code rather than from XML. It is full width and wraps its
     * content height (-2 is WRAP_CONTENT), with hints enabled.
     */
    public static void withTextInputLayout(final Renderable outer, final Renderable input, final Renderable inner) {
        DesignDSL.textInputLayout(new Renderable() {
            public void view() {
                BaseDSL.size(-1, -2);

                DesignDSL.hintEnabled(true);

                final TextInputLayout til = (TextInputLayout) Anvil.currentView();
                // Renders the edit text and the optional inner content into the layout's input
                // frame, obtained through TextInputLayoutUtils, rather than as a direct child of
                // the layout.
                Anvil.mount(TextInputLayoutUtils.getInputFrame(til), new Renderable() {
                    public void view() {
                        DesignDSL.textInputEditText(new Renderable() {
                            public void view() {
                                BaseDSL.size(-1, -1);
                                BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL);

                                input.view();

                                // Registers the edit text with the layout only when it has none
                                // yet. Later renders keep the registration, and the input margins
                                // are updated once at that time.
                                if (til.getEditText() == null) {
                                    TextInputLayoutUtils.updateInputLayoutMargins(til);
                                    TextInputLayoutUtils.setEditText(til, (EditText) Anvil.currentView());
                                }
                            }
                        });
                        if (inner != null) {
                            inner.view();
                        }
                    }
                });
                // outer runs last, with the TextInputLayout as the current view again, so its
                // attributes apply to the layout.
                outer.view();
            }
        });
    }

    /**
     * Like withActionbar, but the 48 dp bar is an AppCompat Toolbar. Its absolute content insets
     * are zeroed so toolbarView's content starts at the toolbar's edges.
     */
    public static void withToolbar(final Renderable toolbarView, final Renderable contentView) {
        final Renderable view = new Renderable() {
            public void view() {
                BaseDSL.size(-1, -1);

                AppCompatv7DSL.toolbar(new Renderable() {
                    public void view() {
                        BaseDSL.size(-1, Dimens.dp(48));
                        DSLEx.contentInsetsAbsolute(0, 0);
                        toolbarView.view();
                    }
                });

                contentView.view();
            }
        };
        if (Anvil.currentView() instanceof FrameLayout) {
            view.view();
        } else {
            DSL.frameLayout(view);
        }
    }

    /**
     * Bottom-tab version of withTabLayout. The tab strip has gravity BOTTOM and height
     * Dimens.dp(44), and the pager's bottom margin is the same 44 dp so its content ends where the
     * tabs begin. The argument order differs from withTabLayout: pagerView comes before tabsView.
     */
    public static void withViewPager(final PagerAdapter adapter,
                                     final Renderable pagerView,
                                     final Renderable tabsView,
                                     final Renderable tabView,
                                     final Renderable outer) {
        final Renderable view = new Renderable() {
            public void view() {
                BaseDSL.size(-1, -1);

                if (outer != null) {
                    outer.view();
                }

                // As in withTabLayout, the pager must be rendered first, because the tab layout
                // reaches it through its previous sibling.
                SupportCoreUiDSL.viewPager(new Renderable() {
                    public void view() {
                        DSL.id(View.generateViewId());
                        BaseDSL.size(-1, -1);
                        DSLEx.marginBottom(Dimens.dp(44));
                        DSL.overScrollMode(ViewPager.OVER_SCROLL_NEVER);
                        SupportCoreUiDSL.adapter(adapter);

                        if (pagerView != null) {
                            pagerView.view();
                        }
                    }
                });

                DesignDSL.tabLayout(new Renderable() {
                    public void view() {
                        BaseDSL.size(-1, Dimens.dp(44));
                        BaseDSL.layoutGravity(Gravity.BOTTOM);
                        DSL.overScrollMode(ViewPager.OVER_SCROLL_NEVER);
                        DesignDSL.tabMode(TabLayout.MODE_FIXED);
                        DesignDSL.tabGravity(TabLayout.GRAVITY_FILL);
                        DesignDSLEx.tabMaxWidth(0);

                        if (tabsView != null) {
                            tabsView.view();
                        }

                        // Links the bottom tab strip to the pager rendered just before it.
                        DesignDSL.upWithViewPager((ViewPager)ViewUtils.getPreviousSibling(Anvil.currentView()));

                        if (tabView != null) {
                            tabView.view();
                        }
                    }
                });
            }
        };

        if (Anvil.currentView() instanceof FrameLayout) {
            view.view();
        } else {
            DSL.frameLayout(view);
        }
    }

    /**
     * Bottom tabs with the given adapter and no extra rendering.
     */
    public static void withViewPager(final PagerAdapter adapter) {
        withViewPager(adapter, null, null, null, null);
    }

    /**
     * Bottom-tab version of withTabLayoutEx. tabView is called per tab with the index and Tab, and
     * the selection listener re-renders the selected and previously selected tabs.
     */
    public static void withViewPagerEx(final PagerAdapter adapter,
                                       final Renderable pagerView,
                                       final Renderable tabsView,
                                       final Action2<Integer, TabLayout.Tab> tabView,
                                       final Renderable outer) {
        final Renderable view = new Renderable() {
            public void view() {
                BaseDSL.size(-1, -1);

                if (outer != null) {
                    outer.view();
                }

                SupportCoreUiDSL.viewPager(new Renderable() {
                    public void view() {
                        DSL.id(View.generateViewId());
                        BaseDSL.size(-1, -1);
                        DSLEx.marginBottom(Dimens.dp(44));
                        DSL.overScrollMode(ViewPager.OVER_SCROLL_NEVER);
                        SupportCoreUiDSL.adapter(adapter);

                        if (pagerView != null) {
                            pagerView.view();
                        }
                    }
                });

                DesignDSL.tabLayout(new Renderable() {
                    public void view() {
                        BaseDSL.size(-1, Dimens.dp(44));
                        BaseDSL.layoutGravity(Gravity.BOTTOM);
                        DSL.overScrollMode(ViewPager.OVER_SCROLL_NEVER);
                        DesignDSL.tabMode(TabLayout.MODE_FIXED);
                        DesignDSL.tabGravity(TabLayout.GRAVITY_FILL);
                        DesignDSLEx.tabMaxWidth(0);

                        if (tabsView != null) {
                            tabsView.view();
                        }

                        // Captured once here so the init block and the selection listener work on
                        // this same TabLayout.
                        final TabLayout tabs = (TabLayout) Anvil.currentView();
                        DesignDSL.upWithViewPager((ViewPager)ViewUtils.getPreviousSibling(tabs));

                        if (tabView != null) {
                            // Runs once per TabLayout, so tabs added after this point get no
                            // custom view or padding change.
                            BaseDSL.init(() -> {
                                for (int i = 0; i < tabs.getTabCount(); i++) {
                                    final int index = i;
                                    final TabLayout.Tab tab = tabs.getTabAt(index);
                                    TabLayoutUtils.setTabPadding(tab, 0, 0, 0, 0);
                                    tab.setCustomView(new RenderableView(ContextUtils.getAppContext()) {
                                        public void view() {
                                            try {
                                                tabView.call(index, tab);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                // previous holds the tab most recently unselected until the next
                                // select or reselect re-renders it and clears it.
                                tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                    // tab that lost the selection, re-rendered once another tab is selected
                                    private TabLayout.Tab previous;
                                    public void onTabSelected(final TabLayout.Tab tab) {
                                        Anvil.render(tab.getCustomView());

                                        if (previous == null) {
                                            return;
                                        }

                                        Anvil.render(previous.getCustomView());
                                        previous = null;
                                    }
                                    public void onTabUnselected(final TabLayout.Tab tab) {
                                        previous = tab;
                                    }
                                    public void onTabReselected(final TabLayout.Tab tab) {
                                        Anvil.render(tab.getCustomView());

                                        // Skips the extra render when there is no pending previous
                                        // tab, or when it is the same tab already rendered above.
                                        if (previous == null || previous == tab) {
                                            return;
                                        }

                                        Anvil.render(previous.getCustomView());
                                        previous = null;
                                    }
                                });
                            });
                        }
                    }
                });
            }
        };

        // Renders straight into an enclosing FrameLayout when there is one; otherwise a new
        // FrameLayout holds the pager and the tab strip.
        if (Anvil.currentView() instanceof FrameLayout) {
            view.view();
        } else {
            DSL.frameLayout(view);
        }
    }
}
