/*
 * Runs a full-screen camera screen built on a three-state machine. From Ready, the shoot button
 * takes a snapshot and moves to Capturing. The listener scales the result to the camera view's
 * size, writes it to a cache JPEG and moves to Captured, which shows that file over the closed
 * camera. Retake deletes the file and reopens the camera. Confirm crops the saved image to mBounds
 * on a worker thread and pushes an ImageProcessor with the result. Every state change is followed
 * by render(), so content() rebuilds the controls, and the lifecycle hooks open or close the
 * camera only when no capture is on show.
 */
package com.welvalio.door.ctrl.enroll.imaging;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import androidx.app.AppLog;
import androidx.concurrent.TaskRunner;
import androidx.content.ContextUtils;
import androidx.graphics.BitmapUtils;
import androidx.net.NetworkUtils;

import com.bluelinelabs.conductor.RouterUtils;
import com.facebook.fresco.FrescoUtils;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraLogger;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Hdr;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.WhiteBalance;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.RegisterUtils;
import com.welvalio.door.widget.CameraRectMask;

import java.io.File;

import trikita.anvil.Anvil;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.content.res.DrawableMaker.enable;
import static androidx.content.res.DrawableMaker.roundRect;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.FILL;
import static trikita.anvil.BaseDSL.WRAP;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.BaseDSL.v;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.button;
import static trikita.anvil.DSL.enabled;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.imageURI;
import static trikita.anvil.DSL.keepScreenOn;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSL.visibility;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginLeft;
import static trikita.anvil.DSLEx.marginRight;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

public class CameraController extends SubController {

	/**
	 * Read once when the controller is built. It picks the title in getTitle() and the hint text
	 * in content().
	 */
	private final int mMode = RegisterUtils.getCurrentImageType();

	/**
	 * One fixed path shared by capture, preview and confirm. Whether the file exists decides if
	 * onAttach may keep the Captured state, and retake deletes it.
	 */
	private final File mPreviewFile = ContextUtils.getDefaultCacheFile("preview.jpg");

	private Facing mFacing = Facing.BACK;

	/**
	 * Crop rectangle in the camera view's pixel space. The mask draws it and confirm cuts the
	 * saved preview with it, which lines up only because the preview is first scaled to the view's
	 * measured size. Confirm dereferences it, so it must be set before the screen is used.
	 */
	private RectF mBounds;

	/**
	 * Null before the first layout and after onDestroyView. Callbacks that may run later check it
	 * before use.
	 */
	private CameraView mCameraView;

	private enum CameraState {
		Ready, Capturing, Captured
	}

	/**
	 * Ready enables the shoot button. Capturing disables it while the snapshot is processed.
	 * Captured swaps in the preview image and the retake and confirm buttons.
	 */
	private CameraState mState = CameraState.Ready;

	private final CameraListener mListener = new CameraListener() {
		@Override
		public void onCameraOpened(final CameraOptions options) {
			AppLog.i(TAG, "onCameraOpened");
		}

		@Override
		public void onCameraError(final CameraException exception) {
			AppLog.e(TAG, exception, "onCameraError");
			// Any camera error closes the screen first, then warns the user.
			finish();
			AppHelper.warnToast("摄像头访问失败，请稍后重试。");
		}

		@Override
		public void onPictureTaken(final PictureResult pr) {
			AppLog.i(TAG, "onPictureTaken");

			AppHelper.showLoading();
			pr.toBitmap(origin -> TaskRunner.execute(() -> {
				Bitmap src = origin;
				try {
					final CameraView cameraView = mCameraView;
					if (cameraView == null) {
						return;
					}
					int width = cameraView.getMeasuredWidth();
					int height = cameraView.getMeasuredHeight();

					// Example: a 1080x1920 snapshot in a 1080x1600 view is stretched to 1080x1600,
					// so mBounds pixels match the mask drawn over the view. The original is
					// recycled only when a scaled copy replaced it.
					if (origin.getWidth() != width || origin.getHeight() != height) {
						src = Bitmap.createScaledBitmap(origin, width, height, true);
						origin.recycle();
					}

					// If a stale file cannot be removed, or the save fails, the state goes back to
					// Ready instead of showing an old or partial preview.
					if (mPreviewFile.exists() && !mPreviewFile.delete()) {
						restart();
						return;
					}
					if (!BitmapUtils.save(src, mPreviewFile, Bitmap.CompressFormat.JPEG)) {
						restart();
						return;
					}
					AppLog.i(TAG, "imageSize: %dx%d", src.getWidth(), src.getHeight());
					cameraView.post(() -> {
						// The view may have been destroyed while the worker was running.
						if (mCameraView == null) {
							return;
						}
						mState = CameraState.Captured;
						// Every shot uses the same file URI, so Fresco's cached image must be
						// evicted or the previous capture would appear.
						FrescoUtils.evictFromCache(Uri.fromFile(mPreviewFile));
						render();
						// The camera stays closed while the preview is visible. onAttach and
						// onDetach leave it alone in this state.
						mCameraView.close();
					});
				} finally {
					AppHelper.hideLoading();
				}
			}));
		}

		// Used when saving fails. It returns to Ready so the shoot button is enabled again.
		private void restart() {
			AppHelper.warnToast("操作失败，请稍后重试。");
			mState = CameraState.Ready;
			render();
		}
	};

