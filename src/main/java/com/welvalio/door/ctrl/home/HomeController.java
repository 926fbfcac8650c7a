/*
 * Shared base for a home screen: it draws a list of door cards and a grid of home menu items with
 * Anvil, and sends the user to the screens these offer. Subclasses supply both adapters through
 * the two abstract factories. notifyDataSetChanged reloads both lists, the cards from
 * DeviceUtils.getCurrentDevices and the menus from MenuUtils.getHomeMenus. Card position 0 is a
 * summary, login or refresh card, and position n shows door n-1. Nearly every action first passes
 * confirm(). Request codes 3, 5 and 6 link each requestPermissions call to its branch in
 * onPermissionsGranted or onPermissionsRefused, and message 25 makes handle reload devices and
 * refresh.
 */
package com.welvalio.door.ctrl.home;

import android.Manifest;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;
import androidx.os.HuaWeiUtils;
import androidx.os.WeakHandlerUtils;
import androidx.text.SpannableUtils;
import androidx.util.CollectionUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterUtils;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.ctrl.enroll.EnrollmentsController;
import com.welvalio.door.ctrl.extra.MenuSortController;
import com.welvalio.door.ctrl.extra.MoreOpenController;
import com.welvalio.door.ctrl.extra.ScanQRController;
import com.welvalio.door.ctrl.face.FacesController;
import com.welvalio.door.ctrl.history.CallHistoryController;
import com.welvalio.door.ctrl.history.UnlockHistoryController;
import com.welvalio.door.ctrl.post.PostsController;
import com.welvalio.door.ctrl.repair.RepairListController;
import com.welvalio.door.ctrl.user.ProfileController;
import com.welvalio.door.model.Device;
import com.welvalio.door.model.Menu;
import com.welvalio.door.model.Room;
import com.welvalio.door.model.User;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.BleUnlocker;
import com.welvalio.door.util.Community2Utils;
import com.welvalio.door.util.DeviceUtils;
import com.welvalio.door.util.MenuUtils;
import com.welvalio.door.util.Room2Utils;
import com.welvalio.door.util.RoomUtils;
import com.welvalio.door.util.ServerUtils;
import com.welvalio.door.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import trikita.anvil.Anvil;
import trikita.anvil.AnvilUtils;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;
import trikita.anvil.RenderableAdapter;
import trikita.anvil.RenderableRecyclerViewAdapter;
import trikita.anvil.recyclerview.v7.RecyclerViewv7DSL;

public abstract class HomeController extends RejiaController {
    /**
     * Field initializers run before the constructor body and before any subclass fields are set,
     * so onCreateAdapter runs while the subclass is only partly built. It must not rely on
     * subclass fields, and it must return non-null because the constructor's notifyDataSetChanged
     * calls _adapter.refreshData().
     */
    protected final CardsAdapter _adapter = onCreateAdapter();
    protected final MenusAdapter _menuAdapter = onCreateMenuAdapter();
    /**
     * Filled only by buildMenuSheet and read by MenusAdapter through its index. The reference
     * stays the same and only its contents change, so the menu adapter always sees the current
     * list.
     */
    protected List<Menu> _menus = new ArrayList<>();

    /**
     * Fills both lists from what is cached now, then posts message 25 so that handle fetches
     * devices again and refreshes once they arrive.
     */
    public HomeController() {
        notifyDataSetChanged();
        WeakHandlerUtils.sendNewMessage(25);
    }

    /**
     * Checks login first and community second, so a logged-out user is sent to login even if a
     * community is cached. Returns true only when an account token and a community both exist.
     */
    protected static boolean confirm() {
        if (!UserUtils.hasAccountToken()) {
            // 没有账户，跳到登录
            AppHelper.confirm2login();
            return false;
        } else if (!Community2Utils.hasCommunity()) {
            // 无小区号
            AppHelper.warnToast("请到物业管理处进行房屋登记");
            return false;
        }

        return true;
    }

    protected void buildMenuSheet() {
        _menus.clear();
        _menus.addAll(MenuUtils.getHomeMenus());

        // The null check allows onCreateMenuAdapter to return null; the cards adapter has no such
        // check.
        if (_menuAdapter != null) _menuAdapter.notifyDataSetChanged();
    }

    /**
     * Sizes -1 and -2 are Android's MATCH_PARENT and WRAP_CONTENT. The caller's renderable runs
     * after the defaults, so it can override them. The adapter is set last.
     */
    protected void cardsView(Anvil.Renderable $) {
        RecyclerViewv7DSL.recyclerView(() -> {
            BaseDSL.size(-1, -2);

            DSL.overScrollMode(View.OVER_SCROLL_NEVER);
            DSL.clipToPadding(false);
            $.view();

            RecyclerViewv7DSL.adapter(_adapter);
        });
    }

