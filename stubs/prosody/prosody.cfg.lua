-- Chat (XMPP) server for local runs and tests: Debian's prosody, on loopback only, no TLS,
-- in-band registration on (im.ImConnectionManager.registerUser creates each user's chat account).
-- Start it with stubs/prosody/start.sh; the app reaches it with -Dzaldaria.chat.host=127.0.0.1.

-- CI runs as root; prosody 0.12 refuses root unless told (nothing here needs another user)
run_as_root = true
pidfile = "/tmp/zaldaria-prosody/prosody.pid"
data_path = "/tmp/zaldaria-prosody/data"
log = { info = "/tmp/zaldaria-prosody/prosody.log" }
certificates = "/tmp/zaldaria-prosody/data"

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
http_ports = { }
https_ports = { }

modules_enabled = {
	"roster"; "saslauth"; "disco"; "ping"; "register"; "posix";
}
modules_disabled = { "tls"; "s2s"; "http" }

-- Smack 3.2.1 logs in with PLAIN or DIGEST-MD5, in the clear
c2s_require_encryption = false
s2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
allow_registration = true
-- A second login of a user on the same resource (Smack always binds "Smack") is refused instead of
-- replacing the first: the app's ReconnectListener only knows a replaced session by a bare <conflict/>
-- stream error, and prosody's carries a <text/> that Smack 3 reports in its place, so with replacing the
-- two sessions would go on replacing each other.
conflict_resolve = "kick_new"

storage = "internal"

-- Smack takes the host as the service name: this must be the chat host the app uses
VirtualHost "127.0.0.1"
