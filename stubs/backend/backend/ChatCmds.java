package backend;

/** Stand-in backend, the chat's web service (CHAT_URL): user search, nearby users, a user's card. */
class ChatCmds {
	static void register(Backend b) {
	}
}