    // "我是租客"模式转换
    protected void changeRoomMode(View v) {
        // The CheckBox has already toggled when this click runs, so isChecked is the state being
        // asked for. Each failure path below sets it back to the opposite.
        CheckBox renter = (CheckBox) v;
        boolean isRenter = renter.isChecked();
        if (!confirm()) {
            renter.setChecked(!isRenter);
            return;
        }

        // The server call runs through AsyncRunner. Its result arrives in the handler's success or
        // error callback, and those callbacks change local state or undo the toggle.
        AsyncRunner.submit(
                c -> {
                    WebClient.changeRoomMode(isRenter, c);
                    return true;
                },
                new AsyncHandler() {
                    @Override
                    protected boolean success(String message, JSONObject content) {
                        AppHelper.infoToast(isRenter ? R.string.renter_mode_enable : R.string.renter_mode_disable);

                        // Renter mode is stored as 2 and normal mode as 1. For example, a checked
                        // box gives isRenter true and mode 2.
                        RoomUtils.setRoomMode(isRenter ? 2 : 1);

                        // Re-renders this controller so views that depend on the room mode pick up
                        // the new value.
                        HomeController.this.render();
                        return true;
                    }

                    @Override
                    protected boolean error(int code, String msg, JSONObject content) {
                        // Undoes the toggle on server failure, so the box matches the mode the
                        // server still holds. super.error then does its usual error handling.
                        renter.setChecked(!isRenter);
                        return super.error(code, msg, content);
                    }
                }
        );
    }

    /**
     * Each confirm2* method opens its screen only after confirm() passes. The menu click handler
     * checks confirm() too, so the guard runs twice on that path.
     */
    protected void confirm2CallHistory() {
        if (!confirm()) return;

        RouterUtils.pushController(getRouter(), new CallHistoryController());
    }

    protected void confirm2Faces() {
        if (!confirm()) return;

        RouterUtils.pushController(getRouter(), new FacesController());
    }

    protected void confirm2More() {
        if (!confirm()) return;

        // 常用菜单排序
        final Controller ctrl = new MenuSortController();
        // VerticalChangeHandler(false) is Conductor's vertical transition set not to remove the
        // home view on push, so it stays attached under the sort screen.
        RouterUtils.pushController(getRouter(), ctrl, new VerticalChangeHandler(false));
    }

    protected void confirm2OpenHistory() {
        if (!confirm()) return;

        RouterUtils.pushController(getRouter(), new UnlockHistoryController());
    }

    protected void confirm2Posts() {
        if (!confirm()) return;

        // Clearing the flag before the push hides the red dots that itemView shows only while
        // AppHelper.hasNewPosts() is true.
        AppHelper.setHasNewPosts(false);
        RouterUtils.pushController(getRouter(), new PostsController());
    }

    // 报修
    protected void confirm2Repair() {
        if (!confirm()) return;

        RouterUtils.pushController(getRouter(), new RepairListController());
    }

    // 房屋设置
    protected void confirm2RoomSetting() {
        if (!confirm()) return;

        Room2Utils.confirm2RoomSetting(getRouter());
    }

    protected void go2SOS() {
        if (!confirm()) return;

        // Reloads rooms first. A failed or empty load does nothing. One room goes straight to the
        // SOS confirmation dialog, and more than one opens SosController so the user can choose a
        // room.
        RoomUtils.loadRooms((success, empty) -> {
            if (success && !empty) {
                final List<Room> rooms = RoomUtils.getRooms();
                if (rooms.size() == 1) {
                    AppHelper.confirm2SOS(b -> b
                            .setConfirm("确定")
                            .setTitle("确认要SOS报警吗？")
                            .setInfo("救援人员即将赶往您的住处"));
                } else if (rooms.size() > 1) {
                    RouterUtils.pushController(getRouter(),
                            new SosController().setCancellable(true),
                            RouterUtils.Fade);
                }
            }
        });
    }

    protected void go2Scan() {
        if (!confirm()) return;

        // When requestPermissions returns true, the scanner opens right away. Otherwise request
        // code 5 lets onPermissionsGranted open it once the user grants access.
        if (requestPermissions(5,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)) {
            RouterUtils.pushController(getRouter(), new ScanQRController());
        }
    }

