/*
 * Shows the details of one repair request: the applicant, the address, a status badge, the time,
 * the text, a photo grid and a timeline of operations. setDtl must run before the view is
 * attached, because content() dereferences repairDtl without a null check. setDtl derives the
 * photo and operation lists and the status Type, and content() rebuilds the layout from them on
 * every render. Cancelling goes from a confirm dialog (request 38) to onConfirmResult, then to a
 * delete call, then to message 36/39, which handle turns into finish(). Attaches after the first
 * one refetch the repair and render again.
 */
package com.welvalio.door.ctrl.repair;

import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.os.WeakHandlerUtils;
import androidx.text.SpannableUtils;
import androidx.util.DateUtils;
import androidx.util.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.model.Operation;
import com.welvalio.door.model.Repair;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.net.handler.AsyncObjHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.widget.AnvilRatingBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;
import trikita.anvil.RenderableRecyclerViewAdapter;
import trikita.anvil.percent.PercentDSL;
import trikita.anvil.recyclerview.v7.RecyclerViewv7DSL;

/**
 * Both inner adapters read _imgs and _ops when they render, so replacing those lists changes what
 * the next render shows.
 */
public class RepairDtlController extends SubController {
    private final OpAdapter _opAdapter = new OpAdapter();
    private final PicAdapter _picAdapter = new PicAdapter();
    /**
     * Both lists start empty, so each adapter reports zero items until setDtl supplies data.
     */
    private List<String> _imgs = new ArrayList<>();
    private List<Operation> _ops = new ArrayList<>();
    private Repair repairDtl;
    /**
     * Stays UNDO when the repair's status is null, because init returns before assigning it.
     */
    private Type indexType = Type.UNDO;
    /**
     * Lets onAttach skip the fetch on the first attach, since setDtl already supplied the data.
     */
    private boolean isFirst = true;

    /**
     * Each constant carries the badge background colour, the text colour used by the badge and the
     * last timeline entry, and the drawable for the last timeline point. UNDO and DOING hold
     * identical values. The setters change the enum constant itself, so any change is seen
     * everywhere that constant is used.
     */
    enum Type {
        UNDO(0x1A4C6DE9, 0xFF4E6CE7, R.drawable.process),
        DOING(0x1A4C6DE9, 0xFF4E6CE7, R.drawable.process),
        DONE(0x1AA2E3E9, 0xFF2DC1CF, R.drawable.complete),
        CANCEL(0xFFE5E9ED, 0xFF6E6E79, R.drawable.normal);

        private int bgColor;
        private int textColor;
        private int pointId;

        Type(final int bgColor, final int textColor, final int pointId) {
            this.bgColor = bgColor;
            this.textColor = textColor;
            this.pointId = pointId;
        }

        public int getBgColor() {
            return bgColor;
        }

        public int getPointId() {
            return pointId;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setBgColor(final int bgColor) {
            this.bgColor = bgColor;
        }

        public void setPointId(final int pointId) {
            this.pointId = pointId;
        }

        public void setTextColor(final int textColor) {
            this.textColor = textColor;
        }

    }

    /**
     * Registers handle as a callback, so the message sent after a successful cancel can reach it.
     */
    public RepairDtlController() {
        WeakHandlerUtils.addCallback(this::handle);
    }

