/*
 * Shows a horizontally paged list of door cards, one per device from
 * DeviceUtils.getCurrentDevices, each holding a QR code image or a random code depending on the
 * type given to setType. A PagerSnapHelper snaps one card at a time. When the first fully visible
 * card changes, _index is updated, the page re-renders and message 26 is sent. The adapter's
 * handle answers message 26 by generating a code for the door at _index, rebinding the cards and
 * posting 26 again ten seconds later, so the refresh keeps repeating. A ring indicator under the
 * list follows the card count and _index.
 */
package com.welvalio.door.ctrl.extra;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.app.AppLog;
import androidx.content.ClipboardUtils;
import androidx.content.res.DrawableMaker;
import androidx.graphics.BitmapUtils;
import androidx.net.UriUtils;
import androidx.os.EnvUtils;
import androidx.os.WeakHandlerUtils;
import androidx.provider.MediaStoreUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.util.DisplayInfo;
import androidx.util.StringUtils;
import androidx.view.ViewUtils;
import androidx.widget.FrameLayoutEx;
import androidx.widget.SimpleRecyclerViewScrollListener;

import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.model.Device;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.Community2Utils;
import com.welvalio.door.util.DeviceUtils;
import com.welvalio.door.util.UserUtils;
import com.welvalio.door.widget.RingIndicator;

import java.io.File;
import java.util.List;

import trikita.anvil.Anvil;
import trikita.anvil.Anvil.Renderable;
import trikita.anvil.AnvilUtils;
import trikita.anvil.RenderableRecyclerViewAdapter;

import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.LinearLayout.HORIZONTAL;
import static android.widget.LinearLayout.VERTICAL;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.BaseDSL.v;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.clipToPadding;
import static trikita.anvil.DSL.ellipsize;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.imageBitmap;
import static trikita.anvil.DSL.imageResource;
import static trikita.anvil.DSL.imageView;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.lines;
import static trikita.anvil.DSL.maxLines;
import static trikita.anvil.DSL.onLongClick;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.overScrollMode;
import static trikita.anvil.DSL.scaleType;
import static trikita.anvil.DSL.singleLine;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSL.visibility;
import static trikita.anvil.DSLEx.lineSpacing;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginLeft;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.marginVertical;
import static trikita.anvil.DSLEx.paddingHorizontal;
import static trikita.anvil.DSLEx.textStyle;
import static trikita.anvil.FrescoDSL.simpleDraweeView;
import static trikita.anvil.percent.PercentDSL.marginBottomPercent;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.adapter;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.linearLayoutManager;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.recyclerView;

/**
 * 大门开门（二维码/密码）
 */
public class CodeController extends SubController
{

	public static final int CODE_TYPE_QR = 0;//二维码
	public static final int CODE_TYPE_RANDOM = 1;//密码
	/**
	 * Screen size is read once, when the class loads.
	 */
	private static final int mScreenHeight = DisplayInfo.getHeight();
	private static final int mScreenWidth = DisplayInfo.getWidth();
	/**
	 * The QR side is 53.5% of the screen width. For a 1080 px wide screen that is (int) 577.8 =
	 * 577 px.
	 */
	private static final int mQrCodeSize = (int) (mScreenWidth * 0.535f);
	/**
	 * Filled once in the constructor and not reloaded afterwards.
	 */
	protected final List<Device> _doors;
	/**
	 * Position of the selected card, starting at 0. Only the scroll listener changes it; handle
	 * uses it to pick the door, and the indicator uses it to show the current ring.
	 */
	int _index;
	private final CardsAdapter _adapter;
	private final SnapHelper _snappy;
	/**
	 * Defaults to 0, which is CODE_TYPE_QR. It is read on each render and each refresh, so it
	 * chooses the title, the code generator, the card content and the hint text.
	 */
	private int type;

	public CodeController()
	{
		_doors = DeviceUtils.getCurrentDevices();
		_adapter = new CardsAdapter();
		_snappy = new PagerSnapHelper();
	}

