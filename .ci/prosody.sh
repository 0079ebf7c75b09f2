#!/usr/bin/env bash
# Starts the chat's XMPP server: Debian's prosody with .ci/prosody.cfg.lua on 127.0.0.1:5222 (host "dinaim"),
# installing it when missing; does nothing when a server already listens there. Stop: kill $(cat ${TMPDIR:-/tmp}/dinaim-prosody/prosody.pid)
set -euo pipefail
cd "$(dirname "$0")/.."
up() { (echo >/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
up && exit 0
if ! command -v prosody >/dev/null; then
  # keep the package from starting the system's own prosody (default config) on install
  [ -e /usr/sbin/policy-rc.d ] || { printf '#!/bin/sh\nexit 101\n' >/usr/sbin/policy-rc.d; chmod +x /usr/sbin/policy-rc.d; trap 'rm -f /usr/sbin/policy-rc.d' EXIT; }
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody >/dev/null
fi
dir=${TMPDIR:-/tmp}/dinaim-prosody
rm -rf "$dir/data"; mkdir -p "$dir/data"   # a new server: no accounts yet
PROSODY_DIR=$dir nohup prosody --config "$PWD/.ci/prosody.cfg.lua" -F >"$dir/out.log" 2>&1 </dev/null &
echo $! >"$dir/prosody.pid"
for _ in $(seq 100); do up && exit 0; sleep 0.3; done
echo "prosody did not start:"; tail -20 "$dir/out.log" "$dir/prosody.log" 2>/dev/null; exit 1
