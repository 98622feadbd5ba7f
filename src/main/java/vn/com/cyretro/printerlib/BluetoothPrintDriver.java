/*
 * Connects to an ESC/POS printer over Bluetooth and sends print bytes through the socket it opens.
 * connect runs a ConnectTask that opens an RFCOMM socket in the background, stores it in mSocket
 * and reports to an IConnectCallback. The print, printDatas, printBitmaps and printLabel methods
 * all write through send, which needs that socket, so connect must succeed before printing.
 * mSocket, mAddress and mError are shared by the connect task and the print paths, so mError holds
 * the message of the latest failure from either.
 */
package vn.com.cyretro.printerlib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintCallback;

import util.Pair2;

/**
 * ESC/POS printer over Bluetooth (serial port profile), beside WifiPrintDriver and UsbPrintDriver:
 * the same buffer and commands of PrintDriver, sent over a BluetoothSocket. The delay given to the
 * print methods is the time waited after the last bytes are written, so the printer has taken them
 * in before the link may be closed.
 */
public class BluetoothPrintDriver extends PrintDriver {
  /**
   * The socket is opened to the service record with this UUID.
   */
  private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

  public static final String TAG = "BluetoothPrintDriver";

  /**
   * Bound to the main looper, so print results are delivered on the UI thread.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private ConnectTask mConnectTask;
  private BluetoothSocket mSocket;
  /**
   * Set by connect and passed to every callback so listeners can tell printers apart.
   */
  private String mAddress;
  private String mError;

  /**
   * The context is not needed over Bluetooth and may be null (PrintTextBuilder only uses the
   * buffer).
   */
  public BluetoothPrintDriver(Context context) {
    mByteArrayOutputStream = new ByteArrayOutputStream();
  }

  /**
   * onPreExecute, onPostExecute and onCancelled run on the main thread. Only doInBackground, which
   * opens the socket, runs on a worker thread.
   */
  private class ConnectTask extends AsyncTask<Void, Void, Boolean> {
    private final BluetoothDevice device;
    private IConnectCallback listener;

    ConnectTask(BluetoothDevice device, IConnectCallback listener) {
      this.device = device;
      this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
      mIsConnecting = true;
      // Each new connection starts with an empty print buffer.
      mByteArrayOutputStream = new ByteArrayOutputStream();
      if (listener != null) {
        listener.onStartConnecting(mAddress);
      }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
      BluetoothSocket socket = null;
      try {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
          // Discovery slows the connection down, so it is stopped first.
          adapter.cancelDiscovery();
        }
        socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        socket.connect();
        // mSocket is only set after connect returns. A failed attempt therefore leaves it null,
        // and print reports "Connection failed" instead of writing.
        mSocket = socket;
        return true;
      } catch (Exception e) {
        mError = e.getMessage();
        // The socket may have been created but failed to connect. It is closed here so it is not
        // left open.
        if (socket != null) {
          try {
            socket.close();
          } catch (IOException ex) {
            ex.printStackTrace();
          }
        }
        return false;
      }
    }

    @Override
    protected void onCancelled() {
      mIsConnecting = false;
      // The socket is closed when the task is cancelled.
      closeSocket();
      if (listener != null) {
        listener.onConnectionCancelled(mAddress);
      }
    }

