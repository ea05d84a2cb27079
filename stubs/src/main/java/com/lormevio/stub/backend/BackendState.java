/*
 * Part of the stand-in for the app's backend server: its in-memory state, read from
 * stubs/backend-seed.json (users, rooms, gifts, pay options) and changed by the routes.
 */
package com.lormevio.stub.backend;

import com.tencent.imsdk.TIMCloud;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BackendState {

    /** A user as the server keeps it; the field names are the JSON keys the app reads. */
    public static class User {
        public long id;
        public String nickname;
        public String avatar;
        public String mobile;
        public int gender;
        public String birthday;
        public String address;
        public long create_time;
        public long diamond;
        public long gold;
    }

    public List<User> users = new ArrayList<>();
    public int red_packet;

    private transient Map<Long, User> usersById;
    private transient Map<String, Long> tokens;

    void index() {
        usersById = new HashMap<>();
        tokens = new HashMap<>();
        for (User user : users) {
            usersById.put(user.id, user);
        }
    }

    public User user(long id) {
        User user = usersById.get(id);
        if (user == null) {
            throw new BackendServer.ApiError(404, "用户不存在");
        }
        return user;
    }

    User userByMobile(String mobile) {
        for (User user : users) {
            if (mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    User addUser(String mobile) {
        User user = new User();
        user.id = 10001 + users.size();
        user.mobile = mobile;
        user.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        user.create_time = System.currentTimeMillis() / 1000;
        users.add(user);
        usersById.put(user.id, user);
        return user;
    }

    String newToken(long userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    long userIdOf(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? 0 : id;
    }

    /** A fresh IM user signature for the user, granted to the IM cloud; the newest one is the valid one. */
    String newUserSig(long userId) {
        String sig = "sig-" + userId + "-" + UUID.randomUUID();
        TIMCloud.get().grantUserSig(String.valueOf(userId), sig, user(userId).nickname);
        return sig;
    }

    /** Room roles: room id -> the ids of its admins, of users blocked from it, of users muted in it. */
    public Map<Integer, Set<Long>> roomAdmins = new HashMap<>();
    public Map<Integer, Set<Long>> roomBlocked = new HashMap<>();
    public Map<Integer, Set<Long>> roomMuted = new HashMap<>();
    /** Room id -> its owner's id. */
    public Map<Integer, Long> roomOwners = new HashMap<>();

    /** The user's role in the room: "owner", "admin" or null. */
    public String roomRole(int roomId, long userId) {
        if (roomOwners.getOrDefault(roomId, 0L) == userId) {
            return "owner";
        }
        return roomAdmins.getOrDefault(roomId, Collections.emptySet()).contains(userId) ? "admin" : null;
    }

    /** User card and account lists: levels, who follows whom, reports, invited friends, tribute income. */
    public Map<Long, Integer> levels = new HashMap<>();
    public Map<Long, Set<Long>> follows = new HashMap<>();
    public List<long[]> reports = new ArrayList<>();
    public List<Invite> invites = new ArrayList<>();
    public List<Tribute> tributes = new ArrayList<>();

    /** A friend (user_id) whom inviter invited; active: signed in lately. */
    public static class Invite {
        public long inviter;
        public long user_id;
        public boolean active;
    }

    /** Gold that friend from_id brought to user_id; state 0 claimable, 1 claimed. */
    public static class Tribute {
        public long user_id;
        public long from_id;
        public long gold;
        public byte state;
    }
}
