/*
 * Shows the face entry of the selected room and routes to capturing, editing or deleting it. _face
 * and _room are read from FaceUtils at construction, so _hasFace stays fixed for the controller's
 * life and picks the title, the delete menu item and one of two content layouts. With a face it
 * shows a card with the remark and address plus a retake button; without one it shows the address,
 * a placeholder, a capture button and optionally a link to other rooms' faces. Confirm results
 * with request 54 start snapshot(), which asks for permissions with code 5 before pushing
 * CameraController. Request 37 starts remove().
 */
package com.welvalio.door.ctrl.face;

import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.os.WeakHandlerUtils;
import androidx.util.CollectionUtils;
import androidx.widget.MarqueeTextView;

import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.model.Face;
import com.welvalio.door.model.FaceRoom;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.FaceUtils;

import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

import static android.graphics.Typeface.BOLD;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.content.res.DrawableMaker.roundRect;
import static com.bluelinelabs.conductor.RouterUtils.Fade;
import static com.bluelinelabs.conductor.RouterUtils.popToController;
import static com.bluelinelabs.conductor.RouterUtils.pushController;
import static com.welvalio.door.app.Dimens.TitleBarHeight;
import static com.welvalio.door.util.AnvilHelper.blueButton;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.BaseDSL.v;
import static trikita.anvil.DSL.fillViewport;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.scrollView;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginRight;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.textStyle;
import static trikita.anvil.FrescoDSL.placeholderImage;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

public class FaceController extends SubController {
    /**
     * Both values are read when the controller is constructed, not when it renders.
     */
    private final Face _face = FaceUtils.getSelectedFace();
    private final FaceRoom _room = FaceUtils.getSelectedRoom();

    /**
     * Computed once, so later changes to the selected face in FaceUtils do not switch this
     * controller between its edit and entry layouts.
     */
    private final boolean _hasFace = _face != null;

    @Override
    protected void content() {
        super.content();

        scrollView(() -> {
            size(MATCH_PARENT, MATCH_PARENT);
            marginTop(TitleBarHeight);
            fillViewport(true);

            linearLayout(() -> {
                size(MATCH_PARENT, MATCH_PARENT);
                orientation(LinearLayout.VERTICAL);

                // The edit layout stacks a 180 dp image over a white card that starts 75 dp down
                // in the same frame. That gives 105 dp of overlap, and the remark text's 130 dp
                // top margin places it 25 dp below the image.
                if (_hasFace) {
                    frameLayout(() -> {
                        size(MATCH_PARENT, WRAP_CONTENT);
                        marginTop(dp(30));

                        linearLayout(() -> {
                            size(MATCH_PARENT, dp(320));
                            DSL.backgroundDrawable(roundRect(dp(10), 0xFFFFFFFF));
                            orientation(LinearLayout.VERTICAL);
                            marginTop(dp(75));
                            marginHorizontal(dp(30));

                            textView(() -> {
                                size(WRAP_CONTENT, WRAP_CONTENT);
                                marginTop(dp(130));
                                layoutGravity(Gravity.CENTER_HORIZONTAL);
                                DSL.compoundDrawablePadding(dp(8));
                                DSLEx.drawableRight(R.drawable.face_edit);
                                textSize(sp(20));
                                DSL.textColor(0xFF333333);
                                textStyle(BOLD);
                                DSL.text(_face.getRemark());

                                // Tapping the remark opens RemarkController with a fade
                                // transition.
                                AnvilHelper.singleClick(v -> {
                                    pushController(getRouter(), new RemarkController(), Fade);
                                });
                            });

                            textView(() -> {
                                size(WRAP_CONTENT, WRAP_CONTENT);
                                marginTop(dp(10));
                                marginHorizontal(dp(20));
                                layoutGravity(Gravity.CENTER_HORIZONTAL);
                                DSL.gravity(Gravity.CENTER_HORIZONTAL);
                                textSize(sp(16));
                                DSL.textColor(0xFF666666);
                                DSL.text(_room.getAddress());
                            });
                        });

                        simpleDraweeView(() -> {
                            size(dp(180), dp(180));
                            layoutGravity(Gravity.CENTER_HORIZONTAL);

                            placeholderImage(R.drawable.face_not_empty);
                        });
                    });

                    blueButton(() -> {
                        marginTop(dp(58));
                        text("\u91cd\u65b0\u62cd\u6444");

                        // Both capture buttons go through AppHelper.confirm2Face instead of
                        // opening the camera directly.
                        singleClick(v -> AppHelper.confirm2Face());
                    });
                } else {
                    v(MarqueeTextView.class, () -> {
                        size(WRAP_CONTENT, WRAP_CONTENT);
                        marginTop(dp(30));
                        marginHorizontal(dp(20));
                        layoutGravity(Gravity.CENTER_HORIZONTAL);

                        textSize(sp(17));
                        textStyle(BOLD);
                        DSL.textColor(0xFF333333);
                        DSL.text(_room.getAddress());
                    });

                    linearLayout(() -> {
                        size(MATCH_PARENT, MATCH_PARENT);
                        orientation(LinearLayout.VERTICAL);

                        simpleDraweeView(() -> {
                            size(dp(222), dp(222));
                            marginTop(dp(52));
                            layoutGravity(Gravity.CENTER_HORIZONTAL);

                            placeholderImage(_hasFace ? R.drawable.face_not_empty : R.drawable.face_empty);
                        });

                        frameLayout(() -> {
                            size(MATCH_PARENT, WRAP_CONTENT);
                            marginTop(dp(80));

                            blueButton(() -> {
                                layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                                marginBottom(dp(95));
                                text("\u62cd\u6444\u4eba\u8138");

                                singleClick(v -> AppHelper.confirm2Face());
                            });

                            // Re-checked on every render, so the link to OtherFacesController
                            // appears only while FaceUtils reports other faces.
                            if (FaceUtils.hasOtherFaces()) {
                                textView(() -> {
                                    size(WRAP_CONTENT, WRAP_CONTENT);
                                    layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                                    // A smaller bottom margin than the button's 95 dp places this
                                    // link below the button in the same frame.
                                    marginBottom(dp(52));

                                    textSize(sp(17));
                                    DSL.textColor(0xFF5370E4);
                                    textStyle(BOLD);
                                    DSL.text("\u4f7f\u7528\u5176\u4ed6\u623f\u5c4b\u4eba\u8138");

                                    AnvilHelper.singleClick(v -> pushController(getRouter(), new OtherFacesController(), Fade));
                                });
                            }
                        });
                    });
                }
            });
        });
    }

