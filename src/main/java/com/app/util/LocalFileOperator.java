/*
 * Keeps one process-wide object that picks a storage root and reads and writes byte files under
 * it. The root is either the app's private "extra" directory, chosen at construction, or the
 * result of checkIsOperatorRootFile, which picks shared external storage when it is mounted and
 * the private files directory otherwise. The root is held in rootFilePath and AppFileDirPath, and
 * storageLocationFlag records which kind it is. writeToStorageFile dispatches on that flag, and
 * checkFileIsExists can change the flag and the root as a side effect. Relative reads, writes and
 * deletes resolve against AppFileDirPath, so their target depends on which of these calls ran
 * last.
 */
package com.app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.renmevo.yyhl.RenmeVoApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地文件系统操作类
 */
public class LocalFileOperator {

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static LocalFileOperator instance = null;
    /**
     * Absolute path of fileRoot with a trailing separator, so folder names can be appended
     * directly.
     */
    private String rootFilePath;
    /**
     * Current root directory; replaced by setToInternalStorage and checkIsOperatorRootFile.
     */
    private File fileRoot;
    /**
     * Becomes true once a root has been chosen; stays false if the first setup threw.
     */
    private boolean isOperatorFile = false;
    // 应用程序文件存放目录
    private String AppFileDirPath = "";

    /**
     * Stays 0 until a root is chosen; with 0, writeToStorageFile matches no case and writes
     * nothing.
     */
    private byte storageLocationFlag = 0;
    /**
     * 存储位置 内部存储器
     */
    private static final byte STORAGE_INTERNAL = 1;
    /**
     * 存储位置 SD卡
     */
    private static final byte STORAGE_EXTERNAL = STORAGE_INTERNAL << 1;

    /**
     * Taken from the application object, so it lives as long as the process.
     */
    private Context context = null;

    /**
     * Starts on private internal storage; external storage is only chosen if
     * checkIsOperatorRootFile is called later.
     */
    private LocalFileOperator() {
        this.context = RenmeVoApplication.getInstance()
                .getApplicationContext();
        setToInternalStorage();
    }

    private void setToInternalStorage() {
        try {

            // getDir creates the directory if it does not exist yet.
            fileRoot = context.getDir("extra", Context.MODE_PRIVATE);
            storageLocationFlag = STORAGE_INTERNAL;
            rootFilePath = fileRoot.getAbsolutePath() + File.separator;
            // AppFileDirPath is still empty from its initializer here, so the result equals
            // rootFilePath, e.g. "<root>/".
            AppFileDirPath = rootFilePath + AppFileDirPath;
            isOperatorFile = true;
        } catch (Exception e) {

            Log.e(this.getClass().getName() + " " + "checkIsOperatorRootFile()",
                    e.getMessage());
        }
    }

    /**
     * The first call needs the application instance to exist already, because the constructor
     * reads its context.
     */
    public static LocalFileOperator getInstance() {
        if (instance == null)
            instance = new LocalFileOperator();
        return instance;
    }

    /**
     * Chooses external storage only when its state is exactly MEDIA_MOUNTED; otherwise it uses
     * getFilesDir, not the "extra" directory from construction. Unlike setToInternalStorage, it
     * overwrites AppFileDirPath with the new root. The return value is isOperatorFile, which stays
     * true from an earlier success even if this call throws.
     */
    public boolean checkIsOperatorRootFile() {
        try {

            String externalStorageState = Environment.getExternalStorageState();

            // The mounted test is repeated for the flag below on the same state string, so the
            // root and the flag always agree.
            fileRoot = (externalStorageState != null && externalStorageState
                    .equals(Environment.MEDIA_MOUNTED)) ? Environment
                    .getExternalStorageDirectory() : context.getFilesDir();
            storageLocationFlag = (externalStorageState != null && externalStorageState
                    .equals(Environment.MEDIA_MOUNTED)) ? STORAGE_EXTERNAL
                    : STORAGE_INTERNAL;
            rootFilePath = fileRoot.getAbsolutePath() + File.separator;

            AppFileDirPath = rootFilePath;
            isOperatorFile = true;

            Log.i(this.getClass().getName() + " " + "checkIsOperatorRootFile()",
                    "rootFilePath=" + rootFilePath);

        } catch (Exception e) {

            Log.e(this.getClass().getName() + " " + "checkIsOperatorRootFile()",
                    e.getMessage());
        }
        return isOperatorFile;
    }

