/*
 * Written by hand in the form aidl produces for:
 *
 * package com.tordalia.client.aidl;
 * oneway interface IXMPPRosterCallback {
 *     void connectionStatusChanged(int connectedState, String reason);
 *     void rosterChanged();
 * }
 */
package com.tordalia.client.aidl;

/**
 * XMPPService notifies the UI: connection state changes, contact changes.
 */
public interface IXMPPRosterCallback extends android.os.IInterface {

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.tordalia.client.aidl.IXMPPRosterCallback {
		private static final java.lang.String DESCRIPTOR = "com.tordalia.client.aidl.IXMPPRosterCallback";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.tordalia.client.aidl.IXMPPRosterCallback interface,
		 * generating a proxy if needed.
		 */
		public static com.tordalia.client.aidl.IXMPPRosterCallback asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.tordalia.client.aidl.IXMPPRosterCallback))) {
				return ((com.tordalia.client.aidl.IXMPPRosterCallback) iin);
			}
			return new com.tordalia.client.aidl.IXMPPRosterCallback.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_connectionStatusChanged: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				java.lang.String _arg1 = data.readString();
				this.connectionStatusChanged(_arg0, _arg1);
				return true;
			}
			case TRANSACTION_rosterChanged: {
				data.enforceInterface(DESCRIPTOR);
				this.rosterChanged();
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.tordalia.client.aidl.IXMPPRosterCallback {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void connectionStatusChanged(int connectedState, java.lang.String reason) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(connectedState);
					_data.writeString(reason);
					mRemote.transact(Stub.TRANSACTION_connectionStatusChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void rosterChanged() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_rosterChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}

		static final int TRANSACTION_connectionStatusChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_rosterChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
	}

	/** Connection state changed; connectedState is one of XMPPService's OFFLINE/CONNECTING/ONLINE/DISCONNECTED */
	public void connectionStatusChanged(int connectedState, java.lang.String reason) throws android.os.RemoteException;

	/** Contacts or their status changed */
	public void rosterChanged() throws android.os.RemoteException;
}
