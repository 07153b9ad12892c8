// Stands in for the play-time (minor protection) report service of the SDK's back end: it keeps
// each player's play time in memory and tells under-age players to stop past a limit.
package com.mirino.stubs;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

class HealthApi {

    private final BackendServer server;

    HealthApi(BackendServer server) {
        this.server = server;
    }

    /**
     * Both reports name the player by id card (shenfenzheng) or, without one, by user_id with an
     * age. The cumulative report first adds reportMinutes to that player's play time; the other
     * only reads it. continue is false for a player under 18 whose play time has reached
     * minorLimitMinutes.
     */
    Map<String, Object> handle(String path, Map<String, String> p) {
        boolean cumulate;
        if ("/owl/healthy_report".equals(path)) {
            cumulate = true;
        } else if ("/owl/healthy_report_without_cumulate_play_time".equals(path)) {
            cumulate = false;
        } else {
            return null;
        }
        server.healthReports.add(path + "?" + new TreeMap<>(p));
        String idCard = p.get("shenfenzheng");
        boolean hasCard = idCard != null && idCard.matches("\\d{17}[\\dXx]");
        String player = hasCard ? idCard : p.get("user_id");
        int age = hasCard ? BackendServer.ageOfIdCard(idCard) : BackendServer.parseInt(p.get("age"), 0);
        int minutes = player == null ? 0 : server.playMinutes(player);
        if (cumulate && player != null) {
            minutes += server.reportMinutes;
            server.playMinutes.put(player, minutes);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("play_time", minutes);
        result.put("continue", !(age > 0 && age < 18 && minutes >= server.minorLimitMinutes));
        return BackendServer.ok("上报成功", result);
    }
}