    @Override
    protected boolean handle(Message msg) {
        // Message 25 is posted by the constructor and by both refresh buttons. Message 30
        // refreshes the lists, re-renders every Anvil view, then posts 23. Codes in the switch
        // that are not matched go to the superclass.
        switch (msg.what) {
            case 25:
                // The reload is async, and notifyDataSetChanged runs in the callback so the cards
                // rebuild from the newly fetched devices.
                DeviceUtils.devices(v -> notifyDataSetChanged());
                return true;
            case 18:
                // Message 18 carries a request code in arg1. Code 10 matches the dialog opened in
                // handleBack, and arg2 0 from it moves the task to the background instead of
                // closing it. Other arg1 values go to super.handle.
                switch (msg.arg1) {
                    case 10:
                        switch (msg.arg2) {
                            case 0:
                                moveTaskToBack(true);
                                break;
                        }
                        return true;
                    case 14:
                        RouterUtils.pushController(getRouter(), new EnrollmentsController());
                        return true;
                    case 27:
                        RouterUtils.setRootController(getRouter(), ServerUtils.getRootController());
                        return true;
                }
                return super.handle(msg);
            case 29:
                // Reloads devices only for a logged-in user who has no current community.
                // Otherwise it returns false and leaves the message unhandled.
                if (UserUtils.hasAccountToken() && Community2Utils.getCurrentCommunity() == null) {
                    DeviceUtils.devices(v -> notifyDataSetChanged());
                    return true;
                }

                return false;
            case 30:
                notifyDataSetChanged();
                Anvil.render();

                WeakHandlerUtils.sendMessage(23);
                return true;
        }

        return super.handle(msg);
    }

    @Override
    public boolean handleBack() {
        // On Huawei devices, when AppHelper says a warning is due, the back press shows the
        // background-apps dialog with request 10 and is consumed by returning true. Returning
        // false lets the router handle back as usual.
        if (HuaWeiUtils.isHuaWeiDevice() && AppHelper.needWarnExit()) {
            AppHelper.info(b -> b
                    .setRequest(10)
                    .setInfo(R.string.background_apps)
                    .setCancellable(true));

            // 记录上次退出时间
            AppHelper.updateLastExitDate();

            return true;
        }

        return false;
    }

    private void loadCommDefHome(User user) {
    }

    /**
     * Clears the new-posts flag, reloads the card data and rebuilds the menu list. The
     * constructor, handle and the open-door callbacks all call it.
     */
    protected void notifyDataSetChanged() {
        AppHelper.setHasNewPosts(false);
        _adapter.refreshData();
        buildMenuSheet();
    }

    @Override
    protected boolean onConfirmResult(int request, Object result) {
        switch (request) {
            case 6:
                // Request 6 asks for contact permissions. If they are already held, the contact is
                // inserted at once; if they are granted later, onPermissionsGranted case 6 does
                // the same insert.
                if (requestPermissions(6, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)) {
                    // 存入通讯录
                    AppHelper.insertRejiaPstnContact();
                }
                return true;
            default:
                return super.onConfirmResult(request, result);
        }
    }

    @Override
    protected void onPermissionsGranted(int request) {
        // Codes 5 and 6 match the requests in go2Scan and onConfirmResult, and each repeats what
        // that caller does when permission is already held.
        switch (request) {
            case 5:
                RouterUtils.pushController(getRouter(), new ScanQRController());
                break;
            case 6:
                // 存入通讯录
                AppHelper.insertRejiaPstnContact();
                break;
        }
    }

    @Override
    protected void onPermissionsRefused(int request, String[] permissions) {
        // Code 3 is the Bluetooth permission request from the card click handler. Refusing it
        // warns and then finishes this controller.
        switch (request) {
            case 3:
                AppHelper.warnToast("蓝牙开门失败，请先获取蓝牙权限");
                finish();
                break;
        }
    }

    @Override
    protected void onPermissionsRefused(int request) {
        // Same handling as the overload that takes the permission array, so a refusal has one
        // outcome whichever callback the base class uses.
        switch (request) {
            case 3:
                AppHelper.warnToast("蓝牙开门失败，请先获取蓝牙权限");
                finish();
                break;
        }

    }

    protected void switchComm() {
        if (!confirm()) return;

        // With zero or one community there is nothing to switch to, so no picker is opened.
        if (Community2Utils.getCommunities().size() <= 1) return;

        RouterUtils.pushController(getRouter(), new SwitchCommController().setCancellable(true), RouterUtils.Fade);
    }

    /**
     * Called from this class's field initializers, before any constructor body runs.
     */
    protected abstract CardsAdapter onCreateAdapter();

    protected abstract MenusAdapter onCreateMenuAdapter();

    protected void titleTextView(Anvil.Renderable $) {
        DSL.textView(() -> {
            BaseDSL.size(-2, -2);
            BaseDSL.centerInParent();
            AnvilUtils.singleLine();

            BaseDSL.textSize(Dimens.sp(17));
            DSL.textColor(0xFF303B67);
            DSLEx.textStyle(Typeface.BOLD);

            // Shows the community name when one exists. Otherwise it shows the unauthorized-room
            // string if logged in, or the not-logged-in string if not.
            DSL.text(Community2Utils.hasCommunity() ? Community2Utils.getCommunityName()
                    : ResUtils.getString(UserUtils.hasAccountToken() ? R.string.room_unauth : R.string.not_login));

            $.view();
        });
    }

