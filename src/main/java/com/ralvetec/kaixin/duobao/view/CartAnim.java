/*
 * Plays the add-to-cart effect. exectueAnim copies the ImageView's picture into a new view placed
 * over the source in the decor view's overlay. It animates the copy toward the target view's
 * centre while shrinking and fading it, then removes the copy when the animation ends. The source
 * view is left untouched.
 */
package com.ralvetec.kaixin.duobao.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.ImageView;

/**
 * "Added to cart" animation: a copy of the product image flies from the image to the cart badge
 * and shrinks, drawn in the overlay of the activity's window. Nothing happens when the image, its
 * picture or the cart view is missing.
 */
public class CartAnim {

    private static final long DURATION = 600;

    /**
     * Only this activity's window decor view is used, both as the overlay host and as the origin
     * for positions.
     */
    private Activity activity;

    public CartAnim(Activity activity) {
        this.activity = activity;
    }

    public void exectueAnim(ImageView from, View to) {
        if (activity == null || from == null || to == null) {
            return;
        }
        Drawable drawable = from.getDrawable();
        // A zero size means the image has not been laid out, so there is no start position to fly
        // from.
        if (drawable == null || from.getWidth() == 0 || from.getHeight() == 0) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] decorPos = new int[2];
        int[] fromPos = new int[2];
        int[] toPos = new int[2];
        decor.getLocationInWindow(decorPos);
        from.getLocationInWindow(fromPos);
        to.getLocationInWindow(toPos);

        final ImageView copy = new ImageView(activity);
        // A new drawable from the constant state gives the copy its own bounds and callback
        // instead of taking over the source view's drawable. A drawable without a constant state
        // is shared as it is.
        copy.setImageDrawable(drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable() : drawable);
        copy.setScaleType(from.getScaleType());
        int left = fromPos[0] - decorPos[0];
        int top = fromPos[1] - decorPos[1];
        // Views in an overlay are not laid out by their host, so the copy is placed by hand at the
        // source's spot relative to the decor view.
        copy.layout(left, top, left + from.getWidth(), top + from.getHeight());

        final ViewGroupOverlay overlay = decor.getOverlay();
        overlay.add(copy);
        // The offset runs from centre to centre. For example, a 200x200 source at (100, 400) has
        // its centre at (200, 500), and a 40x40 target at (900, 50) has its centre at (920, 70),
        // so dx = 720 and dy = -430. Scaling about the default centre pivot keeps the shrinking
        // copy on that path.
        float dx = toPos[0] + to.getWidth() / 2f - (fromPos[0] + from.getWidth() / 2f);
        float dy = toPos[1] + to.getHeight() / 2f - (fromPos[1] + from.getHeight() / 2f);
        copy.animate().translationX(dx).translationY(dy).scaleX(0.1f).scaleY(0.1f).alpha(0.5f)
                .setDuration(DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the copy at the end leaves nothing behind in the overlay
                        // between runs.
                        overlay.remove(copy);
                    }
                }).start();
    }
}
