/*
 * Process-wide settings read statically; both caches start disabled, so NetClient.sendPacket
 * queues every request until fileCache or memoryCache is set.
 */
package cn.valbetor.tiny.net;

public class NetClientConfig {

    public static long connectionTimeout = 20 * 1000;
    public static long readTimeout = 20 * 1000;
    public static boolean fileCache = false;
    public static boolean memoryCache = false;
    public static boolean gzip = true;
    public static int densityDpi = 320;
    public static int resDensityDpi = 320;
    public static String resStuff = "@2x";
    public static boolean httpsVerifyCertificate = true;

}