    /**
     * Reads _menus directly. buildMenuSheet must therefore call notifyDataSetChanged after it
     * changes the list, or the positions shown will be out of step.
     */
    protected class MenusAdapter extends RenderableAdapter {
        @Override
        public int getCount() {
            return _menus.size();
        }

        @Override
        public Object getItem(int position) {
            return _menus.get(position);
        }

        @Override
        public void view(int index) {
            BaseDSL.size(-1, -1);

            // The listener captures index, and _menus.get(index) is looked up only when the click
            // happens, so it reads the list as it is then.
            final View.OnClickListener ck = v -> {
                if (!confirm()) return;

                final Menu item = _menus.get(index);
                switch (item.getOpt()) {
                    case Post:
                        confirm2Posts();
                        break;
                    case OpenHistory:
                        confirm2OpenHistory();
                        break;
                    case Members:
                        Room2Utils.showRoomMembers(getRouter());
                        break;
                    case Authorization:
                        AppHelper.confirm2Enroll(getRouter());
                        break;
                    case Repair:
                        confirm2Repair();
                        break;
                    case Appointment:
                        AppHelper.confirm2Aptms(getRouter());
                        break;
                    case CallHistory:
                        confirm2CallHistory();
                        break;
                    case Face:
                        confirm2Faces();
                        break;
                    case More:
                        confirm2More();
                        break;
                    case UserCenter:
                        if (!UserUtils.hasAccountToken()) {
                            // 退到登录
                            RouterUtils.setRootController(getRouter(), ServerUtils.getRootController());
                            return;
                        }

                        // 用户中心
                        final Controller ctrl = new ProfileController();
                        RouterUtils.pushController(getRouter(), ctrl);
                        break;
                    case RoomSetting:
                        confirm2RoomSetting();
                        break;
                }
            };

            // Applies only to API 11 through 17; for example, API 16 gets a software layer and API
            // 18 does not. BaseDSL.init runs once, when the view is first created.
            if (Build.VERSION.SDK_INT < 18 &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                BaseDSL.init(() -> Anvil.currentView().setLayerType(View.LAYER_TYPE_SOFTWARE, null));
            }

            final Menu item = _menus.get(index);
            // The three renderables set the icon resource, the name string and the click handler.
            // itemView decides which view each one acts on.
            itemView(index, item,
                    () -> DSL.backgroundResource(item.getIconId()),
                    () -> DSL.text(item.getNameId()),
                    () -> AnvilHelper.singleClick(ck));
        }

        protected void itemView(int index, Menu item,
                                Anvil.Renderable $1, Anvil.Renderable $2,
                                Anvil.Renderable $3) {
            DSL.frameLayout(() -> {
                BaseDSL.size(-2, -2);
                // The first four positions center on both axes, and later ones center only
                // horizontally.
                BaseDSL.layoutGravity(index < 4 ? Gravity.CENTER : Gravity.CENTER_HORIZONTAL);

                // icon
                FrescoDSL.simpleDraweeView(() -> {
                    BaseDSL.size(Dimens.dp(28), Dimens.dp(28));
                    DSL.gravity(Gravity.CENTER);
                    DSL.scaleType(ImageView.ScaleType.CENTER_INSIDE);
                    BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                    DSLEx.marginTop(Dimens.dp(10));

                    $1.view();
                });

                // 是否有新消息圆点
                FrescoDSL.simpleDraweeView(() -> {
                    BaseDSL.size(Dimens.dp(8), Dimens.dp(8));
                    BaseDSL.layoutGravity(Gravity.RIGHT);
                    DSLEx.marginTop(Dimens.dp(7));
                    DSLEx.marginRight(Dimens.dp(27));
                    DSL.background(DrawableMaker.roundRect(Dimens.dp(4), 0xFFF54240));
                    // The dot needs both conditions: the menu is marked for new messages and the
                    // global new-posts flag is set. Opening posts clears the flag and hides every
                    // dot.
                    BaseDSL.visibility(item.isNewMsg() && AppHelper.hasNewPosts());
                });

                // text
                DSL.textView(() -> {
                    BaseDSL.size(-2, -2);
                    DSL.textColor(ResUtils.getColor(R.color.color_second_gray));
                    DSLEx.textStyle(Typeface.BOLD);
                    BaseDSL.textSize(Dimens.sp(13));
                    BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                    DSLEx.marginTop(Dimens.dp(45));

                    $2.view();
                });
            });

            // Runs after the frame has closed, so its attributes, here the click handler, land on
            // the item's root view and not on the inner frame.
            $3.view();
        }
    }