    /**
     * Sends a delete request for the current repair id. On success it shows a toast and sends
     * message 36 with arg1 39, the pair that handle answers with finish().
     */
    private void cancelRepair() {
        AsyncRunner.submit(future -> {
            WebClient.delRepair(repairDtl.getRepairId(), future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(final String message, final JSONObject obj) {
                AppHelper.infoToast("取消报修成功");
                WeakHandlerUtils.sendNewMessage(36, 39, -1, 1000);
                return true;
            }
        });
    }

    /**
     * Clicking does not cancel at once. It opens a cancellable confirm dialog with request code
     * 38, and the matching case in onConfirmResult then calls cancelRepair.
     */
    private void cancelRepairBtn() {
        DSL.textView(() -> {
            BaseDSL.size(Dimens.dp(166), Dimens.dp(45));
            DSL.background(DrawableMaker.roundRect(Dimens.dp(23), 0xFFFFFFFF));
            BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
            DSLEx.marginTop(Dimens.dp(30));
            DSL.gravity(Gravity.CENTER);
            DSL.text(R.string.repair_cancel);
            DSL.textColor(0xFF516DE0);
            DSLEx.textStyle(1);
            BaseDSL.textSize(Dimens.sp(17));
            AnvilHelper.singleClick(v -> AppHelper.confirm(builder -> builder
                    .setRequest(38).setTitle("您真的要取消报修？")
                    .setIconId(R.drawable.dialog_repair).setCancellable(true)));
        });
    }

    /**
     * Runs on every render. It adds the detail card first, the timeline only when there are
     * operations, and then the section that depends on indexType.
     */
    @Override
    protected void content() {
        super.content();
        DSL.scrollView(() -> {
            BaseDSL.size(-1, -1);
            DSLEx.marginTop(com.welvalio.door.app.Dimens.TitleBarHeight);
            DSL.verticalScrollBarEnabled(true);
            DSL.scrollBarStyle(0);
            PercentDSL.percentLinearLayout(() -> {
                BaseDSL.size(-1, -2);
                DSL.orientation(LinearLayout.VERTICAL);
                DSLEx.paddingBottom(Dimens.dp(30));
                dtlView();
                if (!_ops.isEmpty())
                    processView();

                // Only UNDO gets the cancel button. DONE shows the saved evaluation or a button to
                // write one. DOING and CANCEL add nothing below the timeline.
                switch (indexType) {

                    case CANCEL:
                        break;
                    case DOING:
                        break;
                    case DONE:
                        // A non-null remark is taken to mean an evaluation exists. evaluationView
                        // also parses the grade, so a remark without a numeric grade would fail
                        // there.
                        if (repairDtl.getRemark() != null) {
                            evaluationView();
                        } else {
                            evaluationBtn();
                        }
                        break;
                    case UNDO:
                        cancelRepairBtn();
                        break;
                }
            });
        });
    }

    /**
     * Builds the white rounded card: icon, name with phone and address, status badge, divider,
     * apply time, four-line content and a three-column photo grid.
     */
    private void dtlView() {
        DSL.linearLayout(() -> {
            BaseDSL.size(-1, -2);
            DSL.orientation(LinearLayout.VERTICAL);
            DSL.background(DrawableMaker.roundRect(Dimens.dp(8), 0xFFFFFFFF));
            DSLEx.marginTop(Dimens.dp(15));
            DSLEx.marginHorizontal(Dimens.dp(15));
            DSL.frameLayout(() -> {
                BaseDSL.size(-1, Dimens.dp(78));
                FrescoDSL.simpleDraweeView(() -> {
                    BaseDSL.size(Dimens.dp(28), Dimens.dp(28));
                    DSL.backgroundResource(R.drawable.repair_address);
                    DSLEx.marginVertical(Dimens.dp(25));
                    DSLEx.marginHorizontal(Dimens.dp(15));
                });
                DSL.linearLayout(() -> {
                    BaseDSL.size(-1, -2);
                    DSL.orientation(LinearLayout.VERTICAL);
                    BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL);
                    DSLEx.marginLeft(Dimens.dp(58));
                    DSLEx.marginRight(Dimens.dp(10));

                    DSL.textView(() -> {
                        BaseDSL.size(-2, -2);
                        BaseDSL.textSize(Dimens.sp(14));
                        DSL.textColor(0xFF6E6E79);
                        // Names longer than six characters are cut to six plus "..". For example,
                        // an 8-character name "ABCDEFGH" shows as "ABCDEF.. " followed by the
                        // phone, while a name of exactly 6 characters is shown whole.
                        DSL.text(StringUtils.format("%s %s",
                                repairDtl.getRepairName().length() > 6
                                        ? StringUtils.format("%s..", repairDtl.getRepairName().substring(0, 6))
                                        : repairDtl.getRepairName(), repairDtl.getPhone()));
                    });
                    DSL.textView(() -> {
                        BaseDSL.size(-2, -2);
                        DSLEx.marginTop(Dimens.dp(3));
                        BaseDSL.textSize(Dimens.sp(14));
                        DSL.textColor(0xFF32333B);
                        DSL.text(repairDtl.getFullNodeName());
                    });
                });

                DSL.textView(() -> {
                    BaseDSL.size(Dimens.dp(56), Dimens.dp(24));
                    DSLEx.marginTop(Dimens.dp(10));
                    DSLEx.marginHorizontal(Dimens.dp(10));
                    BaseDSL.layoutGravity(Gravity.RIGHT);
                    // The badge colours come from indexType, so the badge matches the last
                    // timeline entry's colour.
                    DSL.background(DrawableMaker.roundRect(Dimens.dp(4), indexType.getBgColor()));
                    DSL.gravity(Gravity.CENTER);
                    DSL.text(repairDtl.getStatusDesc());
                    DSL.textColor(indexType.getTextColor());
                    BaseDSL.textSize(Dimens.sp(14));
                    DSLEx.textStyle(1);
                });

            });
            AnvilHelper.lineView(() -> {
                BaseDSL.size(-1, Dimens.dp(1));
                DSL.backgroundColor(0xFFE5E9ED);
                DSLEx.marginLeft(Dimens.dp(15));
            });
            DSL.textView(() -> {
                BaseDSL.size(-2, -2);
                DSLEx.marginTop(Dimens.dp(15));
                DSLEx.marginLeft(Dimens.dp(15));
                DSL.textColor(0xFF9A9FA5);
                BaseDSL.textSize(Dimens.sp(13));
                // applyTime must be in the 17-digit yyyyMMddHHmmssSSS form, and it is shown
                // reduced to minutes.
                DSL.text(DateUtils.format("yyyy/MM/dd HH:mm",
                        DateUtils.parse("yyyyMMddHHmmssSSS", repairDtl.getApplyTime())));
            });
            DSL.textView(() -> {
                BaseDSL.size(-1, -2);
                DSLEx.marginTop(Dimens.dp(15));
                DSLEx.marginBottom(Dimens.dp(20));
                DSLEx.marginHorizontal(Dimens.dp(15));
                // Setting both min and max lines to 4 gives the text a fixed four-line height, and
                // longer content is ellipsized at the end.
                DSL.minLines(4);
                DSL.maxLines(4);
                DSL.ellipsize(TextUtils.TruncateAt.END);
                DSL.verticalSpacing(Dimens.dp(4));
                DSL.textColor(0xFF32333B);
                BaseDSL.textSize(Dimens.sp(14));
                DSL.text(repairDtl.getContent());

            });
            RecyclerViewv7DSL.recyclerView(() -> {
                BaseDSL.size(-2, -2);
                DSLEx.marginHorizontal(Dimens.dp(15));
                DSLEx.marginBottom(Dimens.dp(20));
                DSL.overScrollMode(2);
                DSL.clipToPadding(false);
                RecyclerViewv7DSL.gridLayoutManager(3);
                RecyclerViewv7DSL.adapter(_picAdapter);
            });
        });
    }

