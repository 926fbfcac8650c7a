/*
 * Shows the current community's doors as a two-column grid of coloured cards, each with the door
 * name and an open button, under a header with the community name and a close button. The door
 * list is copied from the current device list when the controller is built, and a card adapter
 * renders from that copy. How many cards appear depends on the account token and on the community
 * config captured at construction. Tapping a card's button opens the door online or over
 * Bluetooth, according to the config's menu flags. Meanwhile the Device is marked as opening, so
 * its card shows a spinning overlay until the open call reports back.
 */
package com.welvalio.door.ctrl.home;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.util.DisplayInfo;

import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.model.CommunityConfig;
import com.welvalio.door.model.Device;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.BleUnlocker;
import com.welvalio.door.util.Community2Utils;
import com.welvalio.door.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import trikita.anvil.Anvil;
import trikita.anvil.RenderableRecyclerViewAdapter;

import static android.graphics.Typeface.BOLD;
import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.CENTER;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static android.view.Gravity.CENTER_VERTICAL;
import static android.view.Gravity.RIGHT;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.LinearLayout.VERTICAL;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.content.res.DrawableMaker.linearGradient;
import static androidx.util.CollectionUtils.isEmpty;
import static com.welvalio.door.util.AnvilHelper.rotate;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static com.welvalio.door.util.Community2Utils.getCurrentConfig;
import static com.welvalio.door.util.DeviceUtils.getCurrentDevices;
import static com.welvalio.door.util.UserUtils.hasAccountToken;
import static trikita.anvil.Anvil.currentView;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.BaseDSL.visibility;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.backgroundResource;
import static trikita.anvil.DSL.clipToPadding;
import static trikita.anvil.DSL.elevation;
import static trikita.anvil.DSL.ellipsize;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.imageResource;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.maxLines;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.overScrollMode;
import static trikita.anvil.DSL.scaleType;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginLeft;
import static trikita.anvil.DSLEx.marginRight;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.marginVertical;
import static trikita.anvil.DSLEx.textStyle;
import static trikita.anvil.FrescoDSL.placeholderImage;
import static trikita.anvil.FrescoDSL.simpleDraweeView;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.adapter;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.gridLayoutManager;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.recyclerView;

public class AllCardController extends RejiaController {
  protected final CardsAdapter _adapter = new CardsAdapter();
  protected final List<Device> _doors = new ArrayList<>();
  /**
   * Uses the shorter display side, so card sizes stay the same in portrait and landscape.
   */
  private final int _screenWidth = DisplayInfo.getWidth() > DisplayInfo.getHeight() ? DisplayInfo.getHeight() : DisplayInfo.getWidth();
  /**
   * Captured once at construction. Both getItemCount and each card's menu flags read it.
   */
  private final CommunityConfig _config = getCurrentConfig();

  public AllCardController() {
    notifyDataSetChanged();
  }

  /**
   * Reloads _doors from the current device list, where an empty result leaves no cards, and then
   * rebinds every card.
   */
  protected void notifyDataSetChanged() {
    _doors.clear();
    List<Device> devices = getCurrentDevices();
    if (!isEmpty(devices)) {
      _doors.addAll(devices);
    }
    _adapter.notifyDataSetChanged();
  }

  class CardsAdapter extends RenderableRecyclerViewAdapter {
    /**
     * Six gradients are cycled by position. Index 7 uses 7 % 6 = 1, the second gradient, so
     * consecutive cards always get different colours.
     */
    private final Drawable[] CardColors;

    public CardsAdapter() {
      CardColors = new Drawable[]{
          linearGradient(new int[]{0xFF3FA5DB, 0xFF60D5EB}, 90F, dp(20)),
          linearGradient(new int[]{0xFFFF9463, 0xFFFFCA62}, 90F, dp(20)),
          linearGradient(new int[]{0xFF886FFB, 0xFFAC8FFF}, 90F, dp(20)),
          linearGradient(new int[]{0xFFFF5454, 0xFFFFAE8A}, 90F, dp(20)),
          linearGradient(new int[]{0xFF266EE6, 0xFF5FC4ED}, 90F, dp(20)),
          linearGradient(new int[]{0xFF029CB4, 0xFF5EC090}, 90F, dp(20))
      };
    }


    /**
     * Lays out one grid cell: a frame half the screen width holding a card 0.42 × 0.48 of that
     * width, with a vertical margin of 0.04. With a 1080px short side this gives a 540px cell, a
     * 453 × 518px card and 43px margins. The three renderables customise the title text, the open
     * button and the card frame itself. card runs after the title and button are added, so
     * anything it adds is drawn on top of them.
     */
    private void cardView(Anvil.Renderable top, Anvil.Renderable card, Anvil.Renderable click) {
      frameLayout(() -> {
        size((int) (_screenWidth * 0.5), WRAP_CONTENT);
        frameLayout(() -> {
          size((int) (_screenWidth * 0.42), (int) (_screenWidth * 0.48));
          marginVertical((int) (_screenWidth * 0.04));
          layoutGravity(CENTER);
          elevation(dp(8));
          textView(() -> {
            size(WRAP_CONTENT, WRAP_CONTENT);
            layoutGravity(CENTER_HORIZONTAL);
            gravity(CENTER_HORIZONTAL);
            maxLines(2);
            ellipsize(TextUtils.TruncateAt.END);
            marginHorizontal(dp(10));
            marginTop(dp(19));
            textColor(0xFFFFFFFF);
            textSize(sp(16));
            textStyle(BOLD);

            top.view();
          });
          simpleDraweeView(() -> {
            size(dp(66), dp(66));
            layoutGravity(BOTTOM | CENTER_HORIZONTAL);
            marginBottom(dp(16));
            backgroundResource(R.drawable.open_icon);

            click.view();
          });

          card.view();
        });
      });
    }

