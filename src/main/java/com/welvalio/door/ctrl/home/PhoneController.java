/*
 * Builds the phone home screen: a title bar, an optional announcement and permission-warning row,
 * a horizontally snapping card list with a dot indicator, and a four-column menu grid. Controller
 * state such as the unread-notice flag, the visible card index and stored user data feeds a full
 * rebuild in view(). Handler messages trigger those rebuilds from timers, network callbacks and
 * other screens. onAttach starts the announcement fetch and asks for an initial card positioning.
 * The fetch, the notice close button and the layout callbacks post messages back to handle(),
 * which re-renders or moves the cards.
 */
package com.welvalio.door.ctrl.home;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.app.ActivityUtils;
import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.os.WeakHandlerUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.text.SpannableUtils;
import androidx.util.DisplayInfo;
import androidx.view.ViewUtils;
import androidx.widget.MarqueeTextView;
import androidx.widget.SimpleRecyclerViewScrollListener;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.app.HelpFeaturesController;
import com.welvalio.door.ctrl.extra.NewGuideController;
import com.welvalio.door.ctrl.user.PeaceModeController;
import com.welvalio.door.model.Announcement;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.net.handler.AsyncObjHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.Community2Utils;
import com.welvalio.door.util.DeviceUtils;
import com.welvalio.door.util.SysRomHelper;
import com.welvalio.door.util.UserUtils;
import com.welvalio.door.widget.AutoAdjustableGridView;
import com.welvalio.door.widget.CircleIndicator;

import java.util.Objects;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;
import trikita.anvil.recyclerview.v7.RecyclerViewv7DSL;

public class PhoneController extends HomeController
{
    /**
     * View ids come from class hash codes, so each is the same on every call and lets findViewById
     * reach the views declared in view().
     */
    private static final int CircleIndicatorId = CircleIndicator.class.hashCode();
    private static final int RecyclerViewId = RecyclerView.class.hashCode();
    private static final int TextViewId = TextView.class.hashCode();
    /**
     * Read once when the controller is built; the card list's side padding is derived from it.
     */
    private final int _screenWidth = DisplayInfo.getWidth();
    private final SnapHelper _snappy = new LinearSnapHelper();
    /**
     * True only when an announcement is stored and not yet marked read; getAnnouncement() and the
     * notice close button later change it.
     */
    private boolean isHaveNotice = UserUtils.getAnnouncement() != null && !UserUtils.getAnnouncement().isRead();
    /**
     * Last first-fully-visible card position; the scroll listener writes it and the indicator
     * reads it on every render, so a re-render keeps the current dot.
     */
    int _index;

    @Override
    protected boolean handle(Message msg)
    {
        switch (msg.what)
        {
            // Positions the cards only when a device exists, but always refreshes the adapter so
            // the indicator count follows the data.
            case 23:
            {
                if(DeviceUtils.hasDevice())
                {
                    setCardIndex();
                }
                notifyDataSetChanged();
                return true;
            }
            case 30:
            {
                // Lets the base class react to the message first, then rebuilds this screen's
                // layout so changes such as a closed notice show.
                super.handle(msg);
                render();
                return true;
            }
            case 21:
            {
                render();
                return true;
            }
            case 20:
            {
                // The alarm request runs through AsyncRunner, and this case returns true at once;
                // the toast appears only when the handler's success callback fires.
                AsyncRunner.submit(future -> {
                    WebClient.alarm(future);
                    return true;
                }, new AsyncHandler()
                {
                    @Override
                    protected boolean success(String message, JSONObject content)
                    {
                        AppHelper.infoToast("求助信息已发送,救助人员正在前往路上");
                        return true;
                    }
                });
                return true;
            }
            case 34:
            {
                // Compares by value, so a message counts when it carries an id equal to the one
                // the community lookup returns.
                if(Objects.equals(msg.obj, Community2Utils.getCurrentCommunityId()))
                {
                    // The menu sheet is rebuilt before render() so the re-render draws the new
                    // sheet.
                    AppHelper.setHasNewPosts(true);
                    buildMenuSheet();
                    render();
                }
                return true;
            }
            case 6:
            {
                // Sent from the peace icon's init block when that view is first created.
                checkPeaceMode();
                return true;
            }
            default:
            {
                return super.handle(msg);
            }
        }
    }