	@Override
	protected void content()
	{
		super.content();

		recyclerView(() -> {
			size(MATCH_PARENT, MATCH_PARENT);
			marginTop(Dimens.TitleBarHeight);
			overScrollMode(RecyclerView.OVER_SCROLL_NEVER);

			clipToPadding(false);
			// Padding of 8.5% of the width on each side, with clipToPadding off, lets neighbouring
			// cards show at the edges. For a 1080 px screen the padding is 91 px per side.
			paddingHorizontal((int) (mScreenWidth * 0.085f));

			linearLayoutManager(HORIZONTAL);

			// Anvil runs init once, when the view is created, so the snap helper and the scroll
			// listener are attached only once rather than on every render.
			init(() -> {
				RecyclerView rv = (RecyclerView) Anvil.currentView();
				_snappy.attachToRecyclerView(rv);
				rv.addOnScrollListener(new SimpleRecyclerViewScrollListener()
				{
					@Override
					protected void onScrolled(RecyclerView rv)
					{
						LinearLayoutManager llm = (LinearLayoutManager) rv.getLayoutManager();

						// This returns -1 while no card is fully visible in the middle of a swipe.
						// The index >= 0 check ignores that case, so _index always stays on a real
						// card.
						final int index = llm.findFirstCompletelyVisibleItemPosition();
						if (_index != index && index >= 0)
						{
							_index = index;
							render();
							// refresh the code for the newly selected door
							WeakHandlerUtils.sendNewMessage(26);
						}
					}
				});
			});
			adapter(_adapter);
		});

		v(RingIndicator.class, () -> {
			size(MATCH_PARENT, dp(28));
			layoutGravity(BOTTOM);
			marginBottomPercent(0.029f);

			// Count and index are set on every render pass, outside init, so the indicator follows
			// scrolling and changes in the adapter.
			RingIndicator indicator = (RingIndicator) Anvil.currentView();

			init(() -> {
				indicator.setmTempRingColor(0XFF5370E4);
				indicator.setmTempNormalColor(0X62000000);
			});

			indicator.setCount(_adapter.getItemCount());
			indicator.setIndex(_index);
			// Visibility depends on the raw door count, while the ring count comes from the
			// adapter.
			visibility(_doors.size() <= 1 ? View.GONE : View.VISIBLE);
		});
	}

	@Override
	protected int getTitleResId()
	{
		// Any type other than CODE_TYPE_RANDOM gets the QR title.
		switch (type)
		{
			case CODE_TYPE_RANDOM:
				return R.string.random_code;

			case CODE_TYPE_QR:
			default:
				return R.string.qr_code;
		}
	}

	public CodeController setType(int type)
	{
		this.type = type;
		return this;
	}

	private class CardsAdapter extends RenderableRecyclerViewAdapter
	{
		/**
		 * Ten flat-colour card headers; the radii array gives 8dp to its first four entries and 0
		 * to the rest. The card at position i uses entry i % 10, so position 12 uses entry 2.
		 */
		private final Drawable[] CardColors =
				{
						DrawableMaker.linearGradient(new int[]{0XFF324DB1, 0XFF324DB1}, 0, new float[]{dp(8), dp(8), dp(8), dp(8), 0, 0, 0, 0}),
						DrawableMaker.linearGradient(new int[]{0XFF3C58C7, 0XFF3C58C7}, 0, new float[]{dp(8), dp(8), dp(8), dp(8), 0, 0, 0, 0}),
						DrawableMaker.linearGradient(new int[]{0XFF516EEB, 0XFF516EEB}, 0, new float[]{dp(8), dp(8), dp(8), dp(8), 0, 0, 0, 0}),
						DrawableMaker.linearGradient(new int[]{0XFF50A7FF, 0XFF50A7FF}, 0, new float[]{dp(8), dp(8), dp(8), dp(8), 0, 0, 0, 0}),
						DrawableMaker.linearGradient(new int[]{0XFF3AC0F8, 0XFF3AC0F8}, 0, new float[]{dp(8), dp(8), dp(8), dp(8), 0, 0, 0, 0}),
						DrawableMaker.linearGradient(new int[]{0XFF28C0CE, 0XFF28C0CE}, 0, new float[]{dp(8), dp(8), dp(8), dp(8), 0, 0, 0, 0}),
						DrawableMaker.linearGradient(new int[]{0XFF3AC0F8, 0XFF3AC0F8}, 0, new float[]{dp(8), dp(8), dp(8), dp(8), 0, 0, 0, 0}),
						DrawableMaker.linearGradient(new int[]{0XFF50A7FF, 0XFF50A7FF}, 0, new float[]{dp(8), dp(8), dp(8), dp(8), 0, 0, 0, 0}),
						DrawableMaker.linearGradient(new int[]{0XFF516EEB, 0XFF516EEB}, 0, new float[]{dp(8), dp(8), dp(8), dp(8), 0, 0, 0, 0}),
						DrawableMaker.linearGradient(new int[]{0XFF3C58C7, 0XFF3C58C7}, 0, new float[]{dp(8), dp(8), dp(8), dp(8), 0, 0, 0, 0})
				};