    /**
     * Opens the evaluate screen for this repair id. When the user comes back, onAttach refetches
     * the repair, so a newly saved remark can make the DONE section show evaluationView instead of
     * this button.
     */
    private void evaluationBtn() {
        AnvilHelper.blueButton(() -> {
            BaseDSL.size(-1, Dimens.dp(45));
            BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
            DSLEx.marginTop(Dimens.dp(30));
            DSLEx.marginBottom(Dimens.dp(15));
            DSLEx.marginHorizontal(Dimens.dp(15));
            DSL.text(R.string.repair_evaluation);
            AnvilHelper.singleClick(v -> {
                RouterUtils.pushController(getRouter(),
                        new RepairEvaluateController().setId(repairDtl.getRepairId()));
            });
        });
    }

    /**
     * Shows the household rating as a read-only rating bar next to the remark text.
     * Float.parseFloat throws if the grade is null or not numeric.
     */
    private void evaluationView() {
        DSL.linearLayout(() -> {
            BaseDSL.size(-1, -2);
            DSL.orientation(LinearLayout.VERTICAL);
            DSL.background(DrawableMaker.roundRect(Dimens.dp(8), 0xFFFFFFFF));
            DSLEx.marginHorizontal(Dimens.dp(15));
            DSLEx.marginBottom(Dimens.dp(15));
            BaseDSL.padding(Dimens.dp(15));
            DSL.frameLayout(() -> {
                BaseDSL.size(-1, -2);
                DSL.gravity(Gravity.CENTER_VERTICAL);
                FrescoDSL.simpleDraweeView(() -> {
                    BaseDSL.size(Dimens.dp(17), Dimens.dp(17));
                    DSL.backgroundResource(R.drawable.repair_evaluation);
                });
                DSL.textView(() -> {
                    BaseDSL.size(-2, -2);
                    DSL.text("住户评价");
                    DSL.textColor(0xFF32333B);
                    BaseDSL.textSize(Dimens.sp(14));
                    DSLEx.marginLeft(Dimens.dp(28));
                });
                BaseDSL.v(AnvilRatingBar.class, () -> {
                    BaseDSL.size(-2, -2);
                    BaseDSL.layoutGravity(Gravity.RIGHT);
                    BaseDSL.init(() -> {
                        // The current Anvil view is the wrapper widget, so the inner RatingBar is
                        // taken from it before setting indicator mode and rating.
                        AnvilRatingBar ratingBar = (AnvilRatingBar) Anvil.currentView();
                        RatingBar real = ratingBar.getRatingBar();
                        real.setIsIndicator(true);
                        real.setRating(Float.parseFloat(repairDtl.getGrade()));
                    });

                });

            });
            DSL.textView(() -> {
                BaseDSL.size(-1, -2);
                DSLEx.marginTop(Dimens.dp(15));
                DSL.text(repairDtl.getRemark());
                DSL.textColor(0xFF32333B);
                BaseDSL.textSize(Dimens.sp(14));
                DSL.verticalSpacing(Dimens.dp(3));

            });
        });
    }

