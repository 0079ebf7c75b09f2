package backend;

/** Stand-in backend, the box menu and tools: violations, repair, insurance. */
class ToolCmds {
	static void register(Backend b) {
	}
}
