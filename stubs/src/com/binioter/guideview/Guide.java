// Stand-in for the GuideView library's Guide: a mask over the activity with a hole around the
// target view and the components placed beside it; a tap reports where it fell and, with auto
// dismiss, ends the guide.
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Dims the activity with a Mask added to the decor view and cuts an even-odd hole around the
 * target's padded bounds: a circle for graph style 1, otherwise a rounded rectangle. The bounds
 * are measured on screen, or in the window after setShouldCheckLocInWindow(true). Each component's
 * view is laid out beside that hole from its Part. Parts and child views are matched by index, so
 * a component whose getView returns null is left out of both lists. A release on the mask reports
 * a target or outside click, and the guide is dismissed if auto dismiss is set. With
 * outsideTouchable, the mask does not take touches that fall off the target. show does nothing
 * while a mask is already up, and dismiss calls onDismiss at once, before any exit animation ends.
 */
public class Guide {
    private final GuideBuilder config;
    private boolean checkLocInWindow;
    private Mask mask;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    /** Locate the target in the window rather than on the screen. */
    public void setShouldCheckLocInWindow(boolean inWindow) {
        checkLocInWindow = inWindow;
    }

    /** Puts the guide over the activity. */
    public void show(Activity activity) {
        if (mask != null || activity == null || config.target == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mask = new Mask(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Part part : config.parts) {
            View view = part.component.getView(inflater);
            if (view != null) {
                mask.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                mask.placed.add(part);
            }
        }
        decor.addView(mask, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.listener != null) {
            config.listener.onShown();
        }
    }

    /** Takes the guide away, with the exit animation when one was set. */
    public void dismiss() {
        final Mask shown = mask;
        if (shown == null) {
            return;
        }
        mask = null;
        if (config.exitAnimationId != 0) {
            Animation exit = AnimationUtils.loadAnimation(shown.getContext(), config.exitAnimationId);
            exit.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    remove(shown);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            shown.startAnimation(exit);
        } else {
            remove(shown);
        }
        if (config.listener != null) {
            config.listener.onDismiss();
        }
    }

    private static void remove(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** A component with its placement, read once when it is added. */
    static final class Part {
        final Component component;
        final int anchor;
        final int fit;
        final int xOffset;
        final int yOffset;

        Part(Component component, int anchor, int fit, int xOffset, int yOffset) {
            this.component = component;
            this.anchor = anchor;
            this.fit = fit;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
        }
    }

    private class Mask extends FrameLayout {
        final List<Part> placed = new ArrayList<>();
        final RectF target = new RectF();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Path path = new Path();

        Mask(Context context) {
            super(context);
            setWillNotDraw(false);
            paint.setColor(Color.argb(config.alpha, 0, 0, 0));
        }

        private float dp(float value) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
        }

        /** The target's bounds in this view, grown by the paddings. */
        private void locateTarget() {
            int[] at = new int[2];
            int[] self = new int[2];
            if (checkLocInWindow) {
                config.target.getLocationInWindow(at);
                getLocationInWindow(self);
            } else {
                config.target.getLocationOnScreen(at);
                getLocationOnScreen(self);
            }
            float left = at[0] - self[0];
            float top = at[1] - self[1];
            target.set(left - dp(config.paddingLeft), top - dp(config.paddingTop),
                    left + config.target.getWidth() + dp(config.paddingRight),
                    top + config.target.getHeight() + dp(config.paddingBottom));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            locateTarget();
            for (int i = 0; i < getChildCount() && i < placed.size(); i++) {
                View child = getChildAt(i);
                Part part = placed.get(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                float x;
                float y;
                boolean sideways = part.anchor == 1 || part.anchor == 3;
                if (sideways) {
                    x = part.anchor == 1 ? target.left - w : target.right;
                    y = part.fit == 16 ? target.top : part.fit == 48 ? target.bottom - h : target.centerY() - h / 2f;
                } else {
                    y = part.anchor == 2 ? target.top - h : part.anchor == 4 ? target.bottom : target.centerY() - h / 2f;
                    x = part.fit == 16 ? target.left : part.fit == 48 ? target.right - w : target.centerX() - w / 2f;
                }
                int left = (int) (x + dp(part.xOffset));
                int top = (int) (y + dp(part.yOffset));
                child.layout(left, top, left + w, top + h);
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!config.overlayTarget) {
                if (config.graphStyle == 1) {
                    float radius = Math.max(target.width(), target.height()) / 2f;
                    path.addCircle(target.centerX(), target.centerY(), radius, Path.Direction.CW);
                } else {
                    float corner = dp(config.corner);
                    path.addRoundRect(target, corner, corner, Path.Direction.CW);
                }
            }
            canvas.drawPath(path, paint);
            super.dispatchDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean onTarget = target.contains(event.getX(), event.getY());
            if (config.outsideTouchable && !onTarget) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (config.listener != null) {
                    if (onTarget) {
                        config.listener.onHighClick();
                    } else {
                        config.listener.onOutsideClick();
                    }
                }
                if (config.autoDismiss) {
                    dismiss();
                }
            }
            return true;
        }
    }
}
