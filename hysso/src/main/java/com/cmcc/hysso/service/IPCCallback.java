/*
 * Carries one onResult(Bundle) call across a Binder boundary. A receiver subclasses Stub and
 * implements onResult. A sender passes the binder it received to asInterface. It gets back the
 * same object when it lives in the caller's process, or else a Proxy that writes the call into a
 * Parcel and transacts it. Stub.onTransact reads the Parcel in the same order the Proxy wrote it,
 * so both sides must keep the token, flag and Bundle layout aligned.
 */
package com.cmcc.hysso.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPCCallback extends IInterface {
	/**
	 * Local-side IPC implementation stub class.
	 */
	public static abstract class Stub extends Binder implements
			IPCCallback {
		private static final String DESCRIPTOR = "com.cmcc.hysso.service.IPCCallback";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			attachInterface( this, DESCRIPTOR );
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Cast an IBinder object into an IPCCallback interface, generating a
		 * proxy if needed.
		 */
		public static IPCCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A same-process binder returns the implementation itself, so onResult then runs as a
			// plain call with no parceling.
			if (((iin != null) && (iin instanceof IPCCallback))) {
				return ((IPCCallback) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_onResult: {
				data.enforceInterface(DESCRIPTOR);
				Bundle _arg1;
				// A leading int of 0 means the Bundle was null, and any other value means a Bundle
				// follows, matching the Proxy's 1/0 flag.
				if (0 != data.readInt()) {
					_arg1 = android.os.Bundle.CREATOR.createFromParcel(data);
				} else {
					_arg1 = null;
				}
				this.onResult(_arg1);
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IPCCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void onResult(Bundle packet) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (packet != null) {
						_data.writeInt(1);
						packet.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// Flags 0 make this a two-way call that waits for the receiver; readException
					// then rethrows any exception the receiver reported.
					mRemote.transact(TRANSACTION_onResult, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Transaction code shared by Proxy and onTransact, so a change on one side must be made on
		 * the other.
		 */
		static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public void onResult(Bundle bundle) throws RemoteException;
}
