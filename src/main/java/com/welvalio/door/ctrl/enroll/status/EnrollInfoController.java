/*
 * Builds the detail page for one household enrollment with the Anvil DSL and drives the review,
 * re-edit and delete actions it offers. content() renders a scrolling column of status rows, room
 * and identity rows, a personal card with a face photo, a collapsed "other information" section
 * and a horizontal strip of certificate and license images. After that column it adds a bottom
 * action bar for some status values. title() adds a delete menu item for some statuses; its
 * confirm dialog comes back through onConfirmResult to removeEnroll or removeMember, while the
 * bottom bar calls review(), and all three run a WebClient request through AsyncRunner. The three
 * fields are set through the chained setters and are read without null checks, so all three
 * setters must run before the page renders.
 */
package com.welvalio.door.ctrl.enroll.status;

import android.animation.LayoutTransition;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.content.res.DrawableMaker;
import androidx.os.WeakHandlerUtils;
import androidx.text.SpannableUtils;
import androidx.util.ArrayUtils;
import androidx.util.DateUtils;
import androidx.util.ObjectUtils;
import androidx.util.StringUtils;
import androidx.widget.ConstraintLayoutUtils;
import androidx.widget.FrameLayoutEx;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.app.Drawables;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.app.WheelController;
import com.welvalio.door.ctrl.enroll.EnrollmentsController;
import com.welvalio.door.ctrl.enroll.LicenseController;
import com.welvalio.door.ctrl.enroll.PicturesController;
import com.welvalio.door.ctrl.enroll.imaging.ImageViewer;
import com.welvalio.door.model.Enroll;
import com.welvalio.door.model.EnrollInfo;
import com.welvalio.door.model.EnrollNode;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.EnrollUtils;
import com.welvalio.door.util.UserUtils;

import java.util.Date;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;
import trikita.anvil.constraint.ConstraintDSL;

import static trikita.anvil.BaseDSL.FILL;
import static trikita.anvil.BaseDSL.WRAP;

public class EnrollInfoController extends SubController {

    /**
     * Status code that selects the header rows, the scroll view's bottom margin, the bottom bar
     * and the title menu; the values handled are -2, -1, 0, 1, 2, 3 and 4, and it stays 0 if
     * setEnrollStatus is never called.
     */
    private int mEnrollStatus;

    /**
     * Source of the personal details shown; several lines call its getters directly
     * (getRejectContent, getHouseholdType, getFaceUrl), so it must be non-null before content()
     * runs, while the ObjectUtils.getString reads supply a fallback.
     */
    private EnrollInfo mEnrollInfo;
    /**
     * Supplies the ids passed to every WebClient call and the person id used in the "is this the
     * viewer's own enrollment" checks; also dereferenced without a null check.
     */
    private EnrollNode mEnrollNode;