    /**
     * Holds one more item than there are doors, because position 0 is the summary, login or
     * refresh card and door n appears at position n+1.
     */
    protected abstract class CardsAdapter extends RenderableRecyclerViewAdapter {
        /**
         * Six gradients used in turn by door cards. Door position p gets CardColors[(p-1) % 6];
         * for example, position 7 gives 6 % 6 = 0, the first gradient again.
         */
        private final Drawable[] CardColors = new Drawable[]{
                DrawableMaker.linearGradient(new int[]{0xFF3FA5DB, 0xFF60D5EB}, 90f, Dimens.dp(20)),
                DrawableMaker.linearGradient(new int[]{0xFFFF9463, 0xFFFFCA62}, 90f, Dimens.dp(20)),
                DrawableMaker.linearGradient(new int[]{0xFF886FFB, 0xFFAC8FFF}, 90f, Dimens.dp(20)),
                DrawableMaker.linearGradient(new int[]{0xFFFF5454, 0xFFFFAE8A}, 90f, Dimens.dp(20)),
                DrawableMaker.linearGradient(new int[]{0xFF266EE6, 0xFF5FC4ED}, 90f, Dimens.dp(20)),
                DrawableMaker.linearGradient(new int[]{0xFF029CB4, 0xFF5EC090}, 90f, Dimens.dp(20)),
        };

        protected final List<Device> _doors = new ArrayList<>();

        @Override
        public int getItemCount() {
            return _doors.size() + 1;
        }

        /**
         * Clears the list even when the new device list is empty or null, so stale doors never
         * stay. super.notifyDataSetChanged is the RecyclerView adapter's own refresh, not the
         * controller method of the same name.
         */
        public void refreshData() {
            _doors.clear();
            List<Device> doors = DeviceUtils.getCurrentDevices();
            if (!CollectionUtils.isEmpty(doors)) _doors.addAll(doors);
            super.notifyDataSetChanged();
        }

