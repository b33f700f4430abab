// Stand-in for the app's backend server (the real one cannot be had): keeps each app account's account on the XMPP push server (prosody, xmpp/prosody.cfg.lua) with prosodyctl.
package com.talvetor.backend;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The app logs in to XMPP as its userId with its login token as password (LoginActivity ->
 * MessageManager.login), so the account is made with the app account and its password set to
 * each new token. prosodyctl writes the account store directly: the running server sees the new
 * password at the next login and keeps its open sessions.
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
