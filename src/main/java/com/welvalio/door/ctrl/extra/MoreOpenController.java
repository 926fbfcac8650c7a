/*
 * Shows a modal card offering up to three ways to open the current device's door: a QR code, a
 * random numeric code, or Bluetooth. view() switches on _status, showing either the chooser list
 * or a content card. When the content card is first created its init posts handler message 26.
 * handle() receives that message because the constructor registers it as a WeakHandlerUtils
 * callback. It regenerates the QR bitmap or random code, re-renders, and reposts itself ten
 * seconds later. Bluetooth opening goes through a runtime permission request with code 3, which
 * onPermissionsGranted routes back to tryOpenWithBle.
 */
package com.welvalio.door.ctrl.extra;

import android.Manifest.permission;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.content.ClipboardUtils;
import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;
import androidx.graphics.BitmapUtils;
import androidx.net.UriUtils;
import androidx.os.EnvUtils;
import androidx.os.WeakHandlerUtils;
import androidx.provider.MediaStoreUtils;
import androidx.util.StringUtils;
import androidx.view.ViewUtils;
import androidx.widget.FrameLayoutEx;

import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.ctrl.home.MenuOpts;
import com.welvalio.door.model.Device;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.BleUnlocker;
import com.welvalio.door.util.Community2Utils;
import com.welvalio.door.util.DeviceUtils;

import java.io.File;

import trikita.anvil.Anvil;
import trikita.anvil.percent.PercentDSL;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.text.SpannableUtils.build;
import static com.welvalio.door.util.AnvilHelper.itemView;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.AnvilUtils.singleLine;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.margin;
import static trikita.anvil.BaseDSL.padding;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.BaseDSL.v;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.backgroundResource;
import static trikita.anvil.DSL.compoundDrawablePadding;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.horizontalSpacing;
import static trikita.anvil.DSL.imageBitmap;
import static trikita.anvil.DSL.imageResource;
import static trikita.anvil.DSL.imageView;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.onLongClick;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.scaleType;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSL.visibility;
import static trikita.anvil.DSLEx.drawableTop;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.marginVertical;
import static trikita.anvil.DSLEx.textStyle;
import static trikita.anvil.FrescoDSL.placeholderImage;
import static trikita.anvil.FrescoDSL.simpleDraweeView;
import static trikita.anvil.percent.PercentDSL.widthPercent;

public class MoreOpenController extends RejiaController {

    /**
     * Choose shows the option list; the other three values each show the content card for that
     * method.
     */
    enum Status {
        Choose, QRCode, RandomCode, BlueTooth
    }

    /**
     * Set in contentView's init to the rounded card; the QR save handlers capture its drawing
     * cache, so a saved image shows the whole card with community and device name, not just the
     * code.
     */
    private View cardView;

    private final Device device = DeviceUtils.getCurrentDevice();

    /**
     * Computed once when the class loads; used both for the QR ImageView size and the generated
     * bitmap size, so the bitmap is not scaled.
     */
    private static final int mQrCodeSize = dp(188);
    private Bitmap mBitmap;
    private String mEncodedValue;


    /**
     * Defaults to false, so a tap on the dimmed background is ignored and only the close button
     * dismisses the screen unless setCancellable(true) is called.
     */
    private boolean _cancellable = false;

    public MoreOpenController setCancellable(boolean _cancellable) {
        this._cancellable = _cancellable;
        return this;
    }

    private Status _status = Status.Choose;

    public MoreOpenController() {
        // Registers handle so message 26 posted from contentView reaches this instance.
        WeakHandlerUtils.addCallback(this::handle);
    }

    /**
     * Builds one chooser row. main runs inside the row's LinearLayout, so attributes it sets, such
     * as visibility, apply to the whole row. The title and subtitle strings become a two-line span
     * of 16sp and 14sp text. The row is 83dp tall and calls click on a single click.
     */
    private static void actionItemView(boolean isShowLine, Anvil.Renderable main, int left,
                                       int title, int subTitle, @Nullable View.OnClickListener click) {
        linearLayout(() -> {
            size(-1, -2);
            orientation(1);
            // 0xffffff has a zero alpha byte, so the row is transparent and the card's white
            // rounded background shows through.
            backgroundColor(0xffffff);

            main.view();

            if (isShowLine)
                AnvilHelper.lineMargin();

            itemView(left,
                    build(b -> b.append(ResUtils.getString(title))
                            .setAbsoluteSize(sp(16), false)
                            .setForegroundColor(0xff32333b)
                            .append("\n" + ResUtils.getString(subTitle))
                            .setAbsoluteSize(sp(14), false)
                            .setForegroundColor(0xff80808a)
                    ), true,
                    () -> {
                        size(-1, dp(83));
                        singleClick(click);
                    });
        });
    }