        @Override
        public void view(MountHolder holder, int i) {
            BaseDSL.size(-1, -1);

            // 实际的位置
            final int index = holder.getLayoutPosition();
            // The current community config's menu flags decide how doors open, which icons appear
            // and whether the more row is visible.
            final int menus = Community2Utils.getCurrentConfig().getMenus();
            final View.OnClickListener ck = v -> {
                if (!confirm()) return;

                // Position 0 opens the all-cards screen no matter which variant of card 0 is
                // drawn.
                if (index == 0) {
                    // 全部门禁页面
                    RouterUtils.pushController(getRouter(), new AllCardController(), new VerticalChangeHandler(false));
                } else {
                    final Device device = _doors.get(index - 1);
                    // 防重复开门
                    if (device.isOpening()) return;

                    // 在线开门优先
                    if (MenuOpts.has(menus, MenuOpts.OnlineOpen)) {
                        // The flag is set and the list refreshed before the request, so the
                        // spinner drawn in the card renderable appears at once. The callback
                        // clears the flag and refreshes again.
                        device.setOpening(true);
                        notifyDataSetChanged();

                        // 开门
                        DeviceUtils.open(device, () -> {
                            device.setOpening(false);
                            notifyDataSetChanged();
                        });
                    }
                    // 蓝牙开门
                    else if (MenuOpts.has(menus, MenuOpts.BlueTooth)) {
                        // Request code 3 links any refusal to onPermissionsRefused, which warns
                        // and finishes the controller. The toast below covers the case where this
                        // call returns false.
                        final boolean permited = requestPermissions(3,
                                Manifest.permission.BLUETOOTH_ADMIN,
                                Manifest.permission.BLUETOOTH,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION);
                        if (!permited) {
                            AppHelper.warnToast("蓝牙开门失败，请先获取蓝牙权限");
                        } else if (BleUnlocker.try2Open(device, () -> {
                            device.setOpening(false);
                            notifyDataSetChanged();
                        })) {
                            // The device is marked as opening only when try2Open returns true. The
                            // callback passed to it clears the mark and refreshes.
                            device.setOpening(true);
                            notifyDataSetChanged();
                        }
                    } else {
                        AppHelper.warnToast("远程开门不可用");
                    }
                }
            };
            final View.OnClickListener more = v -> {
                if (!confirm()) return;

                // 当前门
                final Device device = _doors.get(index - 1);
                // Only door positions open the more screen. The chosen door is stored in
                // DeviceUtils before the push, for the pushed controller to read.
                if (index != 0) {
                    DeviceUtils.setCurrentDevice(device);
                    RouterUtils.pushController(getRouter(), new MoreOpenController(), new VerticalChangeHandler(false));
                }
            };

            if (Build.VERSION.SDK_INT < 18 &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                BaseDSL.init(() -> Anvil.currentView().setLayerType(View.LAYER_TYPE_SOFTWARE, null));
            }

            // 用户未登录
            if (!UserUtils.hasAccountToken()) {
                allDoorView(() -> {
                    DSL.text("请先登录");
                    DSL.textColor(0xFFFFFFFF);
                }, () -> AnvilHelper.singleClick(ck));
            }
            // 用户未认证牌照
            else if (!Community2Utils.hasCommunity()) {
                doorView(() -> {
                    DSL.textColor(0x62000000);
                    DSL.text(R.string.virtual_card);
                }, () -> {
                    DSL.textColor(0xFF333333);
                    DSL.text("");
                }, () -> {
                    DSL.textColor(0x62000000);
                    DSL.text(R.string.go2bind);
                }, () -> {
                    DSL.imageResource(R.drawable.card_auth_first);
                }, () -> {
                    DSL.background(DrawableMaker.roundRect(Dimens.dp(20), 0xFFFFFFFF));
                    AnvilHelper.singleClick(ck);
                }, () -> {
                });
            }
            // 后续刷新页面
            else if (index == 0) {
                // With no doors, position 0 becomes an empty-state card, and its button posts
                // message 25 so handle reloads devices.
                if (CollectionUtils.isEmpty(_doors)) {
                    // 刷新设备
                    refreshView(() -> {
                        DSL.text("检查设备是否启用");
                        DSL.textColor(0xFF5370E4);
                    }, () -> AnvilHelper.singleClick(v -> {
                        WeakHandlerUtils.sendNewMessage(25);
                    }));
                } else {
                    allDoorView(() -> {
                        DSL.text("全部门卡");
                        DSL.textColor(0xFFFFFFFF);
                    }, () -> AnvilHelper.singleClick(ck));
                }
            } else if (index >= 1) {
                // 当前设备
                final Device device = _doors.get(index - 1);
                // 用户已登录
                doorView(() -> {
                    DSL.textColor(0xFFFFFFFF);
                    DSL.text(device.getName());
                }, () -> {
                    // The description line stays hidden on door cards. It is only filled in on the
                    // bind card.
                    BaseDSL.visibility(false);
                }, () -> {
                    // The open icon shows online opening when it is enabled and Bluetooth
                    // otherwise, matching the order the click handler tries them. The icon is
                    // hidden when neither flag is set.
                    DSL.backgroundResource(MenuOpts.has(menus, MenuOpts.OnlineOpen) ?
                            R.drawable.open_icon : R.drawable.open_ble);
                    AnvilHelper.singleClick(ck);
                    BaseDSL.visibility(MenuOpts.has(menus, MenuOpts.OnlineOpen)
                            || MenuOpts.has(menus, MenuOpts.BlueTooth));
                }, () -> {
                    DSL.imageResource(R.drawable.card_circle);
                }, () -> {
                    DSL.background(CardColors[(index - 1) % CardColors.length]);

                    // Draws a rotating ring over the open button only while the door's request is
                    // in flight. The ring is added inside the root frame because the card
                    // renderable runs in that frame.
                    if (device.isOpening()) {
                        FrescoDSL.simpleDraweeView(() -> {
                            BaseDSL.size(Dimens.dp(140), Dimens.dp(140));
                            BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                            DSLEx.marginBottom(Dimens.dp(60));

                            FrescoDSL.placeholderImage(R.drawable.ble_circle);
                            BaseDSL.init(() -> AnvilHelper.rotate(Anvil.currentView()));
                        });
                    }
                }, () -> {
                    // The more row shows when a QR or random code exists, or when Bluetooth is the
                    // only way to open the door.
                    BaseDSL.visibility(MenuOpts.has(menus, MenuOpts.QRCode) || MenuOpts.has(menus, MenuOpts.RandomCode)
                            || (!MenuOpts.has(menus, MenuOpts.OnlineOpen)
                            && MenuOpts.has(menus, MenuOpts.BlueTooth)));

                    AnvilHelper.singleClick(more);
                });
            }
        }