    /**
     * Ends with a separator once a root is set, e.g. "<root>/"; it is empty if the first setup
     * failed.
     */
    public String getAppFileDirPath() {
        return AppFileDirPath;
    }

    public boolean getIsOperatorRootFile() {
        return isOperatorFile;
    }

    /**
     * 将数据写入SD卡或者内存
     *
     * @param bytes
     */
    public void writeToStorageFile(String floder, String fileName, byte[] bytes) {

        // Both branches build root + floder + separator + fileName from AppFileDirPath; the
        // external branch also requires storage that is mounted and writable.
        switch (storageLocationFlag) {
            case STORAGE_INTERNAL:
                wirteToInStorage(floder, fileName, bytes);
                break;
            case STORAGE_EXTERNAL:
                writeToExternalStoragePublic(floder, fileName, bytes);
                break;

        }
    }

    /**
     * 检查文件是否存在，且判断是存在在SD卡还是内存储器.
     *
     * @return boolean
     */
    public boolean checkFileIsExists(String floder, String fileName) {
        // Looks on shared storage first, then in the app's private root. A hit also sets
        // storageLocationFlag, which steers the next writeToStorageFile.
        boolean isExists = false;

        try {
            File rootFile;
            String externalStorageState = Environment.getExternalStorageState();
            if (externalStorageState != null
                    && externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
                rootFile = Environment.getExternalStorageDirectory();
                // The path is root/floder/fileName; a null floder becomes the text "null" through
                // string concatenation.
                if (new File(rootFile.getAbsolutePath() + File.separator + floder + File.separator + fileName).exists()) {
                    storageLocationFlag = STORAGE_EXTERNAL;
                    isExists = true;
                    return isExists;
                }
            }

            // This fallback also repoints rootFilePath and AppFileDirPath to the private root,
            // even when the file is not found there.
            rootFile = context.getDir("extra", Context.MODE_PRIVATE);
            rootFilePath = rootFile.getAbsolutePath() + File.separator;
            AppFileDirPath = rootFilePath;

            if (new File(rootFile.getAbsolutePath() + File.separator + floder + File.separator + fileName).exists()) {
                storageLocationFlag = STORAGE_INTERNAL;
                isExists = true;
                return isExists;
            }

        } catch (Exception e) {

            Log.e(this.getClass().getName() + "checkFileIsExists()",
                    e.getMessage());
        }
        // Reached when neither location has the file or an exception was caught; the flag then
        // keeps its earlier value.
        return isExists;

    }

    /**
     * 从SD卡或者内存读取文件.
     */
    public void readFromStorageFile(String floder, String fileName) {

        switch (storageLocationFlag) {

            case STORAGE_INTERNAL:
                break;
            case STORAGE_EXTERNAL:
                break;

        }

    }

    /**
     * 写入数据到内存储器
     *
     * @param filename
     * @param content
     */
    private void writeInternalStoragePrivate(String filename, byte[] content) {

        // openFileOutput with MODE_PRIVATE replaces any existing file in the context's private
        // files directory. A name containing a path separator makes it throw
        // IllegalArgumentException, which these catches do not handle.
        try {
            FileOutputStream outputStream = context.openFileOutput(filename,
                    Context.MODE_PRIVATE);
            outputStream.write(content);
            outputStream.close();
            Log.i(this.getClass().getName() + " "
                    + "writeInternalStoragePrivate()", "file name=" + filename);

        } catch (FileNotFoundException e) {

            Log.e(this.getClass().getName() + " " + "writeInternalStoragePrivate()", e.getMessage());

        } catch (IOException e) {
            Log.e(this.getClass().getName() + " " + "writeInternalStoragePrivate()", e.getMessage());


        }

    }

