/*
 * ARGB color constants for the UI, where the top byte is alpha. For example, AlphaBlack's 0x33
 * alpha is 51 of 255, about 20% opaque. Transparent has an alpha byte of zero, so it draws nothing
 * even though its RGB part is white.
 */
package com.welvalio.door.app;

import com.welvalio.door.util.AppHelper;

public final class Colors {
    public static final int Transparent = 0xFFFFFF;
    public static final int AlphaBlack = 0x33000000;
    public static final int AlphaWhite = 0x99FFFFFF;
    public static final int AlphaLightBlack = 0x80000000;
    public static final int Black = 0xFF333333;
    public static final int LightBlack = 0xFF666666;
    public static final int White = 0xFFFFFFFF;
    public static final int Gray = 0xFFCCCCCC;
    public static final int Blue = 0xFF5370E4;
    public static final int Brown = 0xFFFFAE48;
    public static final int Red = 0xFFF54240;

    /**
     * Chosen once at class load from AppHelper.isTablet(). GrayBlue is declared further down, but
     * it is a compile-time constant and is inlined here, so the tablet branch gets its real value
     * rather than zero.
     */
    public static final int TitleBar = AppHelper.isTablet() ? Colors.GrayBlue : Black;
    public static final int Dialog = 0x99000000;
    public static final int LightGray = 0x62000000;
    public static final int TextBlack = 0xFF32333B;
    public static final int Divider = 0xFFE8ECF2;
    public static final int Stroke = 0xFFEBEBEB;
    public static final int Content = 0xFFF5F7FA;
    public static final int GrayBlue = 0xFF3B455A;
    public static final int Line = 0xFFC8C7CC;
    public static final int HintText = 0xFF80808A;
    public static final int E6 = 0xFFEEEEEE;
}
