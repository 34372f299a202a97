/*
 * Dialog showing red packet totals with two share buttons. The constructor caches the three count
 * texts and both buttons. Callers fill the texts and attach share listeners through the setters,
 * and showPanel swaps the prompt for the panel.
 */
package com.zaldaria.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldaria.R;

public class RedPacketDialog extends Dialog {

    private TextView totalText;
    private TextView getText;
    private TextView ingText;
    private ImageButton shareWxButton;
    private ImageButton shareMomentsButton;

    public RedPacketDialog(Activity activity) {
        super(activity, R.style.CustomDialog);
        setContentView(R.layout.dialog_packets);
        totalText = (TextView) findViewById(R.id.red_packets_total);
        getText = (TextView) findViewById(R.id.red_packets_get);
        ingText = (TextView) findViewById(R.id.red_packets_ing);
        shareWxButton = (ImageButton) findViewById(R.id.red_packets_share_to_wxchat);
        shareMomentsButton = (ImageButton) findViewById(R.id.red_packets_share_to_moments);
    }

    public void showPanel() {
        // INVISIBLE keeps the prompt's space in the layout, unlike GONE.
        findViewById(R.id.redpacket_prompt).setVisibility(View.INVISIBLE);
        findViewById(R.id.red_packet_panel).setVisibility(View.VISIBLE);
    }

    /**
     * The dialog attaches no share action itself; the caller supplies it here.
     */
    public void setShareWxListener(View.OnClickListener listener) {
        shareWxButton.setOnClickListener(listener);
    }

    public void setTotalText(String value) {
        totalText.setText(value);
    }

    public void setShareMomentsListener(View.OnClickListener listener) {
        shareMomentsButton.setOnClickListener(listener);
    }

    public void setGetText(String value) {
        getText.setText(value);
    }

    public void setIngText(String value) {
        ingText.setText(value);
    }

}
