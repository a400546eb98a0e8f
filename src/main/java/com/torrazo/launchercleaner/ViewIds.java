/*
 * Int constants, one per named view or item: fast, middle, normal and slow first, then large and
 * little, then the shortcut container, background, image panel, icon and text entries. Every value
 * is distinct, so each value belongs to only one name.
 */
package com.torrazo.launchercleaner;

public final class ViewIds {
    public static final int fast = 2131230750;
    public static final int middle = 2131230738;
    public static final int normal = 2131230722;
    public static final int slow = 2131230751;
    
    public static final int large = 2131230748;
			public static final int little = 2131230749;
			public static final int action_settings = 2131230961;
			public static final int activity_shortcut_container = 2131230805;
			public static final int background_view = 2131230806;
			public static final int image_panel = 2131230810;
			public static final int back_blue = 2131230808;
			public static final int anim_icon_part = 2131230807;
			public static final int back_water = 2131230809;
			public static final int clean_icon = 2131230811;
			public static final int realesed_text = 2131230812;
			public static final int realesed_text_data = 2131230814;
			public static final int text = 2131230813;
}
