-- The chat's XMPP server for the tests and the start command (Debian's prosody): plain connections on
-- this machine only, in-band registration, the virtual host = MyApplication.XMPP_SERVERNAME.
-- Start: bash .ci/prosody.sh (data, log and pid in the folder PROSODY_DIR that it sets).
local dir = ENV_PROSODY_DIR or "/tmp/dinaim-prosody"
data_path = dir .. "/data"
log = { info = dir .. "/prosody.log" }
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
modules_enabled = { "roster"; "saslauth"; "disco"; "presence"; "message"; "offline"; "register"; "vcard"; "ping"; "time"; "version" }
modules_disabled = { "s2s"; "tls" }
allow_registration = true
min_seconds_between_registrations = 0
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"
VirtualHost "dinaim"
