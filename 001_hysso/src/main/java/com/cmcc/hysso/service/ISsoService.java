package com.cmcc.hysso.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface ISsoService extends IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class ISsoServiceStub extends Binder implements
			ISsoService {
		private static final String DESCRIPTOR = "com.cmcc.hysso.service.ISsoService";

		/** Construct the stub at attach it to the interface. */
		public ISsoServiceStub() {
			attachInterface( this, DESCRIPTOR );
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_addPacket: {
				data.enforceInterface(DESCRIPTOR);
				Bundle _arg0;
				if (0 != data.readInt()) {
					_arg0 = android.os.Bundle.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.addPacket(_arg0,
						com.cmcc.hysso.service.IPCCallback.IPCCallbackStub
								.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		static final int TRANSACTION_addPacket = (IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public void addPacket(Bundle data, IPCCallback callback);
}
