/*
 * Written by hand in the form aidl produces for:
 *
 * package com.tordalia.client.aidl;
 * import com.tordalia.client.aidl.IXMPPRosterCallback;
 * import com.tordalia.client.aidl.MessageWrapper;
 * interface IXMPPRosterService {
 *     void registerUICallback(IXMPPRosterCallback callback);
 *     void unregisterUICallback(IXMPPRosterCallback callback);
 *     int getConnectionState();
 *     boolean isAuthenticated();
 *     void disconnect();
 *     void addRosterItem(String user, String alias, String authMsg);
 *     void removeRosterItem(String user);
 *     void setRosterName(String user, String name);
 *     void requestSubcribedRosterItem(String user);
 *     void requestUnSubcribedRosterItem(String user);
 *     void sendMessage(String user, String message);
 *     void sendFile(String user, String path);
 *     void sendTrack(String user, in MessageWrapper track);
 * }
 */
package com.tordalia.client.aidl;

/**
 * Bound interface of XMPPService: connection, contacts, sending messages.
 */
public interface IXMPPRosterService extends android.os.IInterface {

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements com.tordalia.client.aidl.IXMPPRosterService {
		/**
		 * The token written first by every Proxy call and checked by enforceInterface in
		 * onTransact. Both sides must use the same string, or the call is rejected.
		 */
		private static final java.lang.String DESCRIPTOR = "com.tordalia.client.aidl.IXMPPRosterService";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// Registers this object under DESCRIPTOR, so queryLocalInterface on its binder returns
			// it directly within the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.tordalia.client.aidl.IXMPPRosterService interface,
		 * generating a proxy if needed.
		 */
		public static com.tordalia.client.aidl.IXMPPRosterService asInterface(android.os.IBinder obj) {
			// A null binder, such as one from a missing connection, gives a null interface instead
			// of a proxy.
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// Same process: the service object is returned itself, so calls run directly without
			// parceling.
			if (((iin != null) && (iin instanceof com.tordalia.client.aidl.IXMPPRosterService))) {
				return ((com.tordalia.client.aidl.IXMPPRosterService) iin);
			}
			// Another process: calls go through a Proxy that marshals them with transact.
			return new com.tordalia.client.aidl.IXMPPRosterService.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
			// Codes are the TRANSACTION_ constants below. Each case reads arguments in exactly the
			// order the matching Proxy method writes them.
			switch (code) {
			// Answers an interface query with the descriptor; no token check applies to this code.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_registerUICallback: {
				// Consumes and checks the interface token the Proxy wrote first. It must come
				// before any argument is read.
				data.enforceInterface(DESCRIPTOR);
				// The callback arrives as a binder and is wrapped by the callback's own
				// Stub.asInterface. From another process this gives a proxy whose calls go back to
				// the registering side.
				com.tordalia.client.aidl.IXMPPRosterCallback _arg0 = com.tordalia.client.aidl.IXMPPRosterCallback.Stub.asInterface(data.readStrongBinder());
				this.registerUICallback(_arg0);
				// Writes the "no exception" header that the Proxy's readException reads first; any
				// result must come after it.
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterUICallback: {
				data.enforceInterface(DESCRIPTOR);
				com.tordalia.client.aidl.IXMPPRosterCallback _arg0 = com.tordalia.client.aidl.IXMPPRosterCallback.Stub.asInterface(data.readStrongBinder());
				this.unregisterUICallback(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getConnectionState: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getConnectionState();
				reply.writeNoException();
				// The result follows the header, matching the Proxy's readException then readInt.
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_isAuthenticated: {
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isAuthenticated();
				reply.writeNoException();
				// Booleans travel as an int, 1 for true and 0 for false; the Proxy treats any
				// nonzero value as true.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_disconnect: {
				data.enforceInterface(DESCRIPTOR);
				this.disconnect();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_addRosterItem: {
				data.enforceInterface(DESCRIPTOR);
				// Read in write order: user, alias, authMsg. Swapping two reads would silently mix
				// up the arguments.
				java.lang.String _arg0 = data.readString();
				java.lang.String _arg1 = data.readString();
				java.lang.String _arg2 = data.readString();
				this.addRosterItem(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_removeRosterItem: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0 = data.readString();
				this.removeRosterItem(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setRosterName: {
				data.enforceInterface(DESCRIPTOR);
				// user first, then the new name.
				java.lang.String _arg0 = data.readString();
				java.lang.String _arg1 = data.readString();
				this.setRosterName(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_requestSubcribedRosterItem: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0 = data.readString();
				this.requestSubcribedRosterItem(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_requestUnSubcribedRosterItem: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0 = data.readString();
				this.requestUnSubcribedRosterItem(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendMessage: {
				data.enforceInterface(DESCRIPTOR);
				// Recipient first, then the text.
				java.lang.String _arg0 = data.readString();
				java.lang.String _arg1 = data.readString();
				this.sendMessage(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendFile: {
				data.enforceInterface(DESCRIPTOR);
				// Recipient first, then the file path, which the service side reads as a path
				// string.
				java.lang.String _arg0 = data.readString();
				java.lang.String _arg1 = data.readString();
				this.sendFile(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendTrack: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0 = data.readString();
				com.tordalia.client.aidl.MessageWrapper _arg1;
				// A leading int marks whether a MessageWrapper follows: 0 means null, anything
				// else means the object is rebuilt from the following data by its CREATOR.
				if ((0 != data.readInt())) {
					_arg1 = com.tordalia.client.aidl.MessageWrapper.CREATOR.createFromParcel(data);
				} else {
					_arg1 = null;
				}
				this.sendTrack(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			}
			// Codes not listed above are left to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client side used across processes. Each method obtains a data parcel and a reply parcel,
		 * writes the token and arguments, and makes a blocking transact. It then reads the
		 * exception header and any result, and recycles both parcels.
		 */
		private static class Proxy implements com.tordalia.client.aidl.IXMPPRosterService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				// The remote binder is returned, not this object, so callers can pass it on or
				// compare it as the service's identity.
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void registerUICallback(com.tordalia.client.aidl.IXMPPRosterCallback callback) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder, and the service side then receives
					// null from asInterface.
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					// Flag 0 makes this a two-way call: the caller waits until the service's
					// onTransact returns and the reply is filled.
					mRemote.transact(Stub.TRANSACTION_registerUICallback, _data, _reply, 0);
					// Rethrows an exception that the service side wrote into the reply. It must be
					// the first read from the reply.
					_reply.readException();
				} finally {
					// Recycled in finally, so both parcels go back to the pool even when transact
					// or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterUICallback(com.tordalia.client.aidl.IXMPPRosterCallback callback) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_unregisterUICallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int getConnectionState() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getConnectionState, _data, _reply, 0);
					_reply.readException();
					// Read only after readException, because the header comes first in the reply.
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean isAuthenticated() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isAuthenticated, _data, _reply, 0);
					_reply.readException();
					// Any nonzero int is true, matching the 1 or 0 written in onTransact.
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void disconnect() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_disconnect, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void addRosterItem(java.lang.String user, java.lang.String alias, java.lang.String authMsg) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					// The argument order here fixes the read order in the
					// TRANSACTION_addRosterItem case.
					_data.writeString(alias);
					_data.writeString(authMsg);
					mRemote.transact(Stub.TRANSACTION_addRosterItem, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void removeRosterItem(java.lang.String user) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					mRemote.transact(Stub.TRANSACTION_removeRosterItem, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void setRosterName(java.lang.String user, java.lang.String name) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					_data.writeString(name);
					mRemote.transact(Stub.TRANSACTION_setRosterName, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void requestSubcribedRosterItem(java.lang.String user) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					mRemote.transact(Stub.TRANSACTION_requestSubcribedRosterItem, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void requestUnSubcribedRosterItem(java.lang.String user) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					mRemote.transact(Stub.TRANSACTION_requestUnSubcribedRosterItem, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendMessage(java.lang.String user, java.lang.String message) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					_data.writeString(message);
					mRemote.transact(Stub.TRANSACTION_sendMessage, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendFile(java.lang.String user, java.lang.String path) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					_data.writeString(path);
					mRemote.transact(Stub.TRANSACTION_sendFile, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendTrack(java.lang.String user, com.tordalia.client.aidl.MessageWrapper track) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(user);
					// Presence flag mirroring the check in onTransact: 1 followed by the object's
					// data, or 0 alone for null.
					if ((track != null)) {
						_data.writeInt(1);
						// Writes the wrapper's fields with flags 0, right after the presence flag.
						track.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_sendTrack, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Each code is FIRST_CALL_TRANSACTION plus the method's index, from 0 for
		 * registerUICallback to 12 for sendTrack. Inserting or reordering a method shifts the
		 * later codes, so both sides must be built from the same list.
		 */
		static final int TRANSACTION_registerUICallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_unregisterUICallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_getConnectionState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_isAuthenticated = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_disconnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_addRosterItem = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_removeRosterItem = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_setRosterName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_requestSubcribedRosterItem = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_requestUnSubcribedRosterItem = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_sendMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_sendFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_sendTrack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
	}

	/**
	 * The callback's own Stub sends its calls one-way, so the service does not wait for the UI
	 * when it notifies.
	 */
	public void registerUICallback(com.tordalia.client.aidl.IXMPPRosterCallback callback) throws android.os.RemoteException;

	/**
	 * The binder passed must be the one given at registration for the service to match it.
	 */
	public void unregisterUICallback(com.tordalia.client.aidl.IXMPPRosterCallback callback) throws android.os.RemoteException;

	/** Connection state, see XMPPService.OFFLINE/CONNECTING/ONLINE/DISCONNECTED */
	public int getConnectionState() throws android.os.RemoteException;

	/**
	 * Travels as an int in the reply and is read back as nonzero means true.
	 */
	public boolean isAuthenticated() throws android.os.RemoteException;

	/**
	 * Takes no arguments and returns nothing; the caller still waits for the reply because the
	 * call is not one-way.
	 */
	public void disconnect() throws android.os.RemoteException;

	/** Adds a friend (authMsg is the verification message, may be empty) */
	public void addRosterItem(java.lang.String user, java.lang.String alias, java.lang.String authMsg) throws android.os.RemoteException;

	/**
	 * user is the only argument, written as a string.
	 */
	public void removeRosterItem(java.lang.String user) throws android.os.RemoteException;

	/** Sets a friend's note name */
	public void setRosterName(java.lang.String user, java.lang.String name) throws android.os.RemoteException;

	/** Accepts a friend request */
	public void requestSubcribedRosterItem(java.lang.String user) throws android.os.RemoteException;

	/** Rejects a friend request */
	public void requestUnSubcribedRosterItem(java.lang.String user) throws android.os.RemoteException;

	/** Sends a text message */
	public void sendMessage(java.lang.String user, java.lang.String message) throws android.os.RemoteException;

	/** Sends a file (voice) */
	public void sendFile(java.lang.String user, java.lang.String path) throws android.os.RemoteException;

	/** Shares a trip */
	public void sendTrack(java.lang.String user, com.tordalia.client.aidl.MessageWrapper track) throws android.os.RemoteException;
}
