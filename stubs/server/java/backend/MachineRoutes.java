// Backend stand-in for tests and the start command: adding a machine set and installing its
// sensors (sensor status, machine search and create, measure locations, sensor and bearing binding).
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * A machine set is a row of the machines table; its children are its measure locations, each with
 * the sensorSn, direction children and rollingBearings bound to it. Known sensors are those
 * installed on a machine of the seed data and the spare ones of the spareSensors table; an
 * installed sensor is refused with code 1002.
 */
final class MachineRoutes {
    private static final String SITE = "api/companies/([^/]+)/";
    private static final String LOCATION = SITE + "machineSets/([^/]+)/measureLocations/([^/]+)/";

    private final BackendServer server;

    private MachineRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        MachineRoutes routes = new MachineRoutes(server);
        server.route("GET", SITE + "sensors/([^/]+)/status", routes::sensorStatus);
        server.route("GET", SITE + "machineSets/search", routes::search);
        server.route("POST", SITE + "machineSets", routes::create);
        server.route("GET", SITE + "machineSets/([^/]+)/measureLocations", routes::measureLocations);
        server.route("PATCH", LOCATION + "sensor", routes::bindSensor);
        server.route("PATCH", LOCATION + "rollingBearings", routes::bindBearings);
    }

    private BackendServer.Reply sensorStatus(BackendServer.Request request) {
        String siteId = request.path(1);
        if (BackendServer.role(request.user, siteId) == null) {
            return fail(403, "not a member of " + siteId);
        }
        String sensorSite = siteOfSensor(request.path(2));
        if (sensorSite == null) {
            return fail(404, "no sensor " + request.path(2));
        }
        if (!sensorSite.equals(siteId)) {
            return fail(403, "sensor of another site");
        }
        if (machineHolding(request.path(2)) != null) {
            return fail(1002, "sensor " + request.path(2) + " is installed");
        }
        JsonObject status = new JsonObject();
        status.addProperty("sensorSn", request.path(2));
        return ok(status);
    }

    /** The site of a known sensor, or null. */
    private String siteOfSensor(String sensorSn) {
        JsonObject spare = server.find("spareSensors", "sensorSn", sensorSn);
        if (spare != null) {
            return text(spare, "siteId");
        }
        JsonObject machine = machineHolding(sensorSn);
        return machine == null ? null : text(machine, "siteId");
    }

    /** The machine with a measure location that holds the sensor, or null. */
    private JsonObject machineHolding(String sensorSn) {
        for (JsonObject machine : server.table("machines")) {
            for (JsonElement location : machine.getAsJsonArray("children")) {
                if (sensorSn.equals(text(location.getAsJsonObject(), "sensorSn"))) {
                    return machine;
                }
            }
        }
        return null;
    }

    /** The site's machine of that name; data is absent when there is none. */
    private BackendServer.Reply search(BackendServer.Request request) {
        String siteId = request.path(1);
        if (BackendServer.role(request.user, siteId) == null) {
            return fail(403, "not a member of " + siteId);
        }
        return ok(machineOf(siteId, "name", request.query("name", "")));
    }

    /**
     * Body: Machine {name, alias, category, structure, region (a region name), plannedSensorCount,
     * components}. The region is the site's region of that name, added to the site when it has
     * none. Measure locations follow the wizard's order of positions.
     */
    private BackendServer.Reply create(BackendServer.Request request) {
        String siteId = request.path(1);
        if (BackendServer.role(request.user, siteId) == null) {
            return fail(403, "not a member of " + siteId);
        }
        JsonObject machine = request.json();
        String name = text(machine, "name");
        if (machineOf(siteId, "name", name) != null) {
            return fail(462, "machine " + name + " exists");
        }
        String driven = "PumpSet".equals(text(machine, "category")) ? "Pump" : "Fan";
        String[] codes;
        switch (machine.get("plannedSensorCount").getAsInt()) {
            case 1:
                codes = new String[]{"Motor_DE"};
                break;
            case 2:
                codes = new String[]{"Motor_DE", driven + "_DE"};
                break;
            case 4:
                codes = new String[]{"Motor_NDE", "Motor_DE", driven + "_DE", driven + "_NDE"};
                break;
            default:
                return fail(400, "planned sensor count must be 1, 2 or 4");
        }
        JsonArray locations = new JsonArray();
        for (String code : codes) {
            JsonObject location = new JsonObject();
            location.addProperty("id", "location-" + UUID.randomUUID());
            location.addProperty("name", code.replace('_', ' '));
            location.addProperty("alias", code.replace('_', '-').toLowerCase(Locale.ROOT));
            location.addProperty("order", locations.size() + 1);
            location.addProperty("level", "MeasureLocation");
            location.addProperty("code", code);
            location.add("children", new JsonArray());
            locations.add(location);
        }
        String regionId = regionOf(siteId, text(machine, "region"));
        int order = 1;
        for (JsonObject other : server.table("machines")) {
            if (regionId.equals(text(other, "region"))) {
                order++;
            }
        }
        machine.addProperty("id", "machine-" + UUID.randomUUID());
        machine.addProperty("siteId", siteId);
        machine.addProperty("region", regionId);
        machine.addProperty("registerBy", text(request.user, "id"));
        machine.addProperty("order", order);
        machine.addProperty("level", "MachineSet");
        machine.add("children", locations);
        server.table("machines").add(machine);
        return ok(machine);
    }

    /** The id of the site's region with that name, a new region when there is none. */
    private String regionOf(String siteId, String regionName) {
        JsonArray regions = server.find("sites", "id", siteId).getAsJsonArray("regions");
        for (JsonElement region : regions) {
            if (regionName.equals(text(region.getAsJsonObject(), "name"))) {
                return text(region.getAsJsonObject(), "id");
            }
        }
        JsonObject region = new JsonObject();
        region.addProperty("id", "region-" + UUID.randomUUID());
        region.addProperty("name", regionName);
        region.addProperty("alias", regionName);
        region.addProperty("order", regions.size() + 1);
        regions.add(region);
        return text(region, "id");
    }

    private JsonObject machineOf(String siteId, String field, String value) {
        for (JsonObject machine : server.table("machines")) {
            if (siteId.equals(text(machine, "siteId")) && value.equals(text(machine, field))) {
                return machine;
            }
        }
        return null;
    }

    private BackendServer.Reply measureLocations(BackendServer.Request request) {
        if (BackendServer.role(request.user, request.path(1)) == null) {
            return fail(403, "not a member of " + request.path(1));
        }
        JsonObject machine = machineOf(request.path(1), "id", request.path(2));
        return machine == null ? fail(404, "no machine " + request.path(2)) : ok(machine.getAsJsonArray("children"));
    }

    /** The location addressed by the path, or null when the site, machine or location is not there. */
    private JsonObject locationOf(BackendServer.Request request) {
        JsonObject machine = machineOf(request.path(1), "id", request.path(2));
        if (machine == null || BackendServer.role(request.user, request.path(1)) == null) {
            return null;
        }
        for (JsonElement location : machine.getAsJsonArray("children")) {
            if (request.path(3).equals(text(location.getAsJsonObject(), "id"))) {
                return location.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Body: Sensor {sensorSn, x, y, z}, each axis a Direction {code, description, ...}. The
     * location takes the sensor and one direction child per axis.
     */
    private BackendServer.Reply bindSensor(BackendServer.Request request) {
        JsonObject location = locationOf(request);
        if (location == null) {
            return fail(404, "no measure location " + request.path(3));
        }
        JsonObject sensor = request.json();
        String sensorSn = text(sensor, "sensorSn");
        if (!request.path(1).equals(siteOfSensor(sensorSn))) {
            return fail(404, "no sensor " + sensorSn);
        }
        JsonArray directions = new JsonArray();
        for (String axis : new String[]{"x", "y", "z"}) {
            String code = text(sensor.getAsJsonObject(axis), "code");
            JsonObject direction = new JsonObject();
            direction.addProperty("id", "direction-" + UUID.randomUUID());
            direction.addProperty("name", code);
            direction.addProperty("alias", code.substring(0, 1));
            direction.addProperty("order", directions.size() + 1);
            direction.addProperty("level", "MeasureDirection");
            direction.addProperty("code", code);
            direction.addProperty("axis", axis);
            directions.add(direction);
        }
        location.addProperty("sensorSn", sensorSn);
        location.add("children", directions);
        sensor.addProperty("siteId", request.path(1));
        sensor.addProperty("machineSetId", request.path(2));
        return ok(sensor);
    }

    /** Body: the location's bearings as a JSON array of RollingBearing. */
    private BackendServer.Reply bindBearings(BackendServer.Request request) {
        JsonObject location = locationOf(request);
        if (location == null) {
            return fail(404, "no measure location " + request.path(3));
        }
        location.add("rollingBearings", JsonParser.parseString(new String(request.body, StandardCharsets.UTF_8)).getAsJsonArray());
        return ok(location);
    }
}