    /**
     * Runs on every activity resume; without an account token nothing is checked.
     */
    private void isNeedLoadDefHome()
    {
        if(!UserUtils.hasAccountToken())
        {
            return;
        }
        long last = UserUtils.getLastLoadDefHome();
        long now = System.currentTimeMillis();
        // 60 * 60 * 1000 * 12 = 43,200,000 ms, so a reload message goes out once more than 12
        // hours have passed since the stored last load; the product fits in an int.
        if (now - last > 60 * 60 * 1000 * 12) //半天
        {
            WeakHandlerUtils.sendNewMessage(29);
        }
    }

    @Override
    protected void onAttach(View view)
    {
        super.onAttach(view);
        // Starts the announcement fetch; its result only toggles isHaveNotice and schedules a
        // re-render, so the screen can first draw without a notice.
        getAnnouncement();
        ActivityUtils.removeSystemUiVisibilityFlag(getActivity(), View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Asks handle() to move the card list to the second position once it exists.
        WeakHandlerUtils.sendMessage(23);
        // A first login with a token shows the guide and marks it seen; the contact-permission
        // dialog is considered only when that branch is not taken.
        if(UserUtils.hasAccountToken() && AppHelper.isFirstLogin())
        {
            RouterUtils.pushController(getRouter(), new NewGuideController());
            AppHelper.setFirstLogin();
        }
        else if(AppHelper.askForWritingContact())
        {
            AppHelper.confirm(builder -> builder
                    .setRequest(6)
                    .setIconId(R.drawable.dialog_contact)
                    .setTitle("不想错过朋友的来访电话？")
                    .setInfo("1、可在【个人中心】-【帮助】设置\n2、在【房间设置】-【编辑房间】设置呼叫号码"));
        }
    }

    @Override
    protected void onActivityResumed(Activity activity)
    {
        super.onActivityResumed(activity);
        isNeedLoadDefHome();
    }

    @Override
    protected CardsAdapter onCreateAdapter()
    {
        // Wraps the base door card so the top text is 23sp and the middle 13sp; the size is set
        // before each renderable runs, so a size set inside it still wins.
        return new CardsAdapter()
        {
            @Override
            protected void doorView(Anvil.Renderable top, Anvil.Renderable middle, Anvil.Renderable bottom, Anvil.Renderable right, Anvil.Renderable card, Anvil.Renderable more)
            {
                super.doorView(() -> {
                    BaseDSL.textSize(Dimens.sp(23));
                    top.view();
                }, () -> {
                    BaseDSL.textSize(Dimens.sp(13));
                    middle.view();
                }, bottom, right, card, more);
            }
        };
    }

    @Override
    protected MenusAdapter onCreateMenuAdapter()
    {
        return new MenusAdapter();
    }

    @Override
    protected void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        // Returns early on the first render, when the indicator view has not been created yet.
        CircleIndicator indicator = findViewById(CircleIndicatorId);
        if (indicator == null)
        {
            return;
        }
        indicator.setCount(_adapter.getItemCount());
    }

    /**
     * Relies on view() having built both the list and the indicator with these ids; index 1 is the
     * second card, and the indicator is set to match.
     */
    private void setCardIndex()
    {
        RecyclerView rv = findViewById(RecyclerViewId);
        rv.getLayoutManager().scrollToPosition(1);
        CircleIndicator indicator = findViewById(CircleIndicatorId);
        indicator.setIndex(1);
    }