        /**
         * The card renderable runs in the background image, the text, the root frame and the
         * button image. A click handler it sets therefore attaches to each of those views.
         */
        protected void allDoorView(Anvil.Renderable top, Anvil.Renderable card) {
            DSL.frameLayout(() -> {
                BaseDSL.size(-1, -1);
                DSLEx.marginHorizontal(Dimens.dp(12));
                DSLEx.marginVertical(Dimens.dp(13));
                DSL.elevation(Dimens.dp(8));

                final Drawable bg = DrawableMaker.linearGradient(new int[]{0xFF69788F, 0xFF384356}, 90f, Dimens.dp(20));
                DSL.background(bg);

                // card bg
                FrescoDSL.simpleDraweeView(() -> {
                    BaseDSL.size(-1, -1);
                    DSL.imageResource(R.drawable.card_bg);
                    DSL.scaleType(ImageView.ScaleType.FIT_END);
                    DSLEx.marginTop(0);
                    card.view();
                });

                // 引导文案
                DSL.textView(() -> {
                    BaseDSL.size(-1, -2);
                    DSLEx.marginTop(Dimens.dp(46));
                    DSLEx.marginHorizontal(Dimens.dp(30));
                    DSL.gravity(Gravity.CENTER_HORIZONTAL);
                    DSL.maxLines(2);
                    DSL.ellipsize(TextUtils.TruncateAt.END);
                    BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                    DSLEx.textStyle(Typeface.BOLD);
                    BaseDSL.textSize(Dimens.sp(26));

                    top.view();
                    card.view();
                });

                card.view();

                // 门禁
                FrescoDSL.simpleDraweeView(() -> {
                    BaseDSL.size(Dimens.dp(120), Dimens.dp(120));
                    BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    DSLEx.marginBottom(Dimens.dp(49));
                    DSL.backgroundResource(R.drawable.all_card_btn);
                    card.view();
                });

                // 刷新按钮
                DSL.linearLayout(() -> {
                    BaseDSL.size(-1, Dimens.dp(47));
                    DSL.orientation(LinearLayout.VERTICAL);
                    BaseDSL.layoutGravity(Gravity.BOTTOM);
                    // The refresh row is shown only to logged-in users, and clicking it posts
                    // message 25 to reload devices.
                    BaseDSL.visibility(UserUtils.hasAccountToken());

                    // 分割线
                    FrescoDSL.simpleDraweeView(() -> {
                        BaseDSL.size(-1, Dimens.dp(1));
                        final Drawable line = DrawableMaker.gradient(
                                GradientDrawable.Orientation.LEFT_RIGHT, 0x00FFFFFF, 0xCCFFFFFF, 0x00FFFFFF);
                        DSL.background(line);
                    });

                    // refresh
                    DSL.textView(() -> {
                        BaseDSL.size(-1, -1);
                        DSL.gravity(Gravity.CENTER);
                        DSL.textColor(0xFFFFFFFF);
                        BaseDSL.textSize(Dimens.sp(14));
                        DSLEx.textStyle(Typeface.BOLD);

                        DSL.text("刷新全部门卡");
                    });

                    AnvilHelper.singleClick(v -> {
                        WeakHandlerUtils.sendNewMessage(25);
                    });
                });
            });
        }

        /**
         * Six slots fill the door name, the description, the open button, a right-side image, the
         * root frame and the more row, in that order. The card slot runs last inside the root
         * frame, so it can set the background and add views above the others.
         */
        protected void doorView(Anvil.Renderable top, Anvil.Renderable middle, Anvil.Renderable bottom,
                                Anvil.Renderable right, Anvil.Renderable card, Anvil.Renderable more) {
            DSL.frameLayout(() -> {
                BaseDSL.size(-1, -1);
                DSLEx.marginHorizontal(Dimens.dp(12));
                DSLEx.marginVertical(Dimens.dp(13));
                DSL.elevation(Dimens.dp(8));

                // card bg
                FrescoDSL.simpleDraweeView(() -> {
                    BaseDSL.size(-1, -1);
                    DSL.imageResource(R.drawable.card_bg);
                    DSL.scaleType(ImageView.ScaleType.FIT_END);
                    DSLEx.marginTop(0);
                    // 拦截点击
                    AnvilHelper.singleClick(v -> {
                    });
                });

                // 门名称
                DSL.textView(() -> {
                    BaseDSL.size(-1, -2);
                    DSLEx.marginTop(Dimens.dp(46));
                    DSLEx.marginHorizontal(Dimens.dp(30));
                    DSL.gravity(Gravity.CENTER_HORIZONTAL);
                    DSL.maxLines(2);
                    DSL.ellipsize(TextUtils.TruncateAt.END);
                    BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                    DSLEx.textStyle(Typeface.BOLD);

                    top.view();
                    // 拦截点击
                    AnvilHelper.singleClick(v -> {
                    });
                });

                // 说明
                DSL.textView(() -> {
                    BaseDSL.size(-1, -2);
                    DSLEx.marginHorizontal(Dimens.dp(20));
                    DSLEx.paddingHorizontal(Dimens.dp(10));
                    DSLEx.paddingVertical(Dimens.dp(3));
                    DSLEx.marginTop(Dimens.dp(79));
                    BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                    DSL.maxLines(2);
                    DSL.gravity(Gravity.CENTER);

                    middle.view();
                });

                // 声音图标，不显示
                FrescoDSL.simpleDraweeView(() -> {
                    BaseDSL.size(Dimens.dp(24), Dimens.dp(24));
                    DSL.backgroundResource(R.drawable.sound_icon);
                    BaseDSL.layoutGravity(Gravity.RIGHT);
                    DSLEx.marginTop(Dimens.dp(37));
                    DSLEx.marginRight(Dimens.dp(18));
                    BaseDSL.visibility(false);
                });

                // 开门按钮
                FrescoDSL.simpleDraweeView(() -> {
                    BaseDSL.size(Dimens.dp(140), Dimens.dp(140));
                    BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                    DSLEx.marginBottom(Dimens.dp(60));
                    // open_icon is the default here, and the bottom renderable can replace it.
                    // Door cards choose between online and Bluetooth icons, and the bind card sets
                    // only text.
                    DSL.backgroundResource(R.drawable.open_icon);

                    bottom.view();
                });

                // 更多开门
                DSL.linearLayout(() -> {
                    BaseDSL.size(-1, Dimens.dp(47));
                    DSL.orientation(LinearLayout.VERTICAL);
                    BaseDSL.layoutGravity(Gravity.BOTTOM);
                    BaseDSL.visibility(UserUtils.hasAccountToken());

                    // 分割线
                    FrescoDSL.simpleDraweeView(() -> {
                        BaseDSL.size(-1, Dimens.dp(1));
                        final Drawable line = DrawableMaker.gradient(
                                GradientDrawable.Orientation.LEFT_RIGHT, 0x00FFFFFF, 0xCCFFFFFF, 0x00FFFFFF);
                        DSL.background(line);
                    });

                    DSL.textView(() -> {
                        BaseDSL.size(-2, -1);
                        DSL.gravity(Gravity.CENTER);
                        DSL.textColor(0xFFFFFFFF);
                        BaseDSL.textSize(Dimens.sp(14));
                        DSLEx.textStyle(Typeface.BOLD);
                        BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                        DSLEx.drawableLeft(R.drawable.home_more_open_icon);
                        DSL.compoundDrawablePadding(Dimens.dp(5));

                        DSL.text("更多开门");
                    });

                    // Runs inside the bottom row, so the more click handler and visibility apply
                    // to the whole row, not just its text.
                    more.view();
                });

                card.view();
            });
        }