    /**
     * True while a Bluetooth open attempt is running; blueToothView shows a rotating ring over the
     * button while it is set.
     */
    private boolean opening = false;

    @Override
    public void view() {

        // Semi-transparent black scrim (alpha 0x99) behind the card.
        backgroundColor(0x99000000);
        singleClick(v -> {
            if (_cancellable)
                finish();
        });

        linearLayout(() -> {

            // Width is given as 0 so that widthPercent sets it to 87.5% of the parent's width.
            size(0, -2);

            layoutGravity(Gravity.CENTER);

            orientation(1);

            widthPercent(0.875f);

            switch (_status) {
                case Choose:
                    chooseView();
                    break;
                case RandomCode:
                case QRCode:
                case BlueTooth:
                    contentView();
                    break;
            }

            simpleDraweeView(() -> {
                size(dp(34), dp(34));
                layoutGravity(Gravity.CENTER_HORIZONTAL);
                marginTop(dp(40));
                backgroundResource(R.drawable.more_close);

                singleClick(v -> finish());
            });
        });
    }

    /**
     * Content card for the chosen method: a gradient header image with rounded top corners, a
     * return button, community and device names, then the code or Bluetooth view for the current
     * _status.
     */
    private void contentView() {

        v(FrameLayoutEx.class, () -> {

            size(-1, -2);
            backgroundColor(0xfff5f7fa);

            simpleDraweeView(() -> {
                size(-1, -2);
                PaintDrawable drawable = DrawableMaker.linearGradient(new int[]{0xff5c79f2, 0xff516de0}, 0);
                drawable.setCornerRadii(new float[]{dp(10), dp(10), dp(10), dp(10), 0, 0, 0, 0});
                background(drawable);

                imageResource(R.drawable.more_open_bg);
                scaleType(ImageView.ScaleType.FIT_XY);
            });

            simpleDraweeView(() -> {
                size(dp(25), dp(25));
                margin(dp(15));
                backgroundResource(R.drawable.more_open_return);

                singleClick(v -> {
                    // Returns to the chooser in place by changing state and re-rendering, without
                    // leaving this controller.
                    _status = Status.Choose;
                    render();
                });
            });

            linearLayout(() -> {
                size(-1, -1);
                orientation(LinearLayout.VERTICAL);

                textView(() -> {
                    size(-2, -2);
                    singleLine();
                    textColor(0xffffffff);
                    textSize(sp(16));
                    layoutGravity(Gravity.CENTER_HORIZONTAL);
                    marginTop(dp(20));
                    text(Community2Utils.getCommunityName());
                });

                textView(() -> {
                    size(-2, -2);

                    singleLine();
                    textColor(0xffffffff);
                    textSize(sp(22));
                    textStyle(Typeface.BOLD);
                    layoutGravity(Gravity.CENTER_HORIZONTAL);
                    marginTop(dp(5));
                    text(device.getName());
                });

                if (_status == Status.QRCode || _status == Status.RandomCode) {
                    codeView();
                } else if (_status == Status.BlueTooth) {
                    blueToothView();
                }
            });

            // Runs once when the card view is created. It rounds the card to 10dp, keeps it in
            // cardView for bitmap capture, and starts the refresh loop with message 26.
            init(() -> {
                FrameLayoutEx fl = (FrameLayoutEx) Anvil.currentView();
                fl.setRadius(dp(10));

                cardView = fl;

                WeakHandlerUtils.sendNewMessage(26);
            });
        });
    }

