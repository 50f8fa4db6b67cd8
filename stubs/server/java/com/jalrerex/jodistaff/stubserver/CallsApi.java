// Stands in for the app's API server (part of the server stand-in): a member's support thread,
// the staff member's push token and the call campaign's pages.
package com.jalrerex.jodistaff.stubserver;

import static com.jalrerex.jodistaff.stubserver.BroadcastsMembersApi.escape;
import static com.jalrerex.jodistaff.stubserver.Store.intField;
import static com.jalrerex.jodistaff.stubserver.Store.text;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Predicate;

/**
 * getSupportThread answers a member's open support thread (the thread whose "users" is that
 * member), starting one when there is none; updateFCMToken keeps the signed-in staff member's push
 * token (collection "fcmTokens", under the staff member's id).
 * <p>
 * The call pages, which CallVerificationActivity shows, list the members (not archived) that each
 * campaign calls: 1 callLog/view (verification follow-up) those not verified; 2
 * callLog/firstCallView (first contact) everyone; 3 callLog/membershipExpiredView those whose plan
 * ("subscriptionPlan", "subscribedOn" plus the plan's "noOfDays") has ended; 4
 * callLog/upgradeMembershipView those on a running plan while a live plan costs more ("amtINR",
 * compared as decimals).
 * With "memberId" the list is that member alone. A member leaves a campaign's list once a call of
 * that campaign is logged (callLog/create), and comes back when that log's
 * callVerificationCallbackDate has come. The page's script hands the first member listed to the
 * screen through its "Android" bridge, or says listOver when nobody is left.
 */
final class CallsApi {

    private static final String[] PAGES = {"callLog/view", "callLog/firstCallView",
            "callLog/membershipExpiredView", "callLog/upgradeMembershipView"};
    private static final String[] TITLES = {"Verification follow-up", "First contact", "Membership expired",
            "Membership upgrade"};

    private final Store store;
    private final Gson gson = new Gson();

    CallsApi(StubServer server) {
        this.store = server.store;
        server.route("getSupportThread", "401", this::supportThread);
        server.route("updateFCMToken", "401", this::fcmToken);
        for (int i = 0; i < PAGES.length; i++) {
            int campaign = i + 1;
            server.route(PAGES[i], "401", r -> callPage(r, campaign));
        }
    }

    private JsonObject supportThread(Request r) {
        JsonObject member = store.get("members", (int) r.number("memberId", 0));
        if (member == null) return StubServer.error("404", "No such member");
        String id = text(member, "id");
        List<JsonObject> open = store.all("threads", x -> text(x, "users").equals(id) && !text(x, "isOpen").equals("0"));
        JsonObject thread = open.isEmpty() ? null : open.get(0);
        if (thread == null) {
            thread = new JsonObject();
            thread.addProperty("users", id);
            thread.addProperty("name", text(member, "firstName") + " " + text(member, "lastName"));
            thread.addProperty("creator", member.get("id").getAsInt());
            thread.addProperty("isOpen", 1);
            thread = store.put("threads", thread, r.uid);
        }
        thread.addProperty("picture", text(member, "photo"));
        return Api.ok(thread);
    }

    private JsonObject fcmToken(Request r) {
        if (r.param("fcmToken") == null || r.param("fcmToken").isBlank()) {
            return StubServer.error("400", "No push token given");
        }
        JsonObject token = new JsonObject();
        token.addProperty("id", r.uid);
        token.addProperty("fcmToken", r.param("fcmToken"));
        return Api.ok(store.put("fcmTokens", token, r.uid));
    }

    /** Who campaign 1 to 4 calls, before its call logs are looked at. */
    private Predicate<JsonObject> calls(int campaign) {
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        double dearest = store.all("plans", x -> intField(x, "isArchived") != 1).stream()
                .mapToDouble(x -> SubscriptionsApi.parse(text(x, "amtINR"))).max().orElse(0);
        return member -> {
            if (campaign == 1) return intField(member, "isVerified") != 1;
            if (campaign == 2) return true;
            JsonObject plan = store.get("plans", intField(member, "subscriptionPlan"));
            if (plan == null || text(member, "subscribedOn").length() < 10) return false;
            String ends = LocalDate.parse(text(member, "subscribedOn").substring(0, 10))
                    .plusDays(intField(plan, "noOfDays")).toString();
            return campaign == 3 ? ends.compareTo(today) < 0
                    : ends.compareTo(today) >= 0 && SubscriptionsApi.parse(text(plan, "amtINR")) < dearest;
        };
    }

    /** False once a call of the campaign is logged for the member, until its callback date comes. */
    private boolean due(JsonObject member, int campaign) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String now = format.format(new Date());
        return store.all("callLogs", x -> text(x, "memberId").equals(text(member, "id"))
                        && text(x, "campaignType").equals(String.valueOf(campaign)))
                .stream().max(Comparator.comparingInt(x -> x.get("id").getAsInt()))
                .map(log -> !text(log, "callVerificationCallbackDate").isEmpty()
                        && text(log, "callVerificationCallbackDate").compareTo(now) <= 0)
                .orElse(true);
    }

    private Object callPage(Request r, int campaign) {
        long memberId = r.number("memberId", 0);
        if (memberId != 0 && store.get("members", (int) memberId) == null) {
            return StubServer.error("404", "No such member");
        }
        Predicate<JsonObject> calls = memberId != 0 ? x -> text(x, "id").equals(String.valueOf(memberId)) : calls(campaign);
        List<JsonObject> members = store.all("members", x -> intField(x, "isArchived") != 1
                && calls.test(x) && due(x, campaign));
        StringBuilder page = new StringBuilder("<html><body><h3>").append(TITLES[campaign - 1]).append(": ")
                .append(members.size()).append(" to call</h3><table>");
        for (JsonObject member : members) {
            page.append("<tr><td>").append(escape(text(member, "firstName") + " " + text(member, "lastName")))
                    .append("</td><td>+").append(escape(text(member, "countryCode") + " " + text(member, "phoneNumber")))
                    .append("</td></tr>");
        }
        page.append("</table><script>\n");
        if (members.isEmpty()) {
            page.append("Android.listOver();\n");
        } else {
            JsonObject first = members.get(0);
            JsonObject info = new JsonObject();
            for (String key : new String[]{"id", "countryCode", "phoneNumber", "tmpEmail", "tmpDateOfBirth",
                    "isBasicInfoVerified", "isPastorVerified", "isPhotosVerified"}) {
                if (first.has(key)) info.add(key, first.get(key));
            }
            page.append(bridge("setCampaignType", String.valueOf(campaign)))
                    .append(bridge("setCallId", text(first, "id")))
                    .append(bridge("callNumber", text(first, "countryCode") + text(first, "phoneNumber")))
                    .append(bridge("memberInfo", info.toString()));
        }
        return page.append("</script></body></html>").toString();
    }

    /** One call of the bridge, its argument a JavaScript string. */
    private String bridge(String method, String argument) {
        return "Android." + method + "(" + gson.toJson(argument) + ");\n";
    }
}
