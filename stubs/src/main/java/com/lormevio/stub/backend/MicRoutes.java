/*
 * Part of the stand-in for the app's backend server: each room's mic seats (main mic, link mic 1 and 2) and
 * queue, the room's mic time, unlimited mic time, taking a seated user's mic, jumping and kicking from the
 * queue, and the IM group commands "ApplyMic", "DeliverMic" and "GroupKickTeamUser". Every change reaches the
 * room as "MicUpdate" notifications; a one-second clock ends seats whose time ran out, and a freed main seat
 * takes the first in the queue.
 */
package com.lormevio.stub.backend;

import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class MicRoutes {
    static final long DEFAULT_MIC_TIME = 300;

    /** A queued or seated user: its kind of mic ("voice" / "video") and, once seated, the end of its time. */
    static final class Mic {
        final long userId;
        final String liveType;
        long endAt;
        boolean unlimited;

        Mic(long userId, String liveType) {
            this.userId = userId;
            this.liveType = liveType;
        }
    }

    /** One room: seats[0] main mic, seats[1..2] link mics (null when free), the waiting queue and the mic time. */
    static final class Room {
        final Mic[] seats = new Mic[3];
        final LinkedList<Mic> queue = new LinkedList<>();
        long micTime = DEFAULT_MIC_TIME;
    }

    private static MicRoutes instance;
    private final BackendServer server;
    private final Map<Long, Room> rooms = new HashMap<>();

    private MicRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        MicRoutes mic = new MicRoutes(server);
        instance = mic;
        server.route("mic/queue", request -> mic.queueList(mic.room(request.getLong("room_id"))));
        server.route("mic/time", request -> {
            request.requireUser();
            mic.room(request.getLong("room_id")).micTime = request.getLong("seconds");
            return null;
        });
        server.route("mic/unlimited", request -> {
            request.requireUser();
            long userId = request.getLong("user_id");
            long roomId = mic.seatedRoom(userId);
            Room room = mic.room(roomId);
            Mic seat = room.seats[mic.seatOf(room, userId)];
            seat.unlimited = request.getLong("unlimited") == 1;
            seat.endAt = System.currentTimeMillis() + room.micTime * 1000;
            mic.changed(roomId);
            return null;
        });
        server.route("mic/hold", request -> {
            long manager = request.requireUser();
            long userId = request.getLong("user_id");
            long roomId = mic.seatedRoom(userId);
            mic.free(mic.room(roomId), mic.seatOf(mic.room(roomId), userId));
            mic.postAs(manager, roomId, "LootMic", userId);
            mic.changed(roomId);
            return null;
        });
        server.route("mic/down", request -> {
            long userId = request.requireUser();
            long roomId = mic.seatedRoom(userId);
            mic.free(mic.room(roomId), mic.seatOf(mic.room(roomId), userId));
            mic.changed(roomId);
            return null;
        });
        server.route("mic/jump", request -> {
            long manager = request.requireUser();
            long roomId = request.getLong("room_id");
            long userId = request.getLong("user_id");
            Room room = mic.room(roomId);
            room.queue.addFirst(mic.unqueue(room, userId));
            mic.postAs(manager, roomId, "MicQueueCut", userId);
            mic.changed(roomId);
            return null;
        });
        server.route("mic/kick", request -> {
            request.requireUser();
            long roomId = request.getLong("room_id");
            mic.unqueue(mic.room(roomId), request.getLong("user_id"));
            mic.changed(roomId);
            return null;
        });
        server.route("mic/discard", request -> {
            long userId = request.requireUser();
            for (Map.Entry<Long, Room> entry : mic.rooms.entrySet()) {
                if (entry.getValue().queue.removeIf(m -> m.userId == userId)) {
                    mic.changed(entry.getKey());
                    return null;
                }
            }
            throw new BackendServer.ApiError(1, "您不在排麦中");
        });
        server.onGroupCommand("ApplyMic", (groupId, senderId, message) -> {
            Room room = mic.room(Long.parseLong(groupId));
            if (mic.seatOf(room, senderId) >= 0) {
                return "您已在麦上";
            }
            if (room.queue.stream().anyMatch(m -> m.userId == senderId)) {
                return "您已在排麦中";
            }
            room.queue.add(new Mic(senderId, message.get("liveType").getAsString()));
            mic.fillMainSeat(room);
            mic.changed(Long.parseLong(groupId));
            return null;
        });
        server.onGroupCommand("DeliverMic", (groupId, senderId, message) -> {
            Room room = mic.room(Long.parseLong(groupId));
            long userId = message.get("user_id").getAsLong();
            int index = message.get("mic_position").getAsInt() - 1;
            if (room.seats[index] != null && room.seats[index].userId != userId) {
                return "该麦位已有人";
            }
            int from = mic.seatOf(room, userId);
            Mic queued = room.queue.stream().filter(m -> m.userId == userId).findFirst().orElse(null);
            Mic delivered = from >= 0 ? room.seats[from] : queued != null ? queued : new Mic(userId, "video");
            room.queue.remove(queued);
            if (from >= 0) {
                room.seats[from] = null;
            }
            mic.seat(room, index, delivered);
            mic.fillMainSeat(room);
            mic.changed(Long.parseLong(groupId));
            return null;
        });
        server.onGroupCommand("GroupKickTeamUser", (groupId, senderId, message) -> {
            Room room = mic.room(Long.parseLong(groupId));
            int index = mic.seatOf(room, message.get("user_id").getAsLong());
            if (index < 0) {
                return "该用户不在麦上";
            }
            mic.free(room, index);
            mic.changed(Long.parseLong(groupId));
            return null;
        });
        ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "mic-clock");
            thread.setDaemon(true);
            return thread;
        });
        clock.scheduleAtFixedRate(mic::endTimedOutSeats, 1, 1, TimeUnit.SECONDS);
    }

    /** The room's seats for its enter data (three entries, a free seat is id 0); call with the state held. */
    static List<Map<String, Object>> teamOf(long roomId) {
        return instance.teamList(instance.room(roomId));
    }

    /** The room's mic order for its enter data; call with the state held. */
    static List<Map<String, Object>> queueOf(long roomId) {
        return instance.queueList(instance.room(roomId));
    }

    /** A user leaves the room: off its seat and out of its queue; call with the state held. */
    static void leave(long roomId, long userId) {
        Room room = instance.room(roomId);
        int index = instance.seatOf(room, userId);
        if (index >= 0) {
            instance.free(room, index);
        }
        if (index >= 0 | room.queue.removeIf(m -> m.userId == userId)) {
            instance.changed(roomId);
        }
    }

    Room room(long roomId) {
        return rooms.computeIfAbsent(roomId, id -> new Room());
    }

    /** The seats as the app reads them: three entries, a free seat is id 0. */
    List<Map<String, Object>> teamList(Room room) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Mic seat : room.seats) {
            list.add(user(seat));
        }
        return list;
    }

    /** The mic order: the main mic first (when taken), then the waiting users. */
    List<Map<String, Object>> queueList(Room room) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (room.seats[0] != null) {
            list.add(user(room.seats[0]));
        }
        for (Mic mic : room.queue) {
            list.add(user(mic));
        }
        return list;
    }

    private Map<String, Object> user(Mic mic) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", mic == null ? 0 : mic.userId);
        if (mic != null) {
            BackendState.User profile = server.state.user(mic.userId);
            user.put("nickname", profile.nickname);
            user.put("avatar", profile.avatar);
            user.put("live_type", mic.liveType);
            user.put("time", mic.unlimited ? -1 : Math.max(0, (mic.endAt - System.currentTimeMillis() + 999) / 1000));
        }
        return user;
    }

    private int seatOf(Room room, long userId) {
        for (int i = 0; i < room.seats.length; i++) {
            if (room.seats[i] != null && room.seats[i].userId == userId) {
                return i;
            }
        }
        return -1;
    }

    private long seatedRoom(long userId) {
        for (Map.Entry<Long, Room> entry : rooms.entrySet()) {
            if (seatOf(entry.getValue(), userId) >= 0) {
                return entry.getKey();
            }
        }
        throw new BackendServer.ApiError(1, "该用户不在麦上");
    }

    private Mic unqueue(Room room, long userId) {
        for (Mic mic : room.queue) {
            if (mic.userId == userId) {
                room.queue.remove(mic);
                return mic;
            }
        }
        throw new BackendServer.ApiError(1, "该用户不在排麦中");
    }

    private void seat(Room room, int index, Mic mic) {
        mic.unlimited = false;
        mic.endAt = System.currentTimeMillis() + room.micTime * 1000;
        room.seats[index] = mic;
    }

    private void free(Room room, int index) {
        room.seats[index] = null;
        fillMainSeat(room);
    }

    private void fillMainSeat(Room room) {
        if (room.seats[0] == null && !room.queue.isEmpty()) {
            seat(room, 0, room.queue.poll());
        }
    }

    /** Ends the seats whose time ran out; the notices go out after the state is released (IM holds its own lock). */
    private void endTimedOutSeats() {
        List<Runnable> notices = new ArrayList<>();
        synchronized (server.state) {
            long now = System.currentTimeMillis();
            for (Map.Entry<Long, Room> entry : rooms.entrySet()) {
                Room room = entry.getValue();
                boolean ended = false;
                for (int i = 0; i < room.seats.length; i++) {
                    if (room.seats[i] != null && !room.seats[i].unlimited && room.seats[i].endAt <= now) {
                        free(room, i);
                        ended = true;
                    }
                }
                if (ended) {
                    long roomId = entry.getKey();
                    List<Map<String, Object>> team = teamList(room);
                    List<Map<String, Object>> queue = queueList(room);
                    notices.add(() -> {
                        notify(roomId, "team", team);
                        notify(roomId, "queue", queue);
                    });
                }
            }
        }
        notices.forEach(Runnable::run);
    }

    private void changed(long roomId) {
        notify(roomId, "team", teamList(room(roomId)));
        notify(roomId, "queue", queueList(room(roomId)));
    }

    private void notify(long roomId, String micType, List<Map<String, Object>> list) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("command", "MicUpdate");
        message.put("micType", micType);
        message.put("newList", list);
        server.notifyGroup(String.valueOf(roomId), message);
    }

    /** A manager's notice about a user ("LootMic", "MicQueueCut"), posted into the room as that manager. */
    private void postAs(long fromId, long roomId, String command, long toId) {
        JsonObject json = new JsonObject();
        json.addProperty("command", command);
        json.addProperty("fromUserId", fromId);
        json.addProperty("fromUserName", server.state.user(fromId).nickname);
        json.addProperty("toUserId", toId);
        json.addProperty("toUserName", server.state.user(toId).nickname);
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.toString().getBytes(StandardCharsets.UTF_8));
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        TIMCloud.get().sendAs(String.valueOf(fromId), TIMConversationType.Group, String.valueOf(roomId), msg);
    }
}