    @Override
    public void view()
    {
        // The base view is applied first, then this screen's white background and layout.
        super.view();
        DSL.backgroundColor(0xFFFFFFFF);
        DSL.linearLayout(() -> {
            BaseDSL.size(BaseDSL.FILL, BaseDSL.FILL);
            DSL.orientation(LinearLayout.VERTICAL);
            DSL.weightSum(1);
            DSL.relativeLayout(() -> {
                BaseDSL.size(BaseDSL.FILL, com.welvalio.door.app.Dimens.TitleBarHeight);
                // The title text's id is the anchor that the peace icon (left of it) and the
                // expand arrow (right of it) position against.
                titleTextView(() -> {
                    DSL.id(TextViewId);
                    AnvilHelper.singleClick(v -> {
                        if (UserUtils.hasAccountToken())
                        {
                            switchComm();
                        }
                        else
                        {
                            HomeController.confirm();
                        }
                    });
                });
                FrescoDSL.simpleDraweeView(() -> {
                    BaseDSL.size(Dimens.dp(26), Dimens.dp(48));
                    DSL.gravity(Gravity.CENTER);
                    BaseDSL.centerVertical();
                    DSL.scaleType(ImageView.ScaleType.CENTER_INSIDE);
                    DSL.imageResource(R.drawable.peace_icon);
                    BaseDSL.toLeftOf(TextViewId);
                    BaseDSL.visibility(isShowPeace());
                    AnvilHelper.singleClick(v ->
                            RouterUtils.pushController(getRouter(), new PeaceModeController()));
                    BaseDSL.init(() -> {
                        WeakHandlerUtils.sendNewMessage(6);
                    });
                });
                FrescoDSL.simpleDraweeView(() -> {
                    BaseDSL.size(Dimens.dp(13), Dimens.dp(13));
                    DSL.backgroundResource(R.drawable.expand);
                    BaseDSL.centerVertical();
                    DSLEx.marginLeft(Dimens.dp(6));
                    BaseDSL.toRightOf(TextViewId);
                    // The arrow shows only for a signed-in user with more than one community,
                    // since switching needs a choice.
                    BaseDSL.visibility(UserUtils.hasAccountToken() && Community2Utils.getCommunities().size() > 1);
                    AnvilHelper.singleClick(v -> {
                        if (UserUtils.hasAccountToken())
                        {
                            switchComm();
                        }
                        else
                        {
                            HomeController.confirm();
                        }
                    });
                });
                FrescoDSL.simpleDraweeView(() -> {
                    BaseDSL.size(Dimens.dp(48), Dimens.dp(48));
                    BaseDSL.centerVertical();
                    AnvilHelper.singleClick(v -> go2Scan());
                    BaseDSL.alignParentRight();
                    DSL.imageResource(R.drawable.scan);
                    DSL.scaleType(ImageView.ScaleType.CENTER);
                });
            });
            DSL.linearLayout(() -> {
                BaseDSL.size(BaseDSL.FILL, BaseDSL.WRAP);
                DSL.orientation(LinearLayout.HORIZONTAL);
                DSLEx.marginVertical(Dimens.dp(10));
                DSLEx.paddingHorizontal(Dimens.dp(20));
                // Evaluated on each render, so returning from the permission help screen can
                // update the warning.
                final boolean isAllPermitsOk = SysRomHelper.isAllPermitsOk(getActivity());
                // When a notice shows, the permission warning shrinks to a small icon beside it;
                // otherwise it becomes a full-width banner; with neither, the row is empty.
                if (isHaveNotice) //先显示公告
                {
                    NoticeView(() -> AnvilHelper.singleClick(v -> {
                        // Closing marks the stored announcement read and saves it, so the next
                        // fetch with the same id keeps it hidden; message 30 then re-renders after
                        // 200 ms.
                        Announcement a = UserUtils.getAnnouncement();
                        a.setRead(true);
                        UserUtils.saveAnnouncement(a);
                        isHaveNotice = false;
                        WeakHandlerUtils.sendNewMessage(30, 200L);
                    }));
                    if (!isAllPermitsOk)
                    {
                        DSL.imageView(() -> {
                            BaseDSL.size(Dimens.dp(35), Dimens.dp(35));
                            DSL.background(DrawableMaker.roundRect(Dimens.dp(18), 0xFFF6F6F8));
                            DSLEx.marginLeft(Dimens.dp(10));
                            DSL.scaleType(ImageView.ScaleType.CENTER);
                            DSL.imageDrawable(DrawableMaker.wrap(R.drawable.warn_permits, Dimens.dp(15), Dimens.dp(15)));
                            AnvilHelper.singleClick(v -> RouterUtils.pushController(getRouter(), new HelpFeaturesController()));
                        });
                    }
                }
                else
                {
                    if (!isAllPermitsOk)
                    {
                        DSL.textView(() -> {
                            BaseDSL.size(BaseDSL.FILL, Dimens.dp(35));
                            DSL.background(DrawableMaker.roundRect(Dimens.dp(18), 0xFFF6F6F8));
                            DSLEx.paddingHorizontal(Dimens.dp(18));
                            DSL.gravity(Gravity.CENTER_VERTICAL);
                            DSLEx.drawableRight(DrawableMaker.wrap(R.drawable.warn_permits, Dimens.dp(15), Dimens.dp(15)));
                            BaseDSL.textSize(Dimens.sp(13));
                            DSL.text(SpannableUtils.build(b -> b.
                                    append("无法收到消息？点击此处 ")
                                    .setForegroundColor(0xFF525E85).append("开启权限")
                                    .setForegroundColor(0xFFF5504E)
                            ));
                            AnvilHelper.singleClick(v -> RouterUtils.pushController(getRouter(), new HelpFeaturesController()));
                        });
                    }
                }
            });
            cardsView(() -> {
                DSL.id(RecyclerViewId);
                // Height 0 with weight 0.7 and the grid's 0.3 split the height left after the
                // title bar, the notice row and the 28dp indicator 70/30, against the weightSum of
                // 1.
                BaseDSL.size(BaseDSL.FILL, 0);
                BaseDSL.weight(0.7f);
                // Side padding is 9.5% of screen width, cast down: a 1080px screen gives 102px
                // each side, so neighbouring cards peek in.
                DSLEx.paddingHorizontal((int) (_screenWidth * 0.095f));
                RecyclerViewv7DSL.linearLayoutManager(RecyclerView.HORIZONTAL);
                // init runs once when the list view is created, so the snap helper and scroll
                // listener are attached only once.
                BaseDSL.init(() -> {
                    RecyclerView rv = (RecyclerView) Anvil.currentView();
                    _snappy.attachToRecyclerView(rv);
                    rv.addOnScrollListener(new SimpleRecyclerViewScrollListener()
                    {
                        @Override
                        protected void onScrolled(RecyclerView rv)
                        {
                            LinearLayoutManager llm = (LinearLayoutManager) rv.getLayoutManager();
                            // Updates only when the first fully visible position changes; the
                            // indicator is found as the list's next sibling, so it must stay
                            // declared right after the card list.
                            int index = llm.findFirstCompletelyVisibleItemPosition();
                            if (_index == index)
                            {
                                return;
                            }
                            _index = index;
                            CircleIndicator indicator = (CircleIndicator) ViewUtils.getNextSibling(rv);
                            if (indicator != null)
                            {
                                indicator.setIndex(index);
                            }
                        }
                    });
                    // After the first layout, a list of more than two items, for example three,
                    // gets message 23 and starts on the middle card at index 1.
                    ViewUtils.doAfterLayout(rv, r -> {
                        if(r.getAdapter().getItemCount() > 2)
                        {
                            WeakHandlerUtils.sendMessage(23);
                        }
                    });
                });
            });
            BaseDSL.v(CircleIndicator.class, () -> {
                DSL.id(CircleIndicatorId);
                BaseDSL.size(BaseDSL.FILL, Dimens.dp(28));
                DSL.backgroundColor(0xFFFFFFFF);
                CircleIndicator indicator = (CircleIndicator) Anvil.currentView();
                // Count and index are read again on every render so the dots match the adapter and
                // _index.
                indicator.setCount(_adapter.getItemCount());
                indicator.setIndex(_index);
            });

            BaseDSL.v(AutoAdjustableGridView.class, () -> {
                BaseDSL.size(BaseDSL.FILL, 0);
                BaseDSL.weight(0.3f);
                DSL.overScrollMode(View.OVER_SCROLL_NEVER);
                DSL.clipToPadding(false);
                DSL.numColumns(4);
                DSL.stretchAllColumns(true);
                DSL.adapter(_menuAdapter);
            });
        });
    }

