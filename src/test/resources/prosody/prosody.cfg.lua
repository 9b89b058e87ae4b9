-- A private prosody for the push client tests, started by run.sh: domain pn2 on 127.0.0.1:PN_PORT,
-- TLS required, stream management on; data, pid file and log stay in PN_DIR.
run_as_root = true
pidfile = ENV_PN_DIR .. "/prosody.pid"
data_path = ENV_PN_DIR .. "/data"
certificates = ENV_PN_DIR
log = { info = ENV_PN_DIR .. "/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_PN_PORT) }
s2s_ports = { }
modules_enabled = { "disco", "roster", "saslauth", "tls", "smacks", "posix" }
modules_disabled = { "s2s", "offline" }
c2s_require_encryption = true

VirtualHost "pn2"
