package backend;

/** Stand-in backend, maps and trips: the car's position, tracks, real-time condition, POI search, business history. */
class MapCmds {
	static void register(Backend b) {
	}
}
