-- Prosody, the app's XMPP push server on these machines: 127.0.0.1:5222, host im.push.example
-- (the service name AsyncXmppServer gives), the pubsub service pubsub.im.push.example.
-- Started by xmpp/start.sh; its data stay in /tmp/guahao-xmpp.
-- The backend stand-in keeps the accounts with prosodyctl: the app's userId with its latest
-- login token as password; "pusher" (an admin) sends the pushes and owns the broadcast node.

data_path = "/tmp/guahao-xmpp"
pidfile = "/tmp/guahao-xmpp/prosody.pid"
log = { info = "/tmp/guahao-xmpp/prosody.log" }
certificates = "/tmp/guahao-xmpp"
-- CI runs everything as root.
run_as_root = true

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_disabled = { "s2s", "s2s_auth_certs" }
plugin_paths = { prosody.paths.config .. "/modules" }
modules_enabled = { "roster", "saslauth", "disco", "ping", "posix", "offline", "bare_stream_errors" }

-- No certificate here: plain c2s on the loopback, SASL PLAIN allowed over it.
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
allow_registration = false

admins = { "pusher@im.push.example" }

VirtualHost "im.push.example"

Component "pubsub.im.push.example" "pubsub"