    /**
     * Refetches the repair by its current id and renders again on success. Only repairDtl is
     * replaced: _imgs, _ops and indexType keep what init derived in setDtl.
     */
    private void getDtl() {
        AsyncRunner.submit(future -> {
            WebClient.loadRepairDtl(repairDtl.getRepairId(), future);
            return true;
        }, new AsyncObjHandler<Repair>(Repair.class) {
            @Override
            protected boolean success(final String message, final Repair dtl) {
                // When no repair is held, the response is dropped without touching the screen.
                if (repairDtl == null) {
                    return true;
                }

                repairDtl = dtl;
                render();

                return true;
            }
        });
    }

    /**
     * Gives the timeline list an explicit height that must match the row heights in
     * OpAdapter.itemView: 56dp per operation, plus 66dp once if any event ending in "5" has
     * photos. For example, 3 operations with one such photo entry give 3×56+66 = 234dp. The loop
     * returns at the first match, so a second photo row adds nothing.
     */
    private int getProcessViewHeight() {
        for (Operation op : _ops) {
            if (op.getEvent().endsWith("5") && op.getPhotos() != null && op.getPhotos().size() > 0) {
                return Dimens.dp(56) * _ops.size() + Dimens.dp(66);
            }
        }

        return Dimens.dp(56) * _ops.size();
    }

