/*
 * Shows a uCrop gesture view over an image file. The user can move, scale and rotate the image
 * inside a frame with a target aspect ratio. The setters have to run before the view is built:
 * setInputImage rewrites the file upright and size-limited, and the ratio and output file are read
 * in the view's init. Cancel deletes the input file and closes the screen. Confirm crops into the
 * output file and replaces this screen with an ImageProcessor for that file, keeping the button
 * disabled while the crop runs.
 */
package com.welvalio.door.ctrl.enroll.imaging;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.content.ContextUtils;
import androidx.graphics.BitmapUtils;
import androidx.net.NetworkUtils;
import androidx.net.UriUtils;
import androidx.view.ViewGroupUtils;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.widget.RJCropView;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.util.BitmapLoadUtils;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;

import trikita.anvil.Anvil;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.content.res.DrawableMaker.roundRect;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.FILL;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.BaseDSL.v;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.button;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginLeft;
import static trikita.anvil.DSLEx.marginRight;
import static trikita.anvil.DSLEx.marginTop;

public class ImageCropper extends SubController {

	private File mInputImage;

	/**
	 * Destination of the crop. It is handed to the next screen once cropping reports success.
	 */
	File mOutputImage;

	private float mAspectRatio;

	@Override
	protected CharSequence getTitle() {
		return "裁剪图片";
	}

	@Override
	protected void content() {
		backgroundColor(Color.BLACK);

		v(RJCropView.class, () -> {
			size(FILL, FILL);
			marginTop(Dimens.TitleBarHeight);

			// Runs once when the crop view is created, so later renders do not reload the image or
			// reset the overlay.
			init(() -> {
				UCropView cv = (UCropView) Anvil.currentView();
				GestureCropImageView civ = cv.getCropImageView();
				civ.setRotateEnabled(true);
				civ.setScaleEnabled(true);
				civ.setDoubleTapScaleSteps(3);
				civ.setTargetAspectRatio(mAspectRatio);
				civ.setMaxBitmapSize(1572864);
				// A failed load is only printed. The screen stays open with an empty crop view.
				try {
					civ.setImageUri(Uri.fromFile(mInputImage), Uri.fromFile(mOutputImage));
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				OverlayView ov = cv.getOverlayView();
				ov.setDimmedColor(0x99000000);
				ov.setCircleDimmedLayer(false);
				ov.setShowCropFrame(true);
				ov.setCropFrameColor(Color.WHITE);
				ov.setCropFrameStrokeWidth(dp(2));
				ov.setShowCropGrid(false);
				// The bottom padding keeps the frame clear of the buttons: they are 70dp tall and
				// sit 20dp from the bottom, so 20 + 70 = 90dp.
				ov.setPadding(dp(30), 0, dp(30), dp(90));
			});
		});

		button(() -> {
			size(dp(70), dp(70));
			background(roundRect(dp(35), 0xFFF54240));
			layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			marginBottom(dp(20));
			marginRight(dp(70));
			textSize(sp(14));
			textColor(Color.WHITE);
			text("取消");
			singleClick(view -> {
				// Cancel removes the input file as well as closing the screen, so it is not left
				// behind in storage.
				if (mInputImage.exists()) {
					mInputImage.delete();
				}
				finish();
			});
		});

		button(() -> {
			size(dp(70), dp(70));
			background(roundRect(dp(35), 0xFF5370E4));
			layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			marginLeft(dp(70));
			marginBottom(dp(20));
			textSize(sp(14));
			textColor(Color.WHITE);
			text("确定");
			singleClick(view -> {
				// The crop view is found among the button's siblings, because content() keeps no
				// reference to it.
				RJCropView cv = ViewGroupUtils.findFirstView((ViewGroup) view.getParent(), RJCropView.class, null);
				if (cv == null) {
					return;
				}
				if (!NetworkUtils.isConnected()) {
					AppHelper.warnToast(R.string.error_network_down);
					return;
				}
				// Disabling the button blocks a second crop while one is running. Both callbacks
				// enable it again.
				view.setEnabled(false);
				GestureCropImageView civ = cv.getCropImageView();
				civ.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 100, new BitmapCropCallback() {

					@Override
					public void onBitmapCropped(final Uri resultUri,
					                            final int imageWidth,
					                            final int imageHeight) {
						// Replacing rather than pushing removes the cropper from the back stack.
						// The output field is passed on, not resultUri.
						RouterUtils
								.replaceTopController(getRouter(), new ImageProcessor().setImageFile(mOutputImage));
						view.setEnabled(true);
					}

					@Override
					public void onCropFailure(final Throwable t) {
						AppHelper.warnToast("操作失败，请稍后重试。");
						view.setEnabled(true);
					}
				});
			});
		});
	}

	public ImageCropper setAspectRatio(final float ratio) {
		mAspectRatio = ratio;
		return this;
	}

	public ImageCropper setInputImage(final File inputImage) {
		// The input file is rewritten in place: decoded, rotated upright by its EXIF orientation,
		// limited in size and saved back as JPEG. If decoding fails, the file is left untouched,
		// but the field is set either way.
		Bitmap bitmap = BitmapUtils.fromFile(inputImage);
		if (bitmap != null) {
			int orientation = BitmapLoadUtils.getExifOrientation(ContextUtils.getAppContext(), UriUtils.fromFile(inputImage));
			int degrees = BitmapLoadUtils.exifToDegrees(orientation);
			// Zero degrees means no rotation, so that case skips the extra bitmap work.
			if (degrees > 0) {
				bitmap = BitmapUtils.rotate(bitmap, degrees);
			}
			bitmap = BitmapUtils.limit(bitmap, 5 * 1024 * 1024, false);
			BitmapUtils.save(bitmap, inputImage, Bitmap.CompressFormat.JPEG);
			BitmapUtils.recycle(bitmap);
		}
		mInputImage = inputImage;
		return this;
	}

	public ImageCropper setOutputImage(final File outputImage) {
		mOutputImage = outputImage;
		return this;
	}
}
