/*
 * Stub backend: the paths of one area of the app (see StubBackend).
 */
package stubbackend;

import java.util.Map;

class ProfileApi {

    static void register(Map<String, StubBackend.Route> routes) {
    }
}