    @Override
    protected int getTitleResId() {
        return R.string.repair_dtl;
    }

    /**
     * Only what 36 with arg1 39 is consumed here, by closing the screen. Every other message goes
     * to the superclass.
     */
    @Override
    protected boolean handle(final Message msg) {
        switch (msg.what) {
            case 36:
                switch (msg.arg1) {
                    case 39:
                        finish();
                        return true;
                }
                break;

        }

        return super.handle(msg);

    }

    /**
     * Copies the photo and operation lists from the repair, then picks the Type from the status's
     * last character: "1" gives UNDO, "2" DOING, "3" DONE, and anything else CANCEL. So a status
     * ending in "3" selects DONE.
     */
    private void init() {
        _imgs = repairDtl.getRepairPhotos();
        _ops = repairDtl.getOperationList();
        if (repairDtl.getStatus() == null) {
            return;
        }
        if (repairDtl.getStatus().endsWith("1")) {
            indexType = Type.UNDO;
        } else if (repairDtl.getStatus().endsWith("2")) {
            indexType = Type.DOING;
        } else if (repairDtl.getStatus().endsWith("3")) {
            indexType = Type.DONE;
        } else {
            indexType = Type.CANCEL;
        }

    }

    /**
     * On the first attach the setDtl data is already in place. Later attaches, such as returning
     * from a pushed preview or evaluate screen, fetch fresh details.
     */
    @Override
    protected void onAttach(final View view) {
        super.onAttach(view);
        if (isFirst) {
            isFirst = false;
            return;
        }
        getDtl();
    }

    /**
     * Request 38 comes from the cancel confirm dialog built in cancelRepairBtn. Other requests
     * pass to the superclass.
     */
    @Override
    protected boolean onConfirmResult(final int request, final Object obj) {
        switch (request) {
            case 38:
                cancelRepair();
                return true;

        }

        return super.onConfirmResult(request, obj);
    }

    /**
     * A rounded card holding the operation timeline. Its list height comes from
     * getProcessViewHeight instead of wrapping its content.
     */
    private void processView() {
        DSL.frameLayout(() -> {
            BaseDSL.size(-1, -2);
            DSL.background(DrawableMaker.roundRect(Dimens.dp(8), 0xFFFFFFFF));
            DSLEx.marginVertical(Dimens.dp(15));
            DSLEx.marginHorizontal(Dimens.dp(15));
            DSLEx.paddingVertical(Dimens.dp(15));

            RecyclerViewv7DSL.recyclerView(() -> {
                BaseDSL.size(-1, getProcessViewHeight());
                DSL.overScrollMode(2);
                RecyclerViewv7DSL.linearLayoutManager();
                RecyclerViewv7DSL.adapter(_opAdapter);
            });
        });
    }

    /**
     * Stores the repair and derives the lists and status type at once. It returns this so it can
     * be chained when the controller is created before being pushed.
     */
    public RepairDtlController setDtl(final Repair dtl) {

        this.repairDtl = dtl;
        init();
        return this;

    }

    /**
     * Renders _imgs as thumbnail cells that open a full preview when tapped.
     */
    protected class PicAdapter extends RenderableRecyclerViewAdapter {

        @Override
        public int getItemCount() {
            return _imgs.size();
        }

        /**
         * Each cell is 86dp wide but the image is 70dp and left-aligned, which leaves a 16dp gap
         * between grid columns. The icon block styles the image and the click block applies to the
         * whole cell.
         */
        protected void itemView(final Anvil.Renderable icon, final Anvil.Renderable click) {
            DSL.frameLayout(() -> {
                BaseDSL.size(Dimens.dp(86), Dimens.dp(70));
                FrescoDSL.simpleDraweeView(() -> {
                    BaseDSL.size(Dimens.dp(70), Dimens.dp(70));
                    BaseDSL.layoutGravity(Gravity.LEFT);
                    FrescoDSL.failureImage(R.drawable.fail_photo);
                    if (icon != null)
                        icon.view();
                });
                if (click != null)
                    click.view();

            });
        }

