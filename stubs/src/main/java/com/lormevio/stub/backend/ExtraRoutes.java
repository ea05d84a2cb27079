/*
 * Part of the stand-in for the app's backend server: room extras (following and unfollowing a room).
 */
package com.lormevio.stub.backend;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class ExtraRoutes {
    /** rooms each user follows */
    static final Map<Long, Set<Long>> FOLLOWS = new HashMap<>();

    private ExtraRoutes() {
    }

    static void register(BackendServer server) {
        server.route("room/follow", request -> {
            Set<Long> rooms = FOLLOWS.computeIfAbsent(request.requireUser(), id -> new HashSet<>());
            long roomId = request.getLong("room_id");
            if ("1".equals(request.get("follow"))) {
                rooms.add(roomId);
            } else {
                rooms.remove(roomId);
            }
            return rooms.contains(roomId);
        });
    }
}
