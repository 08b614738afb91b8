// Backend stand-in for tests and the start command: sign-in routes (SMS codes, SMS and password
// login, SMS registration, token refresh) and the lookups the app makes right after sign-in.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

/**
 * Bodies: Phone {type, principal}; Account {principal, credential}; User {type, principal,
 * process, credential, userName}, where process is the id the code request answered with and
 * credential the code. The principal is the phone with its country code. SMS codes are rows of
 * the smsCodes table.
 */
final class LoginRoutes {
    /** The code screen's countdown: one code per phone in this time. */
    private static final long SMS_INTERVAL_SECONDS = 60;
    private static final long SMS_LIFETIME_SECONDS = 5 * 60;

    private final BackendServer server;
    private final SecureRandom random = new SecureRandom();

    private LoginRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        LoginRoutes routes = new LoginRoutes(server);
        server.openRoute("POST", "api/login/sms/register/code", request -> routes.sendCode(request, "REGISTER"));
        server.openRoute("POST", "api/login/sms/code", request -> routes.sendCode(request, "LOGIN"));
        server.openRoute("POST", "api/login/sms/register", request -> routes.checkCode(request, "REGISTER"));
        server.openRoute("POST", "api/login/sms", request -> routes.checkCode(request, "LOGIN"));
        server.openRoute("POST", "api/login/account", routes::loginByPassword);
        server.route("POST", "api/mine/token/refresh", request -> ok(server.tokenFor(text(request.user, "phone"))));
        server.route("POST", "api/sites", routes::sites);
        server.route("GET", "api/companies/([^/]+)/machineSets", routes::machineSets);
        server.route("GET", "api/mine/invitations", routes::invitations);
    }

    private BackendServer.Reply sendCode(BackendServer.Request request, String purpose) {
        String phone = text(request.json(), "principal");
        boolean exists = server.find("users", "phone", phone) != null;
        if ("REGISTER".equals(purpose) && exists) {
            return fail(600, "principal exists");
        }
        if ("LOGIN".equals(purpose) && !exists) {
            return fail(601, "principal not exists");
        }
        JsonObject last = server.find("smsCodes", "phone", phone);
        if (last != null && server.now() - last.get("sentAt").getAsLong() < SMS_INTERVAL_SECONDS * 1000) {
            return fail(461, "too frequently");
        }
        JsonObject sms = last;
        // The code screen keeps the process id of its first request, so a resend renews the code
        // of that process.
        if (last == null || !purpose.equals(text(last, "purpose"))) {
            sms = new JsonObject();
            sms.addProperty("id", UUID.randomUUID().toString());
            sms.addProperty("phone", phone);
            sms.addProperty("purpose", purpose);
            server.table("smsCodes").add(sms);
        }
        sms.addProperty("code", String.format(Locale.ROOT, "%04d", random.nextInt(10000)));
        sms.addProperty("sentAt", server.now());
        System.out.println("[backend] SMS code for " + phone + ": " + text(sms, "code"));
        return ok(text(sms, "id"));
    }

    private BackendServer.Reply checkCode(BackendServer.Request request, String purpose) {
        JsonObject body = request.json();
        String phone = text(body, "principal");
        JsonObject sms = server.find("smsCodes", "id", text(body, "process"));
        if (sms == null || !text(sms, "phone").equals(phone) || !text(sms, "purpose").equals(purpose)) {
            return fail(462, "invalid process");
        }
        if (server.now() - sms.get("sentAt").getAsLong() > SMS_LIFETIME_SECONDS * 1000) {
            return fail(611, "credential expired");
        }
        if (!text(sms, "code").equals(text(body, "credential"))) {
            return fail(610, "bad credential");
        }
        server.table("smsCodes").remove(sms);
        JsonObject user = server.find("users", "phone", phone);
        if ("LOGIN".equals(purpose)) {
            return user == null ? fail(601, "principal not exists") : ok(server.tokenFor(phone));
        }
        if (user != null) {
            return fail(600, "principal exists");
        }
        user = new JsonObject();
        user.addProperty("id", UUID.randomUUID().toString());
        user.addProperty("phone", phone);
        user.addProperty("name", text(body, "userName"));
        user.addProperty("mobile", phone);
        user.add("roles", new JsonObject());
        server.table("users").add(user);
        return ok(text(user, "id"));
    }

    private BackendServer.Reply loginByPassword(BackendServer.Request request) {
        JsonObject body = request.json();
        JsonObject user = server.find("users", "phone", text(body, "principal"));
        if (user == null) {
            return fail(601, "principal not exists");
        }
        String password = text(user, "password");
        if (password == null || !password.equals(text(body, "credential"))) {
            return fail(610, "bad credential");
        }
        return ok(server.tokenFor(text(user, "phone")));
    }

    /** The user's sites as LiteSiteRole; role in lower case as the app compares it. */
    private BackendServer.Reply sites(BackendServer.Request request) {
        JsonArray sites = new JsonArray();
        for (JsonObject site : server.table("sites")) {
            String role = BackendServer.role(request.user, text(site, "id"));
            if (role != null) {
                JsonObject lite = company(site);
                lite.addProperty("role", role.toLowerCase(Locale.ROOT));
                sites.add(lite);
            }
        }
        return ok(sites);
    }

    private BackendServer.Reply machineSets(BackendServer.Request request) {
        String siteId = request.path(1);
        if (BackendServer.role(request.user, siteId) == null) {
            return fail(403, "not a member of " + siteId);
        }
        JsonArray machines = new JsonArray();
        for (JsonObject machine : server.table("machines")) {
            if (siteId.equals(text(machine, "siteId"))) {
                machines.add(machine);
            }
        }
        return ok(machines);
    }

    /** The invitations to the user's phone as Invitation {id, name, department, position, company, role {authority}}. */
    private BackendServer.Reply invitations(BackendServer.Request request) {
        JsonArray invitations = new JsonArray();
        for (JsonObject invitation : server.table("invitations")) {
            if (text(invitation, "phone").equals(text(request.user, "phone"))) {
                JsonObject item = invitation.deepCopy();
                item.add("company", company(server.find("sites", "id", text(invitation, "siteId"))));
                JsonObject role = new JsonObject();
                role.add("authority", item.remove("role"));
                item.add("role", role);
                invitations.add(item);
            }
        }
        return ok(invitations);
    }

    /** The site as the app's Site, without the regions of its tree. */
    private static JsonObject company(JsonObject site) {
        JsonObject company = site.deepCopy();
        company.remove("regions");
        return company;
    }
}