    @Override
    public int getItemCount() {
      // Without an account token, or when the config is not touchable, at most one card is shown.
      // When no doors are loaded, no card is shown.
      if (!hasAccountToken()) {
        return Math.min(1, _doors.size());
      }

      return _config.isTouchable() ? _doors.size() : Math.min(1, _doors.size());
    }

    @Override
    public void view(MountHolder holder, int position) {
      // index is the holder's adapter position at bind time. The click handler and the renderables
      // below all capture it.
      final int index = holder.getAdapterPosition();
      // menus is a flag set tested with MenuOpts.has. When both flags are set, OnlineOpen takes
      // precedence over BlueTooth.
      final int menus = _config.getMenus();
      View.OnClickListener onClick = c -> {
        // Taps do nothing unless HomeController.confirm() passes. A door that is already opening
        // ignores further taps until its callback clears the flag.
        if (!HomeController.confirm()) {
          return;
        }
        Device d = _doors.get(index);
        if (d.isOpening()) {
          return;
        }

        if (MenuOpts.has(menus, MenuOpts.OnlineOpen)) {
          // The flag is set and the cards redrawn before the request starts, so the spinner shows
          // at once; the completion callback clears it. Inside CardsAdapter these
          // notifyDataSetChanged calls resolve to the adapter's own inherited method, so they
          // rebind cards without reloading _doors from the device list.
          d.setOpening(true);
          notifyDataSetChanged();
          DeviceUtils.open(d, () -> {
            d.setOpening(false);
            notifyDataSetChanged();
          });
        } else if (MenuOpts.has(menus, MenuOpts.BlueTooth)) {
          // Request code 3 covers the Bluetooth and location permissions. The Bluetooth attempt
          // runs only when requestPermissions returns true; otherwise a warning toast is shown.
          if (requestPermissions(
              3,
              Manifest.permission.BLUETOOTH_ADMIN,
              Manifest.permission.BLUETOOTH,
              Manifest.permission.ACCESS_FINE_LOCATION,
              Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // The door is marked as opening only if try2Open accepts the attempt, and the callback
            // passed to it clears the flag again.
            if(BleUnlocker.try2Open(d, () -> {
              d.setOpening(false);
              notifyDataSetChanged();
            })) {
              d.setOpening(true);
              notifyDataSetChanged();
            }
          } else {
            AppHelper.warnToast("蓝牙开门失败，请先获取蓝牙权限");
          }
        } else {
          AppHelper.warnToast("远程开门不可用");
        }
      };

      if(Build.VERSION.SDK_INT < 18 && Build.VERSION.SDK_INT >= 11) {
        // 这些系统版本下改用软件层绘制
        init(()-> currentView().setLayerType(View.LAYER_TYPE_SOFTWARE, null));
      }

      // The card renderable reads this same Device object, so a changed isOpening shows up on the
      // next bind.
      final Device d = _doors.get(index);
      cardView(
          () -> text(d.getName()),
          () -> {
            // The alternating 4dp margin follows the position's parity. In the two-column grid,
            // even positions are the left column and odd positions the right.
            background(CardColors[index % CardColors.length]);
            if ((index % 2) == 0) {
              marginLeft(dp(4));
            } else {
              marginRight(dp(4));
            }

            // While the door is opening, a 66dp spinner with the same size, gravity and bottom
            // margin as the open button is laid exactly over it. It is set rotating once, when
            // created.
            if (d.isOpening()) {
              simpleDraweeView(() -> {
                size(dp(66), dp(66));
                layoutGravity(BOTTOM | CENTER_HORIZONTAL);
                marginBottom(dp(16));
                placeholderImage(R.drawable.ble_circle);
                init(() -> rotate(currentView()));
              });
            }
          },
          () -> {
            // The button icon follows the preferred open mode. The button is hidden when neither
            // online nor Bluetooth opening is enabled.
            backgroundResource(MenuOpts.has(menus, MenuOpts.OnlineOpen) ? R.drawable.open_icon : R.drawable.open_ble);
            visibility(MenuOpts.has(menus, MenuOpts.OnlineOpen) || MenuOpts.has(menus, MenuOpts.BlueTooth));

            singleClick(onClick);
          });
    }
  }

  @Override
  public void view() {
    super.view();

    backgroundColor(0xFFFFFFFF);
    // A vertical column: the header row overlays the centred community name and a right-aligned
    // close button, and the grid fills the remaining height.
    linearLayout(() -> {
      size(MATCH_PARENT, MATCH_PARENT);
      orientation(VERTICAL);
      frameLayout(() -> {
        size(MATCH_PARENT, WRAP_CONTENT);
        textView(() -> {
          size(WRAP_CONTENT, WRAP_CONTENT);
          textColor(0xFF33426B);
          textSize(sp(20));
          textStyle(BOLD);

          text(Community2Utils.getCommunityName());
          layoutGravity(CENTER);
        });

        simpleDraweeView(() -> {
          size(dp(50), dp(50));
          imageResource(R.drawable.cancel);
          scaleType(ImageView.ScaleType.CENTER_INSIDE);
          layoutGravity(CENTER_VERTICAL | RIGHT);

          singleClick(c -> finish());
        });
      });

      recyclerView(() -> {
        size(MATCH_PARENT, MATCH_PARENT);
        layoutGravity(CENTER_HORIZONTAL);
        overScrollMode(View.OVER_SCROLL_NEVER);
        clipToPadding(false);
        // Two columns, matching the half-screen-width cells built in cardView.
        gridLayoutManager(2);

        adapter(_adapter);
      });
    });
  }
}
