package backend;

/** Stand-in backend, 4S news, activities, bookings, test drives and complaints. */
class StoreCmds {
	static void register(Backend b) {
	}
}
