/*
 * Changes only the add animation of DefaultItemAnimator. A new row starts fully transparent and
 * animates to full opacity over getAddDuration. When the animation ends, the listener is cleared,
 * alpha is pinned at 1, and the add is reported finished to RecyclerView.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * Item animator whose new rows fade in over the add duration.
 */
public class FadeItemAnimator extends DefaultItemAnimator {

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        holder.itemView.setAlpha(0f);
        holder.itemView.animate().alpha(1f).setDuration(getAddDuration()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                holder.itemView.animate().setListener(null);
                holder.itemView.setAlpha(1f);
                dispatchAddFinished(holder);
            }
        });
        return false;
    }
}