    @Override
    protected CharSequence getTitle() {
        // The title follows _hasFace, which also decides whether title() adds the delete item.
        return _hasFace ? "\u7f16\u8f91" : "\u5f55\u5165";
    }

    @Override
    protected void title() {
        super.title();

        if (_hasFace) {
            AnvilHelper.actionMenuItem(() -> {
                DSL.text("\u5220\u9664");
                DSL.textColor(0xFFF54240);
                textSize(sp(17));
                textStyle(BOLD);
                marginRight(dp(20));

                // The confirm dialog is tagged with request 37, which onConfirmResult maps to
                // remove().
                AnvilHelper.singleClick(v -> AppHelper.confirm(it -> it
                    .setRequest(37)
                    .setIconId(R.drawable.dialog_alert)
                    .setTitle("\u60a8\u786e\u5b9a\u8981\u5220\u9664\u5417\uff1f")
                ));
            });
        }
    }

    @Override
    protected boolean handle(final Message msg) {
        // Message 61 only triggers a re-render; every other message goes to the superclass.
        switch (msg.what) {
            case 61:
                render();
                return true;
        }

        return super.handle(msg);
    }

    @Override
    protected boolean onConfirmResult(final int request, final Object obj) {
        // Both handled codes still fall through to the superclass, whose return value is passed
        // back.
        switch (request) {
            case 54:
                snapshot();
                break;
            case 37:
                remove();
                break;
        }

        return super.onConfirmResult(request, obj);
    }

    @Override
    protected void onPermissionsGranted(final int requestCode) {
        super.onPermissionsGranted(requestCode);

        // Code 5 matches the request made in snapshot(), so the camera is opened here once the
        // permissions have been granted.
        switch (requestCode) {
            case 5:
                pushController(getRouter(), new CameraController());
                break;
        }
    }

    /**
     * Deletes the face on the server using the room and face ids. On success it removes the
     * selected face from FaceUtils, closes this controller, and pops back to FacesController if
     * the room has no faces left. Message 28 is posted last.
     */
    private void remove() {
        AsyncRunner.submit(future -> {
            WebClient2.removeFace(_room.getId(), _face.getId(), future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(final String message, final JSONObject content) {
                FaceUtils.removeSelectedFace();
                FaceController.this.close();

                if (CollectionUtils.isEmpty(_room.getFaces()))
                    popToController(FaceController.this.getRouter(), FacesController.class);

                WeakHandlerUtils.sendNewMessage(28);
                return true;
            }
        });
    }

    private void snapshot() {
        // Camera and both storage permissions are requested under code 5. When requestPermissions
        // returns false this method stops, and the same push is made in onPermissionsGranted for
        // code 5.
        if (!requestPermissions(5, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"))
            return;

        pushController(getRouter(), new CameraController());
    }
}
