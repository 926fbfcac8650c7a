/*
 * Builds a feedback screen where the user picks one of four problem categories, types a
 * description with a live character counter, optionally attaches one image, and submits everything
 * as a zipped upload. The UI is declared with Anvil: content() rebuilds the views from the fields
 * type, _words, capture and _percent, and each click, text or result handler changes one of those
 * fields and then calls render(). Attaching an image runs through onChooseResult, then either an
 * immediate startActivityForResult or onPermissionsGranted, and ends in onActivityResult, which
 * places the file at temp/capture.jpg. submit() writes info.txt into that same temp folder, copies
 * log files beside it, zips the folder and uploads the zip, reporting progress through _percent.
 */
package com.welvalio.door.ctrl.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.app.AppLog;
import androidx.content.ContextUtils;
import androidx.content.IntentUtils;
import androidx.content.pm.AppPackageInfo;
import androidx.content.res.ResUtils;
import androidx.gridlayout.widget.GridLayout;
import androidx.io.FileUtils;
import androidx.io.PathUtils;
import androidx.os.EnvUtils;
import androidx.text.SpannableUtils;
import androidx.util.DateUtils;
import androidx.util.IterableUtils;
import androidx.util.StringUtils;
import androidx.util.zip.ZipUtils;
import androidx.widget.EditTextUtils;

import com.bluelinelabs.conductor.RouterUtils;
import com.facebook.common.util.UriUtil;
import com.facebook.fresco.FrescoUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.app.LengthFilters;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.home.HomeController;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.OssUtils;
import com.welvalio.door.util.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import trikita.anvil.Anvil;
import trikita.anvil.gridlayout.v7.GridLayoutv7DSL;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.content.res.DrawableMaker.roundRect;
import static androidx.util.ArrayUtils.foreach;
import static com.welvalio.door.util.AnvilHelper.actionMenuItem;
import static com.welvalio.door.util.AnvilHelper.blueButton;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.Anvil.currentView;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.margin;
import static trikita.anvil.BaseDSL.onTextChanged;
import static trikita.anvil.BaseDSL.padding;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.clipChildren;
import static trikita.anvil.DSL.clipToPadding;
import static trikita.anvil.DSL.cursorVisible;
import static trikita.anvil.DSL.editText;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.hint;
import static trikita.anvil.DSL.hintTextColor;
import static trikita.anvil.DSL.id;
import static trikita.anvil.DSL.imeOptions;
import static trikita.anvil.DSL.inputType;
import static trikita.anvil.DSL.maxLines;
import static trikita.anvil.DSL.minLines;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.scrollBarStyle;
import static trikita.anvil.DSL.scrollView;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSL.verticalScrollBarEnabled;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginRight;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.textCursorDrawable;
import static trikita.anvil.DSLEx.textStyle;
import static trikita.anvil.FrescoDSL.cornersRadius;
import static trikita.anvil.FrescoDSL.imageURI;
import static trikita.anvil.FrescoDSL.placeholderImage;
import static trikita.anvil.FrescoDSL.simpleDraweeView;
import static trikita.anvil.gridlayout.v7.GridLayoutv7DSL.alignmentMode;
import static trikita.anvil.gridlayout.v7.GridLayoutv7DSL.columnCount;
import static trikita.anvil.gridlayout.v7.GridLayoutv7DSL.gridLayout;
import static trikita.anvil.gridlayout.v7.GridLayoutv7DSL.rowCount;
import static trikita.anvil.gridlayout.v7.GridLayoutv7DSLEx.columnSpec;
import static trikita.anvil.gridlayout.v7.GridLayoutv7DSLEx.rowSpec;
import static trikita.anvil.percent.PercentDSL.percentLinearLayout;

public class FeedBackController extends SubController {

    /**
     * Working folder for the submission: capture.jpg, info.txt and the copied logs all live here,
     * and submit() zips the whole folder, so anything left in it is uploaded; a successful upload
     * deletes it.
     */
    private final File tempFolder = ContextUtils.getCacheFile("temp");
    /**
     * The attached image, or null when none is attached; onActivityResult only ever sets it to
     * temp/capture.jpg, and whether it is null picks which branch of the photo area content()
     * draws.
     */
    private File capture;
    /**
     * Upload progress from 0 to 100, or -1 when no upload is running; while it is 0 or more,
     * submit() refuses to start again and content() draws the uploading bar.
     */
    private int _percent = -1;
    /**
     * Length of the description as typed, untrimmed, so leading and trailing spaces count; shown
     * in the counter under the text box.
     */
    private int _words = 0;
    /**
     * Index of the selected category from 0 to 3, or -1 when none is chosen; submit() writes it as
     * the first line of info.txt.
     */
    private int type = -1;

