// Stand-in server area: NTLM sign-in (/_vti_bin/LoginService.svc/Home) and logout.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Base64;
import java.util.Deque;
import java.util.Iterator;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.util.MD4;

/**
 * Sign-in runs NTLM's three steps: no Authorization gets 401 "WWW-Authenticate: NTLM", the
 * Type 1 message gets a Type 2 challenge, and a Type 3 message whose user exists in users.json and
 * whose response proves the user's Password (NTLMv2, LMv2 or NTLMv1) gets the session cookie and
 * the user's ProfileDetails.
 */
final class LoginRoutes {

    private static final int MAX_PENDING = 64;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final BuzzServer mServer;
    /** Challenges sent and not yet answered, newest first. */
    private final Deque<Type2Message> mPending = new ArrayDeque<>();

    private LoginRoutes(BuzzServer server) {
        mServer = server;
    }

    static void register(BuzzServer server) {
        LoginRoutes login = new LoginRoutes(server);
        server.openRoute("GET", "/_vti_bin/LoginService.svc/Home", login::home);
        server.route("GET", "/Services/LoginService.svc/Logout", login::logout);
    }

    private void home(BuzzServer.Call call) throws IOException {
        String auth = call.header("Authorization");
        byte[] message = null;
        if (auth != null && auth.regionMatches(true, 0, "NTLM ", 0, 5)) {
            try {
                message = Base64.getDecoder().decode(auth.substring(5).trim());
            } catch (IllegalArgumentException e) {
                message = null;
            }
        }
        int type = message != null && message.length > 12 ? message[8] : 0;
        if (type == 1) {
            byte[] challenge = new byte[8];
            RANDOM.nextBytes(challenge);
            Type2Message type2 = new Type2Message(new Type1Message(message), challenge, null);
            synchronized (mPending) {
                mPending.addFirst(type2);
                if (mPending.size() > MAX_PENDING) {
                    mPending.removeLast();
                }
            }
            call.exchange().getResponseHeaders().set("WWW-Authenticate", "NTLM " + Base64.getEncoder().encodeToString(type2.toByteArray()));
            call.send(401, null, new byte[0]);
            return;
        }
        JsonObject user = type == 3 ? authenticate(new Type3Message(message)) : null;
        if (user == null) {
            call.exchange().getResponseHeaders().set("WWW-Authenticate", "NTLM");
            call.send(401, null, new byte[0]);
            return;
        }
        call.exchange().getResponseHeaders().add("Set-Cookie", BuzzServer.COOKIE_NAME + "=" + mServer.newSession(user) + "; Path=/");
        JsonObject data = BuzzServer.success();
        data.add("ProfileDetails", BuzzServer.profileDetails(user));
        call.reply(data);
    }

    private void logout(BuzzServer.Call call) throws IOException {
        mServer.endSession(call.session());
        call.reply(BuzzServer.success());
    }

    private JsonObject authenticate(Type3Message type3) {
        JsonObject user = mServer.user(type3.getUser());
        if (user == null) {
            return null;
        }
        JsonElement password = user.get("Password");
        synchronized (mPending) {
            for (Iterator<Type2Message> it = mPending.iterator(); it.hasNext(); ) {
                Type2Message type2 = it.next();
                if (proves(type3, type2, password == null ? "" : password.getAsString())) {
                    it.remove();
                    return user;
                }
            }
        }
        return null;
    }

    /**
     * True when the Type 3 responses were made from this challenge and password.
     */
    private static boolean proves(Type3Message type3, Type2Message type2, String password) {
        byte[] lm = type3.getLMResponse();
        byte[] nt = type3.getNTResponse();
        byte[] challenge = type2.getChallenge();
        byte[] v2Key = hmac(md4(password.getBytes(StandardCharsets.UTF_16LE)),
                ((type3.getUser() == null ? "" : type3.getUser().toUpperCase())
                        + (type3.getDomain() == null ? "" : type3.getDomain())).getBytes(StandardCharsets.UTF_16LE));
        if (nt != null && nt.length > 24) {
            return Arrays.equals(Arrays.copyOf(nt, 16), hmac(v2Key, challenge, Arrays.copyOfRange(nt, 16, nt.length)));
        }
        if (lm != null && lm.length == 24
                && Arrays.equals(Arrays.copyOf(lm, 16), hmac(v2Key, challenge, Arrays.copyOfRange(lm, 16, 24)))) {
            return true;
        }
        return nt != null && nt.length == 24 && Arrays.equals(nt, Type3Message.getNTResponse(type2, password));
    }

    private static byte[] md4(byte[] data) {
        MessageDigest md4 = new MD4();
        return md4.digest(data);
    }

    private static byte[] hmac(byte[] key, byte[]... parts) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key, "HmacMD5"));
            for (byte[] part : parts) {
                mac.update(part);
            }
            return mac.doFinal();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
