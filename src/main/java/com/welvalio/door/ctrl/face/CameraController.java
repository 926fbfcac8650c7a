/*
 * Captures a face photo with the camera, shows it for confirmation, then crops it and uploads it
 * for the selected room. view() builds one of two layouts depending on _preview. When it is null,
 * the layout is the live CameraView with shutter and switch-camera buttons; otherwise it is the
 * captured still with retake and submit buttons. The shutter calls takePictureSnapshot, and
 * _listener turns the result into a bitmap, stores it in _preview, closes the camera and
 * re-renders. Retake clears _preview and re-renders. submit() crops on a background task, then
 * adds or modifies the face and rearranges the router stack on success.
 */
package com.welvalio.door.ctrl.face;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;

import androidx.concurrent.TaskRunner;
import androidx.content.res.Dimens;
import androidx.graphics.BitmapUtils;
import androidx.os.WeakHandlerUtils;
import androidx.util.CollectionUtils;
import androidx.util.DisplayInfo;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Hdr;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.WhiteBalance;
import com.otaliastudios.cameraview.size.SizeSelector;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.model.FaceRoom;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.FaceUtils;
import com.welvalio.door.widget.CameraFaceMask;

import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

import static android.graphics.Typeface.BOLD;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.animation.AnimatorUtils.playTogether;
import static androidx.animation.ViewAnimators.flipInY;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.content.res.DrawableMaker.roundRect;
import static androidx.content.res.DrawableMaker.wrap;
import static com.otaliastudios.cameraview.size.AspectRatio.of;
import static com.otaliastudios.cameraview.size.SizeSelectors.aspectRatio;
import static com.otaliastudios.cameraview.size.SizeSelectors.biggest;
import static com.otaliastudios.cameraview.size.SizeSelectors.or;
import static com.welvalio.door.app.Dimens.ButtonHeight;
import static com.welvalio.door.app.Dimens.TitleBarHeight;
import static trikita.anvil.Anvil.currentView;
import static trikita.anvil.AnvilUtils.singleLine;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.BaseDSL.v;
import static trikita.anvil.BaseDSL.weight;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.imageBitmap;
import static trikita.anvil.DSL.imageView;
import static trikita.anvil.DSL.keepScreenOn;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginRight;
import static trikita.anvil.DSLEx.textStyle;
import static trikita.anvil.FrescoDSL.placeholderImage;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

public class CameraController extends RejiaController {
    /**
     * Read once from FaceUtils when the controller is constructed. It is the upload target and
     * decides which navigation path submit() takes.
     */
    final FaceRoom _room = FaceUtils.getSelectedRoom();
    /**
     * Holds the captured picture. Null versus non-null is the only switch between the camera
     * layout and the confirmation layout in view().
     */
    private Bitmap _preview;
    /**
     * Assigned in the CameraView init block and set back to null after a capture or while the
     * still is shown, so the shutter handler has to check it before use.
     */
    private CameraView _cameraView;
    private final CameraListener _listener = new CameraListener() {
        @Override
        public void onPictureTaken(final PictureResult pr) {
            // toBitmap delivers its result through a callback, so storing the bitmap and
            // re-rendering happen there rather than in onPictureTaken itself.
            pr.toBitmap(bitmap -> {
                _preview = bitmap;

                // The camera is closed before the reference is dropped, so it is released before
                // render() replaces the CameraView with an ImageView.
                _cameraView.close();
                _cameraView = null;
                render();
            });
        }
    };

    /**
     * Derives the crop rectangle for the face area from the picture width alone. It assumes a
     * horizontally centred circle of diameter 0.853 × width starting dp(90) from the top, plus
     * dp(45) below it. For width 1000 at density 3: radius 426.5, l = 74, r = 927, t = 270, y =
     * 696.5, b = 1123 + 135 = 1258. Bitmap.createBitmap needs this rectangle to lie inside
     * _preview, so the picture must be at least b pixels tall.
     */
    private static Rect getCropBounds(final int width) {
        final float radius = (width * 0.853f) / 2;
        final int x = width / 2;
        final float y = Dimens.dp(90) + radius;

        final Rect rect = new Rect();
        final int l = Math.round(x - radius);
        final int t = Dimens.dp(90);
        final int r = Math.round(x + radius);
        final int b = Math.round(y + radius) + Dimens.dp(45);

        rect.set(l, t, r, b);
        return rect;
    }

