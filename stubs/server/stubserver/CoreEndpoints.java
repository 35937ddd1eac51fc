package stubserver;

/**
 * The server replacement's endpoints of the first commit's request classes (network inventory
 * section G): books, categories, home, search, history, subscriptions, update check, splash,
 * pay config, files and the radio data.
 */
final class CoreEndpoints {

    private CoreEndpoints() {
    }

    static void register(ContentServer s) {
    }
}
