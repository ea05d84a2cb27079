/*
 * Part of the stand-in for the app's backend server: sign-in (a phone number signs in; a new number
 * makes a new user) and the IM user signature.
 */
package com.lormevio.stub.backend;

import java.util.LinkedHashMap;
import java.util.Map;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state;
        server.route("account/login", request -> {
            String mobile = request.get("mobile").trim();
            if (mobile.isEmpty()) {
                throw new BackendServer.ApiError(1, "请输入手机号");
            }
            BackendState.User user = state.userByMobile(mobile);
            boolean isNew = user == null;
            if (isNew) {
                user = state.addUser(mobile);
            }
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("token", state.newToken(user.id));
            account.put("user_id", user.id);
            account.put("user", user);
            account.put("userSig", state.newUserSig(user.id));
            account.put("is_new", isNew ? 1 : 0);
            account.put("red_packet", isNew ? state.red_packet : 0);
            return account;
        });
        server.route("im/map_key", request -> {
            long userId = request.requireUser();
            Map<String, Object> key = new LinkedHashMap<>();
            key.put("user_id", userId);
            key.put("user_sig", state.newUserSig(userId));
            return key;
        });
    }
}
