#!/bin/bash
# Runs a command with the stand-in for the app's servers (stubs/StandIn.java) up on 127.0.0.1:443:
#   bash stubs/with-server.sh mvn test
# Makes stubs/run/ on first use: server.p12 (self-signed certificate for every name in
# stubs/hosts), server.crt (that certificate, PEM) and trust.p12 (trust store, password changeit,
# for -Djavax.net.ssl.trustStore). Starts the server (log: stubs/run/server.log), runs the command,
# stops the server unless another run still uses it, and exits with the command's exit code.
D=$(cd "$(dirname "$0")" && pwd)
RUN=$D/run
mkdir -p "$RUN/users"

if [ ! -f "$RUN/trust.p12" ]; then
	rm -f "$RUN/server.p12" "$RUN/server.crt"
	SAN=$(grep -v '^#' "$D/hosts" | tr -s ' \t' '\n' | grep -v '^[0-9.:]*$' | sort -u | sed 's/^/dns:/' | paste -sd,)
	keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in \
		-ext "SAN=$SAN" -storetype PKCS12 -keystore "$RUN/server.p12" -storepass changeit -keypass changeit >/dev/null 2>&1 &&
	keytool -exportcert -rfc -alias standin -keystore "$RUN/server.p12" -storepass changeit -file "$RUN/server.crt" >/dev/null 2>&1 &&
	keytool -importcert -noprompt -alias standin -file "$RUN/server.crt" -storetype PKCS12 \
		-keystore "$RUN/trust.p12" -storepass changeit >/dev/null 2>&1 || { echo "with-server: keytool failed" >&2; exit 1; }
fi

up() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
# stops the server this script started (its pid is in server.pid)
kill_server() {
	local pid
	pid=$(cat "$RUN/server.pid" 2>/dev/null)
	if [ -n "$pid" ] && grep -q StandIn "/proc/$pid/cmdline" 2>/dev/null; then
		kill "$pid"
		for i in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
	fi
	rm -f "$RUN/server.pid"
}
# users/<pid>: the runs using the server now; entries of runs that ended are dropped
prune() { for f in "$RUN/users/"*; do [ -e "$f" ] && ! kill -0 "${f##*/}" 2>/dev/null && rm -f "$f"; done; }
exec 9>"$RUN/lock"
flock 9
prune
touch "$RUN/users/$$"
if [ -z "$(ls -A "$RUN/users" | grep -vx $$)" ] && [ -f "$RUN/server.pid" ]; then
	# left over from a run that was cut short: stop it, start afresh
	kill_server
fi
if ! up; then
	java "$D/StandIn.java" "$D" >"$RUN/server.log" 2>&1 9>&- &
	echo $! >"$RUN/server.pid"
	for i in $(seq 300); do up && break; sleep 0.1; done
	up || { echo "with-server: the stand-in did not start; see $RUN/server.log" >&2; cat "$RUN/server.log" >&2; }
fi
flock -u 9

stop() {
	flock 9
	rm -f "$RUN/users/$$"
	prune
	[ -z "$(ls -A "$RUN/users")" ] && kill_server
	flock -u 9
}
trap 'stop; exit 130' INT TERM
"$@" 9>&-
rc=$?
stop
exit $rc