		/**
		 * These two fields are shared by all cards: every QR card shows the same mBitmap, which is
		 * built for the door at _index.
		 */
		private String mEncodedValue;
		private Bitmap mBitmap;

		private CardsAdapter()
		{
			// Registers handle so that message 26, from the scroll listener, from each new card
			// and from handle itself, reaches this adapter.
			WeakHandlerUtils.addCallback(this::handle);
		}

		private void doorView(final Renderable top, final Renderable middle, final Renderable content,
		                      final Renderable card)
		{
			// The card is a rounded FrameLayoutEx. The card renderable draws the coloured header
			// first, and a vertical column with the community name, the door name, the code
			// content and a hint is laid over it.
			Renderable renderable = () -> {
				size(MATCH_PARENT, MATCH_PARENT);
				marginHorizontal(dp(10));
				marginTop(dp(40));
				marginBottom((int) (mScreenHeight * 0.024f));
				backgroundColor(0XFFE1E7F8);

				card.view();

				linearLayout(() -> {
					size(MATCH_PARENT, MATCH_PARENT);
					orientation(VERTICAL);
					textView(() -> {
						size(WRAP_CONTENT, WRAP_CONTENT);
						marginLeft(dp(24));
						marginTop(dp(22));

						AnvilUtils.singleLine();
						top.view();
					});
					textView(() -> {
						size(WRAP_CONTENT, WRAP_CONTENT);
						marginHorizontal(dp(24), dp(10));
						marginTop(dp(8));

						middle.view();
					});

					content.view();

					textView(() -> {
						size(WRAP_CONTENT, WRAP_CONTENT);
						textColor(0XFF80808A);
						layoutGravity(CENTER_HORIZONTAL);
						marginBottomPercent(0.099f);
						textSize(sp(15));
						marginVertical(dp(14), dp(35));
						switch (type)
						{
							case CODE_TYPE_QR:
								text(R.string.qr_code_save);
								break;

							case CODE_TYPE_RANDOM:
								text(R.string.random_code_copy);
								break;
						}
					});
				});

				// Each newly created card view posts message 26, so a code is produced as soon as
				// cards appear.
				init(() -> {
					FrameLayoutEx ex = (FrameLayoutEx) Anvil.currentView();
					ex.setRadius(dp(8));
					WeakHandlerUtils.sendNewMessage(26);
				});
			};
			v(FrameLayoutEx.class, renderable);
		}

		@Override
		public int getItemCount()
		{
			// Without an account token or when the current config is not touchable, only the first
			// door card, if any, is shown, whatever the number of doors.
			return UserUtils.hasAccountToken() && Community2Utils.getCurrentConfig().isTouchable() ? _doors.size() : Math.min(1, _doors.size());
		}

		// message 26: regenerate the code of the selected door, repeated every 10 seconds
		private boolean handle(Message msg)
		{
			switch (msg.what)
			{
				case 26:
					// The bounds check skips generation when the door list is empty or _index is
					// out of range, but the repost below still runs, so the refresh keeps going.
					if (_index >= 0 && _index < _doors.size())
					{
						String id = _doors.get(_index).getId();
						switch (type)
						{
							case CODE_TYPE_QR:
								mEncodedValue = DeviceUtils.createQRCode2(id);
								// The previous bitmap is recycled and cleared before replacing it;
								// if the new encoded value is empty no bitmap is shown.
								if (mBitmap != null)
									mBitmap.recycle();
								mBitmap = null;

								if (!TextUtils.isEmpty(mEncodedValue))
									mBitmap = DeviceUtils.createQRCodeBitmap(mEncodedValue, mQrCodeSize, mQrCodeSize);
								break;

							case CODE_TYPE_RANDOM:
								mEncodedValue = DeviceUtils.createRandomCode2(id);
								break;
						}
						AppLog.d(TAG, "door code refreshed");
						// Rebinding every card makes the new bitmap appear. For the random type,
						// view computes each card's own code again during binding.
						notifyDataSetChanged();
					}

					// 1000L * 10 is a 10,000 ms delay before the next refresh.
					WeakHandlerUtils.sendNewMessage(26, 1000L * 10);
					return true;
			}
			return false;
		}

