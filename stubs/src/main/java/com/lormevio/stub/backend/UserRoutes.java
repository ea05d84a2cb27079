/*
 * Part of the stand-in for the app's backend server: the user card (a user as the signed-in user sees
 * them, follow, room admin / block / forbid speaking, kick, report) and the account lists (invited
 * friends, tribute income and claiming it).
 */
package com.lormevio.stub.backend;

import com.tencent.imsdk.TIMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class UserRoutes {

    static final int PAGE_SIZE = 10;

    private UserRoutes() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state;
        server.route("user/info", request -> {
            long me = request.requireUser();
            BackendState.User user = state.user(request.getLong("user_id"));
            int roomId = (int) request.getLong("room_id");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", user.id);
            info.put("nickname", user.nickname);
            info.put("avatar", user.avatar);
            info.put("gender", user.gender);
            info.put("address", user.address);
            info.put("level", state.levels.getOrDefault(user.id, 1));
            info.put("role", state.roomRole(roomId, user.id));
            info.put("follow", set(state.follows, me).contains(user.id));
            info.put("blocked", set(state.roomBlocked, roomId).contains(user.id));
            info.put("muted", set(state.roomMuted, roomId).contains(user.id));
            return info;
        });
        server.route("user/follow", request -> {
            long me = request.requireUser();
            long target = state.user(request.getLong("user_id")).id;
            if (target == me) {
                throw new BackendServer.ApiError(1, "不能关注自己");
            }
            return put(set(state.follows, me), target, Boolean.parseBoolean(request.get("follow")));
        });
        server.route("user/operate", request -> {
            int roomId = (int) request.getLong("room_id");
            long target = checkOperator(state, request, roomId);
            String type = request.get("operate_type");
            Map<Integer, Set<Long>> roles = type.equals("admin") ? state.roomAdmins
                    : type.equals("block") ? state.roomBlocked : type.equals("shut_up") ? state.roomMuted : null;
            if (roles == null || type.equals("admin") && !"owner".equals(state.roomRole(roomId, request.userId))) {
                throw new BackendServer.ApiError(403, "没有权限");
            }
            boolean add = put(set(roles, roomId), target, request.get("operate").equals("add"));
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("command", "UserInfoUpdate");
            message.put("user_id", target);
            message.put("operate_type", type);
            message.put("operate", add ? "add" : "remove");
            server.notifyGroup(String.valueOf(roomId), message);
            return add;
        });
        server.route("user/kick", request -> {
            int roomId = (int) request.getLong("room_id");
            long target = checkOperator(state, request, roomId);
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("command", "GroupKickUser");
            message.put("user_id", target);
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(server.gson.toJson(message).getBytes(StandardCharsets.UTF_8));
            TIMMessage msg = new TIMMessage();
            msg.addElement(elem);
            TIMCloud.get().sendAs(String.valueOf(request.userId), TIMConversationType.Group, String.valueOf(roomId), msg);
            return true;
        });
        server.route("user/report", request -> {
            long me = request.requireUser();
            state.reports.add(new long[]{me, state.user(request.getLong("user_id")).id, request.getLong("room_id")});
            return true;
        });
        server.route("account/invited_friends", request -> {
            long me = request.requireUser();
            List<Map<String, Object>> friends = new ArrayList<>();
            for (BackendState.Invite invite : state.invites) {
                if (invite.inviter == me) {
                    BackendState.User user = state.user(invite.user_id);
                    Map<String, Object> friend = new LinkedHashMap<>();
                    friend.put("user_id", user.id);
                    friend.put("nickname", user.nickname);
                    friend.put("avatar", user.avatar);
                    friend.put("create_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.create_time * 1000)));
                    friend.put("active", invite.active);
                    friends.add(friend);
                }
            }
            return Map.of("invited_user_dict", page(friends, request));
        });
        server.route("account/tribute_income", request -> {
            List<Map<String, Object>> incomes = new ArrayList<>();
            for (BackendState.Tribute tribute : tributesOf(state, request.requireUser())) {
                BackendState.User user = state.user(tribute.from_id);
                Map<String, Object> income = new LinkedHashMap<>();
                income.put("user_id", user.id);
                income.put("nickname", user.nickname);
                income.put("avatar", user.avatar);
                income.put("income_gold", tribute.gold);
                income.put("state", tribute.state);
                incomes.add(income);
            }
            return page(incomes, request);
        });
        server.route("account/tribute_claim", request -> {
            BackendState.User me = state.user(request.requireUser());
            List<BackendState.Tribute> tributes = tributesOf(state, me.id);
            int index = (int) request.getLong("index");
            BackendState.Tribute tribute = index < tributes.size() ? tributes.get(index) : null;
            if (tribute == null || tribute.state != 0 || tribute.gold != request.getLong("gold")) {
                throw new BackendServer.ApiError(1, "该收益已领取或不存在");
            }
            tribute.state = 1;
            me.gold += tribute.gold;
            return me.gold;
        });
    }

    /** The target of an admin action; refused unless I am owner or admin, and an admin acts only on members. */
    private static long checkOperator(BackendState state, BackendServer.Request request, int roomId) {
        String mine = state.roomRole(roomId, request.requireUser());
        long target = state.user(request.getLong("user_id")).id;
        String theirs = state.roomRole(roomId, target);
        if (mine == null || "owner".equals(theirs) || "admin".equals(mine) && theirs != null) {
            throw new BackendServer.ApiError(403, "没有权限");
        }
        return target;
    }

    private static <K> Set<Long> set(Map<K, Set<Long>> sets, K key) {
        return sets.computeIfAbsent(key, k -> new HashSet<>());
    }

    private static boolean put(Set<Long> set, long id, boolean add) {
        if (add) {
            set.add(id);
        } else {
            set.remove(id);
        }
        return add;
    }

    private static List<BackendState.Tribute> tributesOf(BackendState state, long userId) {
        List<BackendState.Tribute> tributes = new ArrayList<>();
        for (BackendState.Tribute tribute : state.tributes) {
            if (tribute.user_id == userId) {
                tributes.add(tribute);
            }
        }
        return tributes;
    }

    private static <T> List<T> page(List<T> all, BackendServer.Request request) {
        int offset = Math.min((int) request.getLong("offset"), all.size());
        return all.subList(offset, Math.min(offset + PAGE_SIZE, all.size()));
    }
}