    /**
     * Reads the whole file from the context's private files directory in 1024-byte chunks,
     * collected in a ByteArrayOutputStream so files of any size come back whole.
     */
    public byte[] readInternalStoragePrivate(String filename) {

        byte[] bytes = new byte[1024];
        int len = 0;

        try {
            FileInputStream fileInputStream = context.openFileInput(filename);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            len = fileInputStream.read(bytes, 0, bytes.length);

            // With a non-zero length, read returns at least one byte or -1 at end of stream, so
            // this loop always ends at end of file.
            while (len != -1) {
                bos.write(bytes, 0, len);
                len = fileInputStream.read(bytes, 0, bytes.length);

            }
            bytes = bos.toByteArray();
            fileInputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bytes;

    }

    /**
     * getFileStreamPath resolves the name inside the private files directory; delete returns false
     * for a missing file and that result is not used.
     */
    public void deleteInternalStoragePrivate(String filename) {
        File file = context.getFileStreamPath(filename);

        if (file != null) {
            file.delete();
        }
    }

    /**
     * Only MEDIA_MOUNTED counts as available; a read-only mount reports MEDIA_MOUNTED_READ_ONLY
     * and gives false here.
     */
    public boolean isExternalStorageAvailable() {
        boolean state = false;
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            state = true;
        }
        return state;
    }

