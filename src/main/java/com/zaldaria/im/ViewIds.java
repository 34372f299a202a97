package com.zaldaria.im;

public final class ViewIds {

    public static final int im_list=0x7f0a0193;
    /** The id of send button on the text panel.
     */
    public static final int msg_send_btn=0x7f0a0190;
    /** The id of edittext on the text panel.
     */
    public static final int msg_et=0x7f0a0191;

    public static final int im_send_panel=0x7f0a018f;
    /** Id of the toast prompt view.
     */
    public static final int toast_prompt_tv=0x7f0a02b1;

    public static final int mine_icon = 0x7f0a01ee;
    public static final int text_date = 0x7f0a01ed;
    public static final int text_message = 0x7f0a01ef;
    public static final int id_swipe_ly = 0x7f0a0192;
}
