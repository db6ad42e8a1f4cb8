/*
 * Sets a view's background to a top-to-bottom gradient of two colours chosen by an int value:
 * every 5000 units advances to the next of four colour pairs, cycling back after the fourth.
 * updateBg walks the pairs forward and updateReverseBg walks them from the last pair back.
 */
package me.zentalix.sayhat.UIManagers;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import me.zentalix.sayhat.R;

public class BackgroundManager {

    private View view;

    /**
     * Paired by index with second_colors: pair i runs from first_colors[i] at the top to
     * second_colors[i] at the bottom, so both arrays must keep the same length.
     */
    private final int first_colors[] = {
            R.color.firstColor,
            R.color.secondColor,
            R.color.fourthColor,
            R.color.thirdColor
    };
    private final int second_colors[] = {
            R.color.fourthColor,
            R.color.fifthColor,
            R.color.secondColor,
            R.color.firstColor
    };

    public BackgroundManager(View v) {
        this.view = v;
    }

    public void updateBg(int value) {
        // For a non-negative value, 12000 / 5000 = 2 gives pair 2, fourthColor over secondColor;
        // 20000 gives 4 % 4 = 0, the first pair again.
        int index = (value / 5000) % first_colors.length;
        int c1 = view.getContext().getResources().getColor(first_colors[index]);
        int c2 = view.getContext().getResources().getColor(second_colors[index]);
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{c1, c2});
        view.setBackground(gd);
    }

    public void updateReverseBg(int value) {
        int index = (value / 5000) % first_colors.length;
        // Mirrors the index: the same value 12000 gives index 2, so position 1, secondColor over
        // fifthColor.
        int c1 = view.getContext().getResources().getColor(first_colors[first_colors.length - 1 - index]);
        int c2 = view.getContext().getResources().getColor(second_colors[second_colors.length - 1 - index]);
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{c1, c2});
        view.setBackground(gd);
    }
}
