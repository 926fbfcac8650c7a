/*
 * Fixed pixel heights for the title bar and buttons, converted from dp once at class load.
 */
package com.welvalio.door.app;

import static androidx.content.res.Dimens.dp;

public final class Dimens {
    public static final int TitleBarHeight = dp(40);
    public static final int ButtonHeight = dp(44);
}
