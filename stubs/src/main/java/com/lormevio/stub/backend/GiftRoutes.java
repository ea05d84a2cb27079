/*
 * Part of the stand-in for the app's backend server: gifts, the "BuyGift" group command (debits the
 * sender's diamonds, credits the recipient's gold), the wallet's diamond balance, the diamond pay options and pay.
 */
package com.lormevio.stub.backend;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class GiftRoutes {

    static class Gift {
        int gift_id;
        String gift_name;
        String gift_image;
        int gift_price;
        int is_advanced;
        String gift_url;
    }

    static class PayOption {
        int icon_num;
        int price;
    }

    private GiftRoutes() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state;
        List<Gift> gifts = Arrays.asList(server.seed("gifts", Gift[].class));
        List<PayOption> payOptions = Arrays.asList(server.seed("pay_options", PayOption[].class));

        server.route("gift/list", request -> gifts);
        server.onGroupCommand("BuyGift", (groupId, senderId, message) -> {
            Gift gift = gifts.stream().filter(g -> g.gift_id == message.get("gift_id").getAsInt()).findFirst().orElse(null);
            if (gift == null) {
                return "礼物不存在";
            }
            BackendState.User sender = state.user(senderId);
            BackendState.User recipient = state.user(message.get("toUserId").getAsLong());
            long total = (long) gift.gift_price * message.get("gift_num").getAsInt();
            if (sender.diamond < total) {
                return "钻石余额不足";
            }
            sender.diamond -= total;
            recipient.gold += total;
            return null;
        });
        // the app reads only the diamond balance
        server.route("wallet/info", request ->
                Collections.singletonMap("diamond_amount", state.user(request.requireUser()).diamond));
        server.route("wallet/pay_options", request -> payOptions);
        server.route("wallet/pay", request -> {
            BackendState.User user = state.user(request.requireUser());
            long diamond = request.getLong("icon_num");
            PayOption option = payOptions.stream().filter(o -> o.icon_num == diamond).findFirst()
                    .orElseThrow(() -> new BackendServer.ApiError(1, "没有这个充值选项"));
            boolean paid = Billing.pay(user.id, option.price);
            if (paid) {
                user.diamond += option.icon_num;
            }
            return paid;
        });
    }
}
