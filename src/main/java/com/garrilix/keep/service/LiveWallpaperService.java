package com.garrilix.keep.service;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * The app's live wallpaper. It shows the picture the phone had as its wallpaper before (reading
 * it needs the storage permission), so the home screen looks the same while the app runs as the
 * wallpaper.
 */
public class LiveWallpaperService extends WallpaperService {

    /**
     * True when the current wallpaper is a live wallpaper of the given package.
     */
    public static boolean isLiveWallpaperSet(Context context, String packageName) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        return info != null && packageName.equals(info.getPackageName());
    }

    @Override
    public Engine onCreateEngine() {
        return new PictureEngine();
    }

    private class PictureEngine extends Engine {

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                draw(getSurfaceHolder());
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            draw(holder);
        }

        private void draw(SurfaceHolder holder) {
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas == null) {
                    return;
                }
                canvas.drawColor(Color.BLACK);
                Drawable picture = WallpaperManager.getInstance(LiveWallpaperService.this).getDrawable();
                if (picture != null) {
                    picture.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    picture.draw(canvas);
                }
            } catch (SecurityException e) {
                // Without the storage permission the screen stays plain.
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
