// Stand-in for the color preference library's ColorDialog (com.kizitonwose.colorpreference), which
// no registry here serves. Written from how this app's editors open it and take its colour.
package com.kizitonwose.colorpreference;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.jalrerex.jodistaff.R;

/**
 * A grid (id color_grid) of colour swatches from an array resource, the selected one ringed.
 * Tapping a swatch hands its colour and the dialog's tag to the host activity, which implements
 * OnColorSelectedListener, and closes the dialog.
 */
public class ColorDialog extends DialogFragment {

    public interface OnColorSelectedListener {
        void onColorSelected(int color, String tag);
    }

    private static final String COLORS = "colors";
    private static final String SELECTED = "selected";
    private static final String TAG = "tag";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        final String tag = args.getString(TAG);
        int selected = args.getInt(SELECTED);
        float density = getResources().getDisplayMetrics().density;
        int size = Math.round(48 * density);
        int margin = Math.round(6 * density);

        GridLayout grid = new GridLayout(getContext());
        grid.setId(R.id.color_grid);
        grid.setColumnCount(5);
        grid.setPadding(margin, margin, margin, margin);
        TypedArray colors = getResources().obtainTypedArray(args.getInt(COLORS));
        for (int i = 0; i < colors.length(); i++) {
            final int color = colors.getColor(i, Color.BLACK);
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(GradientDrawable.OVAL);
            swatch.setColor(color);
            if (color == selected) {
                swatch.setStroke(Math.round(3 * density), Color.WHITE);
            }
            View view = new View(getContext());
            view.setBackground(swatch);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof OnColorSelectedListener) {
                        ((OnColorSelectedListener) getActivity()).onColorSelected(color, tag);
                    }
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(view, params);
        }
        colors.recycle();
        return grid;
    }

    public static class Builder {

        private final FragmentActivity activity;
        private final Bundle args = new Bundle();

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setColorShape(ColorShape shape) {
            return this;
        }

        public Builder setColorChoices(int colorsArrayRes) {
            args.putInt(COLORS, colorsArrayRes);
            return this;
        }

        public Builder setSelectedColor(int color) {
            args.putInt(SELECTED, color);
            return this;
        }

        public Builder setTag(String tag) {
            args.putString(TAG, tag);
            return this;
        }

        /** Shows the dialog at once, so its view (and the colour grid) can be reached on return. */
        public ColorDialog show() {
            ColorDialog dialog = new ColorDialog();
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), args.getString(TAG));
            activity.getSupportFragmentManager().executePendingTransactions();
            return dialog;
        }
    }
}