    //公告部分
    private void NoticeView(final Anvil.Renderable render)
    {
        Announcement announcement = UserUtils.getAnnouncement();
        DSL.frameLayout(() -> {
            {
                BaseDSL.size(0, Dimens.dp(35));
                BaseDSL.weight(1);
                DSL.background(DrawableMaker.roundRect(Dimens.dp(4), 0xFFF6F6F8));
                BaseDSL.v(MarqueeTextView.class, () -> {
                    BaseDSL.size(BaseDSL.FILL, Dimens.dp(35));
                    DSL.backgroundColor(0x00FFFFFF);
                    DSL.gravity(Gravity.CENTER_VERTICAL);
                    DSLEx.paddingLeft(Dimens.dp(12));
                    DSLEx.marginRight(Dimens.dp(35));
                    DSL.text(announcement.getContent());
                    DSL.textColor(0xFF525E85);
                    BaseDSL.textSize(Dimens.sp(13));
                    DSLEx.textStyle(Typeface.BOLD);
                });
                FrescoDSL.simpleDraweeView(() -> {
                    BaseDSL.size(Dimens.dp(35), Dimens.dp(35));
                    BaseDSL.layoutGravity(Gravity.RIGHT);
                    DSL.gravity(Gravity.CENTER);
                    DSL.backgroundColor(0x00FFFFFF);
                    DSL.imageResource(R.drawable.cancel);
                    DSL.scaleType(ImageView.ScaleType.CENTER_INSIDE);
                    render.view();
                });
            }
        });
    }