	public CameraController setBounds(final RectF bounds) {
		mBounds = bounds;
		return this;
	}

	public CameraController setFacing(final Facing facing) {
		mFacing = facing;
		return this;
	}

	@Override
	protected CharSequence getTitle() {
		// Values 1 to 3 have fixed titles. Any other value uses the current register's role, and
		// every role other than 1 and 2 shares the last title.
		switch (mMode) {
		case 1:
			return "身份证国徽面";
		case 2:
			return "身份证人像面";
		case 3:
			return "个人照片";
		default:
			switch (RegisterUtils.getRegister().getRole()) {
			case 1:
				return "上传房产证，购房合同";
			case 2:
				return "上传房产证，户口本";
			default:
				return "上传租房合同";
			}
		}
	}

	@Override
	protected void content() {
		backgroundColor(Color.BLACK);
		v(CameraView.class, () -> {
			size(FILL, FILL);
			marginTop(Dimens.TitleBarHeight);
			keepScreenOn(true);
			// init runs once when the view is created, not on each render. The camera is therefore
			// configured, and the listener added, only once per view instance.
			init(() -> {
				mCameraView = (CameraView) Anvil.currentView();
				mCameraView.setFacing(mFacing);
				mCameraView.setFlash(Flash.AUTO);
				mCameraView.setAudio(Audio.OFF);
				mCameraView.setPlaySounds(true);
				mCameraView.setWhiteBalance(WhiteBalance.AUTO);
				mCameraView.setMode(Mode.PICTURE);
				mCameraView.setHdr(Hdr.OFF);
				mCameraView.setPictureSnapshotMetering(false);
				mCameraView.addCameraListener(mListener);
				mCameraView.setLifecycleOwner(this);
				mCameraView.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS);
				CameraLogger.registerLogger(AppLog::log);
				CameraLogger.setLogLevel(CameraLogger.LEVEL_VERBOSE);
			});
		});

		simpleDraweeView(() -> {
			size(FILL, FILL);
			marginTop(Dimens.TitleBarHeight);
			// Null when no file exists, so nothing is drawn before the first capture.
			imageURI(mPreviewFile.exists() ? Uri.fromFile(mPreviewFile) : null);
			visibility(mState == CameraState.Captured);
		});

		v(CameraRectMask.class, () -> {
			size(FILL, FILL);
			marginTop(Dimens.TitleBarHeight);
			init(() -> ((CameraRectMask) Anvil.currentView()).setBounds(mBounds));
		});

