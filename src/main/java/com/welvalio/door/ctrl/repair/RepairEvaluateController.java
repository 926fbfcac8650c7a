/*
 * Shows a rating form for one repair, with a rating bar, a multi-line remark box and a submit
 * button. The rating bar's listener keeps rating current, and the remark box is handed to _form,
 * which remarkRepair validates before it sends id, rating and remark through WebClient on the
 * async runner. On success it shows a toast and posts a message with what 36 and arg1 41. handle,
 * registered in the instance initializer, finishes the screen when that message arrives. setId
 * must be called before submitting, because id is sent as it stands.
 */
package com.welvalio.door.ctrl.repair;

import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.util.InputForm;

import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.widget.AnvilRatingBar;

import trikita.anvil.Anvil;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.os.WeakHandlerUtils.addCallback;
import static androidx.os.WeakHandlerUtils.sendNewMessage;
import static com.welvalio.door.app.Dimens.TitleBarHeight;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.BaseDSL.v;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.backgroundResource;
import static trikita.anvil.DSL.cursorVisible;
import static trikita.anvil.DSL.editText;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.hint;
import static trikita.anvil.DSL.hintTextColor;
import static trikita.anvil.DSL.id;
import static trikita.anvil.DSL.imeOptions;
import static trikita.anvil.DSL.inputType;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.maxLines;
import static trikita.anvil.DSL.minLines;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginLeft;
import static trikita.anvil.DSLEx.marginRight;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.marginVertical;
import static trikita.anvil.DSLEx.paddingVertical;
import static trikita.anvil.DSLEx.textCursorDrawable;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

public class RepairEvaluateController extends SubController {

    /**
     * View id given to the remark box; remarkRepair reads the remark back from _form under this
     * same constant.
     */
    private final int ID_CONTENT = 2;
    private final InputForm _form = new InputForm();
    /**
     * Stars sent with the evaluation. It starts at 5, so submitting without touching the bar sends
     * 5; the bar's listener overwrites it.
     */
    private int rating = 5;
    /**
     * Repair identifier sent to the server. It is set only through setId, so it stays 0 if the
     * caller never sets it.
     */
    private int id;

    {
        // Registers handle with the weak handler utilities so the message posted after a
        // successful submit reaches this controller.
        addCallback(this::handle);
    }

    @Override
    protected void content() {
        super.content();

        linearLayout(() -> {
            size(-1, -2);
            orientation(LinearLayout.VERTICAL);
            backgroundColor(0xffffffff);
            // Places the card below the title bar height plus a 5dp gap.
            marginTop(TitleBarHeight + dp(5));

            frameLayout(() -> {
                size(-1, -2);
                paddingVertical(dp(24));

                simpleDraweeView(() -> {
                    size(dp(18), dp(18));
                    backgroundResource(R.drawable.repair_service);
                    marginLeft(dp(20));
                    layoutGravity(Gravity.CENTER_VERTICAL);
                });

                textView(() -> {
                    size(-2, -2);
                    text("服务满意度");
                    textColor(0xff32333b);
                    textSize(sp(15));
                    marginLeft(dp(48));
                    layoutGravity(Gravity.CENTER_VERTICAL);
                });

                v(AnvilRatingBar.class, () -> {
                    size(-2, -2);
                    layoutGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    marginRight(dp(15));

                    init(() -> {
                        AnvilRatingBar anvilRatingBar = (AnvilRatingBar) Anvil.currentView();
                        RatingBar bar = anvilRatingBar.getRatingBar();
                        // The float rating is cast to int, which truncates, so a value of 4.5 is
                        // stored as 4.
                        bar.setOnRatingBarChangeListener((ratingBar, ratings, b) ->
                            rating = (int) ratings);
                    });
                });
            });

            AnvilHelper.lineView(() -> {
                size(-1, dp(1));
                backgroundColor(0xffe5e9ed);
                marginLeft(dp(20));
            });

            editText(() -> {
                id(ID_CONTENT);
                size(-1, -2);
                marginVertical(dp(10));
                marginHorizontal(dp(20));
                cursorVisible(true);
                textCursorDrawable(R.drawable.cursor);
                minLines(5);
                maxLines(5);
                inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                gravity(Gravity.LEFT | Gravity.TOP);
                imeOptions(EditorInfo.IME_ACTION_DONE);
                hint("请输入您的评论一下");
                hintTextColor(0xff9a9fa5);
                textSize(sp(15));
                textColor(0xff333333);

                init(() -> {
                    EditText input = (EditText) Anvil.currentView();
                    // Passes the box to AppHelper.filterText along with _form, the invalid-remark
                    // error resource and the values 100 and true; _form.validate in remarkRepair
                    // works on this same form.
                    AppHelper.filterText(_form, input, R.string.error_invalid_repair_remark, 100, true);
                });
            });
        });

        AnvilHelper.blueButton(() -> {
            size(-1, dp(45));
            layoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            marginBottom(dp(40));
            marginHorizontal(dp(20));
            text("提交评价");

            AnvilHelper.singleClick(v ->
                remarkRepair()
            );
        });

    }

    @Override
    protected int getTitleResId() {
        return R.string.repair_evaluate;
    }

    @Override
    protected boolean handle(final Message msg) {

        // Only what 36 together with arg1 41, the pair posted after a successful submit, closes
        // the screen; every other message falls through to the parent handler.
        if (msg.what == 36) {
            switch (msg.arg1) {
                case 41:
                    finish();
                    return true;
                default:
            }
        }

        return super.handle(msg);
    }

    private void remarkRepair() {

        // Returns before any network call when the form rejects the remark.
        if (!_form.validate()) {
            return;
        }

        AsyncRunner.submit(future -> {

            // Sends the repair id, the current rating and the remark text read under ID_CONTENT;
            // the reply reaches the AsyncHandler below through future.
            WebClient.remarkRepair(id, rating, _form.getValue(ID_CONTENT), future);

            return true;

        }, new AsyncHandler() {
            @Override
            protected boolean success(final String message, final JSONObject content) {

                AppHelper.infoToast("报修评价成功");

                // Posts what 36 and arg1 41, with -1 and 1000L as the last two arguments; handle
                // finishes the screen when this message is delivered.
                sendNewMessage(
                    36,
                    41,
                    -1,
                    1000L);

                return true;
            }
        });
    }

    /**
     * Fluent setter that the list screen calls while building this controller; it returns this so
     * the call chains straight into pushController.
     */
    public RepairEvaluateController setId(final int id) {
        this.id = id;
        return this;
    }
}