		@Override
		public void view(MountHolder mountHolder, int i)
		{
			// The layout position is used to choose the door and the header colour; the i
			// parameter is not used.
			final int index = mountHolder.getLayoutPosition();
			Device card = _doors.get(index);

			doorView(() -> {
				textColor(0XFFF5F7FA);
				textSize(sp(15));
				text(Community2Utils.getCommunityName());
			}, () -> {
				ellipsize(TextUtils.TruncateAt.END);
				singleLine(false);
				maxLines(2);
				lines(2);
				lineSpacing(dp(5), 1.0f);
				textColor(0XFFF5F7FA);
				textSize(sp(20));
				text(card.getName());
				textStyle(Typeface.BOLD);
			}, () -> {
				switch (type)
				{
					case CODE_TYPE_QR:
						imageView(() -> {
							size(mQrCodeSize, mQrCodeSize);
							gravity(Gravity.CENTER);
							marginTop(dp(16));
							layoutGravity(CENTER_HORIZONTAL);
							imageBitmap(mBitmap);
							AnvilHelper.singleClick(v -> {
								// The capture is the whole card's drawing cache, not just the QR
								// bitmap, so the saved image also shows the door name and the
								// header. It is written as a JPEG at quality 100 to a timestamped
								// file under DCIM; only if the media scan succeeds does the share
								// chooser open and the toast appear.
								Bitmap bmp = ViewUtils.getDrawingCache(mountHolder.itemView);
								if (bmp == null){
									AppHelper.warnToast("获取二维码失败，请重试。");
									return;
								}

								File pic = EnvUtils.getDCIMFile("qr_code_" + System.currentTimeMillis() + ".jpg");
								BitmapUtils.save(bmp, pic, Bitmap.CompressFormat.JPEG, 100);
								if (MediaStoreUtils.scanMediaFile(pic)) {
									AppHelper.startQRCodeChooser(getActivity(), UriUtils.fromFile(pic));
									AppHelper.infoToast(R.string.copy_success);
								}
							});
							// A long click saves the card image the same way but shows only the
							// toast, without opening the share chooser.
							onLongClick((v) -> {
								Bitmap bmp = ViewUtils.getDrawingCache(mountHolder.itemView);
								if (bmp == null){
									AppHelper.warnToast("获取二维码失败，请重试。");
									return true;
								}

								File pic = EnvUtils.getDCIMFile("qr_code_" + System.currentTimeMillis() + ".jpg");
								BitmapUtils.save(bmp, pic, Bitmap.CompressFormat.JPEG, 100);
								if (MediaStoreUtils.scanMediaFile(pic))
									AppHelper.infoToast(R.string.copy_success);
								return true;
							});
						});
						break;

					case CODE_TYPE_RANDOM:
						// The random code is computed again for this card's own door at bind time,
						// overwriting the shared field. The final local copy keeps the click
						// handlers tied to this card's code.
						mEncodedValue = DeviceUtils.createRandomCode2(card.getId());
						final String encodedValue = mEncodedValue;
						textView(() -> {
							size(mQrCodeSize, mQrCodeSize);
							layoutGravity(CENTER_HORIZONTAL);
							marginTop(dp(16));
							gravity(Gravity.CENTER);
							textSize(sp(45));
							textColor(0XFF303B67);
							// A newline is inserted at offset 6 so the large code text wraps onto
							// two lines.
							text(StringUtils.insert(encodedValue, 6, "\n"));
							AnvilHelper.singleClick(v -> {
								if (TextUtils.isEmpty(encodedValue))
									return;
								AppHelper.startRandomCodeChooser(getActivity(), encodedValue);
								AppHelper.infoToast(R.string.copy_success);
							});
							onLongClick((v) -> {
								if (TextUtils.isEmpty(encodedValue))
									return true;
								// A long click copies the share text to the clipboard, with an
								// empty label, instead of opening the chooser.
								ClipboardUtils.setPlainText("", AppHelper.buildRandomCodeShareContent(encodedValue).toString());
								AppHelper.infoToast(R.string.copy_success);
								return true;
							});
						});
						break;
				}
			}, () -> {
				simpleDraweeView(() -> {
					// The header is 182dp tall for QR cards and 140dp tall for random-code cards.
					size(MATCH_PARENT, dp(type == CODE_TYPE_QR ? 182 : 140));
					background(CardColors[index % CardColors.length]);
					imageResource(R.drawable.open_bg);
					scaleType(ImageView.ScaleType.FIT_XY);
				});
			});
		}
	}
}
