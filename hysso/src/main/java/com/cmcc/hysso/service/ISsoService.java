/*
 * Lets a client hand the service a Bundle packet and an optional IPCCallback over Binder.
 * Proxy.addPacket writes the interface token, a null flag, the Bundle and then the callback's
 * binder. Stub.onTransact reads these back in that order and calls the addPacket implementation.
 * It wraps the binder with IPCCallback.Stub.asInterface, so the implementation can reply through
 * onResult in another process.
 */
package com.cmcc.hysso.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISsoService extends IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements
			ISsoService {
		private static final String DESCRIPTOR = "com.cmcc.hysso.service.ISsoService";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			attachInterface( this, DESCRIPTOR );
		}

		/**
		 * Cast an IBinder object into an ISsoService interface, generating a
		 * proxy if needed.
		 */
		public static ISsoService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// Callers in the same process get the implementation directly, so addPacket runs
			// without parceling the Bundle.
			if (((iin != null) && (iin instanceof ISsoService))) {
				return ((ISsoService) iin);
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_addPacket: {
				data.enforceInterface(DESCRIPTOR);
				Bundle _arg0;
				if (0 != data.readInt()) {
					// The flag int comes first: 0 means a null Bundle, otherwise the Bundle body
					// follows in the Parcel.
					_arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				// The binder is read after the Bundle, matching the Proxy's write order. A null
				// binder turns into a null callback through asInterface, so implementations must
				// accept a missing callback.
				this.addPacket(_arg0,
						com.cmcc.hysso.service.IPCCallback.Stub
								.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ISsoService {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public void addPacket(Bundle data, IPCCallback callback)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (data != null) {
						_data.writeInt(1);
						data.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// A null callback still writes a null binder instead of skipping the slot,
					// which keeps the read order on the other side intact.
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					mRemote.transact(TRANSACTION_addPacket, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		static final int TRANSACTION_addPacket = (IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public void addPacket(Bundle data, IPCCallback callback) throws RemoteException;
}
