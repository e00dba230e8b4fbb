/*
 * Loads images into ImageViews from the shared LRU cache or, on a miss, from the network on a
 * six-thread pool. loadBitmap records in a weak map the path each view most recently asked for.
 * Download tasks and the UI-thread displayer compare against that record before and after their
 * work, so a reused view never receives an image meant for an earlier path. A task list stops the
 * same path from being queued twice for the same view, and destroy clears both structures and
 * shuts the pool down.
 */
package com.meltadex.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.meltadex.App;
import com.meltadex.net.ImageLoadUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsynImageLoadFromService {


    /**
     * Weak keys let views that are no longer referenced drop out; the synchronized wrapper lets
     * pool threads and the UI thread read it concurrently.
     */
    private Map<ImageView,String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView,String>());//弱引用ImageView，记录每个ImageView对应的url
    /**
     * Guarded by synchronizing on the list itself; each task removes its own entry when it
     * finishes or gives up.
     */
    private List<LoadPhotoTask> mTaskQueue = new ArrayList<LoadPhotoTask>();//执行下载任务队列
    private ImageLruCache lrucache = App.getLruCache();//图片缓存
    private ExecutorService mExecutorService;
    /**
     * 构造函数，创建下载线程池
     */
    public AsynImageLoadFromService() {
        mExecutorService = Executors.newFixedThreadPool(6);
    }
    /**
     * Recycles the bitmap the view currently draws, when it is a BitmapDrawable that is not yet
     * recycled; the view needs a new image before it is drawn again, because a recycled bitmap
     * cannot be rendered.
     */
    public static void recycleImageView(ImageView iv) {
        if (iv != null) {
            Drawable d = iv.getDrawable();
            if (d != null && d instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) d;
                Bitmap b = bd.getBitmap();
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
        }
    }
    /**
     * 先从缓存中读取图片，如果没有则另启动线程从网络下载图片
     * */
    public Bitmap loadBitmap(ImageView imageView, String path, final View view) {
        // Recorded before the cache lookup so any earlier task for this view sees a different path
        // and discards its result.
        mImageViews.put(imageView, path);
        Bitmap bmp = lrucache.getBitmap(path);
        // On a miss the method returns null and the image arrives later; on a hit the optional
        // placeholder view is hidden and the bitmap is set at once.
        if (bmp == null) {
            enquequeLoadPhoto(path, imageView,view);
        } else {
            if (view != null){
                view.setVisibility(View.GONE);
            }
            imageView.setImageBitmap(bmp);
        }
        return bmp;
    }

    /**
     * 把下载图片的任务加入队列
     * */
    public void enquequeLoadPhoto(String path, ImageView imageView,final View view) {
        // Duplicates need an equal url and the same ImageView instance, so one url can still load
        // into several views at once.
        if (isTaskExisted(path, imageView)) return;

        LoadPhotoTask task = new LoadPhotoTask(path, imageView,view);
        synchronized (mTaskQueue) {
            mTaskQueue.add(task);
        }
        mExecutorService.execute(task);
    }

    /**
     * 任务是否存在队列中
     * */
    private boolean isTaskExisted(String url, ImageView imageView) {
        // A null url never matches, so requests with a null path are always queued.
        if (url == null)
            return false;

        synchronized (mTaskQueue) {
            int size = mTaskQueue.size();
            for (int i = 0; i < size; i++) {
                LoadPhotoTask task = mTaskQueue.get(i);
                if (task != null && task.getUrl().equals(url) && task.imageView == imageView)
                    return true;
            }
        }
        return false;
    }

    /**
     * 从任务队列中移除一个任务
     * */
    private void removeTask(LoadPhotoTask task) {
        synchronized (mTaskQueue) {
            mTaskQueue.remove(task);
        }
    }

    /**
     * 根据url，下载图片
     * */
    private Bitmap getBitmapByUrl(String urlString,ImageView imageView) {
        Bitmap bmp = null;
        try {
            // 没有协议头的地址补上 https:
           String url=urlString;
           if(urlString.startsWith("http")){
               url=urlString;
           }else{
               url="https:"+urlString;
           }
            // 按采样率缩放到指定的宽度和高度
            bmp =  ImageLoadUtil.decodeSampledBitmapFromUrl(url,400,400);
        } catch (Exception e) {
            // Any failure, including a decode error, yields null, which BitmapDisplayer turns into
            // a cleared image.
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * 防止图片错位
     * */
    private boolean imageViewReused(ImageView imageView, String url) {
        String tag = mImageViews.get(imageView);
        // Also true when the view has no entry, for example after destroy cleared the map, so such
        // tasks stop early.
        if (tag == null || !tag.equals(url))
            return true;
        return false;
    }

    class LoadPhotoTask implements Runnable {
        private View view=null;
        private String url;
        private ImageView imageView;

        LoadPhotoTask(String u, ImageView iv,View v) {
            url = u;
            imageView = iv;
            view=v;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public void run() {
            //防止加载的图片顺序和imageview错位或者图片错位
            if (imageViewReused(imageView, url)){
                // Checked before downloading so no work is done for a view already rebound to
                // another path.
                removeTask(this);
                return;
            }

            // Runs on a pool thread; the result is cached even if the view is rebound meanwhile,
            // so a later request for this url hits the cache.
            Bitmap bmp = getBitmapByUrl(url,imageView);

            if (bmp != null) {
                lrucache.putBitmap(url, bmp);
            }

            //防止加载的图片顺序和imageview错位或者图片错位
            if (imageViewReused(imageView, url)){
                // Second check, because the view may have been rebound while the download ran.
                removeTask(this);
                return;
            }

            BitmapDisplayer bd = new BitmapDisplayer(bmp, imageView, url,view);
            // The view's context must be an Activity, since the displayer is posted through
            // runOnUiThread.
            Activity a = (Activity) imageView.getContext();
            a.runOnUiThread(bd);
            // The task leaves the queue once the display is posted, so a new request for the same
            // url and view can be queued again.
            removeTask(this);
        }
    }

    /**
     * 在UI Thread中运行为ImageView设置图片
     * */
    class BitmapDisplayer implements Runnable {
        private View view;
        private Bitmap bitmap;
        private ImageView imageView;
        private String url;

        public BitmapDisplayer(Bitmap b, ImageView iv, String u, View v) {
            bitmap = b;
            imageView = iv;
            url = u;
            view=v;
        }

        public void run() {

            //防止加载的图片顺序和imageview错位或者图片错位
            if (imageViewReused(imageView, url)){
                // Repeated on the UI thread because the view can be rebound between posting and
                // running.
                return;
            }

            if (view != null){
                view.setVisibility(View.GONE);
            }

            // A bitmap is set only when the view's tag equals the url, so callers must tag each
            // view with its path; a null bitmap clears the image.
            if (bitmap != null) {
                //防止加载的图片顺序和imageview错位或者图片错位
                if (url != null && imageView.getTag().toString().equals(url))
                    imageView.setImageBitmap(bitmap);
            } else
                imageView.setImageBitmap(null);
        }
    }

    /**
     * 清除任务队列和缓存
     * */
    public void destroy() {
        // the fields stay: tasks still running read them and then stop
        mImageViews.clear();

        mTaskQueue.clear();

        // shutdown still lets submitted tasks run, but those not yet started find no entry for
        // their view in the cleared map and return at their first check.
        mExecutorService.shutdown();
        mExecutorService = null;
    }


}