    private void blueToothView() {
        frameLayout(() -> {
            size(dp(166), dp(166));
            marginTop(dp(68));
            marginBottom(dp(62));
            layoutGravity(Gravity.CENTER_HORIZONTAL);

            // A corner radius of dp(83) on a 166dp square gives a full circle; the inner 140dp
            // button with radius 70 is a circle too.
            background(DrawableMaker.roundRect(dp(83), 0xffd6dcf7));

            frameLayout(() -> {
                size(dp(140), dp(140));
                layoutGravity(Gravity.CENTER);

                background(DrawableMaker.roundRect(dp(70), 0xff5875ec));

                textView(() -> {
                    size(-2, -2);
                    text(R.string.bluetooth_open);
                    textColor(0xffffffff);
                    textSize(sp(16));
                    textStyle(Typeface.BOLD);
                    layoutGravity(Gravity.CENTER);

                    drawableTop(R.drawable.bluetooth_icon);
                    compoundDrawablePadding(dp(13));
                });
            });

            if (opening) {
                simpleDraweeView(() -> {

                    size(dp(166), dp(166));
                    layoutGravity(Gravity.CENTER);
                    placeholderImage(R.drawable.ble_circle);

                    init(() -> AnvilHelper.rotate(Anvil.currentView()));
                });
            }

            // requestPermissions with code 3 asks for the Bluetooth and location permissions. When
            // it returns true the open is tried at once; when it returns false a warning toast is
            // shown, and a later grant comes back through onPermissionsGranted(3).
            singleClick(v -> {
                if (requestPermissions(3, permission.BLUETOOTH_ADMIN, permission.BLUETOOTH,
                        permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION)) {
                    tryOpenWithBle();
                } else
                    AppHelper.warnToast("蓝牙开门失败，请先获取蓝牙权限");
            });
        });
    }

    /**
     * Renders the code area for QRCode or RandomCode, followed by a hint line whose text depends
     * on the same status.
     */
    private void codeView() {
        switch (_status) {
            case QRCode:

                imageView(() -> {
                    size(mQrCodeSize, mQrCodeSize);
                    gravity(Gravity.CENTER);
                    marginTop(dp(48));
                    horizontalSpacing(dp(40));
                    layoutGravity(Gravity.CENTER_HORIZONTAL);

                    // mBitmap is null until handle() has processed message 26 at least once, or
                    // when the encoded value was empty.
                    imageBitmap(mBitmap);

                    // Tap: captures the card, saves it as a full-quality JPEG with a timestamped
                    // name in DCIM, and only if the media scan succeeds opens the share chooser
                    // and shows the success toast. A null capture shows a retry warning.
                    singleClick(v -> {
                        Bitmap bitmap = ViewUtils.getDrawingCache(cardView);
                        if (bitmap == null)
                            AppHelper.warnToast("获取二维码失败，请重试。");
                        else {
                            File file = EnvUtils.getDCIMFile("qr_code_" + System.currentTimeMillis() + ".jpg");
                            BitmapUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG, 100);

                            if (MediaStoreUtils.scanMediaFile(file)) {
                                AppHelper.startQRCodeChooser(getActivity(), UriUtils.fromFile(file));

                                AppHelper.infoToast(R.string.copy_success);
                            }
                        }
                    });

                    // Long press does the same save and scan but skips the chooser; returning true
                    // consumes the event so no click follows.
                    onLongClick(v -> {
                        Bitmap bitmap = ViewUtils.getDrawingCache(cardView);
                        if (bitmap == null) {
                            AppHelper.warnToast("获取二维码失败，请重试。");
                        } else {
                            File file = EnvUtils.getDCIMFile("qr_code_" + System.currentTimeMillis() + ".jpg");
                            BitmapUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG, 100);

                            if (MediaStoreUtils.scanMediaFile(file)) {
                                AppHelper.infoToast(R.string.copy_success);
                            }
                        }

                        return true;
                    });
                });
                break;
            case RandomCode:
                // The random code is regenerated on every render of this view and also in
                // handle(), so the displayed value changes with each render.
                mEncodedValue = DeviceUtils.createRandomCode2(device.getId());