        @Override
        public void view(final RenderableRecyclerViewAdapter.MountHolder holder, final int _i) {
            // The index is taken from the holder's layout position, not from the position
            // parameter.
            int i = holder.getLayoutPosition();
            final String imgUrl = _imgs.get(i);
            itemView(() -> {
                FrescoDSL.imageURI(imgUrl);
                DSL.scaleType(ImageView.ScaleType.CENTER_INSIDE);
            }, () -> AnvilHelper.singleClick(v -> {
                RouterUtils.pushController(getRouter(), new PreviewController().setUrl(imgUrl), RouterUtils.Fade);
            }));
        }

    }

    /**
     * Renders _ops as a vertical timeline. The last entry is highlighted with the status colours
     * and point drawable.
     */
    protected class OpAdapter extends RenderableRecyclerViewAdapter {

        /**
         * The detail link is visible only for events ending in "5" that have a non-empty remark.
         * The click is set outside the frame, so it attaches to the enclosing row view and makes
         * the whole row open the feedback detail with that remark.
         */
        private void fuckDtlView(final Operation op) {
            DSL.frameLayout(() -> {
                BaseDSL.size(-1, -2);
                DSL.textView(() -> {
                    BaseDSL.size(-2, -2);
                    BaseDSL.layoutGravity(Gravity.RIGHT);
                    DSLEx.marginRight(Dimens.dp(23));
                    DSL.text(SpannableUtils.build(str -> str.append("详情").setForegroundColor(0xFFACACAC)
                            .setAbsoluteSize(Dimens.sp(15), false)));
                });

                FrescoDSL.simpleDraweeView(() -> {
                    BaseDSL.size(Dimens.dp(15), Dimens.dp(15));
                    DSLEx.marginTop(Dimens.dp(4));
                    DSLEx.marginRight(Dimens.dp(6));
                    DSL.backgroundResource(R.drawable.repair_done_dtl);
                    BaseDSL.layoutGravity(Gravity.RIGHT);
                });
                DSL.visibility(op.getEvent().endsWith("5") && op.getRemark() != null && !op.getRemark().isEmpty());

            });

            if (op.getEvent().endsWith("5") && op.getRemark() != null && !op.getRemark().isEmpty()) {
                AnvilHelper.singleClick(
                        v -> RouterUtils.pushController(getRouter(),
                                new RepairFBDtlController().setDtl(op.getRemark()), RouterUtils.Fade));
            }

        }

        /**
         * A 58dp thumbnail that opens a fade-in preview of the same URL when tapped.
         */
        private void fuckView(final String imgUrl) {
            FrescoDSL.simpleDraweeView(() -> {
                BaseDSL.size(Dimens.dp(58), Dimens.dp(58));
                DSLEx.marginRight(Dimens.dp(10));
                DSLEx.marginTop(Dimens.dp(8));
                FrescoDSL.imageURI(imgUrl);
                DSL.scaleType(ImageView.ScaleType.CENTER_INSIDE);
                AnvilHelper.singleClick(v -> RouterUtils.pushController(getRouter(),
                        new PreviewController().setUrl(imgUrl), RouterUtils.Fade));

            });
        }

        @Override
        public int getItemCount() {
            return _ops.size();
        }

        /**
         * Events ending in "3" or "4" add a second line with the worker's name. Events ending in
         * "5" add a trailing newline, and all other events show only their description.
         */
        private String getOpDesc(final Operation op) {
            if (op.getEvent().endsWith("3") || op.getEvent().endsWith("4")) {
                return StringUtils.format("%s\n维修人员：%s", op.getEventDesc(), op.getHouseholdName());
            } else if (op.getEvent().endsWith("5")) {
                return StringUtils.format("%s\n", op.getEventDesc());
            }
            return op.getEventDesc();

        }

