/*
 * Shows a rejected enrollment for one room and offers two actions. The card repeats the pending
 * layout but adds the rejection reason. Below it, two stacked buttons either restart the
 * enrollment or delete it. Restarting fetches the enrollment info from the server, stores it as
 * the current enrollment and swaps this screen for WaysController. Deleting removes the record
 * server-side, finishes this screen and posts message 27. Every action reads its ids from mRoom,
 * so setRoom must be called before rendering.
 */
package com.welvalio.door.ctrl.enroll.status;

import androidx.os.WeakHandlerUtils;
import androidx.util.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.enroll.WaysController;
import com.welvalio.door.model.Enroll;
import com.welvalio.door.model.EnrollInfo;
import com.welvalio.door.model.EnrollNode;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.net.handler.AsyncObjHandler;
import com.welvalio.door.util.EnrollUtils;

import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.CENTER;
import static android.widget.LinearLayout.VERTICAL;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.content.res.DrawableMaker.linearGradient;
import static androidx.content.res.DrawableMaker.roundRect;
import static com.welvalio.door.app.Dimens.TitleBarHeight;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.FILL;
import static trikita.anvil.BaseDSL.WRAP;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.padding;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.button;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.FrescoDSL.placeholderImage;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

public class RejectedController extends SubController {
    @Override
    protected CharSequence getTitle() {
        return "待审核申请";
    }

    @Override
    protected void content() {
        super.content();

        frameLayout(() -> {
            size(FILL, dp(157));
            background(linearGradient(new int[] { 0xff516ddb, 0xff5c79f2 }, 0.f, dp(4)));
            marginHorizontal(dp(14));
            marginTop(TitleBarHeight + dp(18));
            padding(dp(20), dp(20), dp(20), dp(27));
            simpleDraweeView(() -> {
                size(FILL, dp(112));
                placeholderImage(R.drawable.bkg_enroll_processing);
            });
            linearLayout(() -> {
                size(FILL, FILL);
                orientation(VERTICAL);
                textView(() -> {
                    size(WRAP, WRAP);
                    textSize(sp(20));
                    textColor(0xffffffff);
                    text("审核不通过");
                });
                textView(() -> {
                    size(WRAP, WRAP);
                    background(roundRect(dp(4), 0xff788fed));
                    padding(dp(6), dp(2));
                    textSize(sp(13));
                    textColor(0xffe8ecf2);
                    text(mRoom.getFullNodeName());
                });
            });
            // A bottom-aligned column, so the household line and the reason stack upward from the
            // card's padded bottom edge instead of overlapping.
            linearLayout(() -> {
                size(WRAP, WRAP);
                orientation(VERTICAL);
                layoutGravity(BOTTOM);
                textView(() -> {
                    size(WRAP, WRAP);
                    textSize(sp(13));
                    textColor(0xffe8ecf2);
                    text(StringUtils.format("%s：申请成为 %s", mRoom.getHouseholdName(), EnrollUtils.getHouseholdTypeString(mRoom.getHouseholdType())));
                });
                textView(() -> {
                    size(WRAP, WRAP);
                    textSize(sp(15));
                    textColor(0xffffffff);
                    text(StringUtils.format("不通过原因：%s", mRoom.getRejectContent()));
                });
            });
        });
        // Both buttons are bottom-aligned and 45dp tall. With bottom margins of 170dp and 115dp,
        // the redo button sits above the delete button, leaving 170 − 115 − 45 = 10dp between
        // them.
        button(() -> {
            size(FILL, dp(45));
            background(linearGradient(new int[] { 0xff5c79f2, 0xff516de0 }, 0.f, dp(45) / 2.f));
            layoutGravity(BOTTOM);
            gravity(CENTER);
            marginHorizontal(dp(20));
            marginBottom(dp(170));
            textSize(sp(17));
            textColor(0xffffffff);
            text("重新申请");
            singleClick(view -> redo());
        });
        button(() -> {
            size(FILL, dp(45));
            // A white fill with a 22.5dp radius (half the 45dp height), and text in the same blue
            // that ends the redo button's gradient.
            background(roundRect(dp(45) / 2.f, 0xffffffff));
            layoutGravity(BOTTOM);
            gravity(CENTER);
            marginHorizontal(dp(20));
            marginBottom(dp(115));
            textSize(sp(17));
            textColor(0xff516de0);
            text("删除该信息");
            singleClick(view -> removeEnroll());
        });
    }

    /**
     * The task lambda only passes the room's authority, node and person ids and the future to
     * WebClient, then returns true. The response arrives in the handler below.
     */
    private void redo() {
        AsyncRunner.submit(future -> {
            WebClient.getEnrollInfo(mRoom.getAuthorityId(), mRoom.getNodeId(), mRoom.getPersonId(), future);
            return true;
        }, new AsyncObjHandler<EnrollInfo>(EnrollInfo.class) {
            @Override
            protected boolean success(String message, EnrollInfo content) {
                // A successful response without content is treated as impossible and fails hard,
                // rather than building an enrollment from null.
                if (content == null) {
                    throw new AssertionError();
                }
                // Combines the room's authority, property, community and node ids with the fetched
                // info. The result is stored as the current enrollment before navigation, so it is
                // already in place when WaysController is created.
                EnrollUtils.setCurrentEnroll(Enroll.from(mRoom.getAuthorityId(), mRoom.getPropertyId(), mRoom.getCommunityId(), mRoom.getNodeId(), content));
                // Replaces this controller at the top of the router instead of pushing
                // WaysController on top of it.
                RouterUtils.replaceTopController(getRouter(), new WaysController());
                return true;
            }
        });
    }

    private void removeEnroll() {
        AsyncRunner.submit(future -> {
            WebClient.deleteEnroll(mRoom.getAuthorityId(), mRoom.getNodeId(), mRoom.getPersonId(), future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(String message, JSONObject content) {
                // Finishes this controller first, then sends message 27 through WeakHandlerUtils;
                // both happen only in the success path.
                RejectedController.this.finish();
                WeakHandlerUtils.sendNewMessage(27);
                return true;
            }
        });
    }

    /**
     * The room being shown; ids, names, household data and the reject reason are all read from it.
     */
    private EnrollNode mRoom;

    public RejectedController setRoom(EnrollNode room) {
        mRoom = room;
        return this;
    }
}
