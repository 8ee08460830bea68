/*
 * Streams an HTTP resource into a local file and reports progress, completion, stop or failure
 * through a DownLoadResultCallback. download2File does all of its work on the calling thread. The
 * static flags are shared across every instance, so stopDownFile or stopBackDownFile, called from
 * elsewhere, clears enable and ends the read loop after the current chunk. When a download ends
 * the finally block resets every flag, so isLoadding and isBackDown read true only while a
 * transfer is running.
 */
package com.cyroza.ecmall.update;

import com.cyroza.ecmall.core.util.BDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class DownLoadUtils {

    private static final String TAG = "NewVersionUpdateUtils";
    public static boolean isLoadding = false;
    public static boolean isBackDown = false;
    private static boolean enable = true;
    /**
     * Bytes written so far; together with size it drives the progress text and percentage.
     */
    private long loadedSize;
    /**
     * Server-declared length; getContentLength gives -1 when the length is unknown.
     */
    private long size;
    private DownLoadResultCallback downLoadResultCallback;

    public void setDownLoadResultCallback( DownLoadResultCallback downLoadResultCallback ) {
        this.downLoadResultCallback = downLoadResultCallback;
    }

    /**
     * Resets the counters and re-enables the loop; download2File calls it first, so a prior stop
     * does not cancel the new download.
     */
    public void startDownFile() {
        loadedSize = 0;
        size = 0;
        enable = true;
        isLoadding = true;
    }

    public static void stopBackDownFile() {
        enable = false;
        isLoadding = false;
        isBackDown = false;
    }

    public static void stopDownFile() {
        enable = false;
        isLoadding = false;
        isBackDown = false;
    }

    /**
     * Any existing file at filePath is deleted and recreated empty before the request is made.
     */
    public void download2File( String httpurl, String filePath , boolean isback) {
        startDownFile();
        isLoadding = true;
        isBackDown = isback;
        HttpURLConnection connection = null;
        InputStream is = null;
        FileOutputStream os = null;
        try {
            File file = new File(filePath);
            if( !file.getParentFile().exists() ) {
                file.getParentFile().mkdirs();
            }
            if( file.exists() ) {
                file.delete();
            }
            file.createNewFile();
            URL url = new URL(httpurl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            // Only status 200 is accepted; any other code, including redirects, is reported as a
            // failure.
            if( connection.getResponseCode() == 200 ) {
                size = connection.getContentLength();
                is = connection.getInputStream();
                os = new FileOutputStream(file, false);
                int len = 0;
                long lastsize = 0;
                byte[] buffer = new byte[1024 * 1024 ];//1M
                String maxString = getMaxString(size);
                while( ( ( len = is.read(buffer) ) > 0 ) && enable ) {
                    os.write(buffer, 0, len);
                    loadedSize += len;
                    // Progress is reported after more than 256K new bytes or on reaching size;
                    // with size -1, loadedSize >= size always holds, so every chunk is reported
                    // with percent 0.
                    if( loadedSize - lastsize > 256 * 1024//256K
                            || loadedSize >= size ) {
                        String loadsize = getMaxString(loadedSize) + "/" + maxString;
                        // For example, 512000 of 1024000 bytes gives 100*512000/1024000 = 50.
                        handleUpdate(loadsize, size > 0 ? (int) ( 100 * loadedSize / size ) : 0);
                        lastsize = loadedSize;
                    }
                }
                // With a known length, success needs every byte; with an unknown length, success
                // means the loop ended without a stop request.
                if( size > 0 ? loadedSize >= size : enable ) {
                    handleSuccess();
                } else{
                    handleDownStop();
                }
            } else {
                handleException(new IOException("HTTP " + connection.getResponseCode()));
            }
        } catch( Exception e ) {
            handleException(e);
            e.printStackTrace();
        } finally {

            isLoadding = false;
            // Clears enable, so after any download the flag stays false until the next
            // startDownFile.
            stopDownFile();
            if( connection != null ) {
                connection.disconnect();
            }
            if( is != null ) {
                try {
                    is.close();
                } catch( IOException e ) {
                    handleException( e );
                    e.printStackTrace();
                }
            }
            if( os != null ) {
                try {
                    os.close();
                } catch( IOException e ) {
                    handleException( e );
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Thresholds are strict: 1536 gives "1.50kB" and 2097152 gives "2.00M", but 1024 gives
     * "1024.0B" because the float is concatenated directly.
     */
    public String getMaxString( float size ) {
        String maxstring = "";
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//格式化小数
        if( size > 1024 * 1024 ) {
            maxstring = decimalFormat.format(size / ( 1024 * 1024 ) ) + "M";
        } else if( size > 1024 ) {
            maxstring = decimalFormat.format(size / 1024) + "kB";
        } else {
            maxstring = size + "B";
        }
        return maxstring;
    }
   
    private void handleException(Exception e) {
    	BDebug.e(TAG,"下载异常:"+e.getMessage());
        if(downLoadResultCallback != null) {
            downLoadResultCallback.downLoadFail();
        }
    }
    
    private void handleDownStop() {
        if( downLoadResultCallback != null ) {
            downLoadResultCallback.downLoadStop();
        }
    }

    private void handleSuccess() {
        if( downLoadResultCallback != null ) {
            downLoadResultCallback.downLoadSuccess();
        }
    }
    
    private void handleUpdate(String childProgress, int totalProgress) {
        if( downLoadResultCallback != null ) {
            downLoadResultCallback.downLoadUpdate(childProgress, totalProgress);
        }
    }

    /**
     * downLoadFail covers exceptions and non-200 replies; downLoadStop covers stop requests and
     * streams that end short of the declared length.
     */
    public interface DownLoadResultCallback {

        void downLoadFail();

        void downLoadSuccess();
        
        void downLoadStop();

        void downLoadUpdate(String childProgress, int totalProgress);
    }

}