    /**
     * True only for a read-only mount. Unmounted or absent storage gives false, so callers that
     * test only this method still go ahead when nothing is mounted.
     */
    public boolean isExternalStorageReadOnly() {
        boolean state = false;
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            state = true;
        }
        return state;
    }

    /**
     * Returns null when the folder or the file does not exist under the current AppFileDirPath.
     */
    private byte[] readInStorageFile(String floder, String fileName) {
        byte[] bs = null;
        byte[] bytes = new byte[1024];
        int len = 0;
        try {
            // floder is appended without a separator because AppFileDirPath already ends with one,
            // e.g. "/root/" + "logs" gives "/root/logs".
            File f = new File(AppFileDirPath + floder);

            if (!f.exists())
                return bs;
            File file = new File(f.getAbsolutePath() + File.separator
                    + fileName);
            if (!file.exists())
                return bs;

            FileInputStream fileInputStream = new FileInputStream(file);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            len = fileInputStream.read(bytes, 0, bytes.length);

            while (len != -1) {
                bos.write(bytes, 0, len);
                len = fileInputStream.read(bytes, 0, bytes.length);

            }
            return bos.toByteArray();

        } catch (Exception e) {

            Log.e(this.getClass().getName() + " "
                    + "readToInStorageFile()", e.getMessage());
        }

        return bytes;
    }

    /**
     * mkdir creates only the last folder level. For a floder such as "a/b" with "a" missing, mkdir
     * fails, createNewFile then throws, and the exception is logged here.
     */
    private void wirteToInStorage(String floder, String fileName, byte[] bytes) {

        try {
            File f = new File(AppFileDirPath + floder);
            if (!f.exists()) {
                f.mkdir();
            }


            File file = new File(f.getAbsolutePath() + File.separator
                    + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            // FileOutputStream opened without append truncates, so each write replaces the file's
            // previous contents.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bytes);
            fileOutputStream.close();

            Log.i(this.getClass().getName() + " "
                    + "wirteToInStorage()", "file path=" + file.getAbsolutePath());

        } catch (Exception e) {
            Log.e(this.getClass().getName() + "writeToInStorage()", e.getMessage());

        }

    }

    /**
     * 写入数据到sdcard
     *
     * @param floder
     * @param fileName
     * @param bytes
     */
    private void writeToExternalStoragePublic(String floder, String fileName,
                                              byte[] bytes) {
        try {

            // Returns without writing or logging when storage is not mounted or is read-only.
            if (!isExternalStorageAvailable() || isExternalStorageReadOnly()) {
                return;
            }

            try {
                // The path is built from AppFileDirPath exactly as in wirteToInStorage; the two
                // methods differ only in the storage-state check above.
                File f = new File(AppFileDirPath + floder);
                if (!f.exists()) {
                    f.mkdir();
                }


                File file = new File(f.getAbsolutePath() + File.separator
                        + fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }

                FileOutputStream fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(bytes);
                fileOutputStream.close();

                Log.i(this.getClass().getName() + " "
                        + "writeToExternalStoragePublic()", "file path=" + file.getAbsolutePath());

            } catch (FileNotFoundException e) {
                Log.e(this.getClass().getName() + " "
                        + "writeToExternalStoragePublic()", e.getMessage());

            } catch (IOException e) {
                Log.e(this.getClass().getName() + " "
                        + "writeToExternalStoragePublic()", e.getMessage());

            }

        } catch (Exception e) {
            Log.e(this.getClass().getName() + " "
                    + "writeToExternalStoragePublic()", e.getMessage());

        }

    }

    /**
     * 按绝对路径读取文件内容
     *
     * @return byte[]
     */
    public synchronized byte[] readBytesStoragePublic(String fileAbsolutePath) {
        // Reads from an absolute path, independent of the chosen root, and synchronized makes
        // calls on the singleton run one at a time. The read goes ahead unless storage is mounted
        // read-only, so a file on internal storage is read even when external storage is absent.
        byte[] bytes = new byte[1024];
        int buffer = 0;

        if (!isExternalStorageReadOnly()) {

            FileInputStream iStream = null;
            ByteArrayOutputStream bos = null;

            try {
                File file = new File(fileAbsolutePath);
                iStream = new FileInputStream(file);

                bos = new ByteArrayOutputStream();

                buffer = iStream.read(bytes, 0, bytes.length);
                while (buffer != -1) {
                    bos.write(bytes, 0, buffer);
                    buffer = iStream.read(bytes, 0, bytes.length);
                }
                bytes = bos.toByteArray();

            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                // Closing in finally releases the file stream even when a read throws; closing a
                // ByteArrayOutputStream has no effect.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        Log.e("e", e.getMessage());
                    }
                }//end if
                if (iStream != null) {
                    try {
                        iStream.close();
                    } catch (Exception e) {
                        Log.e("e", e.getMessage());
                    }
                }//end if

            }

        }//end if

        return bytes;

    }

    /**
     * Stores each byte in its own short, so the values run from 0 to 255 because read() returns
     * unsigned bytes. For example, bytes 0x01 0xFF give shorts 1 and 255, and the array length
     * equals the file length in bytes. Returns null when storage is mounted read-only.
     */
    public short[] readShortArrayExternallStoragePublic(String path) {
        short[] shorts = null;

        if (!isExternalStorageReadOnly()) {
            FileInputStream fileInputStream = null;
            try {
                File file = new File(path);
                fileInputStream = new FileInputStream(file);

                shorts = new short[(int) file.length()];
                int i = 0;
                int data = fileInputStream.read();
                shorts[i++] = (short) data;
                data = fileInputStream.read();
                while (data != -1) {
                    shorts[i++] = (short) data;
                    data = fileInputStream.read();
                }

                // Set to null after closing so the finally block does not close it a second time.
                fileInputStream.close();
                fileInputStream = null;

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return shorts;
    }

    /**
     * 从sdcard中读取数据
     *
     * @param filename
     * @return byte[]
     */
    public byte[] readExternallStoragePublic(String filename) {
        // Resolves filename against AppFileDirPath, whichever root that currently points to.
        // File(parent, child) inserts the separator itself.
        byte[] bytes = new byte[1024];
        int len = 0;

        if (!isExternalStorageReadOnly()) {
            try {
                File file = new File(AppFileDirPath, filename);

                FileInputStream iStream = new FileInputStream(file);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                len = iStream.read(bytes, 0, bytes.length);
                while (len != -1) {
                    bos.write(bytes, 0, len);
                    len = iStream.read(bytes, 0, bytes.length);

                }
                bytes = bos.toByteArray();
                iStream.close();

            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        }

        return bytes;

    }

    /**
     * Resolves the name the same way as the reader above; the result of delete is not used.
     */
    public void deleteExternalStoragePublicFile(String filename) {
        File file = new File(AppFileDirPath, filename);

        if (file != null) {
            file.delete();
        }

    }

    /**
     * Returns the private cache directory, whose files the system may remove when space runs low.
     */
    public String getInternalCacheDirectory() {
        String path = null;

        File file = context.getCacheDir();
        if (file != null) {
            path = file.getPath();
        }
        return path;

    }

    public String getExternalCacheDirectory() {
        String path = null;
        // getExternalCacheDir returns null when shared storage is unavailable, and then this
        // method returns null.
        File file = context.getExternalCacheDir();
        if (file != null) {
            path = file.getPath();
        }
        return path;

    }

    private byte[] getAssetsFileContent(String name) {

        byte[] buffer = null;
        try {
            // 本地assets文件夹获得资源文件
            AssetManager mngr = context.getAssets();
            // open resolves the name relative to the assets root and throws IOException when the
            // asset is absent; null is then returned because buffer is still unset.
            InputStream is = mngr.open(name);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();

            buffer = new byte[3072];
            is.read(buffer);
            bo.write(buffer);

            bo.close();
            is.close();
            return buffer;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;

    }
}
