/*
 * Downloads files named in start intents on background threads, shows each download's progress in
 * its own custom notification, and opens the package installer on the saved file when it finishes.
 * onStartCommand builds a DownloadQueue, whose constructor posts the notification. addQueue then
 * stores the queue in downloadQueueMap by id and starts a thread. The thread reports to the
 * main-thread handler with what 1 (progress), -1 (failure) or -100 (no room on either storage).
 * The handler finds the name, notification and save path by id in the map. Entries are not removed
 * from the map here.
 */
package com.renmevo.yyhl.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.app.util.string.StringUtils;
import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 用于下载的service
 */
public class DownloadService extends Service {

    private NotificationManager nm;
    /**
     * Hashtable, because it is written from onStartCommand and read from the handler while
     * download threads hold their own queue objects.
     */
    private Hashtable<Integer, DownloadQueue> downloadQueueMap = new Hashtable<Integer, DownloadQueue>();
    /**
     * Runs on the main thread, so toasts, notifications and the installer launch happen off the
     * download threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            Bundle b = msg.getData();
            // Missing keys read as 0; the -100 message carries an empty bundle, so id is 0 in that
            // case.
            int progress = b.getInt("progress");
            int size = b.getInt("size");
            int id = b.getInt("id");

            switch (what) {
                case -1:
                    DownloadService.this.nm.cancel(id);
                    // The map lookup needs the id that the failing thread put in the bundle.
                    Toast.makeText(DownloadService.this, downloadQueueMap.get(id).name
                            + "下载失败！", Toast.LENGTH_LONG).show();
                    break;
                case -100:
                    Toast.makeText(DownloadService.this, "存储空间不够，无法下载文件！",
                            Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    NumberFormat numberFormat = NumberFormat.getInstance();
                    numberFormat.setMaximumFractionDigits(0);
                    // The fraction is scaled to a whole percent: progress 512 of size 1024 gives
                    // 0.5 × 100, shown as "50".
                    String result = numberFormat.format((float) progress / (float) size * 100);
                    Notification nf = downloadQueueMap.get(id).nf;
                    String apkPath = downloadQueueMap.get(id).savePath;
                    // A non-positive size shows no percent text, because the server gave no
                    // length.
                    nf.contentView.setTextViewText(R.id.notificationPercent, size > 0 ? result + "%" : "");
                    // Completion is recognised by progress equal to size; when the server sent no
                    // length, the thread's final message sets both to the bytes read, so this
                    // still triggers.
                    if (progress == size) {
                        String url = b.getString("url");
                        if (null != url) {
                            UmsAgent.onStatistics(DownloadService.this, "downloadOK",
                                    StringUtils.getUrlMethod(url));
                        }
                        Toast.makeText(DownloadService.this,
                                downloadQueueMap.get(id).name + "下载完成！", Toast.LENGTH_LONG).show();
                        new Notification(android.R.drawable.stat_sys_download_done, "",
                                System.currentTimeMillis());
                        Log.e("<-------- APK软件安装路径 --------->", apkPath);
                        Uri uri = Uri.fromFile(new File(apkPath));
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        it.setData(uri);
                        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Names the installer activity explicitly and passes a file URI for the
                        // saved APK path.
                        it.setClassName("com.android.packageinstaller",
                                "com.android.packageinstaller.PackageInstallerActivity");
                        DownloadService.this.startActivity(it);
                        DownloadService.this.nm.cancel(id);
                    } else {
                        // With size 0 or less the bar is drawn indeterminate.
                        nf.contentView.setProgressBar(R.id.notificationProgress, size, progress,
                                size <= 0);
                        nf.contentView.setImageViewResource(R.id.notificationImage,
                                android.R.drawable.stat_sys_download);
                        DownloadService.this.nm.notify(id, nf);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.e("<----- 创建一个新服务 ----->", "<----- 创建一个新服务 ----->");
        nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            int id = intent.getIntExtra("id", 0);
            // The id is always replaced by the map size plus one: with two queued downloads the
            // new one gets 3, which also serves as the notification id.
            id = downloadQueueMap.size() + 1;
            String name = intent.getStringExtra("name");
            String url = intent.getStringExtra("url");
            DownloadQueue dq = new DownloadQueue(id, name, url);
            DownloadService.this.addQueue(dq);
            Log.e("url:", url);
        } catch (Exception e) {
            // A null intent, as on a sticky restart, throws at getIntExtra; every notification is
            // then cancelled.
            Log.e("<----- 强制关闭进程，系统尝试重启服务,Intent为空  ---->", e.toString());
            nm.cancelAll();
            e.printStackTrace();
        }
        // Asks the system to recreate the service after it is killed, which delivers a null intent
        // to the catch above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e("<------ 下载服务停止 ----->", "<------ 下载服务停止 ----->");
    }

    private void startDownload(final DownloadQueue queue) {
        new Thread() {
            @Override
            public void run() {
                Bundle data = new Bundle();
                String requestUrl = queue.downloadPath;
                int id = queue.id;
                try {
                    URL url = new URL(requestUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    // -1 when the server gives no length, and both free-space checks below then
                    // pass.
                    int contentLength = conn.getContentLength();
                    Log.e("<------- 下载文件大小 ------->", contentLength + "");

                    // Index 1 of each memory array is used as the free size in bytes compared with
                    // contentLength.
                    long sdFreeSize = RenmeVoApplication.getInstance().getRomMemroy()[1];// 内存
                    long cardFreeSize = RenmeVoApplication.getInstance().getSDCardMemory()[1];// sd卡

                    String path = url.getPath();
                    String fileName = path.substring(path.lastIndexOf('/') + 1);
                    // Prefixing the queue id keeps two downloads of the same URL file name from
                    // overwriting each other.
                    fileName = id + "_" + fileName;// 以防覆盖
                    Log.e("<------- 下载到本地文件名称 ------->", fileName);
                    FileOutputStream fos = null;
                    // Fails only when neither internal storage nor the SD card has room for the
                    // whole file.
                    if (sdFreeSize < contentLength && cardFreeSize < contentLength) {
                        Message m = new Message();
                        m.setData(data);
                        m.what = -100;
                        handler.sendMessage(m);
                        conn.disconnect();
                    } else {
                        // The SD card is tried first; internal storage is used only when the card
                        // is too small.
                        if (cardFreeSize >= contentLength) {// 空间足够，将文件放在sd卡上
                            String savedPath = RenmeVoApplication.getInstance().getSdDataPath(); // 获取app路径
                            File dir = new File(savedPath);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            fileName = savedPath + fileName;
                            queue.savePath = fileName;
                            fos = new FileOutputStream(fileName);
                            Log.e("<-- 软件下载后存储到SDCARD -->", savedPath);
                        } else if (sdFreeSize >= contentLength) {// 空间足够，将文件放在内存上
                            queue.savePath = getFileStreamPath(fileName).getAbsolutePath();
                            // MODE_WORLD_READABLE makes the private file readable by other apps,
                            // such as the installer launched on it.
                            fos = openFileOutput(fileName, Context.MODE_WORLD_READABLE);
                            Log.e("<-- 软件下载后存储到内存卡 -->", "<-- 软件下载后存储到内存卡 -->");
                        }
                        byte[] buffer = new byte[1024];
                        InputStream is = conn.getInputStream();

                        int downloadSize = 0;
                        int len = 0;
                        int tmpSize = 0;
                        do {
                            len = is.read(buffer);
                            if (len > 0) {
                                fos.write(buffer, 0, len);
                                downloadSize += len;
                                // Throttles updates: the first chunk sends one, then tmpSize
                                // counts up to 256 before the next, so about one message per 257
                                // reads of up to 1 KB, plus one when the byte count reaches the
                                // known length.
                                if (tmpSize == 0 || tmpSize == 256 || downloadSize == contentLength) {
                                    data.putInt("progress", downloadSize);
                                    data.putInt("size", contentLength);
                                    data.putInt("id", id);
                                    data.putString("url", requestUrl);
                                    Message m = new Message();
                                    m.setData(new Bundle(data));// 每条消息一份，线程继续写 data 不影响已发的进度
                                    m.what = 1;
                                    handler.sendMessage(m);
                                    tmpSize = 0;
                                }
                                tmpSize++;
                            }
                        } while (len != -1);
                        // This message gives the handler size equal to progress, so it takes the
                        // completion path.
                        if (contentLength < 0) {// 服务器未给出文件大小：读完即下载完成
                            data.putInt("progress", downloadSize);
                            data.putInt("size", downloadSize);
                            data.putInt("id", id);
                            data.putString("url", requestUrl);
                            Message m = new Message();
                            m.setData(data);
                            m.what = 1;
                            handler.sendMessage(m);
                        }
                        fos.close();
                        is.close();
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("error:", e.getMessage() + ":" + e.toString());
                    // Any error, including a failed connect or write, sends what -1 with the id so
                    // the handler can cancel that notification.
                    Message m = new Message();
                    data.putInt("id", id);
                    m.setData(data);
                    m.what = -1;
                    handler.sendMessage(m);
                }
            }
        }.start();
    }

    /**
     * The queue must be in the map before its thread sends a message, since the handler looks it
     * up by id.
     */
    public void addQueue(DownloadQueue queue) {
        downloadQueueMap.put(queue.id, queue);
        startDownload(queue);
    }


