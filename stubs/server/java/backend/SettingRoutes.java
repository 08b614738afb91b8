// Backend stand-in for tests and the start command: the settings routes (profile name, account
// deletion, password, invitations, members and their roles, leaving a company, site settings).
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.ok;
import static backend.BackendServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Roles are kept per user as users[].roles {siteId: ROLE}. The department and position a member
 * accepted with are rows {siteId, userId, department, position} of the members table. Any member
 * of a site lists its members; only an administrator invites, changes roles, removes members or
 * changes the site's settings.
 */
final class SettingRoutes {
    private static final List<String> ROLES = Arrays.asList("ADMINISTRATOR", "OPERATOR", "VIEWER");
    private static final String ADMINISTRATOR = "ADMINISTRATOR";

    private final BackendServer server;

    private SettingRoutes(BackendServer server) {
        this.server = server;
    }

    static void register(BackendServer server) {
        SettingRoutes routes = new SettingRoutes(server);
        server.route("PATCH", "api/mine/profile/", routes::updateProfile);
        server.route("DELETE", "api/accounts", routes::deleteAccount);
        server.route("PATCH", "api/mine/password/", routes::updatePassword);
        server.route("DELETE", "api/mine/invitations/([^/]+)", routes::deleteInvitation);
        server.route("PATCH", "api/mine/invitations/([^/]+)/confirm", routes::confirmInvitation);
        server.route("POST", "api/companies/([^/]+)/invite", routes::invite);
        server.route("GET", "api/companies/([^/]+)/members", routes::members);
        server.route("DELETE", "api/companies/([^/]+)/members/([^/]+)", routes::removeMember);
        server.route("PUT", "api/companies/([^/]+)/members/([^/]+)/role/([^/]+)", routes::changeRole);
        server.route("DELETE", "api/mine/companies/([^/]+)", routes::quitCompany);
        server.route("PATCH", "api/sites/([^/]+)/settings", routes::updateSettings);
    }

    /** Body Profile {name}; answers the profile {name, mobile, avatar}. */
    private BackendServer.Reply updateProfile(BackendServer.Request request) {
        String name = text(request.json(), "name");
        if (name == null || name.trim().isEmpty()) {
            return fail(400, "name is empty");
        }
        request.user.addProperty("name", name);
        JsonObject profile = new JsonObject();
        profile.addProperty("name", name);
        profile.add("mobile", request.user.get("mobile"));
        profile.add("avatar", request.user.get("avatar"));
        return ok(profile);
    }

    private BackendServer.Reply deleteAccount(BackendServer.Request request) {
        server.table("users").remove(request.user);
        server.table("members").removeIf(member -> text(request.user, "id").equals(text(member, "userId")));
        return ok(text(request.user, "id"));
    }

    /** Body Account {credential}. */
    private BackendServer.Reply updatePassword(BackendServer.Request request) {
        String password = text(request.json(), "credential");
        if (password == null || password.length() < 6) {
            return fail(400, "password shorter than 6");
        }
        request.user.addProperty("password", password);
        return ok(text(request.user, "id"));
    }

    private BackendServer.Reply deleteInvitation(BackendServer.Request request) {
        JsonObject invitation = ownInvitation(request);
        if (invitation == null) {
            return fail(404, "no invitation " + request.path(1));
        }
        server.table("invitations").remove(invitation);
        return ok(text(invitation, "id"));
    }

    /** The user joins the site with the invited role, department and position. */
    private BackendServer.Reply confirmInvitation(BackendServer.Request request) {
        JsonObject invitation = ownInvitation(request);
        if (invitation == null) {
            return fail(404, "no invitation " + request.path(1));
        }
        String siteId = text(invitation, "siteId");
        String userId = text(request.user, "id");
        request.user.getAsJsonObject("roles").addProperty(siteId, text(invitation, "role").toUpperCase(Locale.ROOT));
        server.table("members").removeIf(member -> siteId.equals(text(member, "siteId")) && userId.equals(text(member, "userId")));
        JsonObject member = new JsonObject();
        member.addProperty("siteId", siteId);
        member.addProperty("userId", userId);
        member.add("department", invitation.get("department"));
        member.add("position", invitation.get("position"));
        server.table("members").add(member);
        server.table("invitations").remove(invitation);
        return ok(siteId);
    }

