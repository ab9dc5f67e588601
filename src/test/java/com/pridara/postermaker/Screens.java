package com.pridara.postermaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.google.common.util.concurrent.MoreExecutors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;

/**
 * Drives the screens as a person would: touches, slider moves, and the pictures they are given.
 */
final class Screens {
    /** The two halves of a test picture: mid tones, which every filter and blend moves. */
    static final int LEFT = 0xFFC83C3C;
    static final int RIGHT = 0xFF3C3CC8;

    private Screens() {
    }

    /** Runs what the main thread has posted, frames and short delays included. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A finger put down and lifted at (x, y) in the view's own coordinates. */
    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        settle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A touch whose raw (screen) position is (rawX, rawY), as the editor's handles read it. */
    static void touchRaw(View view, int action, float rawX, float rawY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, rawX, rawY, 0);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        event.setLocation(rawX - at[0], rawY - at[1]);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The cell of the given adapter position, once the list has scrolled to it. */
    static View cell(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Taps the cell of the given adapter position, scrolling the list to it first. */
    static void tapItem(RecyclerView list, int position) {
        View cell = cell(list, position);
        tap(list, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f);
    }

    /** A finger that puts the slider's thumb at progress and lets go. */
    static void slide(SeekBar bar, int progress) {
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
        settle();
    }

    /**
     * A new Glide for this test's application (Glide keeps one for the whole process) that decodes
     * on the calling thread: what it loads still reaches the screen through the main looper.
     */
    static void glide() {
        try {
            Field instance = Glide.class.getDeclaredField("glide");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ExecutorService now = MoreExecutors.newDirectExecutorService();
        Glide.setup(new GlideBuilder(RuntimeEnvironment.getApplication()).setResizeService(now).setDiskCacheService(now));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        glide();
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** The intent the screen started last, or null. */
    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * A picture of width x height: its left half LEFT, its right half RIGHT, written as a PNG file;
     * returns its file URI.
     */
    static String picture(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(LEFT);
        canvas.drawRect(0, 0, width / 2f, height, paint);
        paint.setColor(RIGHT);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        File file = File.createTempFile("picture", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    /** The editor as the crop screen starts it: a picture and a crop rectangle. */
    static CardMaker_EditActivity editor(String uri, int x, int y, int width, int height) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardMaker_EditActivity.class)
                .putExtra("STRING_I_NEED", uri).putExtra("x", x).putExtra("y", y)
                .putExtra("xo", width).putExtra("yo", height);
        return start(CardMaker_EditActivity.class, intent);
    }
}