    @Override
    protected void onPostExecute(Boolean success) {
      mIsConnecting = false;
      if (listener != null) {
        if (success) {
          listener.onConnectionSuccess(mAddress);
        } else {
          // The failure text includes the exception message saved in doInBackground.
          listener.onConnectionFailed(mAddress, "Connection failed: " + mError);
          Log.i(TAG, "onConnectionFailed, onPostExecute");
        }
      }
    }
  }

  public void connect(BluetoothDevice device, IConnectCallback callback) {
    // The address is stored even for a null device, so a later callback reports null instead of
    // the previous printer.
    mAddress = device != null ? device.getAddress() : null;
    if (device == null) {
      if (callback != null) {
        callback.onConnectionFailed(null, "No device");
      }
      return;
    }
    Log.i(TAG, "connect to printer: " + mAddress);
    if (mConnectTask != null) {
      // Only one connection attempt runs at a time. The old task keeps its listener here, so that
      // listener may still receive onConnectionCancelled.
      mConnectTask.cancel(true);
      mConnectTask = null;
    }
    // Any open socket is closed before the new attempt starts.
    closeSocket();
    mConnectTask = new ConnectTask(device, callback);
    mConnectTask.execute();
  }

  public void disconnect() {
    try {
      closeSocket();
      mByteArrayOutputStream = new ByteArrayOutputStream();
    } finally {
      if (mConnectTask != null && mConnectTask.getStatus() == AsyncTask.Status.RUNNING) {
        // The listener is removed before cancelling, so an explicit disconnect does not report
        // onConnectionCancelled.
        mConnectTask.listener = null;
        mConnectTask.cancel(true);
      }
      mConnectTask = null;
      mIsConnecting = false;
    }
  }

  public boolean isConnected() {
    // Both a stored socket and the socket's own connected state are required.
    return mSocket != null && mSocket.isConnected();
  }

  private void closeSocket() {
    if (mSocket != null) {
      try {
        mSocket.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      mSocket = null;
    }
  }

  /**
   * Writes the bytes in 2048-byte slices, then waits 500 ms, as many times as copies.
   */
  private void send(byte[] data, int copies) throws IOException, InterruptedException {
    if (mSocket == null) {
      throw new IOException("Not connected");
    }
    OutputStream output = mSocket.getOutputStream();
    byte[] buf = new byte[BUFFER_SIZE];
    // Each copy re-reads the data from the start. For example, 5000 bytes with 2 copies gives
    // slices of 2048, 2048 and 904 bytes, a 500 ms pause, the same three slices again and another
    // pause.
    for (int idx = 0; idx < copies; idx++) {
      InputStream input = new ByteArrayInputStream(data);
      int len;
      while ((len = input.read(buf)) != -1) {
        output.write(buf, 0, len);
        output.flush();
      }
      input.close();
      Thread.sleep(500);
    }
  }

  private static void waitAfterPrint(long delayMillis) {
    if (delayMillis > 0) {
      try {
        Thread.sleep(delayMillis);
      } catch (InterruptedException e) {
        // The interrupt flag is restored so the caller can still see it. The print itself is not
        // reported as failed.
        Thread.currentThread().interrupt();
      }
    }
  }

  /**
   * Sends the bytes on a worker thread; the callback hears prePrint there and the result on the
   * main thread.
   */
  public void print(final byte[] data, final int copies, final long delayMillis, final IPrintCallback callBack) {
    // This check runs on the caller's thread, so a missing connection is reported at once, before
    // any thread is started.
    if (mSocket == null) {
      if (callBack != null) {
        callBack.printError(mAddress, "Connection failed");
      }
      return;
    }
    new Thread(new Runnable() {
      @Override
      public void run() {
        if (callBack != null) {
          callBack.prePrint(mAddress);
        }
        boolean success = true;
        try {
          send(data, copies);
          waitAfterPrint(delayMillis);
        } catch (Exception e) {
          success = false;
          mError = e.getMessage();
        }
        // The print buffer is cleared after both success and failure, so the next job starts
        // empty.
        mByteArrayOutputStream = new ByteArrayOutputStream();
        final boolean result = success;
        // The result is posted to the main thread.
        handler.post(new Runnable() {
          @Override
          public void run() {
            if (callBack != null) {
              if (result) {
                callBack.printSuccess(mAddress);
              } else {
                callBack.printError(mAddress, mError);
              }
            }
          }
        });
      }
    }).start();
  }

  public void printDatas(List<Pair2<byte[], Integer>> list, long delayMillis, IPrintCallback callBack) {
    // Sends the stored bytes unchanged, running on the caller's thread like printBitmaps.
    print(list, data -> data, delayMillis, callBack);
  }

  public void printBitmaps(List<Pair2<Bitmap, Integer>> list, long delayMillis, IPrintCallback callBack) {
    // Each bitmap is converted to printer bytes by convertBitmap2ByteArray.
    print(list, this::convertBitmap2ByteArray, delayMillis, callBack);
  }

  /** The bytes to send for one entry of a print list. */
  private interface ToBytes<T> {
    byte[] of(T item);
  }

  /** Sends each entry's bytes (toBytes of its first) its number of times, then tells the callback. */
  private <T> void print(List<Pair2<T, Integer>> list, ToBytes<T> toBytes, long delayMillis, IPrintCallback callBack) {
    // Without a callback, nothing is sent at all.
    if (callBack == null) {
      return;
    }
    callBack.prePrint(mAddress);
    boolean success = true;
    // Runs on the caller's thread and blocks it. A failed entry does not stop the rest. For
    // example, entries (A, 2) and (B, null) send A twice and B once. mError keeps only the last
    // failure message.
    for (Pair2<T, Integer> pair : list) {
      try {
        send(toBytes.of(pair.first), pair.second != null ? pair.second : 1);
      } catch (Exception e) {
        success = false;
        mError = e.getMessage();
      }
    }
    if (success) {
      // The delay is only waited after a fully successful list.
      waitAfterPrint(delayMillis);
      callBack.printSuccess(mAddress);
    } else {
      callBack.printError(mAddress, mError);
    }
  }

  public boolean printLabel(int labelWidth, int labelHeight, int labelGap, int marginTop, int marginLeft, List<Pair2<Bitmap, Integer>> list) {
    try {
      List<Bitmap> bitmaps = new ArrayList<>();
      for (Pair2<Bitmap, Integer> pair : list) {
        int copies = pair.second != null ? pair.second : 1;
        // Each bitmap is repeated as many times as its count, with null meaning 1. For example,
        // (L, 3) adds L three times, then all bitmaps are converted together and sent in one send
        // call.
        for (int i = 0; i < copies; i++) {
          bitmaps.add(pair.first);
        }
      }
      byte[] data = convertBitmap2ByteArrayForTSPL(bitmaps, labelWidth, labelHeight, labelGap, marginTop, marginLeft);
      send(data, 1);
      return true;
    } catch (Exception e) {
      // A failure is reported only by the false result and the saved mError message. No callback
      // is involved.
      mError = e.getMessage();
      return false;
    }
  }
}
