/*
 * Holds shared constants for cache files: integer result codes whose Javadoc marks each as success
 * or failure, with FILE_EXISTS_NULL a positive failure code, plus the directory names and suffix
 * for cache paths.
 */
package com.app.util.file;

/**
 * APK资源目录
 */
public class FileConstants {


    /**
     * 成功-新生成缓存文件
     */
    public static final int FILE_CREATE = 0;

    /**
     * 失败-初始化错误
     */
    public static final int FILE_ERROR = -1;

    /**
     * 失败-写入失败
     */
    public static final int FILE_ERROR_WRITE = -2;

    /**
     * 成功-缓存文件已存在
     */
    public static final int FILE_EXISTS = 1;

    /**
     * 失败-缓存文件不存在
     */
    public static final int FILE_EXISTS_NULL = 2;

    /**
     * 资源目录
     */
    static public final String RESOURCE_DIRECTORY = "/yyhl/";

    /**
     * 缓存文件夹，作用于 SD 卡
     */
    static public final String CACHE_FILE_DIR = "file";
    static public final String CACHE_IMAGE_DIR = "image";

    /**
     * 缓存文件后缀
     */
    static public final String FILE_SUFFIX = ".cache";
}
