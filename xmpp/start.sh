#!/usr/bin/env bash
# Starts the XMPP push server (prosody, xmpp/prosody.cfg.lua) as a plain process on
# 127.0.0.1:5222 with fresh data in /tmp/guahao-xmpp, and the push sender account "pusher".
set -euo pipefail
cd "$(dirname "$0")"
CFG="$PWD/prosody.cfg.lua"
DATA=/tmp/guahao-xmpp
if [ -f "$DATA/prosody.pid" ] && kill "$(cat "$DATA/prosody.pid")" 2>/dev/null; then
  sleep 1
fi
if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
  echo "127.0.0.1:5222 is taken by another server; stop it first" >&2
  exit 1
fi
rm -rf "$DATA"
mkdir -p "$DATA"
prosodyctl --config "$CFG" register pusher im.push.example pusher-secret
prosody --config "$CFG" -D
for i in $(seq 50); do
  (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
  sleep 0.2
done
echo "prosody did not start; see $DATA/prosody.log" >&2
exit 1
