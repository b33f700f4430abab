// Stand-in for the app's backend server (the real one cannot be had): keeps each app account's account on the XMPP push server (prosody, xmpp/prosody.cfg.lua) with prosodyctl.
package com.talvetor.backend;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The app logs in to XMPP as its userId with its login token as password (LoginActivity ->
 * MessageManager.login), so each login creates the user's XMPP account or sets its password to
 * the new token. prosodyctl writes the account store directly: the running server takes the new
 * password at the next XMPP login and keeps the sessions already open (a session of the same
 * resource is then replaced with a conflict).
 */
class XmppAccounts {

    static final String HOST = "im.push.example";
    static final String CONFIG = "xmpp/prosody.cfg.lua";

    /** Creates the XMPP account of the user or sets its password. */
    static void set(String userId, String password) {
        try {
            Process p = new ProcessBuilder("prosodyctl", "--config", new File(CONFIG).getAbsolutePath(),
                    "register", userId, HOST, password).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                System.out.println("[backend] XMPP account " + userId + " not set: " + out);
            }
        } catch (Exception e) {
            System.out.println("[backend] XMPP account " + userId + " not set: " + e);
        }
    }
}