    /**
     * Runs on TaskRunner so that cropping and shrinking stay off the UI thread. The network call
     * is then handed to AsyncRunner with an AsyncHandler for the result.
     */
    private void submit() {
        TaskRunner.execute(() -> {
            final Rect bounds = getCropBounds(_preview.getWidth());
            final Bitmap crop = Bitmap.createBitmap(_preview, bounds.left, bounds.top, bounds.width(), bounds.height());
            // BitmapUtils.limit is given a 500 * 1024 limit. A null return stops the submission
            // with a warning toast, and nothing is sent.
            final Bitmap bitmap = BitmapUtils.limit(crop, 500 * 1024, true);
            if (bitmap == null) {
                AppHelper.warnToast("\u4eba\u8138\u56fe\u7247\u5904\u7406\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                return;
            }

            AsyncRunner.submit(future -> {
                // The choice between add and modify depends only on whether FaceUtils currently
                // has a selected face.
                if (FaceUtils.getSelectedFace() == null)
                    WebClient2.addFace(_room, bitmap, future);
                else
                    WebClient2.modifyFace(_room, bitmap, future);

                return true;
            }, new AsyncHandler() {
                @Override
                protected boolean success(final String message, final JSONObject content) {
                    // Message 28 is posted through WeakHandlerUtils before any navigation, so
                    // listening controllers get it while this one is still on the stack.
                    WeakHandlerUtils.sendNewMessage(28);

                    // When the room's face list is empty, every controller after FacesController
                    // is replaced by a new RoomController. Otherwise only this controller closes.
                    // In both cases ResultController is pushed on top afterwards.
                    if (CollectionUtils.isEmpty(_room.getFaces()))
                        RouterUtils.replaceControllersAfter(CameraController.this.getRouter(), FacesController.class, new RoomController(), null);
                    else
                        CameraController.this.close();

                    RouterUtils.pushController(CameraController.this.getRouter(), new ResultController());
                    return true;
                }
            });
        });
    }

    @Override
    public void view() {
        super.view();

        // Dark background shows behind the camera preview or the still image.
        DSL.backgroundColor(0xFF333333);
        if (_preview == null) {
            v(CameraView.class, () -> {
                size(MATCH_PARENT, MATCH_PARENT);
                layoutGravity(Gravity.CENTER_HORIZONTAL);

                keepScreenOn(true);

                // Anvil runs init only when the view is first created, so the camera is configured
                // once per CameraView and not on every render. setLifecycleOwner ties opening and
                // closing the camera to this controller's lifecycle.
                init(() -> {
                    _cameraView = (CameraView) currentView();
                    final CameraView cameraView = this._cameraView;

                    cameraView.setUseDeviceOrientation(false);
                    cameraView.setFacing(Facing.FRONT);
                    cameraView.setFlash(Flash.AUTO);
                    cameraView.setAudio(Audio.OFF);
                    cameraView.setPlaySounds(true);
                    cameraView.setWhiteBalance(WhiteBalance.AUTO);
                    cameraView.setMode(Mode.PICTURE);
                    cameraView.setHdr(Hdr.OFF);
                    cameraView.setPictureSnapshotMetering(false);
                    cameraView.addCameraListener(_listener);
                    cameraView.setLifecycleOwner(this);

                    // Prefers sizes with exactly the display's aspect ratio (tolerance 0) and
                    // falls back to the biggest size. The same selector is used for preview and
                    // picture so that the captured frame matches what the user saw under the mask.
                    final SizeSelector ratioSelector = aspectRatio(of(DisplayInfo.getWidth(), DisplayInfo.getHeight()), 0);
                    final SizeSelector preview = or(ratioSelector, biggest());
                    cameraView.setPreviewStreamSize(preview);
                    cameraView.setPictureSize(preview);
                });
            });
        } else {
            // Dropping the reference in the still-image state means no stale camera is used while
            // the captured picture is shown.
            _cameraView = null;
            imageView(() -> {
                size(MATCH_PARENT, MATCH_PARENT);

                imageBitmap(_preview);
            });
        }

        // The face mask is drawn after the camera or image, so it overlays both states.
        v(CameraFaceMask.class, () -> size(MATCH_PARENT, MATCH_PARENT));

        frameLayout(() -> {
            size(MATCH_PARENT, TitleBarHeight);

            textView(() -> {
                size(WRAP_CONTENT, MATCH_PARENT);
                DSL.gravity(Gravity.CENTER_VERTICAL);
                DSL.compoundDrawablePadding(dp(10));
                DSLEx.drawableLeft(wrap(R.drawable.back_white_square, dp(18), dp(18)));
                DSLEx.paddingLeft(dp(8));
                singleLine();
                textSize(sp(17));
                DSL.textColor(0xFFFFFFFF);
                textStyle(BOLD);
                DSL.text("\u62cd\u6444\u4eba\u8138");

                // The title bar's back label finishes this controller, discarding any captured
                // picture.
                AnvilHelper.singleClick(v -> finish());
            });
        });

        textView(() -> {
            size(WRAP_CONTENT, WRAP_CONTENT);
            layoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            marginBottom(dp(135));

            textSize(sp(17));
            DSL.textColor(0xFFFFFFFF);
            textStyle(BOLD);
            DSL.text("\u8bf7\u786e\u4fdd\u4eba\u8138\u6e05\u6670\u4e14\u6b63\u9762\u3001\u65e0\u80cc\u5149\u6216\u9006\u5149");
        });

        if (_preview == null) {
            simpleDraweeView(() -> {
                size(dp(80), dp(80));
                layoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                marginBottom(dp(30));

                placeholderImage(R.drawable.face_snapshot);
                AnvilHelper.singleClick(v -> {
                    // This guards the shutter between a capture and the re-render, when the camera
                    // has already been closed and nulled.
                    if (_cameraView == null)
                        return;

                    _cameraView.takePictureSnapshot();
                });
            });

            simpleDraweeView(() -> {
                size(dp(40), dp(40));
                layoutGravity(Gravity.END | Gravity.BOTTOM);
                marginBottom(dp(50));
                marginRight(dp(36));

                placeholderImage(R.drawable.swich_camera);
                AnvilHelper.singleClick(v -> {
                    // Switches between front and back camera and plays an 800 ms flip animation on
                    // the button itself.
                    _cameraView.toggleFacing();
                    playTogether(flipInY(v)).setDuration(800).start();
                });
            });
        } else {
            linearLayout(() -> {
                size(MATCH_PARENT, ButtonHeight);
                marginHorizontal(dp(28));
                layoutGravity(Gravity.BOTTOM);
                marginBottom(dp(50));

                textView(() -> {
                    size(dp(130), ButtonHeight);
                    DSL.background(roundRect(ButtonHeight / 2.0f, 0xFFFFFFFF));
                    DSL.gravity(Gravity.CENTER);
                    textSize(sp(18));
                    DSL.textColor(0xFF80808A);
                    textStyle(BOLD);
                    DSL.text("\u91cd\u62cd");

                    AnvilHelper.singleClick(v -> {
                        // Clearing the picture makes the next render take the camera branch, whose
                        // init block creates and configures a new CameraView.
                        _preview = null;
                        render();
                    });
                });

                // A weight-1 spacer pushes the retake and submit buttons to opposite edges.
                DSL.view(() -> {
                    size(0, WRAP_CONTENT);
                    weight(1);
                });

                textView(() -> {
                    size(dp(130), ButtonHeight);
                    DSL.background(roundRect(ButtonHeight / 2.0f, 0xFF5370E4));
                    DSL.gravity(Gravity.CENTER);
                    textSize(sp(18));
                    DSL.textColor(0xFFFFFFFF);
                    textStyle(BOLD);
                    DSL.text("\u63d0\u4ea4");

                    // Submission starts from the confirmation layout only, so _preview is non-null
                    // when submit() reads its width.
                    AnvilHelper.singleClick(v -> submit());
                });
            });
        }
    }
}