    /**
     * Called again on every render(), so each branch below reflects the current field values
     * rather than building the screen once.
     */
    @Override
    protected void content() {
        super.content();
        scrollView(() -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            marginTop(Dimens.TitleBarHeight);
            verticalScrollBarEnabled(true);
            scrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            percentLinearLayout(() -> {
                size(MATCH_PARENT, WRAP_CONTENT);
                orientation(LinearLayout.VERTICAL);

                labelView(() -> {
                    text(R.string.advice_type);
                    textStyle(Typeface.BOLD);
                });
                // Tablets place the four tiles in one row of four columns, phones in a 2 by 2 grid
                // with tiles 2 and 3 in the second row; the index passed to gridItemView is what
                // gets stored in type, so both layouts report the same category numbers.
                if (AppHelper.isTablet()) {
                    typeGridView(() -> {
                        columnCount(4);
                        rowCount(1);
                        gridItemView(0, () -> {
                            rowSpec(0, 1, GridLayout.FILL, 1f);
                            columnSpec(0, 1, GridLayout.FILL, 1f);
                            text("客户端无法开门");
                        });
                        gridItemView(1, () -> {
                            rowSpec(0, 1, GridLayout.FILL, 1f);
                            columnSpec(1, 1, GridLayout.FILL, 1f);
                            text("门禁机损坏");
                        });
                        gridItemView(2, () -> {
                            rowSpec(0, 1, GridLayout.FILL, 1f);
                            columnSpec(2, 1, GridLayout.FILL, 1f);
                            text("摄像机损坏");
                        });
                        gridItemView(3, () -> {
                            rowSpec(0, 1, GridLayout.FILL, 1f);
                            columnSpec(3, 1, GridLayout.FILL, 1f);
                            text("其他");
                        });
                    });
                } else {
                    typeGridView(() -> {
                        columnCount(2);
                        rowCount(2);
                        gridItemView(0, () -> {
                            rowSpec(0, 1, GridLayout.FILL, 1f);
                            columnSpec(0, 1, GridLayout.FILL, 1f);
                            text("客户端无法开门");
                        });
                        gridItemView(1, () -> {
                            rowSpec(0, 1, GridLayout.FILL, 1f);
                            columnSpec(1, 1, GridLayout.FILL, 1f);
                            text("门禁机损坏");
                        });
                        gridItemView(2, () -> {
                            rowSpec(1, 1, GridLayout.FILL, 1f);
                            columnSpec(0, 1, GridLayout.FILL, 1f);
                            text("摄像机损坏");
                        });
                        gridItemView(3, () -> {
                            rowSpec(1, 1, GridLayout.FILL, 1f);
                            columnSpec(1, 1, GridLayout.FILL, 1f);
                            text("其他");
                        });
                    });
                }

                labelView(() -> {
                    text(R.string.problems);
                    textStyle(Typeface.BOLD);
                });

                frameLayout(() -> {
                    size(MATCH_PARENT, WRAP_CONTENT);
                    backgroundColor(Color.WHITE);
                    // The negative top padding pulls the text box up toward the label above it.
                    padding(dp(15), -dp(5), dp(15), dp(20));
                    editText(() -> {
                        // looked up by this id in submit()
                        id((int) hashCode());
                        size(MATCH_PARENT, WRAP_CONTENT);
                        background(roundRect(dp(4), 0xfff8f8f8, 1, 0xffebebeb));
                        padding(dp(10), dp(10), dp(10), dp(20));
                        gravity(Gravity.TOP);
                        cursorVisible(true);
                        textCursorDrawable(R.drawable.cursor);
                        // Equal min and max line counts fix the box at three lines tall; longer
                        // text scrolls inside it.
                        minLines(3);
                        maxLines(3);
                        inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        imeOptions(EditorInfo.IME_ACTION_DONE);
                        hint(R.string.hint_problems);
                        hintTextColor(0xff9a9fa5);
                        textSize(sp(14));
                        textColor(0xff32333b);
                        // Every keystroke stores the new length and re-renders so the counter
                        // below updates immediately.
                        onTextChanged(txt -> {
                            _words = txt.length();
                            render();
                        });
                        // init runs only when the view is first created, so the length filter is
                        // attached once and not again on every render.
                        init(() -> {
                            EditText editText = (EditText) currentView();
                            EditTextUtils.addFilters(editText, LengthFilters.problemsLengthFilter(editText));
                        });
                    });
                    textView(() -> {
                        size(WRAP_CONTENT, WRAP_CONTENT);
                        layoutGravity(Gravity.BOTTOM | Gravity.RIGHT);
                        marginRight(dp(10));
                        marginBottom(dp(5));
                        textColor(0xff80808a);
                        textSize(sp(12));
                        // The 200 here is fixed display text; the real limit comes from the filter
                        // added in init, so the two must be changed together.
                        text(StringUtils.format("%d/200", _words));
                    });
                });
                labelView(() -> text(SpannableUtils.build(builder -> builder.append("图片").setStyle(Typeface.BOLD)
                        .setForegroundColor(0xff303b67)
                        .setAbsoluteSize(sp(16), false)
                        .append("（选填，请提供问题截图）")
                        .setForegroundColor(0xff303b67)
                        .setAbsoluteSize(sp(16), false))));
                // Turning off clipping here and on the frame below lets the remove badge, which
                // sits in a frame with a negative top margin, draw outside the frame's bounds.
                clipChildren(false);
                clipToPadding(false);
                frameLayout(() -> {
                    size(MATCH_PARENT, WRAP_CONTENT);
                    padding(dp(15), 0, dp(15), dp(20));
                    backgroundColor(0xffffffff);
                    clipChildren(false);
                    clipToPadding(false);
                    // With no image attached, tapping the placeholder opens a chooser under
                    // request code 24; onChooseResult maps choice 0 to the gallery and 1 to the
                    // camera.
                    if (capture == null) {
                        simpleDraweeView(() -> {
                            size(dp(80), dp(80));
                            placeholderImage(R.drawable.repair_photo);
                            singleClick(v -> AppHelper.choose(24, "", new CharSequence[]{
                                    "从手机相册选择",
                                    "拍摄照片"
                            }, new int[]{0xff5370e4, 0xff5370e4}, ResUtils.getString(R.string.cancel), null));
                        });
                    } else {
                        // 93dp is the 80dp image plus its 13dp top and right margins, leaving room
                        // for the 26dp remove badge at the top right; the -13dp top margin keeps
                        // the image where the placeholder was.
                        frameLayout(() -> {
                            size(dp(93), dp(93));
                            marginTop(-dp(13));
                            simpleDraweeView(() -> {
                                size(dp(80), dp(80));
                                cornersRadius(dp(4));
                                margin(0, dp(13), dp(13), 0);
                                imageURI(UriUtil.getUriForFile(capture));
                            });
                            simpleDraweeView(() -> {
                                size(dp(26), dp(26));
                                layoutGravity(Gravity.RIGHT);
                                padding(dp(5));
                                placeholderImage(R.drawable.remove_capture);
                                singleClick(v -> {
                                    // The file is deleted from the temp folder together with the
                                    // reference, so it is not zipped on submit.
                                    capture.delete();
                                    capture = null;
                                    render();
                                });
                            });
                        });
                    }
                });
                blueButton(() -> {
                    marginTop(dp(20));
                    marginBottom(dp(40));
                    text(R.string.submit);
                    singleClick(v -> submit());
                });
            });
        });
        // The bar is declared after the scroll view, so it comes last among the root's children
        // whenever an upload is running.
        int percent = _percent;
        if (percent >= 0) {
            AnvilHelper.uploadingBar(percent);
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.profile_feedback;
    }

