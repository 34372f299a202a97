package com.zaldaria.im;

public final class StyleableIds {
     public static final int ImCircleImageView_Imborder_color=1;
     public static final int ImCircleImageView_Imborder_width=0;
     public static final int[] ImCircleImageView={0x7f010000,0x7f010001};
    /** Use this attribute to defined the width of a CircularProgress.
     */
    public static final int ImCircularProgress_ImborderWidth=0x0;
    public static final int[] ImCircularProgress={0x7f010002};
}
