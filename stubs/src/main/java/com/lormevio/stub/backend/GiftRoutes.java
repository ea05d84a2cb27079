/*
 * Part of the stand-in for the app's backend server: gifts, the "BuyGift" group command (debits the
 * sender's diamonds, credits the recipient's gold), the wallet, the diamond pay options and pay.
 */
package com.lormevio.stub.backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    /** Gold a user received from gifts, and the day. */
    private static class Income {
        final long userId;
        final long gold;
        final LocalDate day = LocalDate.now();

        Income(long userId, long gold) {
            this.userId = userId;
            this.gold = gold;
        }
    }

    private GiftRoutes() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state;
        List<Gift> gifts = Arrays.asList(server.seed("gifts", Gift[].class));
        List<PayOption> payOptions = Arrays.asList(server.seed("pay_options", PayOption[].class));
        Map<?, ?> rates = server.seed("wallet_rates", Map.class);
        List<Income> incomes = new ArrayList<>();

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
            incomes.add(new Income(recipient.id, total));
            return null;
        });
        server.route("wallet/info", request -> {
            BackendState.User user = state.user(request.requireUser());
            long sum = 0;
            long today = 0;
            for (Income income : incomes) {
                if (income.userId == user.id) {
                    sum += income.gold;
                    today += income.day.equals(LocalDate.now()) ? income.gold : 0;
                }
            }
            Map<String, Object> wallet = new LinkedHashMap<>();
            rates.forEach((key, value) -> wallet.put((String) key, value));
            wallet.put("amount_gold", user.gold);
            wallet.put("diamond_amount", user.diamond);
            wallet.put("income_sum_gold", sum);
            wallet.put("today_amount_gold", today);
            wallet.put("amount_rmb", user.gold / ((Number) rates.get("exchange_rate_gold")).floatValue());
            // no points are earned in this stand-in
            wallet.put("yesterday_point", 0);
            wallet.put("last_month_point", 0);
            wallet.put("amount_point", 0);
            wallet.put("amount_point_rmb", 0);
            return wallet;
        });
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