    public class DownloadQueue {
        public String downloadPath;
        public String savePath;
        public String name;
        public int id;
        private Notification nf;
        public int progress = 0;
        public boolean cancel = false;

        public DownloadQueue(final int id, String name, String path) {
            this.id = id;
            this.name = name;
            // Counts existing queues with the same name; this queue is not in the map yet, so with
            // two earlier "A" downloads the title becomes "A(3)".
            String sameName = name;
            int count = 1;
            Enumeration<DownloadQueue> qs = downloadQueueMap.elements();
            while (qs.hasMoreElements()) {
                DownloadQueue q = qs.nextElement();
                if (name.equals(q.name)) {
                    count++;
                }
            }
            if (count > 1) {
                sameName = name + "(" + count + ")";
            }
            Log.e("<--  下载软件软件命名  -->", sameName);
            downloadPath = path;
            nf = new Notification(android.R.drawable.stat_sys_download, "", System
                    .currentTimeMillis());
            // Ongoing, so the user cannot swipe the notification away while it downloads.
            nf.flags = Notification.FLAG_ONGOING_EVENT;

            nf.contentView = new RemoteViews(getPackageName(), R.layout.download_noti);
            nf.contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
            try {
                // An empty intent is attached, so tapping the notification opens nothing specific.
                nf.contentIntent = PendingIntent.getActivity(DownloadService.this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            nf.contentView.setTextViewText(R.id.notificationPercent, progress + "%");
            nf.contentView.setTextViewText(R.id.notificationTitle, sameName);

            // Posted at once under the queue id, which the handler later updates or cancels.
            nm.notify(id, nf);
        }
    }

}
