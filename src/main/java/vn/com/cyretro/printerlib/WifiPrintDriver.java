/*
 * Drives a network printer over one shared TCP socket. A connection is opened either in the
 * background by ConnectTask, which reports through IConnectCallback, or on the calling thread by
 * connectToPrinter. The print methods then stream byte arrays or converted bitmaps to mSocket in
 * 2048-byte chunks, once per copy, with a 500 ms pause after each copy. The tasks and public
 * methods share mSocket, mIpAddress, mError and the inherited mIsConnecting and
 * mByteArrayOutputStream, so a connection must exist before printing, and disconnect must run
 * before a new connect. Only print uses its own thread; the other print methods block their
 * caller.
 */
package vn.com.cyretro.printerlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.common.MISAPrinterException;
import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintCallback;

import util.Pair2;

public class WifiPrintDriver extends PrintDriver {
  /**
   * Static, so every instance shares the context last passed to a constructor.
   */
  private static Context mContext;

  private ConnectTask mConnectTask;
  private PrintTask mPrintTask;
  private Socket mSocket;
  private String mIpAddress;
  private int mSocketPort;
  /**
   * Connect timeout in milliseconds, used by both connect paths.
   */
  private int mTimeOut = 5000;
  /**
   * Holds the message of the latest connect or print exception; success never clears it, so
   * getError can return an older failure.
   */
  private String mError;
  private boolean isEnableSound = false;
  private final Handler handler;

  public static final String TAG = "WifiPrintDriver";

  public WifiPrintDriver(Context context) {
    mContext = context;
    handler = new Handler(mContext.getMainLooper());
    // The sound flag is read once here, so a later change to the cached preference only applies to
    // a newly built driver.
    isEnableSound = mContext.getSharedPreferences("", Context.MODE_PRIVATE).getBoolean("CACHE_ENABLE_SOUND_WHEN_PRINTED", false);
  }

  /**
   * Cancelling with true makes AsyncTask call onCancelled instead of onPostExecute, which closes
   * the half-opened socket and reports onConnectionCancelled.
   */
  public void cancel() throws MISAPrinterException {
    if (mIsConnecting && mConnectTask != null) {
      mConnectTask.cancel(true);
    } else {
      throw new MISAPrinterException("No connection is in progress");
    }
  }

  public class ConnectTask extends AsyncTask<Void, Integer, Long> {
    public static final int RESULT_CONNECT_SUCCESS = 1;
    public static final int RESULT_CONNECT_FAILED = 0;
    private InetAddress serverIP;
    private SocketAddress socketAddress = null;
    private IConnectCallback listener;
    private Socket socket;

    public ConnectTask(IConnectCallback listener) {
      this.listener = listener;
    }

