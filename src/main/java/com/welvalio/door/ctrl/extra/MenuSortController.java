/*
 * Shows the app's feature menu as a four-column grid whose items can be reordered by long-press
 * dragging, and opens the matching screen when an item is tapped. The list comes from MenuUtils
 * and is shared by the adapter and the drag wrapper, so a drag changes that same list. When the
 * screen detaches, the resulting order is saved back through MenuUtils.saveIndices and a handler
 * message with what 30 is posted. The view tree is built declaratively with Anvil in view().
 */
package com.welvalio.door.ctrl.extra;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.os.WeakHandlerUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.adapter.MenuAdapter;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.ctrl.face.FacesController;
import com.welvalio.door.ctrl.history.CallHistoryController;
import com.welvalio.door.ctrl.history.UnlockHistoryController;
import com.welvalio.door.ctrl.post.PostsController;
import com.welvalio.door.ctrl.repair.RepairListController;
import com.welvalio.door.ctrl.user.ProfileController;
import com.welvalio.door.model.Menu;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.MenuUtils;
import com.welvalio.door.util.Room2Utils;
import com.welvalio.door.util.ServerUtils;
import com.welvalio.door.util.UserUtils;
import com.yl.recyclerview.listener.OnItemClickListener;
import com.yl.recyclerview.wrapper.DragAndDropWrapper;

import java.util.List;

import trikita.anvil.Anvil;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.text.SpannableUtils.build;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.clickable;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.minimumHeight;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.scaleType;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.FrescoDSL.imageURI;
import static trikita.anvil.FrescoDSL.simpleDraweeView;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.recyclerView;

public class MenuSortController extends RejiaController {

    /**
     * Single list instance handed to both MenuAdapter and DragAndDropWrapper; drags mutate it in
     * place, which is why onDetach can save it directly.
     */
    private final List<Menu> _menus = MenuUtils.getMenus();

    private DragAndDropWrapper _wrapper;

    private MenuAdapter _adapter;

    /**
     * Resolves the tapped Menu from the item view's tag, so it depends on the adapter tagging each
     * item view with its Menu. It then routes on getOpt(): most options push a new controller onto
     * this router, while others go through helper confirm methods.
     */
    private final OnItemClickListener clickListener = (view, position) -> {
        Menu m = (Menu) view.getTag();
        switch (m.getOpt()) {
            case Authorization:
                AppHelper.confirm2Enroll(getRouter());
                break;
            case Face:
                RouterUtils.pushController(getRouter(), new FacesController());
                break;
            case UserCenter:
                // With an account token the profile screen is pushed on top; without one the whole
                // back stack is replaced by ServerUtils' root controller, so the user cannot go
                // back to this menu.
                if (UserUtils.hasAccountToken()) {
                    RouterUtils.pushController(getRouter(), new ProfileController());
                } else {
                    RouterUtils.setRootController(getRouter(), ServerUtils.getRootController());
                }
                break;
            case Appointment:
                AppHelper.confirm2Aptms(getRouter());
                break;
            case CallHistory:
                RouterUtils.pushController(getRouter(), new CallHistoryController());
                break;
            case OpenHistory:
                RouterUtils.pushController(getRouter(), new UnlockHistoryController());
                break;
            case RoomSetting:
                Room2Utils.confirm2RoomSetting(getRouter());
                break;
            case Post:
                confirm2Posts();
                break;
            case Members:
                Room2Utils.showRoomMembers(getRouter());
                break;
            case Repair:
                confirm2Repair();
            default:
                break;
        }
    };

    /**
     * Clears the new-posts flag before opening the posts list.
     */
    private void confirm2Posts() {
        AppHelper.setHasNewPosts(false);
        RouterUtils.pushController(getRouter(), new PostsController());
    }

    private void confirm2Repair() {
        RouterUtils.pushController(getRouter(), new RepairListController());
    }

    /**
     * Persists the current (possibly dragged) order each time the view detaches, then posts
     * handler message 30.
     */
    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);

        MenuUtils.saveIndices(_menus);

        WeakHandlerUtils.sendNewMessage(30);
    }

    @Override
    public void view() {
        // Root is clickable so taps on the empty grey area are consumed here and do not reach
        // views underneath.
        backgroundColor(0xfff5f7fa);
        clickable(true);
        linearLayout(() -> {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; orientation 1 is vertical.
            size(-1, -2);
            orientation(1);
            backgroundColor(0xffffffff);

            frameLayout(() -> {
                size(-1, dp(70));

                simpleDraweeView(() -> {
                    size(dp(40), dp(40));
                    layoutGravity(Gravity.CENTER_VERTICAL);
                    imageURI(R.drawable.back_black);
                    scaleType(ImageView.ScaleType.CENTER_INSIDE);
                    singleClick(v -> finish());
                });

                textView(() -> {
                    size(-2, -2);
                    layoutGravity(Gravity.CENTER);
                    gravity(Gravity.CENTER);
                    text(build(b -> b.append("选择功能")
                            .setStyle(Typeface.BOLD)
                            .setAbsoluteSize(sp(17), false)
                            .setForegroundColor(0xff32333b)
                            .append("\n长按拖动可调整功能排序")
                            .setAbsoluteSize(sp(14), false)
                            .setForegroundColor(0xff9fa9c3)
                    ));
                });

                // Empty click handler so taps on the header bar are swallowed.
                singleClick(v -> {
                });
            });

            recyclerView(() -> {
                size(-1, -2);
                minimumHeight(dp(180));

                // init runs only when the RecyclerView is first created, so the adapter and
                // wrapper are built once rather than on every render.
                init(() -> {
                    RecyclerView rv = (RecyclerView) Anvil.currentView();

                    _adapter = new MenuAdapter(getActivity(), _menus);

                    _wrapper = new DragAndDropWrapper(_adapter, _menus, 200);
                    // The wrapper, not the raw adapter, is set on the RecyclerView, so it sits
                    // between the list and the adapter and receives item clicks.
                    _wrapper.attachToRecyclerView(rv, true);

                    // Four equal columns per row; for example, ten menus fill two full rows and a
                    // third row of two.
                    rv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                    rv.setAdapter(_wrapper);

                    _wrapper.setOnItemClickListener(clickListener);
                });
            });
        });
    }
}
