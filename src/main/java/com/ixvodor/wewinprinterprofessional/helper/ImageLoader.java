/*
 * Loads bitmaps off the calling thread for image views or custom callbacks, through one shared
 * loader. Requests become Task objects queued under the runnable's monitor. A worker thread
 * started in the constructor takes them in order, fetches each through PicUtils.getBitmapAndWrite
 * and posts the task to a Handler, whose handleMessage runs the task's callback. recycle stops the
 * worker, clears the queue and releases the singleton.
 */
package com.ixvodor.wewinprinterprofessional.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 异步加载图片
 */

public class ImageLoader {
    private Handler handler;
    private List<Task> taskQueue;
    private boolean isRunning;
    private Context context;
    private volatile static ImageLoader instance;

    /**
     * Double-checked locking on the volatile field creates at most one loader, and the context
     * from the first call is the one that is kept.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    private ImageLoader(Context context) {
        this.context = context;
        // The Handler binds to the looper of the thread that builds the loader, so callbacks run
        // there.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Task task = (Task) msg.obj;
                task.callback.loadImage(task.url, task.bitmap);
            }
        };
        this.taskQueue = new ArrayList<>();
        this.isRunning = true;

        new Thread(runnable).start();
    }

    class Task {
        String url;
        String savePath;
        Bitmap bitmap;
        ImageCallback callback;

        @Override
        public boolean equals(Object o) {
            // Equality rests only on url, so a second request for a url that is still queued is
            // dropped, even if it has another callback.
            Task task = (Task) o;
            return task.url.equals(url);
        }
    }

    public void showImageAsync(final ImageView imageView, String url, String savePath, final int faild_resID) {
        imageView.setTag(url);
        ImageCallback callback = getImageCallback(imageView, faild_resID);
        loadImageAsync(url, savePath, callback);
    }

    public void showImageAsync(String url, String savePath, ImageCallback callback) {
        loadImageAsync(url, savePath, callback);
    }

    private void loadImageAsync(String url, String savePath, ImageCallback callback) {
        Task task = new Task();
        task.url = url;
        task.savePath = savePath;
        task.callback = callback;

        // The lock is the runnable itself, the same monitor the worker waits on, so notify wakes
        // it once a task is added.
        synchronized (runnable) {
            if (!taskQueue.contains(task)) {
                taskQueue.add(task);
                runnable.notify();
            }
        }
    }

    private ImageCallback getImageCallback(final ImageView imageView, final int faild_resID) {
        return new ImageCallback() {
            @Override
            public void loadImage(String imgUrl, Bitmap bitmap) {
                // If the tag has since changed, the view is left for its newer image.
                if (!imgUrl.equals(imageView.getTag().toString())) {
                    return;
                }
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(faild_resID);
                }
            }
        };
    }

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            while (isRunning) {
                while (true) {
                    Task task;
                    synchronized (this) {
                        if (taskQueue.isEmpty()) {
                            break;
                        }
                        task = taskQueue.remove(0);
                    }
                    // Loaded outside the lock so new requests can queue during a slow load. A null
                    // bitmap makes the view callback show the failure resource.
                    task.bitmap = PicUtils.getBitmapAndWrite(context, task.url, task.savePath);

                    // Read once into a local because recycle may null the field from another
                    // thread. In that case the loaded task is dropped without a callback.
                    Handler h = handler;
                    if (h == null) {
                        continue;
                    }

                    Message message = h.obtainMessage();
                    message.obj = task;
                    h.sendMessage(message);
                }
                // 队列为空时等待新任务唤醒
                synchronized (this) {
                    try {
                        // Checked again under the lock, so a task added between the drain loop and
                        // this point is not missed by waiting.
                        if (taskQueue.isEmpty()) {
                            wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Stops the worker thread, drops the pending tasks and releases the singleton; the next
     * getInstance starts a new loader.
     */
    public void recycle() {
        synchronized (ImageLoader.class) {
            isRunning = false;
            handler.removeCallbacksAndMessages(null);
            handler = null;
            // Notifying under the monitor wakes a waiting worker, which then sees isRunning false
            // and exits.
            synchronized (runnable) {
                taskQueue.clear();
                runnable.notify();
            }
            instance = null;
        }
    }

    public interface ImageCallback {
        void loadImage(String Url, Bitmap bitmap);
    }
}