        /**
         * Empty-state card: a placeholder image and a message, then a spacer, then a bottom bar
         * whose text comes from the caller. The last renderable acts on the root layout.
         */
        protected void refreshView(Anvil.Renderable text, Anvil.Renderable $) {
            DSL.linearLayout(() -> {
                BaseDSL.size(-1, -1);
                DSL.orientation(LinearLayout.VERTICAL);
                DSLEx.marginHorizontal(Dimens.dp(12));
                DSLEx.marginVertical(Dimens.dp(13));
                DSL.elevation(Dimens.dp(8));

                Drawable bg = DrawableMaker.roundRect(Dimens.dp(16), 0xFFF5F7FA);
                DSL.background(bg);

                // 占位图
                FrescoDSL.simpleDraweeView(() -> {
                    BaseDSL.size(Dimens.dp(163), Dimens.dp(163));
                    DSL.backgroundResource(R.drawable.empty_history);
                    BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                    DSLEx.marginTop(Dimens.dp(30));
                });

                // 引导文案
                DSL.textView(() -> {
                    BaseDSL.size(-2, -2);
                    BaseDSL.layoutGravity(Gravity.CENTER);
                    DSL.gravity(Gravity.CENTER_HORIZONTAL);
                    DSLEx.marginTop(Dimens.dp(14));
                    // Builds two lines of text with different sizes and colors, joined by a
                    // newline with its own line height.
                    DSL.text(SpannableUtils.build(b ->
                            b.append("门禁设备将在近期启用").setAbsoluteSize(Dimens.sp(14), false).setForegroundColor(0xFF999999)
                                    .append("\n").setLineHeight(Dimens.dp(4))
                                    .append("敬请期待！").setAbsoluteSize(Dimens.sp(18), false).setForegroundColor(0xFF666666).setStyle(Typeface.BOLD)));
                });

                // A zero-height view with weight 1 takes the leftover height, which pushes the
                // refresh bar to the bottom of the card.
                DSL.view(() -> {
                    BaseDSL.size(1, 0);
                    BaseDSL.weight(1);
                });

                // 底部刷新提示
                DSL.frameLayout(() -> {
                    BaseDSL.size(-1, Dimens.dp(47));
                    DSL.backgroundColor(0xFFF2F4F7);

                    DSL.textView(() -> {
                        BaseDSL.size(-2, -2);
                        BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                        DSL.gravity(Gravity.CENTER_VERTICAL);
                        final Drawable refresh = DrawableMaker.wrap(R.drawable.refresh, Dimens.dp(16), Dimens.dp(16));
                        DSLEx.drawableLeft(refresh);

                        DSL.compoundDrawablePadding(Dimens.dp(12));
                        DSLEx.textStyle(Typeface.BOLD);
                        BaseDSL.textSize(Dimens.sp(15));
                        text.view();
                    });
                });

                // Runs last in the root layout, so the caller's click handler covers the whole
                // empty-state card.
                $.view();
            });
        }
    }
}