                // Final copy captured by the click lambdas, so they act on the value shown in this
                // render.
                final String encodedValue = mEncodedValue;
                textView(() -> {
                    size(dp(275), dp(102));
                    layoutGravity(Gravity.CENTER_HORIZONTAL);
                    marginTop(dp(48));
                    gravity(Gravity.CENTER);
                    background(DrawableMaker.roundRect(dp(6), 0xffffffff));
                    horizontalSpacing(dp(6));
                    textSize(sp(45));
                    textColor(0xff303b67);
                    // StringUtils.insert adds a line break at index 6, so the first six characters
                    // show on one line and the rest below.
                    text(StringUtils.insert(encodedValue, 6, "\n"));
                    singleClick(v -> {
                        if (TextUtils.isEmpty(encodedValue))
                            return;

                        AppHelper.startRandomCodeChooser(getActivity(), encodedValue);
                        AppHelper.infoToast(R.string.copy_success);
                    });

                    onLongClick(v -> {
                        if (TextUtils.isEmpty(encodedValue))
                            return true;
                        // Copies the share text built from the code to the clipboard with an empty
                        // label.
                        ClipboardUtils.setPlainText("", AppHelper.buildRandomCodeShareContent(encodedValue).toString());
                        AppHelper.infoToast(R.string.copy_success);
                        return true;
                    });
                });
                break;

        }

        textView(() -> {
            size(-2, -2);
            textColor(0xff80808a);
            layoutGravity(Gravity.CENTER_HORIZONTAL);
            PercentDSL.marginBottomPercent(0.099f);
            textSize(sp(15));
            marginVertical(dp(14), dp(35));

            switch (_status) {
                case QRCode:
                    text(R.string.qr_code_save);
                    break;
                case RandomCode:
                    text(R.string.random_code_copy);
                    break;
            }
        });
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
    }

    private void chooseView() {
        linearLayout(() -> {
            size(-1, -2);
            orientation(1);
            padding(0, dp(8));
            background(DrawableMaker.roundRect(dp(10), 0xffffffff));

            // Bit flags of the current community's enabled options; each row hides itself when its
            // flag is absent.
            int menus = Community2Utils.getCurrentConfig().getMenus();

            actionItemView(false, () -> {
                visibility(MenuOpts.has(menus, MenuOpts.QRCode));
            }, R.drawable.action_qr, R.string.qr_code, R.string.info_qr_code, v -> {
                _status = Status.QRCode;
                render();
            });

            actionItemView(false, () -> {
                visibility(MenuOpts.has(menus, MenuOpts.RandomCode));
            }, R.drawable.action_random, R.string.random_code, R.string.info_random_code, v -> {
                _status = Status.RandomCode;
                render();
            });

            actionItemView(true, () -> {
                // Bluetooth is offered only when both the OnlineOpen and BlueTooth flags are set.
                visibility(MenuOpts.has(menus, MenuOpts.OnlineOpen) &&
                        MenuOpts.has(menus, MenuOpts.BlueTooth));
            }, R.drawable.action_bluetooth, R.string.bluetooth_open, R.string.info_bluetooth_open, v -> {
                _status = Status.BlueTooth;
                render();
            });
        });
    }

    @Override
    protected void onPermissionsGranted(int requestCode) {
        switch (requestCode) {
            // Same request code used by blueToothView's permission request, so a grant there
            // resumes the open attempt.
            case 3: // 开门
                tryOpenWithBle();
                break;
        }
    }

    /**
     * The spinner is shown only when BleUnlocker.try2Open returns true. Its callback clears
     * opening and re-renders to hide the spinner. A false return leaves the view unchanged.
     */
    private void tryOpenWithBle() {
        if (BleUnlocker.try2Open(device, () -> {
            opening = false;

            render();
        })) {
            opening = true;
            render();
        }
    }

    @Override
    protected boolean handle(Message msg) {
        switch (msg.what) {
            case 26:
                // Both codes are derived from the current device's id; for Choose or BlueTooth
                // nothing is regenerated, but the view still re-renders and the message is
                // reposted.
                String deviceId = device.getId();
                switch (_status) {
                    case QRCode:
                        mEncodedValue = DeviceUtils.createQRCode2(deviceId);
                        // The old bitmap is recycled before replacement, even if the new code is
                        // empty, in which case mBitmap is left null.
                        if (mBitmap != null)
                            mBitmap.recycle();
                        mBitmap = null;

                        if (!TextUtils.isEmpty(mEncodedValue)) {
                            mBitmap = DeviceUtils.createQRCodeBitmap(mEncodedValue, mQrCodeSize, mQrCodeSize);
                        }
                        break;
                    case RandomCode:
                        mEncodedValue = DeviceUtils.createRandomCode2(deviceId);
                        break;
                }
                render();

                // regenerate the code every 10 seconds
                WeakHandlerUtils.sendNewMessage(26, 10 * 1000L);
                // True marks message 26 as handled; other message codes return false and are left
                // to other handler callbacks.
                return true;
        }
        return false;
    }
}
