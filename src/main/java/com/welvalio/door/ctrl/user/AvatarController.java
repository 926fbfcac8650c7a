/*
 * Lets the user replace their avatar from the gallery or the camera, crop it, and upload it. A tap
 * first requests the needed permissions. If requestPermissions returns true, the picker or camera
 * starts at once. Otherwise onPermissionsGranted starts the same intent later, or
 * onPermissionsRefused shows a dialog. Results come back through onActivityResult: a picked image
 * is copied to temp.jpg, while a camera shot is already in capture.jpg. Either one is cropped into
 * avatar.jpg, and a successful crop triggers the upload. The two fixed picture files are deleted
 * when leaving via back.
 */
package com.welvalio.door.ctrl.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.content.ContextUtils;
import androidx.content.IntentUtils;
import androidx.io.FileUtils;
import androidx.net.UriUtils;
import androidx.os.EnvUtils;

import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.R;
import com.welvalio.door.app.Drawables;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.UserUtils;

import java.io.File;

import trikita.anvil.FrescoDSL;

import static androidx.content.res.Dimens.dp;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;

public class AvatarController extends SubController {

    /**
     * Each request code is used both for the permission request and for the activity result, so
     * one number routes a flow through both callbacks. REQUEST_PERMISSION only tags the refusal
     * dialog.
     */
    private static final int PERMISSION_TAKE_AVATAR = 5;
    private static final int PERMISSION_CROP_AVATAR = 16;
    private static final int PERMISSION_SELECT_AVATAR = 35;
    private static final int REQUEST_PERMISSION = 13;

    /**
     * Crop output and the file that gets uploaded. Each crop overwrites it.
     */
    private final File _avatar = EnvUtils.getPictureFile("avatar.jpg");
    /**
     * Camera output, passed to the capture intent and later used as the crop source.
     */
    private final File _capture = EnvUtils.getPictureFile("capture.jpg");

    @Override
    protected void content() {
        super.content();

        linearLayout(() -> {
            size(-1, -1);
            orientation(LinearLayout.VERTICAL);
            marginTop(dp(40));

            dividerDrawable(Drawables.divider());
            showDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);

            // Weight 1 lets this frame take the remaining height, which places the two 88dp action
            // rows at the bottom.
            frameLayout(() -> {
                size(-1, 0);
                weight(1);

                // The background and the 240dp centered preview are built from the same stored
                // avatar URI, so render() after an upload refreshes both.
                Uri uri = UserUtils.getAvatarUri();
                AnvilHelper.avatarBackView(uri);
                AnvilHelper.avatarView(() -> {
                    size(dp(240), dp(240));
                    layoutGravity(Gravity.CENTER);
                    FrescoDSL.imageURI(uri);
                });
            });

            AnvilHelper.itemView(R.drawable.avatar_gallery, R.string.pick_from_gallery, true, () -> {
                size(-1, dp(88));

                singleClick(view -> {
                    if (requestPermissions(PERMISSION_SELECT_AVATAR, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
                        startActivityForResult(IntentUtils.pick("image/*", false).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), PERMISSION_SELECT_AVATAR);
                    }
                });
            });

            AnvilHelper.itemView(R.drawable.avatar_camera, R.string.take_from_camera, true, () -> {
                size(-1, dp(88));

                singleClick(view -> {
                    if (requestPermissions(PERMISSION_TAKE_AVATAR, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
                        startActivityForResult(IntentUtils.captureImage(_capture).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), PERMISSION_TAKE_AVATAR);
                    }
                });
            });
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.config_avatar;
    }

    @Override
    public boolean handleBack() {
        // Deletes any leftover capture and crop output before leaving. temp.jpg is not deleted
        // here; the next gallery pick replaces it.
        FileUtils.delete(_avatar);
        FileUtils.delete(_capture);

        return super.handleBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled or failed result, including a cancelled crop, ends the flow with no
        // upload.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case PERMISSION_SELECT_AVATAR: {
                if (data == null)
                    return;

                // The picked image is copied to a local file before cropping. If a stale temp file
                // cannot be deleted, or the copy fails, the flow stops silently.
                File temp = EnvUtils.getPictureFile("temp.jpg");
                if (temp.exists() && !temp.delete())
                    return;

                if (!FileUtils.copy(new File(UriUtils.getFilePath(data.getData())), temp, true, 1024, null))
                    return;

                Uri src = UriUtils.fromFile(temp);
                Uri dest = UriUtils.fromFile(_avatar);

                // Crops to a JPEG of dp(100) by dp(100) pixels written into _avatar. Read/write
                // URI grants for both source and destination are attached to the intent so the
                // crop activity can use both files.
                Intent intent = IntentUtils.cropImage(src, dest, false, dp(100), dp(100), Bitmap.CompressFormat.JPEG);
                ContextUtils.grantReadWriteUriPermission(intent, src);
                ContextUtils.grantReadWriteUriPermission(intent, dest);
                startActivityForResult(intent, PERMISSION_CROP_AVATAR);
            }
            break;

            case PERMISSION_TAKE_AVATAR: {
                Uri src = UriUtils.fromFile(_capture);
                Uri dest = UriUtils.fromFile(_avatar);

                Intent intent = IntentUtils.cropImage(src, dest, false, dp(100), dp(100), Bitmap.CompressFormat.JPEG);
                ContextUtils.grantReadWriteUriPermission(intent, src);
                ContextUtils.grantReadWriteUriPermission(intent, dest);
                startActivityForResult(intent, PERMISSION_CROP_AVATAR);
            }
            break;

            case PERMISSION_CROP_AVATAR: {
                // Reaching here means the crop returned RESULT_OK, so _avatar holds the new image.
                uploadAvatar();
            }
            break;
        }
    }

    @Override
    protected void onPermissionsGranted(int requestId) {
        switch (requestId) {
            case PERMISSION_SELECT_AVATAR: {
                startActivityForResult(IntentUtils.pick("image/*", false).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), PERMISSION_SELECT_AVATAR);
            }
            break;

            case PERMISSION_TAKE_AVATAR: {
                startActivityForResult(IntentUtils.captureImage(_capture).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), PERMISSION_TAKE_AVATAR);
            }
            break;
        }
    }

    @Override
    protected void onPermissionsRefused(int requestId) {
        // Only the two action codes show a dialog, with text naming gallery or camera access to
        // match the refused request.
        switch (requestId) {
            case PERMISSION_SELECT_AVATAR: {
                AppHelper.confirm(builder -> builder
                        .setRequest(REQUEST_PERMISSION).setInfo(R.string.access_gallery_failed)
                        .setConfirm(R.string.config_right_now).setConfirmTextColor(0xFFFFFFFF));
            }
            break;

            case PERMISSION_TAKE_AVATAR: {
                AppHelper.confirm(builder -> builder
                        .setRequest(REQUEST_PERMISSION).setInfo(R.string.access_camera_failed)
                        .setConfirm(R.string.config_right_now).setConfirmTextColor(0xFFFFFFFF));
            }
            break;
        }
    }

    private void uploadAvatar() {
        // Runs the upload through AsyncRunner. On success the server's avatarUrl becomes the
        // stored avatar, and the screen re-renders so both image views load it.
        AsyncRunner.submit(future -> {
            WebClient2.avatar(_avatar, future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(String message, JSONObject content) {
                UserUtils.setAvatar(content.getString("avatarUrl"));
                render();
                return true;
            }
        });
    }

}
