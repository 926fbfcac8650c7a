/*
 * Factory methods that build the app's Drawables: button backgrounds, a padded card, an input
 * form, checkable icons, a divider, a gradient and a progress bar. Most of them go through
 * DrawableMaker with colors from Colors. Each button background passes a colored rounded rectangle
 * and a gray one to DrawableMaker.enable.
 */
package com.welvalio.door.app;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.Gravity;

import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;

import com.welvalio.door.R;

import static androidx.content.res.Dimens.dp;

public final class Drawables {
    public static Drawable blueButtonBackground() {
        return DrawableMaker.enable(
                DrawableMaker.roundRect(Colors.Blue),
                DrawableMaker.roundRect(Colors.Gray)
        );
    }

    public static Drawable cardBackground(int color) {
        ShapeDrawable shapeDrawable = DrawableMaker.roundRect(dp(12), color);
        // setPadding takes left, top, right, bottom, so the padding is 24, 23, 32 and 25 dp. A
        // view that uses this background picks up that inner spacing.
        shapeDrawable.setPadding(dp(24), dp(23), dp(32), dp(25));
        return shapeDrawable;
    }

    public static Drawable checkBoxButton() {
        return DrawableMaker.checkable(
                ResUtils.getDrawable(R.drawable.check_on),
                ResUtils.getDrawable(R.drawable.check_off)
        );
    }

    public static Drawable divider() {
        return DrawableMaker.divider(Colors.Divider, 1);
    }

    public static Drawable guideBackground() {
        return DrawableMaker.gradient(GradientDrawable.Orientation.TOP_BOTTOM,
                0xFF61CEFF, 0xFF3C60E0);
    }

    public static Drawable inputForm() {
        return DrawableMaker.roundRect(dp(8), Colors.White);
    }

    public static Drawable loadingBar() {
        PaintDrawable paintDrawable = new PaintDrawable();
        // The eight values are four x/y radius pairs, in the order top-left, top-right,
        // bottom-right, bottom-left. Only the right-hand corners get 2 dp, so the leading edge of
        // the bar is rounded and its start is square.
        paintDrawable.setCornerRadii(new float[]{0f, 0f, dp(2), dp(2), dp(2), dp(2), 0f, 0f});
        // The factory builds the shader again on each resize, so the gradient always spans the
        // drawable's current width and height.
        paintDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                float x1 = 0f;
                float y1 = 0f;
                float x2 = width;
                float y2 = height;
                // The gradient fades from fully transparent at the start to the opaque Colors.Blue
                // value by 20% along the diagonal, then stays solid to the end. CLAMP repeats the
                // edge colors outside that range.
                Shader shader = new LinearGradient(x1, y1, x2, y2,
                        new int[]{0x004BA0FF, 0xFF5370E4, 0xFF5370E4},
                        new float[]{0f, 0.2f, 1f}, Shader.TileMode.CLAMP);
                return shader;
            }
        });

        // The clip shows the bar from the left in proportion to its level. For example, level 5000
        // out of 10000 shows the left half.
        ClipDrawable clipDrawable = new ClipDrawable(paintDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{clipDrawable});
        // Tagging layer 0 with android.R.id.progress lets a ProgressBar find this layer and drive
        // its level from the progress value.
        layerDrawable.setId(0, android.R.id.progress);
        return layerDrawable;
    }

    public static Drawable microPhoneSwitcher() {
        return DrawableMaker.checkable(
                ResUtils.getDrawable(R.drawable.speaker_on),
                ResUtils.getDrawable(R.drawable.speaker_off)
        );
    }

    public static Drawable redButtonBackground() {
        return DrawableMaker.enable(
                DrawableMaker.roundRect(Colors.Red),
                DrawableMaker.roundRect(Colors.Gray)
        );
    }

    public static Drawable whiteButtonBackground() {
        return DrawableMaker.enable(
                DrawableMaker.roundRect(Colors.White),
                DrawableMaker.roundRect(Colors.Gray)
        );
    }
}