        /**
         * Rows with photos are 122dp (65+57) and rows without are 56dp (65−9). The difference,
         * 122−56 = 66, is the extra height getProcessViewHeight adds.
         */
        protected void itemView(final Operation op, final boolean isLast) {
            Date time = DateUtils.parse("yyyyMMddHHmmssSSS", op.getCreateTime());
            DSL.linearLayout(() -> {
                int hasImgheight = (op.getPhotos() != null && op.getPhotos().size() > 0)
                        ? 65 + 57
                        : 65 - 9;
                BaseDSL.size(-1, Dimens.dp(hasImgheight));
                DSL.orientation(LinearLayout.HORIZONTAL);
                DSL.frameLayout(() -> {
                    BaseDSL.size(Dimens.dp(18), Dimens.dp(56));
                    DSLEx.marginLeft(Dimens.dp(11));
                    FrescoDSL.simpleDraweeView(() -> {
                        BaseDSL.size(Dimens.dp(18), Dimens.dp(18));
                        BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                        // Only the last entry uses the status point drawable. Earlier entries use
                        // the plain one.
                        DSL.backgroundResource(isLast ? indexType.getPointId()
                                : R.drawable.normal);

                    });

                    FrescoDSL.simpleDraweeView(() -> {
                        BaseDSL.size(Dimens.dp(1), -1);
                        BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                        DSL.backgroundColor(0xFFF5F7FA);
                        DSLEx.marginTop(Dimens.dp(15));
                        // The connector line below the point is hidden on the last entry, so the
                        // timeline ends at that point.
                        DSL.visibility(!isLast);
                    });

                });
                DSL.textView(() -> {
                    BaseDSL.size(-2, -2);
                    DSLEx.marginLeft(Dimens.dp(14));
                    // Two lines: the MM/dd date in small grey and the HH:mm time in larger bold
                    // text, darker on the last entry.
                    DSL.text(SpannableUtils.build(str -> str.append(DateUtils.format("MM/dd", time))
                            .setForegroundColor(0xFF999999).setAbsoluteSize(Dimens.sp(12), false)
                            .append("\n" + DateUtils.format("HH:mm", time))
                            .setForegroundColor(isLast ? 0xFF333333 : 0xFF6E6E79)
                            .setAbsoluteSize(Dimens.sp(13), false).setStyle(1)));
                });

                DSL.linearLayout(() -> {

                    BaseDSL.size(-2, -2);
                    DSLEx.marginLeft(Dimens.dp(15));
                    DSLEx.marginRight(Dimens.dp(15));
                    DSL.orientation(LinearLayout.VERTICAL);

                    DSL.textView(() -> {
                        BaseDSL.size(-2, -2);
                        DSL.text(SpannableUtils.build(str -> str
                                .append(getOpDesc(op)).setForegroundColor(
                                        isLast ? indexType.getTextColor() : 0xFF6E6E79)
                                .setAbsoluteSize(Dimens.sp(15), false).setStyle(1)));
                    });
                    if (op.getPhotos() != null && op.getPhotos().size() > 0) {
                        DSL.linearLayout(() -> {
                            BaseDSL.size(-2, -2);
                            DSL.orientation(LinearLayout.HORIZONTAL);
                            for (String url : op.getPhotos()) {
                                fuckView(url);
                            }
                        });
                    }

                });
                // Called inside the row's layout block, so the click it may register lands on this
                // row.
                fuckDtlView(op);
            });

        }

        @Override
        public void view(final RenderableRecyclerViewAdapter.MountHolder holder, final int _i) {
            int i = holder.getLayoutPosition();
            Operation op = _ops.get(i);
            // An entry counts as last when its layout position equals the item count minus one.
            itemView(op, i == this.getItemCount() - 1);

        }

    }

}