		// The bottom controls depend on state: retake and confirm after a capture, otherwise the
		// hint and the shoot button.
		if (mState == CameraState.Captured) {
			button(() -> {
				size(dp(70), dp(70));
				layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				marginRight(dp(70));
				marginBottom(dp(20));
				background(roundRect(dp(35), 0xFFF54240));
				textSize(sp(14));
				textColor(Color.WHITE);
				text("重拍");
				singleClick(view -> {
					// The camera was closed after the capture, so it is reopened once the state is
					// reset.
					if (mPreviewFile.exists()) mPreviewFile.delete();
					mState = CameraState.Ready;
					render();
					mCameraView.open();
				});
			});

			button(() -> {
				size(dp(70), dp(70));
				layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				marginLeft(dp(70));
				marginBottom(dp(20));
				background(roundRect(dp(35), 0xFF5370E4));
				textSize(sp(14));
				textColor(Color.WHITE);
				text("确定");
				singleClick(view -> {
					if (!NetworkUtils.isConnected()) {
						AppHelper.warnToast(R.string.error_network_down);
						return;
					}
					// The view is captured before the worker starts; the worker only needs it to
					// post the navigation back to the UI thread.
					final CameraView cameraView = mCameraView;
					TaskRunner.execute(() -> {
						Bitmap src = BitmapUtils.fromFile(mPreviewFile);
						try {
							if (src != null) {
								// Example: bounds (40,200)-(1040,830) cut a 1000x630 region
								// starting at x=40, y=200. The float edges are truncated to int,
								// and the region has to fit inside the saved preview.
								Bitmap bitmap = Bitmap.createBitmap(src, (int) mBounds.left, (int) mBounds.top,
								                                    (int) (mBounds.right - mBounds.left),
								                                    (int) (mBounds.bottom - mBounds.top));
								File file = ContextUtils.getDefaultCacheFile("temp.jpg");
								// The next screen is pushed only if the old temp file is gone, the
								// crop exists and it saves at full quality. Every other path,
								// including an unreadable preview, ends at the toast after the
								// source bitmap is recycled.
								if ((!file.exists() || file.delete()) && bitmap != null &&
								    BitmapUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG, 100)) {
									cameraView.post(() -> RouterUtils
											.pushController(getRouter(), new ImageProcessor().setImageFile(file)));
									return;
								}
							}
						} finally {
							BitmapUtils.recycle(src);
						}
						AppHelper.warnToast("操作失败，请稍后重试。");
					});
				});
			});
		}
		else {
			textView(() -> {
				size(WRAP, WRAP);
				marginBottom(dp(80));
				layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				gravity(Gravity.CENTER_HORIZONTAL);
				textColor(Color.WHITE);
				textSize(sp(14));

				// Mode 4 shows a hint only for roles 1 and 3. Other modes and roles leave the text
				// empty.
				switch (mMode) {
				case 1:
					text("请拍摄身份证国徽面");
					break;
				case 2:
					text("请拍摄身份证人像面");
					break;
				case 3:
					text("请保持五官清晰可见");
					break;
				case 4:
					switch (RegisterUtils.getRegister().getRole()) {
					case 1:
						text("请拍摄房产证\n保持购房日期、业主信息清晰可见");
						break;
					case 3:
						text("请拍摄租房合同\n保持租房日期、租房者信息清晰可见");
						break;
					}
					break;
				}
			});

			textView(() -> {
				size(dp(158), dp(40));
				background(enable(roundRect(dp(20), 0xFF5370E4), roundRect(dp(20), 0xFFCCCCCC)));
				marginBottom(dp(20));
				layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				gravity(Gravity.CENTER);
				// Disabled outside Ready, so a second snapshot cannot start before the first one
				// is stored.
				enabled(mState == CameraState.Ready);
				textColor(Color.WHITE);
				textSize(sp(14));
				text("拍摄");
				singleClick(view -> {
					// If requestPermissions does not return true, the photo is taken later from
					// onPermissionsGranted, which checks the same request code.
					if (requestPermissions(7, Manifest.permission.READ_EXTERNAL_STORAGE,
					                       Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						takePhoto();
					}
				});
			});
		}
	}

	@Override
	protected void onPermissionsGranted(final int requestCode) {
		if (requestCode == 7) {
			takePhoto();
		}
	}

	@Override
	protected void onAttach(final View view) {
		// A Captured state with no preview file has nothing to show, so it drops back to Ready
		// before attaching. The camera then reopens below.
		if (mState == CameraState.Captured && !mPreviewFile.exists()) {
			mState = CameraState.Ready;
		}
		super.onAttach(view);
		// The camera opens only when no preview is on show, matching the close done after capture.
		if (mCameraView != null && mState != CameraState.Captured) {
			mCameraView.open();
		}
	}

	@Override
	protected void onDestroyView(final View view) {
		if (mCameraView != null) {
			// After the view is released, the field is cleared so pending callbacks see null and
			// stop.
			mCameraView.destroy();
			mCameraView = null;
		}
		super.onDestroyView(view);
	}

	@Override
	protected void onDetach(final View view) {
		// In Captured the camera was already closed after the capture, so it is not closed again.
		if (mCameraView != null && mState != CameraState.Captured) {
			mCameraView.close();
		}
		super.onDetach(view);
	}

	private void takePhoto() {
		// Also reachable from the permission callback, which may arrive when no view exists.
		if (mCameraView == null) {
			return;
		}
		mCameraView.takePictureSnapshot();
		mState = CameraState.Capturing;
		render();
	}
}
