/*
 * Shows and cancels one notification with a custom layout, choosing text and small-icon colours to
 * suit the system's notification background. init must run first, because it stores the context
 * and NotificationManager that the other static methods read. To judge the background, the code
 * inflates the platform's default notification layout and reads its title colour. If there is no
 * title view, it uses the colour from a breadth-first walk for a non-white TextView. It then
 * checks whether that colour is far from black. Showing and cancelling use the same fixed id, so
 * showing again replaces the current notification.
 */
package com.zaldaria.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.HomeActivity;

import java.util.LinkedList;

public class NotificationHelper {
    public static NotificationManager notificationManager;
    public static Context context;

    private static NotificationCompat.Builder builder;

    /**
     * Breadth-first walk: child groups join the queue, and each non-white TextView overwrites
     * color, so the last one visited wins; returns 0 if none is found.
     */
    private static int findTextColor(ViewGroup layout) {
        int color = 0;
        LinkedList<ViewGroup> layoutList = new LinkedList<ViewGroup>();
        layoutList.add(layout);

        // 宽度优先
        while (layoutList.size() > 0) {
            ViewGroup topGroup = layoutList.getFirst();

            for (int i = 0; i < topGroup.getChildCount(); i++) {
                if (topGroup.getChildAt(i) instanceof ViewGroup) {
                    layoutList.add((ViewGroup) topGroup.getChildAt(i));
                } else if (topGroup.getChildAt(i) instanceof TextView) {
                    TextView textView = (TextView) topGroup.getChildAt(i);
                    // 当前字体颜色不为白色时
                    if (textView.getCurrentTextColor() != Color.WHITE) {
                        color = textView.getCurrentTextColor();
                    }
                }
            }

            // Removing the head only after its children are queued moves the walk forward until no
            // groups remain.
            layoutList.remove(topGroup);
        }
        return color;
    }

    private static PendingIntent createPendingIntent(int flags) {
        Intent notificationIntent = new Intent(context, HomeActivity.class);
        // Request code 1, with flags passed as the flags argument.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, notificationIntent, flags);
        return contentIntent;
    }

    public static void showNotification() {
        // 自定义RemoteViews
        RemoteViews customRv = new RemoteViews(context.getPackageName(), R.layout.notify_zaldaria);
        customRv.setImageViewResource(R.id.custom_icon, R.drawable.ic_launcher);
        customRv.setTextViewText(R.id.tv_custom_title, context.getString(R.string.app_name));
        customRv.setTextViewText(R.id.tv_custom_content, context.getString(R.string.notification_content));
        // Each isLightTheme call inflates the default layout again. When it is true both texts
        // become white; otherwise they use the given hex colours.
        customRv.setInt(R.id.tv_custom_title, "setTextColor", isLightTheme(context) ? Color.WHITE : Color.parseColor("#4a4a4a"));
        customRv.setInt(R.id.tv_custom_content, "setTextColor", isLightTheme(context) ? Color.WHITE : Color.parseColor("#999999"));

        builder = new NotificationCompat.Builder(context);
        builder.setContent(customRv)
                .setContentIntent(createPendingIntent(2))
                .setWhen(System.currentTimeMillis())
                .setTicker(context.getString(R.string.login_success))
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setSmallIcon(isLightTheme(context) ? R.drawable.icon_notification : R.drawable.icon_notification_black);

        Notification notify = builder.build();
        // flags is assigned, not combined, so FLAG_ONGOING_EVENT is the only flag left set on the
        // built notification.
        notify.contentView = customRv;
        notify.flags = Notification.FLAG_ONGOING_EVENT;

        notificationManager.notify(-849856196, notify);
    }

    public static void init(Context context) {
        NotificationHelper.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Forces both colours to be opaque, then compares their RGB Euclidean distance with 180. Black
     * against 0x333333 gives sqrt(3 × 51²) ≈ 88.3, which counts as similar; against white it gives
     * sqrt(3 × 255²) ≈ 441.7, which does not.
     */
    private static boolean isColorSimilar(int color1, int color2) {
        int d = 180;
        int simA = 0xff << 24 | color1;
        int simB = 0xff << 24 | color2;
        int diffA = Color.red(simA) - Color.red(simB);
        int diffB = Color.green(simA) - Color.green(simB);
        int diffC = Color.blue(simA) - Color.blue(simB);
        double pixelDistance = Math.sqrt(diffA * diffA + diffB * diffB + diffC * diffC);
        return pixelDistance < d;
    }

    public static void cancelNotification() {
        notificationManager.cancel(-849856196);
    }

    // 系统通知文字颜色与黑色差别较大时，说明通知栏背景较暗
    public static boolean isLightTheme(Context context) {
        return !isColorSimilar(Color.BLACK, getDefaultTextColor(context));
    }

    /**
     * Builds an empty notification to get the platform's default content layout. On API 24 and
     * later, contentView can be null, so Notification.Builder.createContentView supplies the
     * layout instead.
     */
    public static int getDefaultTextColor(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification notification = builder.build();
        RemoteViews contentView = notification.contentView;
        if (contentView == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentView = new Notification.Builder(context).createContentView();
        }
        int layoutId = contentView.getLayoutId();

        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
        // A view with the platform title id is preferred; otherwise the breadth-first walk
        // supplies a colour, or 0.
        if (layout.findViewById(android.R.id.title) != null) {
            return ((TextView) layout.findViewById(android.R.id.title)).getCurrentTextColor();
        }
        return findTextColor(layout);
    }
}