    /** Body InvitationV0 {mobilePhone, siteId, role (lower case), department, position, name}. */
    private BackendServer.Reply invite(BackendServer.Request request) {
        String siteId = request.path(1);
        if (!ADMINISTRATOR.equals(BackendServer.role(request.user, siteId))) {
            return fail(403, "only an administrator invites");
        }
        JsonObject body = request.json();
        String role = text(body, "role");
        if (role == null || !ROLES.contains(role.toUpperCase(Locale.ROOT))) {
            return fail(400, "unknown role " + role);
        }
        for (String field : new String[]{"mobilePhone", "department", "position", "name"}) {
            String value = text(body, field);
            if (value == null || value.trim().isEmpty()) {
                return fail(400, field + " is empty");
            }
        }
        JsonObject invitation = new JsonObject();
        invitation.addProperty("id", UUID.randomUUID().toString());
        invitation.addProperty("phone", text(body, "mobilePhone"));
        invitation.addProperty("siteId", siteId);
        invitation.addProperty("role", role.toLowerCase(Locale.ROOT));
        invitation.addProperty("name", text(body, "name"));
        invitation.addProperty("department", text(body, "department"));
        invitation.addProperty("position", text(body, "position"));
        invitation.addProperty("invitedBy", text(request.user, "id"));
        server.table("invitations").add(invitation);
        return ok(text(invitation, "id"));
    }

    /** The site's members as Member {userId, name, department, position, mobile, roles [ROLE]}. */
    private BackendServer.Reply members(BackendServer.Request request) {
        String siteId = request.path(1);
        if (BackendServer.role(request.user, siteId) == null) {
            return fail(403, "not a member of " + siteId);
        }
        JsonArray members = new JsonArray();
        for (JsonObject user : server.table("users")) {
            String role = BackendServer.role(user, siteId);
            if (role != null) {
                JsonObject member = new JsonObject();
                member.add("userId", user.get("id"));
                member.add("name", user.get("name"));
                member.add("mobile", user.get("mobile"));
                JsonObject details = details(siteId, text(user, "id"));
                if (details != null) {
                    member.add("department", details.get("department"));
                    member.add("position", details.get("position"));
                }
                JsonArray roles = new JsonArray();
                roles.add(role);
                member.add("roles", roles);
                members.add(member);
            }
        }
        return ok(members);
    }

    private BackendServer.Reply removeMember(BackendServer.Request request) {
        String siteId = request.path(1);
        if (!ADMINISTRATOR.equals(BackendServer.role(request.user, siteId))) {
            return fail(403, "only an administrator removes members");
        }
        JsonObject member = member(siteId, request.path(2));
        if (member == null) {
            return fail(404, "no member " + request.path(2));
        }
        leave(member, siteId);
        return ok(text(member, "id"));
    }

    private BackendServer.Reply changeRole(BackendServer.Request request) {
        String siteId = request.path(1);
        if (!ADMINISTRATOR.equals(BackendServer.role(request.user, siteId))) {
            return fail(403, "only an administrator changes roles");
        }
        String role = request.path(3);
        if (!ROLES.contains(role)) {
            return fail(400, "unknown role " + role);
        }
        JsonObject member = member(siteId, request.path(2));
        if (member == null) {
            return fail(404, "no member " + request.path(2));
        }
        member.getAsJsonObject("roles").addProperty(siteId, role);
        return ok(role);
    }

    private BackendServer.Reply quitCompany(BackendServer.Request request) {
        String siteId = request.path(1);
        if (BackendServer.role(request.user, siteId) == null) {
            return fail(404, "not a member of " + siteId);
        }
        leave(request.user, siteId);
        return ok(new JsonArray());
    }

    /** Body Setting {showEarly}. */
    private BackendServer.Reply updateSettings(BackendServer.Request request) {
        String siteId = request.path(1);
        if (!ADMINISTRATOR.equals(BackendServer.role(request.user, siteId))) {
            return fail(403, "only an administrator changes the settings");
        }
        JsonObject site = server.find("sites", "id", siteId);
        site.addProperty("showEarly", request.json().get("showEarly").getAsBoolean());
        return ok(request.json());
    }

    /** The invitation of that id addressed to the user's phone, or null. */
    private JsonObject ownInvitation(BackendServer.Request request) {
        JsonObject invitation = server.find("invitations", "id", request.path(1));
        return invitation != null && text(request.user, "phone").equals(text(invitation, "phone")) ? invitation : null;
    }

    /** The user of that id when they have a role on the site, or null. */
    private JsonObject member(String siteId, String userId) {
        JsonObject user = server.find("users", "id", userId);
        return user != null && BackendServer.role(user, siteId) != null ? user : null;
    }

    private JsonObject details(String siteId, String userId) {
        for (JsonObject member : server.table("members")) {
            if (siteId.equals(text(member, "siteId")) && userId.equals(text(member, "userId"))) {
                return member;
            }
        }
        return null;
    }

    private void leave(JsonObject user, String siteId) {
        user.getAsJsonObject("roles").remove(siteId);
        server.table("members").remove(details(siteId, text(user, "id")));
    }
}
