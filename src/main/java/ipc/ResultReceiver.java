/*
 * Parcelable result channel backed by a binder. The first time it is written to a parcel, it
 * creates a local ReceiverCallback stub and writes that stub's binder. A copy read back from a
 * parcel instead holds whatever asInterface returns for the binder it read. Results that reach the
 * stub go to onReceiveResult, posted to the handler when there is one and otherwise called on the
 * calling thread.
 */
package ipc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {
  public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
    @Override
    public ResultReceiver createFromParcel(Parcel parcel) {
      return new ResultReceiver(parcel);
    }

    @Override
    public ResultReceiver[] newArray(int size) {
      return new ResultReceiver[size];
    }
  };
  final Handler handler;
  final boolean localOnly = false;
  ResultReceiverInterface receiver;

  class ReceiverCallback extends ResultReceiverInterface.Stub {
    @Override
    public void onResult(int resultCode, Bundle resultData) {
      if (handler != null) {
        handler.post(new ReceiverRunnable(resultCode, resultData));
        return;
      }
      onReceiveResult(resultCode, resultData);
    }

    ReceiverCallback() {
    }
  }

  class ReceiverRunnable implements Runnable {
    final int resultCode;
    final Bundle resultData;

    ReceiverRunnable(int resultCode, Bundle resultData) {
      this.resultCode = resultCode;
      this.resultData = resultData;
    }

    @Override
    public void run() {
      onReceiveResult(resultCode, resultData);
    }
  }

  ResultReceiver(Parcel parcel) {
    // Copies read from a parcel have no handler.
    this.handler = null;
    this.receiver = ResultReceiverInterface.Stub.asInterface(parcel.readStrongBinder());
  }

  protected void onReceiveResult(int code, Bundle data) {
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // Synchronized so that concurrent writes create only one stub and every parcel gets the same
    // binder.
    synchronized (this) {
      if (this.receiver == null) {
        this.receiver = new ReceiverCallback();
      }
      parcel.writeStrongBinder(this.receiver.asBinder());
    }
  }
}
