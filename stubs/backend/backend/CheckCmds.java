package backend;

/** Stand-in backend, vehicle check, driving score, fuel statistics, PK and maintenance. */
class CheckCmds {
	static void register(Backend b) {
	}
}
