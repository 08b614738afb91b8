// Backend stand-in for tests and the start command: the main screen's routes (site tree, site,
// MechAI diagnoses, machine alarms, system events, sensor batteries, statistics, profile).
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;
import static backend.BackendServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Seeds alarms, mechai and events hold site, machineSetId, measureLocationId and a time as daysAgo
 * (0 = the current local day) and dayFraction (of the time passed today, or of that whole day);
 * register turns it into "timestamp" (UTC, seconds, "Z") on the server's clock. Lists come newest
 * first; a repeated filter parameter keeps a row that matches any of its values.
 */
final class MainRoutes {
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000;

    private final BackendServer server;

    private MainRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        MainRoutes routes = new MainRoutes(server);
        for (String table : new String[]{"alarms", "mechai", "events"}) {
            routes.stamp(server.table(table));
        }
        server.route("GET", "api/sites/([^/]+)/tree", routes::tree);
        server.route("GET", "api/sites/([^/]+)", routes::site);
        server.route("GET", "api/sites/([^/]+)/mechai", r -> routes.list(r, "mechai", "measureLocation", "direction"));
        server.route("GET", "api/sites/([^/]+)/alarms", r -> routes.list(r, "alarms", "measureLocationName", "target"));
        server.route("GET", "api/companies/([^/]+)/events", r -> routes.events(r, null));
        server.route("GET", "api/companies/([^/]+)/machineSets/([^/]+)/events", r -> routes.events(r, r.path(2)));
        server.route("GET", "api/assets/sensors/status", routes::batteries);
        server.route("GET", "api/sites/([^/]+)/statistics", routes::statistics);
        server.route("GET", "api/mine/profile/", routes::profile);
    }

    private void stamp(List<JsonObject> rows) {
        long today = LocalDate.now(ZoneId.systemDefault()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long now = server.now();
        for (JsonObject row : rows) {
            if (row.has("daysAgo")) {
                int daysAgo = row.remove("daysAgo").getAsInt();
                double fraction = row.remove("dayFraction").getAsDouble();
                long time = today - daysAgo * DAY_MILLIS + (long) (fraction * (daysAgo == 0 ? now - today : DAY_MILLIS));
                row.addProperty("timestamp", Instant.ofEpochMilli(time).truncatedTo(ChronoUnit.SECONDS).toString());
            }
        }
    }

    private List<JsonObject> machines(String siteId) {
        List<JsonObject> machines = new ArrayList<>();
        for (JsonObject machine : server.table("machines")) {
            if (siteId.equals(text(machine, "siteId"))) {
                machines.add(machine);
            }
        }
        machines.sort(Comparator.comparingInt(machine -> machine.has("order") ? machine.get("order").getAsInt() : 0));
        return machines;
    }

    /** The site as SiteDto: its regions (RegionDto) with their machine sets as stored. */
    private BackendServer.Reply tree(BackendServer.Request request) {
        JsonObject site = server.find("sites", "id", request.path(1));
        if (site == null || BackendServer.role(request.user, request.path(1)) == null) {
            return fail(403, "not a member of " + request.path(1));
        }
        JsonObject tree = new JsonObject();
        for (String field : new String[]{"id", "name", "alias"}) {
            tree.add(field, site.get(field));
        }
        tree.addProperty("level", "Site");
        JsonArray regions = new JsonArray();
        for (JsonElement element : site.getAsJsonArray("regions")) {
            JsonObject region = element.getAsJsonObject().deepCopy();
            region.addProperty("level", "Region");
            JsonArray children = new JsonArray();
            for (JsonObject machine : machines(request.path(1))) {
                if (text(region, "id").equals(text(machine, "region"))) {
                    children.add(machine);
                }
            }
            region.add("children", children);
            regions.add(region);
        }
        tree.add("children", regions);
        return ok(tree);
    }

    /** The site as LiteSiteRole, with the caller's role in lower case. */
    private BackendServer.Reply site(BackendServer.Request request) {
        JsonObject site = server.find("sites", "id", request.path(1));
        String role = BackendServer.role(request.user, request.path(1));
        if (site == null || role == null) {
            return fail(403, "not a member of " + request.path(1));
        }
        JsonObject lite = site.deepCopy();
        lite.remove("regions");
        lite.addProperty("role", role.toLowerCase(Locale.ROOT));
        return ok(lite);
    }

    /**
     * A page of the table's rows of the site within start..end, filtered by machine (machineSetId),
     * meas (the Chinese location name in nameField), direction or target, and severity.
     */
    private BackendServer.Reply list(BackendServer.Request request, String table, String nameField, String directionParameter) {
        String siteId = request.path(1);
        if (BackendServer.role(request.user, siteId) == null) {
            return fail(403, "not a member of " + siteId);
        }
        Instant start;
        Instant end;
        try {
            start = instant(request.query("start", null));
            end = instant(request.query("end", null));
        } catch (DateTimeParseException e) {
            return fail(400, "bad time: " + e.getParsedString());
        }
        List<String> machines = request.queries("machine");
        List<String> names = request.queries("meas");
        List<String> directions = request.queries(directionParameter);
        List<String> severities = request.queries("severity");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.table(table)) {
            JsonObject alarm = row.has("alarm") ? row.getAsJsonObject("alarm") : row;
            String target = "target".equals(directionParameter) ? text(alarm, "target").split("/")[0] : text(row, "direction");
            Instant time = Instant.parse(text(row, "timestamp"));
            if (siteId.equals(text(row, "siteId"))
                    && (machines.isEmpty() || machines.contains(text(row, "machineSetId")))
                    && (names.isEmpty() || names.contains(text(row, nameField)))
                    && (directions.isEmpty() || directions.contains(target))
                    && (severities.isEmpty() || severities.contains(text(alarm, "severity")))
                    && (start == null || !time.isBefore(start)) && (end == null || !time.isAfter(end))) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject row) -> text(row, "timestamp")).reversed());
        return ok(page(rows, request));
    }

    private static Instant instant(String text) {
        return text == null ? null : Instant.parse(text);
    }

    /** A page of the site's system events, of one machine set when machineSetId is given. */
    private BackendServer.Reply events(BackendServer.Request request, String machineSetId) {
        String siteId = request.path(1);
        if (BackendServer.role(request.user, siteId) == null) {
            return fail(403, "not a member of " + siteId);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.table("events")) {
            if (siteId.equals(text(row, "siteId")) && (machineSetId == null || machineSetId.equals(text(row, "machineSetId")))) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JsonObject row) -> text(row, "timestamp")).reversed());
        return ok(page(rows, request));
    }

    /**
     * SensorBattery of every measure location with a sensor on the site's machines; batteryLevel
     * Ok from 35 %, Warning below 35, Alert below 15, Danger below 5.
     */
    private BackendServer.Reply batteries(BackendServer.Request request) {
        String siteId = request.query("siteId", "");
        if (BackendServer.role(request.user, siteId) == null) {
            return fail(403, "not a member of " + siteId);
        }
        JsonArray batteries = new JsonArray();
        for (JsonObject machine : machines(siteId)) {
            JsonObject machineSet = new JsonObject();
            machineSet.add("alias", machine.get("alias"));
            machineSet.add("name", machine.get("name"));
            machineSet.addProperty("region", regionName(siteId, text(machine, "region")));
            for (JsonObject location : children(machine)) {
                if (text(location, "sensorSn") == null) {
                    continue;
                }
                JsonObject status = new JsonObject();
                status.add("latestComm", location.get("latest"));
                status.add("battery", location.get("battery"));
                if (location.has("battery")) {
                    int battery = location.get("battery").getAsInt();
                    status.addProperty("batteryLevel", battery < 5 ? "Danger" : battery < 15 ? "Alert" : battery < 35 ? "Warning" : "Ok");
                }
                JsonObject measureLocation = new JsonObject();
                measureLocation.add("alias", location.get("alias"));
                measureLocation.add("name", location.get("name"));
                JsonObject battery = new JsonObject();
                battery.add("sn", location.get("sensorSn"));
                battery.add("status", status);
                battery.add("machineSet", machineSet);
                battery.add("measureLocation", measureLocation);
                batteries.add(battery);
            }
        }
        return ok(batteries);
    }

    private static List<JsonObject> children(JsonObject machine) {
        List<JsonObject> children = new ArrayList<>();
        if (machine.has("children")) {
            machine.getAsJsonArray("children").forEach(child -> children.add(child.getAsJsonObject()));
        }
        return children;
    }

    private String regionName(String siteId, String regionId) {
        for (JsonElement region : server.find("sites", "id", siteId).getAsJsonArray("regions")) {
            if (text(region.getAsJsonObject(), "id").equals(regionId)) {
                return text(region.getAsJsonObject(), "name");
            }
        }
        return null;
    }

    /**
     * Report counts of the site: machines, sensors, alarms of each severity within from..to and the
     * machines they fell on, diagnoses within from..to and the machines diagnosed.
     */
    private BackendServer.Reply statistics(BackendServer.Request request) {
        String siteId = request.path(1);
        if (BackendServer.role(request.user, siteId) == null) {
            return fail(403, "not a member of " + siteId);
        }
        Predicate<JsonObject> inRange;
        try {
            Instant from = Instant.parse(request.query("from", ""));
            Instant to = Instant.parse(request.query("to", ""));
            inRange = row -> siteId.equals(text(row, "siteId")) && !Instant.parse(text(row, "timestamp")).isBefore(from)
                    && !Instant.parse(text(row, "timestamp")).isAfter(to);
        } catch (DateTimeParseException e) {
            return fail(400, "bad time: " + e.getParsedString());
        }
        JsonObject report = new JsonObject();
        List<JsonObject> machines = machines(siteId);
        report.addProperty("machineCount", machines.size());
        report.addProperty("sensorCount", machines.stream().flatMap(machine -> children(machine).stream())
                .filter(location -> text(location, "sensorSn") != null).count());
        for (String severity : new String[]{"Warning", "Alert", "Danger"}) {
            Set<String> machineIds = new HashSet<>();
            int count = 0;
            for (JsonObject row : server.table("alarms")) {
                if (inRange.test(row) && severity.equals(text(row.getAsJsonObject("alarm"), "severity"))) {
                    machineIds.add(text(row, "machineSetId"));
                    count++;
                }
            }
            String prefix = severity.toLowerCase(Locale.ROOT);
            report.addProperty(prefix + "MachineCount", machineIds.size());
            report.addProperty(prefix + "Count", count);
        }
        Set<String> diagnosed = new HashSet<>();
        int diagnoses = 0;
        for (JsonObject row : server.table("mechai")) {
            if (inRange.test(row)) {
                diagnosed.add(text(row, "machineSetId"));
                diagnoses++;
            }
        }
        report.addProperty("mechAiMachinesCount", diagnosed.size());
        report.addProperty("mechAiTimes", diagnoses);
        return ok(report);
    }

    /** The caller's Profile {name, mobile, avatar}. */
    private BackendServer.Reply profile(BackendServer.Request request) {
        JsonObject profile = new JsonObject();
        for (String field : new String[]{"name", "mobile", "avatar"}) {
            profile.add(field, request.user.get(field));
        }
        return ok(profile);
    }
}
