/*
 * Part of the stand-in for the app's backend server: chat rooms (seeded with owners and admins), the room
 * list, a room as the signed-in user sees it, enter data, recent users and the share image. Who is in each
 * room comes from the IM service's member callbacks; each change posts "UpdateOnlineNumber",
 * "RefreshRankList" and "InfoUpdate" to the other members (the one entering gets the room from enter data).
 * When the last owner or admin leaves, the room closes and its IM group is dismissed; an owner or admin
 * entering opens it again.
 */
package com.lormevio.stub.backend;

import com.tencent.imsdk.TIMCloud;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RoomRoutes {

    /** A room as seeded; present holds who is in it, in the order they entered. */
    static class Room {
        int room_id;
        String room_name;
        String introduction;
        String room_cover_url;
        long owner_id;
        long[] admins;
        boolean open;
        final transient LinkedHashSet<Long> present = new LinkedHashSet<>();
    }

    /** A user as a room shows them: role is "owner", "admin" or none. */
    static class RoomUser {
        long id;
        String nickname;
        String avatar;
        String role;
    }

    private RoomRoutes() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state;
        Map<String, Room> rooms = new LinkedHashMap<>();
        for (Room room : server.seed("rooms", Room[].class)) {
            rooms.put(String.valueOf(room.room_id), room);
            Set<Long> admins = new HashSet<>();
            for (long id : room.admins) {
                admins.add(id);
            }
            state.roomAdmins.put(room.room_id, admins);
            state.roomOwners.put(room.room_id, room.owner_id);
            state.roomBlocked.put(room.room_id, new HashSet<>());
            state.roomMuted.put(room.room_id, new HashSet<>());
            for (String member : TIMCloud.get().members(String.valueOf(room.room_id))) {
                room.present.add(Long.parseLong(member)); // already in its IM group when the server starts
            }
        }
        server.route("chatroom/list", request -> {
            List<Object> list = new ArrayList<>();
            for (Room room : rooms.values()) {
                list.add(info(state, room, request.userId));
            }
            return list;
        });
        server.route("chatroom/info", request -> info(state, room(rooms, request), request.requireUser()));
        server.route("chatroom/enter_data", request -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("rank_list", users(state, room(rooms, request)));
            data.put("queue_list", MicRoutes.queueOf(room(rooms, request).room_id));
            data.put("team_list", MicRoutes.teamOf(room(rooms, request).room_id));
            return data;
        });
        server.route("chatroom/recent_users", request -> users(state, room(rooms, request)));
        server.route("chatroom/share_image", request ->
                "http://127.0.0.1:" + BackendServer.PORT + "/share/room_" + room(rooms, request).room_id + ".png");
        TIMCloud.get().setMemberCallback((groupId, user, joined) -> {
            Room room = rooms.get(groupId);
            if (room == null) {
                return;
            }
            long id = Long.parseLong(user);
            if (!joined) {
                synchronized (state) {
                    MicRoutes.leave(room.room_id, id);
                }
            }
            boolean dismiss = false;
            synchronized (room) {
                room.present.remove(id);
                if (joined) {
                    room.present.add(id);
                }
                if (isManager(state, room, id)) {
                    boolean managerIn = false;
                    for (long in : room.present) {
                        managerIn |= isManager(state, room, in);
                    }
                    room.open = managerIn;
                    dismiss = !managerIn && !room.present.isEmpty();
                }
                if (dismiss) {
                    room.present.clear();
                }
            }
            if (dismiss) {
                TIMCloud.get().dismissGroup(groupId);
                return;
            }
            List<RoomUser> users = users(state, room);
            Map<String, Object> number = new LinkedHashMap<>();
            number.put("command", "UpdateOnlineNumber");
            number.put("number", users.size());
            Map<String, Object> rank = new LinkedHashMap<>();
            rank.put("command", "RefreshRankList");
            rank.put("newList", users.subList(0, Math.min(10, users.size())));
            for (Object message : new Object[]{number, rank}) {
                TIMCloud.get().postGroupSystem(groupId, server.gson.toJson(message).getBytes(StandardCharsets.UTF_8), user);
            }
            // the member who entered is told too: its page may have asked for the list before it joined
            TIMCloud.get().postGroupSystem(groupId, "{\"command\":\"InfoUpdate\"}".getBytes(StandardCharsets.UTF_8));
        });
    }

    private static Room room(Map<String, Room> rooms, BackendServer.Request request) {
        Room room = rooms.get(request.get("room_id"));
        if (room == null) {
            throw new BackendServer.ApiError(404, "房间不存在");
        }
        return room;
    }

    private static boolean isManager(BackendState state, Room room, long id) {
        return state.roomRole(room.room_id, id) != null;
    }

    /** The room as this user sees it (block, mute, push url), with who is in it now. */
    private static Map<String, Object> info(BackendState state, Room room, long userId) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("room_id", room.room_id);
        info.put("room_name", room.room_name);
        info.put("introduction", room.introduction);
        info.put("room_cover_url", room.room_cover_url);
        info.put("owner", user(state, room, room.owner_id));
        List<RoomUser> admins = new ArrayList<>();
        for (long id : state.roomAdmins.get(room.room_id)) {
            admins.add(user(state, room, id));
        }
        info.put("admin", admins);
        List<RoomUser> users = users(state, room);
        info.put("rank_list", users.subList(0, Math.min(10, users.size())));
        info.put("online_number", users.size());
        synchronized (room) {
            info.put("is_open", room.open);
        }
        info.put("block", state.roomBlocked.get(room.room_id).contains(userId) ? 1 : 0);
        // a mute has no end here: it lasts until it is lifted
        info.put("until_time", state.roomMuted.get(room.room_id).contains(userId) ? Integer.MAX_VALUE : 0);
        info.put("live_push_url", "rtmp://127.0.0.1/live/" + room.room_id + "_" + userId);
        info.put("follow", ExtraRoutes.FOLLOWS.getOrDefault(userId, Collections.emptySet()).contains((long) room.room_id));
        return info;
    }

    /** Who is in the room, the latest to enter first. */
    private static List<RoomUser> users(BackendState state, Room room) {
        List<Long> ids;
        synchronized (room) {
            ids = new ArrayList<>(room.present);
        }
        Collections.reverse(ids);
        List<RoomUser> users = new ArrayList<>();
        for (long id : ids) {
            users.add(user(state, room, id));
        }
        return users;
    }

    private static RoomUser user(BackendState state, Room room, long id) {
        BackendState.User account = state.user(id);
        RoomUser user = new RoomUser();
        user.id = id;
        user.nickname = account.nickname;
        user.avatar = account.avatar;
        user.role = state.roomRole(room.room_id, id);
        return user;
    }
}