    /**
     * Declares the scroll view first and then, as its sibling, an optional bar with
     * Gravity.BOTTOM, so the bar is drawn over the lower edge of the page rather than scrolling
     * with the content.
     */
    @Override
    protected void content() {

        DSL.scrollView(() -> {
            BaseDSL.size(FILL, FILL);
            DSLEx.marginTop(Dimens.TitleBarHeight);
            DSL.fillViewport(true);

            // Reserves 85dp below the scroll view for statuses 0 and -2, and for 1 and 4 only when
            // the viewer is the node's person, which is the same condition that later adds the
            // modifyView bar, so the last rows are not hidden under the bar.
            switch (mEnrollStatus) {
                case 0:
                case -2:
                    DSLEx.marginBottom(androidx.content.res.Dimens.dp(85));
                    break;
                case 1:
                case 4:
                    // TextUtils.equals compares string contents and counts two nulls as equal, so
                    // a null account id and a null person id would also match here.
                    if (TextUtils.equals(UserUtils.getAccountId(), mEnrollNode.getPersonId()))
                        DSLEx.marginBottom(androidx.content.res.Dimens.dp(85));
                    break;
                default:
                    break;
            }

            DSL.linearLayout(() -> {
                BaseDSL.size(FILL, WRAP);
                DSL.orientation(LinearLayout.VERTICAL);
                DSLEx.marginBottom(androidx.content.res.Dimens.dp(10));
                DSL.dividerDrawable(Drawables.divider());
                DSL.showDividers(LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_END);

                // Header rows by status: 0 shows awaiting owner review, 2 awaiting management
                // office review, 3 a red tenant notice that the contract is about to expire, 1 and
                // 4 the rejection block below; -2 and any other value add no header row.
                switch (mEnrollStatus) {
                    case 0:
                        AnvilHelper.enrollTextView("审核状态", "等待业主审核", null, null);
                        break;
                    case 1:
                    case 4:
                    {
                        // The inner switch only picks the red label (1 is rejected by the owner, 4
                        // by the management office); both cases then share the rejection-reason
                        // row that follows.
                        switch (mEnrollStatus)
                        {
                            case 1:
                                AnvilHelper.enrollTextView("审核状态", () -> {

                                    DSL.textColor(0xffff5555);
                                    DSL.text("业主审核不通过");

                                }, null);
                                break;
                            case 4:
                                AnvilHelper.enrollTextView("审核状态", () -> {

                                    DSL.textColor(0xffff5555);
                                    DSL.text("管理处审核不通过");

                                }, null);
                                break;
                        }

                        // Shows the reject content exactly as stored on the info object, in dark
                        // text, with no fallback text.
                        AnvilHelper.enrollTextView("不通过原因", () -> {

                            DSL.textColor(0xff333333);
                            DSL.text(mEnrollInfo.getRejectContent());

                        }, null);

                        break;
                    }
                    case 2:
                        AnvilHelper.enrollTextView("审核状态", "等待管理处审核", null, null);
                        break;
                    case 3:
                        AnvilHelper.enrollTextView("租客状态", () -> {

                            DSL.textColor(0xffff5555);
                            DSL.text("合同即将到期，请尽快办理续期");

                        }, null);
                        break;
                    default:
                        break;
                }

                DSL.linearLayout(() -> {
                    BaseDSL.size(FILL, WRAP);
                    DSL.backgroundColor(Color.WHITE);
                    DSL.orientation(LinearLayout.VERTICAL);
                    DSLEx.marginTop(androidx.content.res.Dimens.dp(10));
                    DSLEx.paddingLeft(androidx.content.res.Dimens.dp(30));

                    DSL.textView(() -> {
                        BaseDSL.size(FILL, androidx.content.res.Dimens.dp(50));
                        DSL.gravity(Gravity.CENTER_VERTICAL);
                        BaseDSL.textSize(androidx.content.res.Dimens.sp(14));
                        // Each colour or style call follows the segment it applies to, so the
                        // padded label is grey and the value after it is dark and bold; the
                        // trailing spaces in each label keep the values roughly in one column.
                        DSL.text(SpannableUtils.build((sb) -> {
                            sb.append("房间地址        ")
                                    .setForegroundColor(0xff80808a)
                                    .append(ObjectUtils.getString(mEnrollInfo, EnrollInfo::getFullNodeName, ""))
                                    .setForegroundColor(0xff333333)
                                    .setStyle(Typeface.BOLD);
                        }));
                    });

                    AnvilHelper.lineView(() -> {
                        DSL.backgroundColor(0xffc8c7cc);
                    });

                    DSL.textView(() -> {
                        BaseDSL.size(FILL, androidx.content.res.Dimens.dp(50));
                        DSL.gravity(Gravity.CENTER_VERTICAL);
                        BaseDSL.textSize(androidx.content.res.Dimens.sp(14));
                        DSL.text(SpannableUtils.build((sb) -> {

                            // Statuses -2, 0 and 2, the ones still awaiting a review, label the
                            // row "identity pending review", and all others just "identity"; the
                            // two labels are padded to a similar width.
                            switch (mEnrollStatus)
                            {
                                case -2:
                                case 0:
                                case 2:
                                    sb.append("待审身份        ");
                                    break;
                                default:
                                    sb.append("身份            ");
                                    break;
                            }

                            // The identity text comes from the node's household type, while the
                            // extra rows below branch on the info object's household type; both
                            // are read independently.
                            sb.setForegroundColor(0xff80808a)
                                    .append(EnrollUtils.getHouseholdTypeString(mEnrollNode.getHouseholdType()))
                                    .setForegroundColor(0xff333333)
                                    .setStyle(Typeface.BOLD);
                        }));
                    });

                    // Household type 2 adds a relationship-to-owner row, falling back to "无"
                    // (none) when EnrollUtils finds no match; type 3 adds a lease-end row; any
                    // other type adds neither row nor the separator line before it.
                    if (mEnrollInfo.getHouseholdType() == 2)
                    {
                        AnvilHelper.lineView(() -> {
                            DSL.backgroundColor(0xffc8c7cc);
                        });

                        DSL.textView(() -> {
                            BaseDSL.size(FILL, androidx.content.res.Dimens.dp(50));
                            DSL.gravity(Gravity.CENTER_VERTICAL);
                            BaseDSL.textSize(androidx.content.res.Dimens.sp(14));
                            DSL.text(SpannableUtils.build((sb) -> {
                                sb.append("与业主关系    ");
                                sb.setForegroundColor(0xff80808a)
                                        .append(EnrollUtils.getRelationShip(mEnrollInfo.getRelationship(),"无"))
                                        .setForegroundColor(0xff333333)
                                        .setStyle(Typeface.BOLD);
                            }));
                        });
                    }
                    else if (mEnrollInfo.getHouseholdType() == 3)
                    {
                        AnvilHelper.lineView(() -> {
                            DSL.backgroundColor(0xffc8c7cc);
                        });

                        DSL.textView(() -> {
                            BaseDSL.size(FILL, androidx.content.res.Dimens.dp(50));
                            DSL.gravity(Gravity.CENTER_VERTICAL);
                            BaseDSL.textSize(androidx.content.res.Dimens.sp(14));
                            DSL.text(SpannableUtils.build((sb) -> {

                                // Lease end is stored as a yyyyMMddHHmmssSSS stamp and shown at
                                // day precision as yyyy.MM.dd; when parsing yields null (empty or
                                // malformed value) the row shows "未知" (unknown) instead.
                                Date date = DateUtils.parse("yyyyMMddHHmmssSSS", mEnrollInfo.getLeaseEndTime());
                                sb.append("租赁期至        ");
                                sb.setForegroundColor(0xff80808a)
                                        .append(date == null ? "未知" : DateUtils.format("yyyy.MM.dd", date))
                                        .setForegroundColor(0xff333333)
                                        .setStyle(Typeface.BOLD);
                            }));
                        });
                    }
                });

                AnvilHelper.enrollBlockView(() -> {

                    DSLEx.marginTop(androidx.content.res.Dimens.dp(10));

                    ConstraintDSL.constraintLayout(() -> {

                        // ConstraintLayout constraints refer to children by view id, so each of
                        // the five text rows gets its own small id before the init block below
                        // stacks them vertically.
                        final int avatarId = 1;
                        final int phoneId = 2;
                        final int idCardId = 3;
                        final int authorityId = 4;
                        final int periodId = 5;

                        DSLEx.marginRight(androidx.content.res.Dimens.dp(50));

                        DSL.textView(() -> {
                            ConstraintDSL.id(avatarId);
                            BaseDSL.size(WRAP, WRAP);
                            DSLEx.lineSpacing(androidx.content.res.Dimens.dp(10), 1F);
                            DSL.text(SpannableUtils.build((sb) -> {

                                // Two lines in one span: the name at 18sp, then gender, age and
                                // ethnicity at 14sp separated by two spaces; the ethnicity gets a
                                // "族" suffix, so an empty ethnicity still leaves the suffix on its
                                // own.
                                sb.append(ObjectUtils.getString(mEnrollInfo, EnrollInfo::getHouseholdName,"")).setForegroundColor(0xff333333)
                                        .setAbsoluteSize(androidx.content.res.Dimens.sp(18), false)
                                        .append("\n")
                                        .append(StringUtils.format("%s  %s  %s",
                                                UserUtils.getGender(mEnrollInfo.getGender()),
                                                EnrollUtils.getAgeString(mEnrollInfo.getBirthDate()),
                                                StringUtils.format("%s族", ObjectUtils.getString(mEnrollInfo,EnrollInfo::getEthnicity, ""))))
                                        .setForegroundColor(0xff80808a)
                                        .setAbsoluteSize(androidx.content.res.Dimens.sp(14), false);
                            }));
                        });

                        DSL.textView(() -> {
                            ConstraintDSL.id(phoneId);
                            BaseDSL.size(WRAP, WRAP);
                            DSLEx.marginTop(androidx.content.res.Dimens.dp(20));
                            BaseDSL.textSize(androidx.content.res.Dimens.sp(14));
                            DSL.text(SpannableUtils.build((sb) -> {

                                sb.append("手机号码     ")
                                        .setForegroundColor(0xff80808a)
                                        .append(ObjectUtils.getString(mEnrollInfo, EnrollInfo::getPhoneNumber, ""))
                                        .setForegroundColor(0xff333333)
                                        .setStyle(Typeface.BOLD);
                            }));
                        });

                        DSL.textView(() -> {
                            ConstraintDSL.id(idCardId);
                            BaseDSL.size(WRAP, WRAP);
                            DSLEx.marginTop(androidx.content.res.Dimens.dp(20));
                            BaseDSL.textSize(androidx.content.res.Dimens.sp(14));
                            DSL.text(SpannableUtils.build((sb) -> {

                                sb.append("身份证号     ")
                                        .setForegroundColor(0xff80808a)
                                        .append(ObjectUtils.getString(mEnrollInfo, EnrollInfo::getCitizenId, ""))
                                        .setForegroundColor(0xff333333)
                                        .setStyle(Typeface.BOLD);
                            }));
                        });

                        DSL.textView(() -> {
                            ConstraintDSL.id(authorityId);
                            BaseDSL.size(WRAP, WRAP);
                            DSLEx.marginTop(androidx.content.res.Dimens.dp(20));
                            BaseDSL.textSize(androidx.content.res.Dimens.sp(14));
                            DSL.text(SpannableUtils.build((sb) -> {

                                sb.append("签发机构     ")
                                        .setForegroundColor(0xff80808a)
                                        .append(ObjectUtils.getString(mEnrollInfo, EnrollInfo::getAuthority,""))
                                        .setForegroundColor(0xff333333)
                                        .setStyle(Typeface.BOLD);
                            }));
                        });

                        DSL.textView(() -> {
                            ConstraintDSL.id(periodId);
                            BaseDSL.size(WRAP, WRAP);
                            DSLEx.marginTop(androidx.content.res.Dimens.dp(20));
                            BaseDSL.textSize(androidx.content.res.Dimens.sp(14));
                            DSL.text(SpannableUtils.build((sb) -> {

                                // Start and end dates are each reformatted to yyyy.MM.dd only when
                                // parsing succeeds; an unparsable value is shown exactly as stored
                                // rather than being replaced.
                                String s0 = mEnrollInfo.getValidStartTime();
                                Date date = DateUtils.parse("yyyyMMddHHmmssSSS", s0);
                                if (date != null)
                                    s0 = DateUtils.format("yyyy.MM.dd", date);

                                // an empty end date means the certificate never expires
                                String s1 = mEnrollInfo.getValidEndTime();
                                if (TextUtils.isEmpty(s1))
                                    s1 = "长期";
                                else
                                {
                                    date = DateUtils.parse("yyyyMMddHHmmssSSS", s1);
                                    if (date != null)
                                        s1 = DateUtils.format("yyyy.MM.dd", date);
                                }

                                sb.append("有效期限     ")
                                        .setForegroundColor(0xff80808a)
                                        .append(StringUtils.format("%s 至 %s", s0, s1))
                                        .setForegroundColor(0xff333333)
                                        .setStyle(Typeface.BOLD);
                            }));
                        });

                        // Anvil runs init blocks only when the view is first created, and this one
                        // comes after the five rows are declared, so the vertical stack is built
                        // once with all children already present.
                        BaseDSL.init(() -> {

                            ConstraintLayout layout = (ConstraintLayout) Anvil.currentView();
                            ConstraintLayoutUtils.createVerticalStack(layout);
                        });
                    });

                    // Face photo card: 71×99dp, fixed to the right of the block, with a 4dp
                    // rounded outline drawn as the frame background and the same 4dp radius set on
                    // the frame itself in its init block.
                    BaseDSL.v(FrameLayoutEx.class, () -> {

                        BaseDSL.size(androidx.content.res.Dimens.dp(71), androidx.content.res.Dimens.dp(99));
                        DSL.background(DrawableMaker.roundRect(androidx.content.res.Dimens.dp(4), 0xfff5f7fa, androidx.content.res.Dimens.dp(1), 0xffc8c7cc));
                        BaseDSL.layoutGravity(Gravity.RIGHT);

                        // The URL is read once per render into a final local, so the image and the
                        // click handler below both use the same value.
                        final String url = mEnrollInfo.getFaceUrl();

                        FrescoDSL.simpleDraweeView(() -> {
                            BaseDSL.size(FILL, FILL);
                            FrescoDSL.border(0xffc8c7cc, androidx.content.res.Dimens.dp(1));
                            if (!TextUtils.isEmpty(url)) {
                                FrescoDSL.imageURI(Uri.parse(url));
                            }

                            BaseDSL.init(() -> {
                                Anvil.currentView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            });
                        });

                        BaseDSL.init(() -> {
                            FrameLayoutEx fl = (FrameLayoutEx) Anvil.currentView();
                            fl.setRadius(androidx.content.res.Dimens.dp(4));
                        });

                        // Tapping the photo card opens ImageViewer with image type 3 and this URL,
                        // pushed with a fade transition.
                        AnvilHelper.singleClick((v) -> {

                            ImageViewer controller = new ImageViewer().setImageType(3).setUrl(url);
                            RouterUtils.pushController(getRouter(), controller, RouterUtils.Fade);
                        });
                    });
                });

                // Header row for the collapsible "other information" section: a grey label
                // followed by a blue bold "展开" (expand) toggle.
                DSL.linearLayout(() -> {
                    BaseDSL.size(FILL, WRAP);
                    DSL.backgroundColor(Color.WHITE);
                    DSLEx.paddingLeft(androidx.content.res.Dimens.dp(30));
                    DSLEx.paddingTop(androidx.content.res.Dimens.dp(10));
                    DSLEx.paddingBottom(androidx.content.res.Dimens.dp(20));

                    DSL.textView(() -> {

                        BaseDSL.size(WRAP, WRAP);
                        BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL);
                        DSL.textColor(0xff80808a);
                        BaseDSL.textSize(androidx.content.res.Dimens.sp(14));
                        DSL.text("其他信息     ");

                    });

                    DSL.textView(() -> {
                        BaseDSL.size(WRAP, WRAP);
                        BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL);
                        DSL.textColor(0xff6293ef);
                        BaseDSL.textSize(androidx.content.res.Dimens.sp(14));
                        DSL.text("展开");
                        DSLEx.textStyle(Typeface.BOLD);

                        // The tapped toggle view is handed to AppHelper.expandOrCollapse; the show
                        // and hide change is animated by the LayoutTransition installed on the
                        // enclosing column further down.
                        AnvilHelper.singleClick((v) -> {
                            AppHelper.expandOrCollapse(v);
                        });
                    });
                });

                DSL.linearLayout(() -> {
                    BaseDSL.size(FILL, WRAP);
                    DSL.backgroundColor(Color.WHITE);
                    DSL.orientation(LinearLayout.VERTICAL);
                    DSLEx.paddingLeft(androidx.content.res.Dimens.dp(30));
                    DSLEx.paddingBottom(androidx.content.res.Dimens.dp(10));
                    DSL.dividerDrawable(Drawables.divider());
                    DSL.showDividers(LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);

                    // Most lookups pass "无" (none) as the fallback for an unknown code; marital
                    // status uses the overload without an explicit fallback.
                    itemView("婚姻状况", EnrollUtils.getMaritalStatus(mEnrollInfo.getMaritalStatus()));
                    itemView("文化程度", EnrollUtils.getEducationLevel(mEnrollInfo.getEducationLevel(), "无"));
                    itemView("政治面貌", EnrollUtils.getPoliticalStatus(mEnrollInfo.getPoliticalStatus(), "无"));
                    itemView("宗教信仰", EnrollUtils.getReligion(mEnrollInfo.getReligion(), "无"));

                    // The residence-permit row shows "start 至 end" only when the flag reads "1"
                    // (case-insensitive, with "0" used when it is missing); each side is empty
                    // when its stamp fails to parse, so two bad stamps give " 至 ", and otherwise
                    // the row shows "无".
                    String s = "无";
                    String flag;
                    if ("1".equalsIgnoreCase(ObjectUtils.getString(mEnrollInfo,EnrollInfo::getIsFirstResidencePermit, "0")))
                    {
                        flag = "";
                        Date date = DateUtils.parse("yyyyMMddHHmmssSSS", mEnrollInfo.getResidencePermitDate());
                        if (date != null)
                            flag = DateUtils.format("yyyy.MM.dd", date);

                        String flag1 = "";
                        date = DateUtils.parse("yyyyMMddHHmmssSSS", mEnrollInfo.getResidencePermitEnd());
                        if (date != null)
                            flag1 = DateUtils.format("yyyy.MM.dd", date);

                        s = flag + " 至 " + flag1;
                    }
                    itemView("居住证    ", s);

                    itemView("工作状态", EnrollUtils.getPersonalStatus(mEnrollInfo.getPersonalStatus(), "无"));

                    // The stay-reason row appears only for household type 3 on the info object,
                    // which matches the lease-end row above.
                    if (mEnrollInfo.getHouseholdType() == 3)
                    {
                        itemView("入住事由", EnrollUtils.getStayReason(mEnrollInfo.getStayReason(), "无"));
                    }

                    // collapsed until expanded by the toggle above
                    BaseDSL.init(() -> {
                        // Because this runs in init, the section is hidden only when first built;
                        // later Anvil renders leave its visibility alone, so a section the user
                        // expanded stays open.
                        Anvil.currentView().setVisibility(View.GONE);
                    });
                });

                // Image strip 210dp high: each card is 0 wide with weight 1, so the two ID cards
                // and any license cards share the strip width equally.
                DSL.horizontalScrollView(() -> {

                    BaseDSL.size(FILL, androidx.content.res.Dimens.dp(210));
                    DSL.backgroundColor(Color.WHITE);
                    DSLEx.marginTop(androidx.content.res.Dimens.dp(10));
                    DSLEx.paddingHorizontal(androidx.content.res.Dimens.dp(10));

                    DSL.linearLayout(() -> {
                        BaseDSL.size(FILL, androidx.content.res.Dimens.dp(210));

                        DSL.linearLayout(() -> {
                            BaseDSL.size(0, FILL);
                            BaseDSL.weight(1.0F);
                            DSL.orientation(LinearLayout.VERTICAL);
                            DSLEx.marginHorizontal(androidx.content.res.Dimens.dp(5));
                            BaseDSL.padding(androidx.content.res.Dimens.dp(5), androidx.content.res.Dimens.dp(20));

                            DSL.textView(() -> {
                                BaseDSL.size(WRAP, WRAP);
                                BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                                BaseDSL.textSize(androidx.content.res.Dimens.sp(13));
                                DSL.textColor(0xff80808a);
                                DSL.text("身份证人像面");
                            });

                            FrescoDSL.simpleDraweeView(() -> {

                                BaseDSL.size(WRAP, FILL);
                                BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                                DSLEx.marginTop(androidx.content.res.Dimens.dp(10));
                                // Aspect ratio 0.731 is width divided by height, so with the
                                // height filling the card each image is about three quarters as
                                // wide as it is tall.
                                FrescoDSL.aspectRatio(0.731F);

                                String url = mEnrollInfo.getCertificateFrontUrl();
                                if (!TextUtils.isEmpty(url))
                                    FrescoDSL.imageURI(Uri.parse(url));

                                AnvilHelper.singleClick((v) -> {

                                    // A card without a URL shows no image, and returning here
                                    // makes tapping it do nothing instead of opening an empty
                                    // viewer.
                                    if (TextUtils.isEmpty(url))
                                        return;

                                    // The front of the ID card opens with image type 2 and the
                                    // back with type 1; the face photo uses 3 and the license
                                    // pictures 4.
                                    ImageViewer controller = new ImageViewer().setImageType(2).setUrl(url);
                                    RouterUtils.pushController(getRouter(), controller, RouterUtils.Fade);
                                });
                            });

                        });

                        DSL.linearLayout(() -> {
                            BaseDSL.size(0, FILL);
                            BaseDSL.weight(1.0F);
                            DSL.orientation(LinearLayout.VERTICAL);
                            DSLEx.marginHorizontal(androidx.content.res.Dimens.dp(5));
                            BaseDSL.padding(androidx.content.res.Dimens.dp(5), androidx.content.res.Dimens.dp(20));

                            DSL.textView(() -> {
                                BaseDSL.size(WRAP, WRAP);
                                BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                                BaseDSL.textSize(androidx.content.res.Dimens.sp(13));
                                DSL.textColor(0xff80808a);
                                DSL.text("身份证国徽面");
                            });

                            FrescoDSL.simpleDraweeView(() -> {

                                BaseDSL.size(WRAP, FILL);
                                BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                                DSLEx.marginTop(androidx.content.res.Dimens.dp(10));
                                FrescoDSL.aspectRatio(0.731F);

                                String url = mEnrollInfo.getCertificateBackUrl();
                                if (!TextUtils.isEmpty(url))
                                    FrescoDSL.imageURI(Uri.parse(url));

                                AnvilHelper.singleClick((v) -> {

                                    if (TextUtils.isEmpty(url))
                                        return;

                                    ImageViewer controller = new ImageViewer().setImageType(1).setUrl(url);
                                    RouterUtils.pushController(getRouter(), controller, RouterUtils.Fade);
                                });
                            });

                        });

                        // comma-separated list of license picture URLs
                        String val = mEnrollInfo.getLicenseUrl();
                        if (!TextUtils.isEmpty(val)) {

                            // String.split drops trailing empty strings, so "a,b," yields two
                            // cards, but an empty entry between two commas still becomes its own
                            // card with an empty URI.
                            String[] array = val.split(",");
                            ArrayUtils.foreach(array, url -> {

                                DSL.linearLayout(() -> {
                                    BaseDSL.size(0, FILL);
                                    BaseDSL.weight(1.0F);
                                    DSL.orientation(LinearLayout.VERTICAL);
                                    DSLEx.marginHorizontal(androidx.content.res.Dimens.dp(5));
                                    BaseDSL.padding(androidx.content.res.Dimens.dp(5), androidx.content.res.Dimens.dp(20));

                                    DSL.textView(() -> {

                                        BaseDSL.size(WRAP, WRAP);
                                        BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                                        BaseDSL.textSize(androidx.content.res.Dimens.sp(13));
                                        DSL.textColor(0xff80808a);

                                        // The label comes from the node's household type: 1
                                        // property deed, 2 household register, 3 rental contract;
                                        // any other type leaves the card without a label.
                                        switch (mEnrollNode.getHouseholdType()) {
                                            case 1:
                                                DSL.text("房产证");
                                                break;
                                            case 2:
                                                DSL.text("户口本");
                                                break;
                                            case 3:
                                                DSL.text("租房合同");
                                                break;
                                            default:
                                                break;
                                        }

                                    });

                                    FrescoDSL.simpleDraweeView(() -> {

                                        BaseDSL.size(WRAP, FILL);
                                        BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
                                        DSLEx.marginTop(androidx.content.res.Dimens.dp(10));
                                        FrescoDSL.aspectRatio(0.731F);
                                        // Unlike the ID cards, each license card sets its image
                                        // and click handler unconditionally, since only a
                                        // non-empty license string reaches this loop.
                                        FrescoDSL.imageURI(Uri.parse(url));
                                        AnvilHelper.singleClick(v -> {

                                            ImageViewer controller = new ImageViewer().setImageType(4).setUrl(url);
                                            RouterUtils.pushController(getRouter(), controller, RouterUtils.Fade);

                                        });
                                    });
                                });

                            });

                        }
                    });
                });

                // The transition is set on the main vertical column, which is the parent of the
                // collapsible section, so its visibility changes animate instead of jumping.
                BaseDSL.init(() -> {

                    LinearLayout view = (LinearLayout) Anvil.currentView();
                    LayoutTransition layoutTransition = new LayoutTransition();
                    view.setLayoutTransition(layoutTransition);
                });
            });
        });

        // The bottom bar is chosen by status: -2 gets approve and reject buttons; 1 and 4 get the
        // re-edit bar, and only for the node's own person; other statuses have no bar.
        switch (mEnrollStatus) {
            case -2: { //审核
                DSL.linearLayout(() -> {

                    BaseDSL.size(FILL, androidx.content.res.Dimens.dp(85));
                    DSL.background(DrawableMaker.roundRect(0.0F, Color.WHITE, 1, 0xffc8c7cc));
                    DSL.orientation(LinearLayout.HORIZONTAL);
                    BaseDSL.layoutGravity(Gravity.BOTTOM);
                    DSLEx.paddingHorizontal(androidx.content.res.Dimens.dp(30));

                    AnvilHelper.textButton(() -> {

                        BaseDSL.size(0, androidx.content.res.Dimens.dp(45));
                        BaseDSL.weight(1F);
                        // Corner radius is half the 45dp button height, so both ends are fully
                        // rounded and the button looks like a pill.
                        DSL.background(DrawableMaker.roundRect(androidx.content.res.Dimens.dp(45) / 2.0F, 0xff5370e4));
                        DSLEx.marginRight(androidx.content.res.Dimens.dp(10));
                        BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL);
                        DSL.textColor(Color.WHITE);
                        DSLEx.textStyle(Typeface.BOLD);
                        DSL.text("审核通过");

                        AnvilHelper.singleClick((v) -> {
                            // Approval sends no reason, so review receives null as the reject
                            // content.
                            review(true, null);
                        });
                    });

                    AnvilHelper.textButton(() -> {

                        BaseDSL.size(0, androidx.content.res.Dimens.dp(45));
                        BaseDSL.weight(1F);
                        DSL.background(DrawableMaker.roundRect(androidx.content.res.Dimens.dp(45) / 2.0F, Color.WHITE, androidx.content.res.Dimens.dp(1), 0xffdb4747));
                        DSLEx.marginLeft(androidx.content.res.Dimens.dp(10));
                        BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL);
                        DSL.textColor(0xffdb4747);
                        DSLEx.textStyle(Typeface.BOLD);
                        DSL.text("拒绝");

                        AnvilHelper.singleClick((v) -> {

                            // Preset rejection reasons: ID card information unclear, personal
                            // photo unclear, wrong phone number, no such resident, and other.
                            String[] items = new String[] {
                                    "身份证信息不清晰",
                                    "个人照片不清晰",
                                    "手机号码有误",
                                    "没有此住户",
                                    "其他"
                            };

                            // the last item lets the user type a custom reason
                            WheelController controller = new WheelController()
                                    .setItems(items)
                                    .setOtherIndex(items.length - 1)
                                    .setCallback((i, item) -> {

                                        // The wheel's callback passes the chosen text, or the
                                        // custom text typed for the last option, straight through
                                        // as the rejection reason.
                                        review(false, item);
                                    });
                            RouterUtils.pushController(getRouter(), controller, RouterUtils.Fade);
                        });
                    });

                });
                break;
            }
            case 1:
            case 4:
            {
                // Same ownership test as the margin logic above, so the 85dp margin and the
                // re-edit bar appear together.
                if (TextUtils.equals(UserUtils.getAccountId(), mEnrollNode.getPersonId()))
                    modifyView();
                break;
            }
        }
    }

    @Override
    protected CharSequence getTitle() {
        // The title is "用户详情" (user details).
        return "用户详情";
    }

    /**
     * Draws one row of the collapsible section: the key and a five-space gap in grey, then the
     * value in dark bold, with a 20dp gap below each row.
     */
    private void itemView(final CharSequence key, final CharSequence value) {
        DSL.textView(() -> {

            BaseDSL.size(WRAP, WRAP);
            DSLEx.marginBottom(androidx.content.res.Dimens.dp(20));
            BaseDSL.textSize(androidx.content.res.Dimens.sp(14));
            DSL.text(SpannableUtils.build((sb) -> {

                sb.append(key)
                        .setForegroundColor(0xff80808a)
                        .append("     ")
                        .setForegroundColor(0xff80808a)
                        .append(value)
                        .setForegroundColor(0xff333333)
                        .setStyle(Typeface.BOLD);

            }));
        });
    }

    /**
     * Draws a 60dp white bar with a thin border at the bottom of the page and a centred "重新编辑"
     * (edit again) button.
     */
    private void modifyView() {
        DSL.frameLayout(() -> {

            BaseDSL.size(FILL, androidx.content.res.Dimens.dp(60));
            DSL.background(DrawableMaker.roundRect(0.0F, Color.WHITE, 1, 0xffc8c7cc));
            BaseDSL.layoutGravity(Gravity.BOTTOM);
            DSLEx.paddingHorizontal(androidx.content.res.Dimens.dp(30));

            AnvilHelper.blueButton(() -> {

                BaseDSL.size(androidx.content.res.Dimens.dp(155), androidx.content.res.Dimens.dp(40));
                BaseDSL.layoutGravity(Gravity.CENTER);
                DSL.text("重 新 编 辑");

                AnvilHelper.singleClick((v) -> {

                    // Rebuilds an Enroll from the node's ids and the current info and stores it as
                    // the current enrollment before any controller is pushed.
                    Enroll enroll = Enroll.from(mEnrollNode.getAuthorityId(), mEnrollNode.getPropertyId(), mEnrollNode.getCommunityId(), mEnrollNode.getNodeId(), mEnrollInfo);
                    EnrollUtils.setCurrentEnroll(enroll);
                    // The address is stored with each "/" replaced by " - ", so "A/B/C" becomes "A
                    // - B - C".
                    EnrollUtils.setCurrentCommunityAddress(mEnrollNode.getFullNodeName().replace("/", " - "));

                    // Household types 1 and 3 continue to LicenseController and type 2 to
                    // PicturesController; for any other type nothing is pushed, although the
                    // current enrollment and address have already been set.
                    switch (mEnrollNode.getHouseholdType())
                    {
                        case 1:
                        case 3:
                            RouterUtils.pushController(getRouter(), new LicenseController());
                            break;
                        case 2:
                            RouterUtils.pushController(getRouter(), new PicturesController());
                            break;
                    }
                });
            });

        });
    }

    /**
     * Handles the answers to the confirm dialogs opened from the title menu: returns true when the
     * code is one of its own and passes any other code to the superclass.
     */
    @Override
    protected boolean onConfirmResult(int request, Object data) {
        // 19: delete the enrollment, 20: delete the household member
        switch (request) {
            case 19: {
                removeEnroll();
                return true;
            }
            case 20: {
                removeMember();
                return true;
            }
            default:
                return super.onConfirmResult(request, data);
        }
    }

    private void removeEnroll() {

        // The lambda starts the request with the future that AsyncRunner supplies; the handler's
        // success method runs only when the request succeeds.
        AsyncRunner.submit((future) -> {

            WebClient.deleteEnroll(mEnrollNode.getAuthorityId(), mEnrollNode.getNodeId(), mEnrollNode.getPersonId(), future);
            return true;

        }, new AsyncHandler() {
            @Override
            protected boolean success(String message, JSONObject content) {

                // On success, message 27 is sent and this page closes; only success is overridden,
                // so the page stays open when the deletion fails.
                WeakHandlerUtils.sendNewMessage(27);
                EnrollInfoController.this.finish();
                return true;
            }
        });
    }

    /**
     * Deletes the household member shown, using the node id together with the household id and the
     * node's household type, both converted to strings for the request.
     */
    private void removeMember() {

        AsyncRunner.submit((future) -> {

            // The household id is a long and the household type an int, so both go through
            // toString before being passed to deleteMember.
            WebClient.deleteMember(mEnrollNode.getNodeId(), Long.toString(mEnrollInfo.getHouseholdId()), Integer.toString(mEnrollNode.getHouseholdType()), future);
            return true;

        }, new AsyncHandler() {
            @Override
            protected boolean success(String message, JSONObject content) {

                WeakHandlerUtils.sendNewMessage(27);
                EnrollInfoController.this.finish();
                return true;
            }
        });
    }

    /**
     * Sends the review decision for the node's authority id; state true approves and rejectContent
     * is null, while false rejects with the reason taken from the wheel.
     */
    private void review(final boolean state, final String rejectContent) {

        AsyncRunner.submit((future) -> {
            WebClient.reviewEnroll(mEnrollNode.getAuthorityId(), state, rejectContent, future);
            return true;
        }, new AsyncHandler() {

            @Override
            protected boolean success(String message, JSONObject content) {

                // Message 27 is sent before the route change, the same message the delete paths
                // send after success.
                WeakHandlerUtils.sendNewMessage(27);

                // Both outcomes pass the router, the EnrollmentsController class and a result page
                // to RouterUtils.replaceControllersAfter; a rejection also passes the reason to
                // FailController.
                if (state)
                    RouterUtils.replaceControllersAfter(EnrollInfoController.this.getRouter(), EnrollmentsController.class, new SuccessController());
                else
                    RouterUtils.replaceControllersAfter(EnrollInfoController.this.getRouter(), EnrollmentsController.class, new FailController().setReason(rejectContent));

                return true;
            }
        });
    }

    /**
     * Each setter stores the reference and returns this so the three can be chained when the page
     * is created; all three must run before the page is shown.
     */
    public EnrollInfoController setEnrollInfo(final EnrollInfo enrollInfo) {
        mEnrollInfo = enrollInfo;
        return this;
    }

    public EnrollInfoController setEnrollNode(final EnrollNode enrollNode) {
        mEnrollNode = enrollNode;
        return this;
    }

    public EnrollInfoController setEnrollStatus(final int enrollStatus) {
        mEnrollStatus = enrollStatus;
        return this;
    }

    /**
     * Calls super.title() first to build the base title bar, then adds a delete menu item
     * depending on the status. Every menu click sends message 27 and then opens a confirm dialog
     * whose code selects the delete path in onConfirmResult.
     */
    @Override
    protected void title() {
        super.title();

        switch (mEnrollStatus) {
            // Status -1 asks to delete the member (code 20) and names them in the prompt; the item
            // is added only when the person-id check passes.
            case -1: {
                if (mEnrollNode.getPersonId() != UserUtils.getAccountId()) {
                    AnvilHelper.actionMenuItem(R.drawable.menu_delete, "删除", (v) -> {

                        WeakHandlerUtils.sendNewMessage(27);
                        AppHelper.confirm(20, StringUtils.format("确定将%s删除？", mEnrollInfo.getHouseholdName()), null);
                    });
                }
                break;
            }
            // Statuses 0, 1 and 4 always offer deleting the whole enrollment with the plain
            // confirm prompt (code 19).
            case 0: { //审核
                AnvilHelper.actionMenuItem(R.drawable.menu_delete, "删除", (v) -> {

                    WeakHandlerUtils.sendNewMessage(27);
                    AppHelper.confirm(19, "确定删除？", null);
                });
                break;
            }
            case 1:
            case 4: {
                AnvilHelper.actionMenuItem(R.drawable.menu_delete, "删除", (v) -> {

                    WeakHandlerUtils.sendNewMessage(27);
                    AppHelper.confirm(19, "确定删除？", null);
                });
                break;
            }
            // Status 2 offers deleting the enrollment only to the node's own person and only for
            // household type 1; statuses -2, 3 and any other value get no menu item.
            case 2: { //待审
                if (TextUtils.equals(mEnrollNode.getPersonId(), UserUtils.getAccountId()) && mEnrollNode.getHouseholdType() == 1) {
                    AnvilHelper.actionMenuItem(R.drawable.menu_delete, "删除", (v) -> {

                        WeakHandlerUtils.sendNewMessage(27);
                        AppHelper.confirm(19, "确定删除？", null);
                    });
                }
                break;
            }
            default:
                break;
        }
    }

    private void viewLicenseImage() {

        String url = mEnrollInfo.getLicenseUrl();
        if (TextUtils.isEmpty(url)) {
            AppHelper.infoToast("未设置");
            return;
        }
        ImageViewer controller = new ImageViewer().setImageType(4).setUrl(url);
        RouterUtils.pushController(getRouter(), controller, RouterUtils.Fade);
    }
}
