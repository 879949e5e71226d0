/*
 * Builds the panel's list and loading sign in code, and binds SplitItems to rows that show each
 * app's icon and label. setListener attaches a SplitListener to the list, setItems replaces the
 * adapter and publishes it in the static field, and setLoading toggles the sign.
 */
package com.miribex.instasplitlensd.overlay.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miribex.instasplitlensd.overlay.SplitListener;
import com.miribex.instasplitlensd.overlay.model.SplitItem;
import com.miribex.instasplitlensd.overlay.util.DisplayUtils;

import java.util.List;

/**
 * The panel's column of apps, 90dp wide at the left edge of the screen in mode 1 and the right
 * edge in mode 2, with a loading sign over it. SplitHelper's close button stands just outside it.
 */
public class SplitView extends FrameLayout {
    /**
     * The adapter of the last items set, refreshed by SplitHelper on resume.
     */
    public static ArrayAdapter<SplitItem> adapter;
    private final ListView listView;
    private final TextView loadingView;

    /**
     * The handler is not used.
     */
    public SplitView(Context context, int mode, Handler handler) {
        super(context);
        int width = DisplayUtils.dpToPx(context, 90);
        // Any mode other than 2 puts the column on the left.
        int side = mode == 2 ? Gravity.RIGHT : Gravity.LEFT;
        listView = new ListView(context);
        listView.setBackgroundColor(0xEE222222);
        addView(listView, new LayoutParams(width, LayoutParams.MATCH_PARENT, side));
        loadingView = new TextView(context);
        loadingView.setText("Loading\u2026");
        loadingView.setTextColor(Color.WHITE);
        loadingView.setGravity(Gravity.CENTER);
        loadingView.setVisibility(GONE);
        // Same width and side as the list and centred vertically, so the sign sits over the middle
        // of the column.
        addView(loadingView, new LayoutParams(width, LayoutParams.WRAP_CONTENT, side | Gravity.CENTER_VERTICAL));
    }

    public void setListener(SplitListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
    }

    /**
     * Shows items, each as its app's icon with its label under it, or a grey square and the
     * package name when the app is not installed.
     */
    public void setItems(Context context, List<SplitItem> items) {
        final int iconSize = DisplayUtils.dpToPx(context, 40);
        // Resource id 0 is never inflated because getView builds its own rows; each call makes a
        // new adapter that replaces the static one.
        adapter = new ArrayAdapter<SplitItem>(context, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row already has its styling, so only the icon and text below are set
                // again on each bind.
                TextView row = (TextView) convertView;
                if (row == null) {
                    row = new TextView(getContext());
                    row.setTextColor(Color.WHITE);
                    row.setGravity(Gravity.CENTER_HORIZONTAL);
                    row.setSingleLine();
                    row.setEllipsize(TextUtils.TruncateAt.END);
                    // Padding is a quarter of the icon: at 3 pixels per dp, 40dp gives 120px icons
                    // and 30px padding.
                    row.setPadding(iconSize / 4, iconSize / 4, iconSize / 4, iconSize / 4);
                    row.setCompoundDrawablePadding(iconSize / 4);
                }
                String name = getItem(position).name;
                PackageManager pm = getContext().getPackageManager();
                CharSequence label = name;
                Drawable icon = new ColorDrawable(Color.GRAY);
                try {
                    // Looked up on every bind, on the main thread.
                    ApplicationInfo info = pm.getApplicationInfo(name, 0);
                    label = pm.getApplicationLabel(info);
                    icon = pm.getApplicationIcon(info);
                } catch (PackageManager.NameNotFoundException ex) {
                    // Not installed: the package name and the grey square stay.
                }
                // setCompoundDrawables draws with the drawable's own bounds, so these must be set;
                // a ColorDrawable with no bounds would draw nothing.
                icon.setBounds(0, 0, iconSize, iconSize);
                // Places the icon above the label.
                row.setCompoundDrawables(null, icon, null, null);
                row.setText(label);
                return row;
            }
        };
        listView.setAdapter(adapter);
    }
}