    @Override
    protected void onCancelled() {
      // A task cancelled by disconnect may end after a new connect began: it closes its own socket
      // only, and leaves the shared state to the task that now connects.
      if (mConnectTask == this) {
        mIsConnecting = false;
      }
      if (socket != null) {
        //dismiss the socket
        try {
          socket.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        // Clears the shared field only while it still points at this task's socket, so a socket
        // opened by a newer task is kept.
        if (mSocket == socket) {
          mSocket = null;
        }
      }
      // disconnect nulls the listener before cancelling, so a cancel caused by disconnect reports
      // nothing.
      if (listener != null) {
        listener.onConnectionCancelled(mIpAddress);
      }
    }

    @Override
    protected void onPreExecute() {
      if (listener != null) {
        listener.onStartConnecting(mIpAddress);
      }
      // Set before the background work starts, so a second connect call during the DNS lookup or
      // socket connect is rejected.
      mIsConnecting = true;
      mByteArrayOutputStream = new ByteArrayOutputStream();
    }

    @Override
    protected Long doInBackground(Void... params) {
      long result = RESULT_CONNECT_FAILED;
      try {
        // Resolving the name may need a DNS lookup, one reason this runs off the main thread; an
        // unknown host is an IOException and ends as a failed result.
        serverIP = InetAddress.getByName(mIpAddress);
        socketAddress = new InetSocketAddress(serverIP, mSocketPort);
        //set connected
        mSocket = socket = new Socket();
        // Blocks for up to mTimeOut (5000 ms by default) and throws on timeout or refusal, so the
        // isConnected check below only confirms the success case.
        socket.connect(socketAddress, mTimeOut);
        if (socket.isConnected()) {
          result = RESULT_CONNECT_SUCCESS;
        }
      } catch (IOException e) {
        e.printStackTrace();
        mError = e.getMessage();
      }
      return result;
    }

    @Override
    protected void onPostExecute(Long result) {
      mIsConnecting = false;
      if (result == RESULT_CONNECT_SUCCESS) {
        if (listener != null) {
          listener.onConnectionSuccess(mIpAddress);
        }
      } else {
        // Closing and clearing the socket on failure keeps the next connect from being rejected
        // with "Socket already connected".
        if (mSocket != null) {
          try {
            mSocket.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
          mSocket = null;
        }
        if (listener != null) {
          listener.onConnectionFailed(mIpAddress, "Connection failed: " + mError);
          Log.i(TAG, "onConnectionFailed, onPostExecute");
        }
      }
    }
  }

  private class PrintTask extends Thread {
    private IPrintCallback mCallBack;
    private final byte[] data;
    private int len;

    /**
     * Starts true, and only the catch in doInBackground turns it false; errors while flushing or
     * sounding in the finally block are swallowed.
     */
    private boolean success = true;

    /**
     * Chunk size matches the send buffer size set before each copy.
     */
    byte[] buf = new byte[2048];
    private long mPageNum;

    public PrintTask(final byte[] data, final int pageNum, IPrintCallback callBack) {
      this.mPageNum = pageNum;
      this.mCallBack = callBack;
      this.data = data;
    }

    protected void doInBackground() {
      try {
        // Each copy reads data again from the start. For example, 5000 bytes and pageNum 2 give
        // writes of 2048, 2048 and 904 bytes per copy: six writes and about one second of pauses.
        for (int idx = 0; idx < mPageNum; idx++) {
          InputStream input = new ByteArrayInputStream(data);
          mSocket.setSendBufferSize(2048);
          while ((len = input.read(buf)) != -1) {
            mSocket.getOutputStream().write(buf, 0, len);
            mSocket.getOutputStream().flush();
          }
          input.close();
          Thread.sleep(500);
        }
      } catch (Exception e) {
        // Any exception stops the remaining copies; the message is kept for printError.
        success = false;
        mError = e.getMessage();
      } finally {
        try {
          if (mSocket.getOutputStream() != null) {
            mSocket.getOutputStream().flush();
          }
          // The buffer is replaced whether or not printing failed.
          mByteArrayOutputStream = new ByteArrayOutputStream();
          // The sound command goes out only after all copies were sent without error.
          if (success && isEnableSound) {
            try {
              // sound signal after printing
              mSocket.getOutputStream().write(new byte[]{27, 66, 2, 2}, 0, 4);
              mSocket.getOutputStream().flush();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        } catch (Exception e) {
        }
      }
    }

    protected void onPostExecute() {
      if (mCallBack != null) {
        if (success) {
          mCallBack.printSuccess(mIpAddress);
        } else {
          mCallBack.printError(mIpAddress, mError);
        }
      }
    }

    protected void onPreExecute() {
      if (mCallBack != null) {
        mCallBack.prePrint(mIpAddress);
      }
    }

    /**
     * onPreExecute and the sending both run on this worker thread, so prePrint is not called on
     * the main thread.
     */
    @Override
    public void run() {
      onPreExecute();
      //work thread
      doInBackground();
      //UI Thread
      try {
        // Posting to the main-looper handler makes printSuccess and printError run on the UI
        // thread.
        handler.post(new Runnable() {
          @Override
          public void run() {
            onPostExecute();
          }
        });
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  @RequiresApi
  private void setEnableSound() {
    try {
      // sound signal after printing
      mSocket.getOutputStream().write(new byte[]{27, 66, 2, 2}, 0, 4);
      mSocket.getOutputStream().flush();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Starts an asynchronous connect. The guards reject the call while another connect runs or while
   * a socket is held, so a caller must disconnect before reconnecting.
   */
  public void connect(String ipAddress, int socketPort, IConnectCallback callback) {
    mIpAddress = ipAddress;
    mSocketPort = socketPort;
    Log.i(TAG, "connect to printer: " + ipAddress);
    if (mIsConnecting) {
      callback.onConnectionFailed(ipAddress, "Connection in progress");
      Log.i(TAG, "onConnectionFailed, Connection in progress");
      return;
    }
    if (mSocket != null) {
      callback.onConnectionFailed(ipAddress, "Socket already connected");
      Log.i(TAG, "onConnectionFailed, Socket already connected");
      return;
    }
    // Drops any previous task; cancelling an already finished AsyncTask has no effect.
    if (mConnectTask != null) {
      mConnectTask.cancel(true);
      mConnectTask = null;
    }
    mConnectTask = new ConnectTask(callback);
    // AsyncTask runs onPreExecute inside execute on the calling thread, then doInBackground on a
    // worker thread.
    mConnectTask.execute();
  }

  /**
   * Connects on the calling thread, blocking for up to mTimeOut. It skips the guards of connect
   * and leaves mError untouched on failure, and it returns false instead of throwing.
   */
  public boolean connectToPrinter(String ipAddress, int socketPort) {
    mIpAddress = ipAddress;
    mSocketPort = socketPort;
    try {
      InetAddress serverIP = InetAddress.getByName(mIpAddress);
      SocketAddress socketAddress = new InetSocketAddress(serverIP, mSocketPort);
      //set connected
      mSocket = new Socket();
      mSocket.connect(socketAddress, mTimeOut);
      return true;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * The 100 ms pause comes before closing, and close errors are ignored. The finally block clears
   * the socket and connecting flag even when the outer catch throws.
   */
  public boolean disconnect() throws MISAPrinterException {
    try {
      if (mSocket != null) {
        try {
          Thread.sleep(100);
          mSocket.close();
        } catch (Exception e) {
          // Ignore
        }
      }
      mByteArrayOutputStream = new ByteArrayOutputStream();
    } catch (Exception e) {
      throw new MISAPrinterException(e.getMessage());
    } finally {
      mSocket = null;
      // Only a connect task still in its background phase is cancelled; its listener is removed
      // first so no cancellation callback fires.
      if (mConnectTask != null && mConnectTask.getStatus() == AsyncTask.Status.RUNNING) {
        mConnectTask.listener = null;
        mConnectTask.cancel(true);
        mConnectTask = null;
      }
      // Dropping the reference does not stop a PrintTask thread that is already sending.
      if (mPrintTask != null) {
        mPrintTask = null;
      }
      mIsConnecting = false;
    }
    return true;
  }

  public boolean isConnected() {
    return mSocket != null && mSocket.isConnected();
  }

  /**
   * Each call starts a new thread that sends bytes invoice times; the result arrives through the
   * callback on the main thread.
   */
  public void print(byte[] bytes, int invoice, IPrintCallback callBack) {
    if (mSocket == null && callBack != null) {
      callBack.printError(mIpAddress, "Connection failed");
      return;
    }
    mPrintTask = new PrintTask(bytes, invoice, callBack);
    mPrintTask.start();
  }

  /**
   * Runs entirely on the calling thread, so prePrint, printSuccess and printError are called
   * there; a null callback skips printing altogether.
   */
  public void printBitmap(Bitmap bitmap, int invoice, IPrintCallback callBack) {
    //1.Bitmap -> byte array
    if (callBack == null) {
      return;
    }
    callBack.prePrint(mIpAddress);
    boolean success = true;
    byte[] buf = new byte[2048];
    // The conversion to printer bytes happens once, and every copy resends the same array.
    byte[] data = convertBitmap2ByteArray(bitmap);
    try {
      for (int idx = 0; idx < invoice; idx++) {
        InputStream input = new ByteArrayInputStream(data);
        mSocket.setSendBufferSize(2048);
        int len;
        while ((len = input.read(buf)) != -1) {
          mSocket.getOutputStream().write(buf, 0, len);
          mSocket.getOutputStream().flush();
        }
        Thread.sleep(500);
      }
    } catch (Exception e) {
      success = false;
      mError = e.getMessage();
    } finally {
      // A flush failure after a successful send still turns the result into printError.
      try {
        if (mSocket.getOutputStream() != null) {
          mSocket.getOutputStream().flush();
        }
      } catch (Exception e) {
        success = false;
        mError = e.getMessage();
      }
    }
    if (success) {
      callBack.printSuccess(mIpAddress);
    } else {
      callBack.printError(mIpAddress, mError);
    }
  }

  public String getError() {
    return mError;
  }

  @RequiresApi
  public void printBitmaps(List<Pair2<Bitmap, Integer>> list, IPrintCallback callBack) {
    //1.Bitmap -> byte array
    if (callBack == null) {
      return;
    }
    callBack.prePrint(mIpAddress);
    boolean success = true;
    byte[] buf = new byte[2048];
    for (Pair2<Bitmap, Integer> pair : list) {
      byte[] data = convertBitmap2ByteArray(pair.first);
      try {
        for (int idx = 0; idx < pair.second; idx++) {
          InputStream input = new ByteArrayInputStream(data);
          mSocket.setSendBufferSize(2048);
          int len;
          while ((len = input.read(buf)) != -1) {
            mSocket.getOutputStream().write(buf, 0, len);
            mSocket.getOutputStream().flush();
          }
          Thread.sleep(500);
        }
      } catch (Exception e) {
        success = false;
        mError = e.getMessage();
      } finally {
        try {
          if (mSocket.getOutputStream() != null) {
            mSocket.getOutputStream().flush();
          }
        } catch (Exception e) {
          success = false;
          mError = e.getMessage();
        }
      }
    }
    if (success) {
      // Sounds once after the whole list, not once per bitmap.
      if (isEnableSound) {
        setEnableSound();
      }
      callBack.printSuccess(mIpAddress);
    } else {
      callBack.printError(mIpAddress, mError);
    }
  }

  /**
   * Callback-free variant: returns true only when every copy was sent and the final flush
   * succeeded.
   */
  public boolean printData(final byte[] data, int copies) {
    byte[] buf = new byte[2048];
    boolean result = false;
    try {
      for (int idx = 0; idx < copies; idx++) {
        InputStream input = new ByteArrayInputStream(data);
        mSocket.setSendBufferSize(2048);
        int len;
        while ((len = input.read(buf)) != -1) {
          mSocket.getOutputStream().write(buf, 0, len);
          mSocket.getOutputStream().flush();
        }
        input.close();
        Thread.sleep(500);
      }
      result = true;
    } catch (Exception e) {
      mError = e.getMessage();
    } finally {
      try {
        if (mSocket.getOutputStream() != null) {
          mSocket.getOutputStream().flush();
        }
      } catch (Exception e) {
        mError = e.getMessage();
        result = false;
      }
    }
    return result;
  }

  @RequiresApi
  public void printDatas(List<Pair2<byte[], Integer>> list, IPrintCallback callBack) {
    if (callBack == null) {
      return;
    }
    callBack.prePrint(mIpAddress);
    boolean success = true;
    byte[] buf = new byte[2048];
    for (Pair2<byte[], Integer> pair : list) {
      try {
        for (int idx = 0; idx < pair.second; idx++) {
          InputStream input = new ByteArrayInputStream(pair.first);
          mSocket.setSendBufferSize(2048);
          int len;
          while ((len = input.read(buf)) != -1) {
            mSocket.getOutputStream().write(buf, 0, len);
            mSocket.getOutputStream().flush();
          }
          input.close();
          Thread.sleep(500);
        }
      } catch (Exception e) {
        success = false;
        mError = e.getMessage();
      } finally {
        try {
          if (mSocket.getOutputStream() != null) {
            mSocket.getOutputStream().flush();
          }
        } catch (Exception e) {
          success = false;
          mError = e.getMessage();
        }
      }
    }
    if (success) {
      if (isEnableSound) {
        setEnableSound();
      }
      callBack.printSuccess(mIpAddress);
    } else {
      callBack.printError(mIpAddress, mError);
    }
  }

  /**
   * Builds a single job instead of sending per copy. Each bitmap is repeated by its count, with
   * null meaning 1: for [(A, 2), (B, null)] the list becomes [A, A, B]. The list, page size,
   * spacing, density and invoice then go to convertBitmap2ByteArrayForTSPL.
   */
  public boolean printLabel(int pageWidth, int pageHeight, int space, int density, int invoice, List<Pair2<Bitmap, Integer>> list) {
    boolean result = true;
    byte[] buf;
    try {
      buf = new byte[2048];
    } catch (Exception e) {
      e.printStackTrace();
      return result;
    }
    try {
      List<Bitmap> bitmaps = new ArrayList<>();
      for (Pair2<Bitmap, Integer> pair : list) {
        int lastInvoice = 1;
        if (pair.second != null) {
          lastInvoice = pair.second;
        }
        for (int i = 0; i < lastInvoice; i++) {
          bitmaps.add(pair.first);
        }
      }

      byte[] data = convertBitmap2ByteArrayForTSPL(bitmaps, pageWidth, pageHeight, space, density, invoice);
      InputStream input = new ByteArrayInputStream(data);
      mSocket.setSendBufferSize(2048);
      int len;
      while ((len = input.read(buf)) != -1) {
        mSocket.getOutputStream().write(buf, 0, len);
        mSocket.getOutputStream().flush();
      }
      // One pause after the whole job; failures here set result false but leave mError unchanged.
      Thread.sleep(500);
    } catch (Exception e) {
      result = false;
    }

    return result;
  }

  /**
   * Synchronous callback variant of print: copies are sent on the calling thread, and prePrint and
   * the result callback also run there.
   */
  public void printData(final byte[] data, int invoice, IPrintCallback callBack) {
    if (callBack == null) {
      return;
    }
    callBack.prePrint(mIpAddress);
    boolean success = true;
    byte[] buf = new byte[2048];
    try {
      for (int idx = 0; idx < invoice; idx++) {
        InputStream input = new ByteArrayInputStream(data);
        mSocket.setSendBufferSize(2048);
        int len;
        while ((len = input.read(buf)) != -1) {
          mSocket.getOutputStream().write(buf, 0, len);
          mSocket.getOutputStream().flush();
        }
        input.close();
        Thread.sleep(500);
      }
    } catch (Exception e) {
      mError = e.getMessage();
      success = false;
    } finally {
      try {
        if (mSocket.getOutputStream() != null) {
          mSocket.getOutputStream().flush();
        }
      } catch (Exception e) {
        success = false;
        mError = e.getMessage();
      }
    }
    if (success) {
      callBack.printSuccess(mIpAddress);
    } else {
      callBack.printError(mIpAddress, mError);
    }
  }

  /**
   * Returns true only when all invoice copies and the final flush succeeded; the error text is
   * kept in mError for getError.
   */
  public boolean printBitmap(Bitmap bitmap, int invoice) {
    //1.Bitmap -> byte array
    byte[] buf = new byte[2048];
    byte[] data = convertBitmap2ByteArray(bitmap);
    boolean result = false;
    try {
      for (int idx = 0; idx < invoice; idx++) {
        InputStream input = new ByteArrayInputStream(data);
        mSocket.setSendBufferSize(2048);
        int len;
        while ((len = input.read(buf)) != -1) {
          mSocket.getOutputStream().write(buf, 0, len);
          mSocket.getOutputStream().flush();
        }
        Thread.sleep(500);
      }
      result = true;
    } catch (Exception e) {
      mError = e.getMessage();
    } finally {
      try {
        if (mSocket.getOutputStream() != null) {
          mSocket.getOutputStream().flush();
        }
      } catch (Exception e) {
        mError = e.getMessage();
        result = false;
      }
    }
    return result;
  }
}