    /**
     * Draws one category tile: the tile whose index equals type is filled blue with white text,
     * the others are white with a grey border. The width of 0 together with the column weight of 1
     * set by children spreads the columns evenly. Tapping the tile that is already selected
     * returns early, skipping a needless render.
     */
    private void gridItemView(final int index, final Anvil.Renderable children) {
        textView(() -> {
            size(0, dp(40));
            margin(dp(5));
            gravity(Gravity.CENTER);
            textSize(sp(13));
            if (index == type) {
                textColor(Color.WHITE);
                background(roundRect(dp(4), 0xff516ddb));
            } else {
                textColor(0xff9a9fa5);
                background(roundRect(dp(4), 0xffffffff, 1, 0xffdcdcdc));
            }
            singleClick(v -> {
                if (type == index)
                    return;
                type = index;
                render();
            });
            children.view();
        });
    }

    /**
     * Draws a white, full-width section header; children sets its text and any style overrides.
     */
    private void labelView(final Anvil.Renderable children) {
        textView(() -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            backgroundColor(0xffffffff);
            marginTop(dp(10));
            padding(dp(15), dp(10));
            gravity(Gravity.CENTER_VERTICAL);
            textColor(0xff303b67);
            textSize(sp(16));
            children.view();
        });
    }

    /**
     * Request 5 is the camera and 35 the gallery. Any earlier temp/capture.jpg is deleted first,
     * and if that deletion fails the method returns and keeps the previous attachment. The camera
     * result is moved from the public pictures file into the temp folder, the gallery result is
     * copied from the returned URI, and -1 from writeFrom means the copy failed. The Fresco cache
     * entry is evicted because the path never changes, so an older decoded image would otherwise
     * be shown for the new file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // && binds tighter than ||, so this returns on any non-OK result, or on a gallery result
        // that carries no data.
        if (resultCode != Activity.RESULT_OK || requestCode == 35 && data == null)
            return;
        File capture = new File(tempFolder, "capture.jpg");
        if (capture.exists() && !capture.delete())
            return;
        switch (requestCode) {
            case 5: {
                if (!FileUtils.move(EnvUtils.getPictureFile("capture.jpg"), capture, true, 1024, null))
                    return;
                break;
            }
            case 35:
                if (-1 == FileUtils.writeFrom(capture, false, data.getData(), 1024, null))
                    return;
            default:
                break;
        }
        this.capture = capture;
        FrescoUtils.evictFromCache(UriUtil.getUriForFile(capture));
        render();
    }

    /**
     * Handles the chooser opened under request 24. The camera option needs camera and storage
     * permissions, while the gallery needs storage only. When requestPermissions returns true the
     * activity starts at once; otherwise onPermissionsGranted starts the same intent with the same
     * request code. Any other index, such as cancel, does nothing.
     */
    @Override
    protected void onChooseResult(int request, int index, Object extra) {
        switch (request) {
            case 24:
                switch (index) {
                    case 1:
                        if (requestPermissions(5, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
                            startActivityForResult(IntentUtils.captureImage(EnvUtils.getPictureFile("capture.jpg")), 5);
                        break;
                    case 0:
                        if (requestPermissions(35, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
                            startActivityForResult(IntentUtils.pick("image/*", false), 35);
                        break;
                }
                break;
        }
    }

    /**
     * Removes only the attached image when the controller is cleaned up; info.txt and the copied
     * logs are left for the next submit to include.
     */
    @Override
    protected void onCleanUp() {
        super.onCleanUp();
        if (capture != null) {
            capture.delete();
            capture = null;
        }
    }

    /**
     * Completes the request when permissions were granted later, using the same intents and
     * request codes as onChooseResult so that onActivityResult handles both paths alike.
     */
    @Override
    protected void onPermissionsGranted(int requestCode) {
        switch (requestCode) {
            case 5:
                startActivityForResult(IntentUtils.captureImage(EnvUtils.getPictureFile("capture.jpg")), 5);
                break;
            case 35:
                startActivityForResult(IntentUtils.pick("image/*", false), 35);
                break;
        }
    }

    /**
     * Checks run in order: an upload already running, no category chosen, then an empty
     * description after trimming; each failure shows a toast and returns before any file is
     * written.
     */
    private void submit() {
        if (_percent >= 0) {
            AppHelper.warnToast("正在上传请稍候...");
            return;
        }
        if (type == -1) {
            AppHelper.warnToast("请选择意见类型");
            return;
        }
        // Finds the text box by the hashCode id assigned in content(); the description is read
        // from the view, since _words keeps only its length.
        EditText editText = (EditText) findViewById((int) hashCode());
        String txt = editText.getText().toString().trim();
        if (TextUtils.isEmpty(txt)) {
            AppHelper.warnToast("请输入文字描述");
            return;
        }
        File info = new File(tempFolder, "info.txt");
        // The chosen type's index on the first line and the trimmed description below it become
        // info.txt inside the temp folder, which is zipped as a whole below.
        if (!FileUtils.writeAllText(info, false, StringUtils.format("%d\n%s", type, txt), StringUtils.UTF_8)) {
            AppHelper.warnToast("提交失败");
            return;
        }
        // Flushed before the log directories are listed, so entries still buffered end up in the
        // xlog files that get copied.
        AppLog.flush(true);
        // log files copied into the upload folder; the originals are deleted after a successful upload
        final List<File> files = new ArrayList<>();
        // Collects files with the xlog extension, ignoring case, from the cache directory; only
        // logs whose copy succeeded are recorded, so a log that failed to copy is never deleted
        // after upload.
        File[] logs = FileUtils.listFiles(ContextUtils.getCacheDir(), file -> "xlog".equalsIgnoreCase(FileUtils.getFileExtension(file)));
        foreach(logs, log -> {
            if (FileUtils.copy(log, new File(tempFolder, log.getName()), true, 1024, null)) {
                files.add(log);
            }
        });
        // When external storage can be used, logs under <external storage>/<package name>/logs are
        // copied the same way into the same temp folder.
        if (EnvUtils.isExternalStorageAccessible()) {
            logs = FileUtils.listFiles(new File(PathUtils.combine(EnvUtils.getExternalStoragePath(), ContextUtils.getPackageName(), "logs")), file -> "xlog".equalsIgnoreCase(FileUtils.getFileExtension(file)));
            foreach(logs, log -> {
                if (FileUtils.copy(log, new File(tempFolder, log.getName()), true, 1024, null)) {
                    files.add(log);
                }
            });
        }
        String mobile = UserUtils.getAccount();
        // The zip name is ruishi_, the current time, _v and the version code, plus _ and the
        // account when one exists; for example, at 14:03:09 with version code 12 and no account it
        // is ruishi_14:03:09_v12.zip. It sits in the cache directory outside the temp folder, so
        // the zip does not include itself.
        File zip = ContextUtils.getCacheFile(StringUtils.format("ruishi_%s_v%d%s.zip", DateUtils.format("HH:mm:ss", System.currentTimeMillis()), AppPackageInfo.getVersionCode(), TextUtils.isEmpty(mobile) ? "" : "_" + mobile));
        if (!ZipUtils.zip(tempFolder, zip, false, true, 1024, null)) {
            AppHelper.warnToast("提交失败");
            return;
        }
        // The upload key is android/<yyyy-MM-dd>/<zip name>. On success the original logs, the
        // temp folder and the zip are deleted, and everything above HomeController is replaced by
        // a result screen. On failure _percent goes back to -1 so submit can run again, and the
        // temp folder and zip are kept.
        OssUtils.withClient("A2", (client, config) -> {
            AppHelper.showLoading();
            OssUtils.uploadFile(client,
                    config,
                    StringUtils.format("android/%s/%s", DateUtils.format("yyyy-MM-dd", System.currentTimeMillis()), zip.getName()),
                    zip,
                    null,
                    result -> {
                        AppHelper.hideLoading();
                        IterableUtils.foreach(files, File::delete);
                        FileUtils.delete(tempFolder);
                        FileUtils.delete(zip);
                        RouterUtils.replaceControllersAfter(getRouter(),
                                HomeController.class,
                                new ResultController()
                                        .setTitle(R.string.profile_feedback)
                                        .setInfo(R.string.submit_success)
                                        .setIcon(R.drawable.feedback_succeed));
                    },
                    serviceException -> {
                        AppHelper.warnToast("提交失败");
                        AppHelper.hideLoading();
                        _percent = -1;
                        render();
                    },
                    (currentSize, totalSize) -> {
                        // The multiplication is done in long so large files do not overflow; for
                        // example, 512000 of 2048000 bytes gives 51200000 / 2048000 = 25.
                        int percent = (int) (currentSize * 100L / totalSize);
                        AppLog.d(TAG, "d%" + percent);
                        _percent = percent;
                        render();
                    });

        });
    }

    /**
     * Adds a contact-us action to the title bar that pushes ContactController onto the router.
     */
    @Override
    protected void title() {
        super.title();
        actionMenuItem(() -> {
            text(R.string.contact_us);
            textColor(0xff5370e4);
            textSize(sp(17));
            textStyle(Typeface.BOLD);
            marginRight(dp(20));
            singleClick((v) -> {
                RouterUtils.pushController(getRouter(), new ContactController());
            });
        });
    }

    /**
     * Container for the category tiles: a white GridLayout with horizontal orientation and
     * ALIGN_BOUNDS alignment; the caller's children set the column and row counts and add the
     * tiles.
     */
    private void typeGridView(final Anvil.Renderable children) {
        gridLayout(() -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            backgroundColor(0xffFFFFFF);
            padding(dp(10), 0, dp(10), dp(15));
            alignmentMode(GridLayout.ALIGN_BOUNDS);
            GridLayoutv7DSL.orientation(GridLayout.HORIZONTAL);
            children.view();
        });
    }
}
