/*
 * Stub backend: the paths of one area of the app (see StubBackend).
 * Accounts: sign-up, sign-in, devices, password reset, invite-to-earn and recharge details.
 */
package stubbackend;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountApi {

    /** Password-reset codes by email: what the reset mail would carry (one per validateEmail request). */
    public static final Map<String, String> resetCodes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    static void register(Map<String, StubBackend.Route> routes) {
        routes.put("/android/Register/newUser", AccountApi::newUser);
        routes.put("/android/Facebookregister/getOtherInfo", AccountApi::newUser);
        routes.put("/android/Logincontroller/login", c -> {
            Store.User u = Store.userByEmail(c.str("email"));
            boolean ok = u != null && u.password.equals(c.params.getOrDefault("password", ""));
            JSONObject answer = new JSONObject().put("success", ok ? "yes" : "no");
            return ok ? answer.put("uid", u.id) : answer;
        });
        routes.put("/Gcm/getdevice", c -> {
            Store.User u = Store.user(c.num("uid"));
            if (u == null || c.str("regid").isEmpty()) {
                return "no";
            }
            u.devices.add(c.str("regid"));
            return "yes";
        });
        routes.put("/Gcm/gcmLogout", c -> {
            Store.User u = Store.user(c.num("userid"));
            if (u == null) {
                return "no";
            }
            u.devices.remove(c.str("deviceid"));
            return "yes";
        });
        // The code goes to the user by mail only; validateCode and changepass check it with the email here.
        routes.put("/android/forgotContro/validateEmail", c -> {
            Store.User u = Store.userByEmail(c.str("email"));
            if (u == null || c.str("email").isEmpty()) {
                return new JSONObject().put("status", "no");
            }
            resetCodes.put(u.email, String.format("%06d", random.nextInt(1000000)));
            return new JSONObject().put("status", "yes");
        });
        routes.put("/android/forgotContro/validateCode",
                c -> new JSONObject().put("status", resetUser(c) != null ? "yes" : "no"));
        routes.put("/android/forgotContro/changepass", c -> {
            Store.User u = resetUser(c);
            String pass = c.params.getOrDefault("pass", "");
            if (u == null || pass.length() < 8) {
                return "no";
            }
            resetCodes.remove(u.email);
            u.password = pass;
            return "Password Changed";
        });
        routes.put("/android/Invitetoearn/checkusermobile", c -> {
            Store.User u = Store.user(c.num("uid"));
            return u != null && !u.mob.isEmpty() && !u.operator.isEmpty() ? "yes" : "no";
        });
        routes.put("/Admin/acceptRechargeInfo", c -> {
            Store.User u = Store.user(c.num("userid"));
            if (u == null || !c.str("mobile").matches("\\d{10}") || c.str("operator").isEmpty()) {
                return "failed";
            }
            u.mob = c.str("mobile");
            u.operator = c.str("operator");
            return "successful";
        });
    }

    /** Keeps a new user unless the email is taken ("present"). */
    private static Object newUser(StubBackend.Call c) throws Exception {
        if (Store.userByEmail(c.str("email")) != null) {
            return "present";
        }
        Store.User u = new Store.User();
        u.id = Store.newId();
        u.firstname = c.str("firstname");
        u.lastname = c.str("lastname");
        u.email = c.str("email");
        u.password = c.params.getOrDefault("password", "");
        u.bdate = c.str("bdate");
        u.gender = c.str("gender");
        u.mob = c.str("mob");
        u.location = c.str("location");
        u.operator = c.str("operator");
        Store.users.put(u.id, u);
        return new JSONObject().put("success", "yes").put("uid", u.id);
    }

    /** The user whose mailed reset code the call's email and code match, or null. */
    private static Store.User resetUser(StubBackend.Call c) {
        Store.User u = Store.userByEmail(c.str("email"));
        return u != null && c.str("code").equals(resetCodes.get(u.email)) ? u : null;
    }
}