    /**
     * Compares the fetched announcement with the stored one and re-renders after 1 s only when
     * something changes. A null result clears a stored one. A new one, or one whose id differs
     * from the stored one, is saved as unread and shown. A matching id keeps the stored copy, so
     * its read state survives: stored id 5 read and fetched id 5 changes nothing, while fetched id
     * 6 replaces it as unread.
     */
    private void getAnnouncement()
    {
        AsyncRunner.submit(wf -> {
            WebClient.getAnnouncement(wf);
            return true;
        }, new AsyncObjHandler<Announcement>(Announcement.class) {
            @Override
            protected boolean success(final String message, final Announcement announcement)
            {
                Announcement a = UserUtils.getAnnouncement();
                if (announcement == null)
                {
                    if (a != null)
                    {
                        UserUtils.saveAnnouncement(null);
                        isHaveNotice = false;
                        WeakHandlerUtils.sendNewMessage(30, 1000L);
                    }
                    return true;
                }
                if (a == null)
                {
                    announcement.setRead(false);
                    UserUtils.saveAnnouncement(announcement);
                    isHaveNotice = true;
                    WeakHandlerUtils.sendNewMessage(30, 1000L);
                }
                else if (a.getId() != announcement.getId())
                {
                    announcement.setRead(false);
                    UserUtils.saveAnnouncement(announcement);
                    isHaveNotice = true;
                    WeakHandlerUtils.sendNewMessage(30, 1000L);
                }
                return true;
            }
        });
    }

    private void checkPeaceMode()
    {
    }

    //是否展示和平模式按钮
    private boolean isShowPeace()
    {
        return false;
    }
}
