#!/usr/bin/env bash
# Runs a private prosody for the push client tests in the foreground: bash run.sh DIR PORT user:password...
# Makes a self-signed certificate for pn2 (and DIR/truststore.p12 holding it, password "changeit"),
# creates the accounts, then becomes the server. Nothing outside DIR is touched.
set -euo pipefail
mkdir -p "$1"
export PN_DIR=$(cd "$1" && pwd) PN_PORT=$2
shift 2
cfg=$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua
if [ -f "$PN_DIR/prosody.pid" ]; then kill "$(cat "$PN_DIR/prosody.pid")" 2>/dev/null || true; fi
rm -rf "${PN_DIR:?}"/* && mkdir "$PN_DIR/data"
openssl req -x509 -newkey rsa:2048 -nodes -days 2 -subj /CN=pn2 -addext subjectAltName=DNS:pn2 \
	-keyout "$PN_DIR/pn2.key" -out "$PN_DIR/pn2.crt" 2>/dev/null
"${JAVA_HOME:+$JAVA_HOME/bin/}keytool" -importcert -noprompt -alias pn2 -file "$PN_DIR/pn2.crt" \
	-keystore "$PN_DIR/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null
for account in "$@"; do prosodyctl --config "$cfg" register "${account%%:*}" pn2 "${account#*:}"; done
exec prosody --config "$cfg" -F
