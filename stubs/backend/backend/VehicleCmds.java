package backend;

/** Stand-in backend, my vehicles: list, bind, unbind, delete, granted, drivers, details. */
class VehicleCmds {
	static void register(Backend b) {
	}
}
