package backend;

/** Stand-in backend, 4S vehicles: models on sale and their styles, rental cars, used cars. */
class SaleCmds {
	static void register(Backend b) {
	}
}
