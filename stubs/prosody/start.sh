#!/bin/bash
# Starts the chat server (Debian's prosody) with stubs/prosody/prosody.cfg.lua on 127.0.0.1:5222.
# Idempotent: does nothing when it already runs; returns once port 5222 listens.
set -e
command -v prosody >/dev/null || { echo "prosody is missing: apt-get install -y prosody" >&2; exit 1; }
dir=$(cd "$(dirname "$0")" && pwd)
mkdir -p /tmp/zaldaria-prosody/data
listening() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
ours() { [ -f /tmp/zaldaria-prosody/prosody.pid ] && kill -0 "$(cat /tmp/zaldaria-prosody/prosody.pid)" 2>/dev/null; }
if listening && ! ours; then
	# the package's own prosody (installing it starts it, with its own hosts) holds the port: stop it by its pid file
	pidfile=/run/prosody/prosody.pid
	[ -f $pidfile ] || { echo "port 5222 is held by another program than Debian's prosody" >&2; exit 1; }
	kill "$(cat $pidfile)"
	while listening; do sleep 0.1; done
fi
if ! listening; then
	prosody --config "$dir/prosody.cfg.lua" -D
fi
i=0
while ! listening; do
	i=$((i + 1))
	if [ $i -gt 100 ]; then
		echo "prosody did not start; see /tmp/zaldaria-prosody/prosody.log" >&2
		exit 1
	fi
	sleep 0.1
done
echo "prosody listens on 127.0.0.1:5222"
