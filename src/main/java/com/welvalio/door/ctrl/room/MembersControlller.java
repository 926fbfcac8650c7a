/*
 * Shows the current room's community and address in a white header card, with a white list of
 * members below it, each member shown as a bold name above a role name. content() reads _members
 * when it renders, so the rows show whatever list setMembers last stored. The header looks up the
 * current room each time its text is built instead of keeping a copy.
 */
package com.welvalio.door.ctrl.room;

import android.widget.LinearLayout;

import androidx.content.res.Dimens;

import com.welvalio.door.app.Drawables;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.model.Member;
import com.welvalio.door.model.Room2;
import com.welvalio.door.util.Room2Utils;

import java.util.List;

import static android.graphics.Typeface.BOLD;
import static android.view.Gravity.CENTER_VERTICAL;
import static android.widget.LinearLayout.SHOW_DIVIDER_MIDDLE;
import static androidx.text.SpannableUtils.build;
import static androidx.util.IterableUtils.foreach;
import static com.welvalio.door.app.Dimens.TitleBarHeight;
import static com.welvalio.door.util.RegisterUtils.getRoleName;
import static com.welvalio.door.util.Room2Utils.getAddress;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;

public class MembersControlller extends SubController {
    /**
     * Set only through setMembers; the list is iterated as stored, in its own order.
     */
    private List<Member> _members;

    @Override
    protected void content() {
        textView(() -> {
            size(-1, Dimens.dp(84));
            backgroundColor(-1);
            gravity(CENTER_VERTICAL);
            // The header sits 5dp below the title bar and is 84dp tall; the list below depends on
            // these two numbers.
            marginTop(TitleBarHeight + Dimens.dp(5));
            paddingLeft(Dimens.dp(20));

            text(build(builder -> {
                final Room2 room = Room2Utils.getCurrentRoom();
                // The builder callback has no way to return an error, so a missing builder or
                // current room stops the render here.
                if (builder == null || room == null)
                    throw new AssertionError();

                builder
                        .append(room.getCommunity())
                        .setAbsoluteSize(Dimens.sp(16), false)
                        .setForegroundColor(0xFF80808A)
                        .append("\n").setLineHeight(Dimens.dp(10))
                        .append(getAddress(room))
                        .setAbsoluteSize(Dimens.sp(18), false)
                        .setForegroundColor(0xFF333333);
            }));
        });

        linearLayout(() -> {
            size(-1, -2);
            backgroundColor(-1);
            // 95dp = 5dp header offset + 84dp header height + 6dp gap, so the list starts just
            // under the header card; change these together.
            marginTop(TitleBarHeight + Dimens.dp(95));
            orientation(LinearLayout.VERTICAL);
            paddingLeft(Dimens.dp(20));
            dividerDrawable(Drawables.divider());
            // Dividers go only between rows, so there is no line above the first member or below
            // the last.
            showDividers(SHOW_DIVIDER_MIDDLE);

            foreach(_members, member -> { textView(() -> {
                size(-1, Dimens.dp(80));
                gravity(CENTER_VERTICAL);
                // One text span holds both lines: an 18sp bold name, a 10dp line height, then the
                // 14sp role name from getRoleName.
                text(build(builder -> {
                    if (builder == null)
                        throw new AssertionError();

                    builder
                            .append(member.getName())
                            .setForegroundColor(0xFF333333)
                            .setAbsoluteSize(Dimens.sp(18), false)
                            .setStyle(BOLD)
                            .append("\n")
                            .setLineHeight(Dimens.dp(10))
                            .append(getRoleName(member.getRole()))
                            .setForegroundColor(0xFF80808A)
                            .setAbsoluteSize(Dimens.sp(14), false);
                }));
            }); });
        });
    }

    /**
     * Returns this so the call can be chained where the controller is built.
     */
    public MembersControlller setMembers(final List<Member> members) {
        _members = members;
        return this;
    }
}
